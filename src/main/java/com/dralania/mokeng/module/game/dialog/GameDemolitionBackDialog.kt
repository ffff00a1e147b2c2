/*
 * Shows a confirmation dialog for a count string passed in through its arguments. When the user
 * confirms, it asks the game service to run gameBackAll with type 3. The count is read once in
 * onCreate and then shown in the price field set up in onViewCreated. The close and cancel
 * controls only dismiss the dialog. A successful response posts a GameDemolitionBack event with
 * type 3 and the same count to the default EventBus, then closes the dialog, so listeners learn
 * the result without holding a reference to it.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.event.GameDemolitionBack
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

class GameDemolitionBackDialog: DialogFragment() {

    /**
     * Filled from the arguments in onCreate and stays null when the argument is missing.
     */
    private var count: String? = null

    companion object {
        private const val KEY_COUNT = "KEY_ATTACH"

        @JvmStatic
        fun newInstance(count: String): GameDemolitionBackDialog = GameDemolitionBackDialog()
                .apply { arguments = bundleOf(KEY_COUNT to count) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // Inside apply, this is the nullable argument string. It is stored even when null or
        // empty, and in that case the dialog is dismissed because there is no count to show.
        arguments?.getString(KEY_COUNT).apply {
            this@GameDemolitionBackDialog.count = this
            if (this.isNullOrEmpty()) {
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.game_dialog_demolition_back, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FontTextView1>(R.id.game_investigate_price).text = count
        requireView().findViewById<ImageView>(R.id.game_investigate_close).setOnClickListener { dismiss() }
        requireView().findViewById<FontTextView1>(R.id.game_investigate_cancel).apply {
            AnimUtils.zoom(this)
            setOnClickListener { dismiss() }
        }
        requireView().findViewById<FontTextView1>(R.id.game_investigate_sure).apply {
            AnimUtils.zoom(this)
            setOnClickListener {
                // Each tap fetches the service from the app component and starts its own request,
                // so repeated taps send repeated requests.
                ArmsUtils.obtainAppComponentFromContext(this@GameDemolitionBackDialog.context).repositoryManager().obtainRetrofitService(GameService::class.java).gameBackAll(3L)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map { it.result }
                        .subscribe(object : ProgressSubscriber<String>(activity!!, ArmsUtils.obtainAppComponentFromContext(this@GameDemolitionBackDialog.context).rxErrorHandler()) {
                            override fun onNext(t: String) {
                                super.onNext(t)
                                // Posts an empty count when none was stored, so the event never
                                // carries null.
                                EventBus.getDefault().post(GameDemolitionBack(3, count ?: ""))
                                dismiss()
                            }
                        })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Makes the frameless dialog span the full width while its height follows the inflated
        // layout, and reapplies this on every resume.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
