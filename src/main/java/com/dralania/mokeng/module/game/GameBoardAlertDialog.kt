/*
 * Confirmation dialog that shows a price and, when confirmed, sends a board sell request for the
 * id it was given. newInstance packs the id and price into the arguments. onCreate reads them back
 * and takes the error handler and repository manager from the app component. onViewCreated binds
 * the price and the three buttons. Confirming requires that onCreate has stored a non-empty id and
 * the repository manager, since the click handler dereferences both with !!.
 */
package com.dralania.mokeng.module.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus

class GameBoardAlertDialog : DialogFragment() {
    private var repositoryManager: IRepositoryManager? = null
    private var ids: String? = null
    private var errorHandler: RxErrorHandler? = null

    private var price = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // A missing argument becomes an empty string, so the check below treats an absent id and
        // an empty id the same way.
        ids = arguments?.getString("KEY_ID") ?: ""
        price = arguments?.getString("KEY_ATTACH") ?: ""
        // With no id there is nothing to sell, so the dialog dismisses itself and returns before
        // fetching the error handler and repository manager.
        if (ids.isNullOrEmpty()) {
            dismiss()
            return
        }
        errorHandler =
            ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager =
            ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_board_alert, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FontTextView1>(R.id.game_alert_price).text = price
        requireView().findViewById<ImageView>(R.id.game_board_close).setOnClickListener {
            dismiss()
        }

        // AnimUtils.zoom is applied to both the cancel and confirm buttons before their click
        // listeners are set.
        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_alert_cancel))
        requireView().findViewById<FontTextView1>(R.id.game_alert_cancel).setOnClickListener {
            dismiss()
        }

        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_alert_sure))
        requireView().findViewById<FontTextView1>(R.id.game_alert_sure).setOnClickListener {
            // The request runs on the io scheduler and its result is handled on the main thread.
            // map keeps only the response's result string, which the ProgressSubscriber then
            // receives, along with the activity and error handler it is given.
            repositoryManager!!.obtainRetrofitService(GameService::class.java)
                .gameBoardSell(this@GameBoardAlertDialog.ids!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .subscribe(object :
                    ProgressSubscriber<String>(activity, errorHandler) {
                    override fun onNext(t: String) {
                        super.onNext(t)
                        // The returned string is posted with 1 in a GameEventCloseAllAndRefresh
                        // event before this dialog closes itself.
                        EventBus.getDefault().post(GameEventCloseAllAndRefresh(t, 1))
                        this@GameBoardAlertDialog.dismiss()
                    }
                })
        }

    }


    companion object {

        @JvmStatic
        fun newInstance(ids: String, price: String) = GameBoardAlertDialog().apply {
            // These keys must match the ones onCreate reads back.
            arguments = bundleOf("KEY_ID" to ids, "KEY_ATTACH" to price)
        }

    }

    override fun onResume() {
        super.onResume()
        // The dialog's window exists by onResume, so the layout is set here to fill the screen
        // width and wrap the content height.
        dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }
}
