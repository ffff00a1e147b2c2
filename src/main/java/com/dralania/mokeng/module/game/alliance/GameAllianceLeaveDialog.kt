/*
 * Builds a confirm dialog for leaving an alliance. The AllianceInfo passed in the arguments gives
 * the id for GameService's quit call, made on io with ProgressSubscriber. On success it posts
 * AllianceDialogClose and then AllianceRefresh, both under TAG_Alliance, and dismisses itself.
 */
package com.dralania.mokeng.module.game.alliance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.AllianceInfo
import com.dralania.mokeng.app.event.AllianceDialogClose
import com.dralania.mokeng.app.event.AllianceRefresh
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.dralania.mokeng.app.utils.ProgressSubscriber
import org.simple.eventbus.EventBus

/** Confirms leaving the alliance; on success the open alliance dialogs close and refresh. */
class GameAllianceLeaveDialog : DialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(allianceInfo: AllianceInfo) = GameAllianceLeaveDialog().apply {
            // The whole AllianceInfo is stored, but only its id is used here.
            arguments = bundleOf("KEY_OBJECT" to allianceInfo)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.game_alliance_leave_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.game_close).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.game_alliance_leave_sure).setOnClickListener {
            // If the argument is missing, the tap does nothing and the dialog stays open.
            val info = arguments?.getSerializable("KEY_OBJECT") as AllianceInfo? ?: return@setOnClickListener
            val component = ArmsUtils.obtainAppComponentFromContext(context)
            // Looked up at tap time for the Retrofit service and the error handler.
            component.repositoryManager().obtainRetrofitService(GameService::class.java)
                .gameAllianceQuit(info.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressSubscriber<Any>(activity, component.rxErrorHandler()) {
                    override fun onNext(t: Any) {
                        super.onNext(t)
                        // The close event is posted before the refresh, so receivers handle the
                        // close first.
                        EventBus.getDefault().post(AllianceDialogClose(), "TAG_Alliance")
                        EventBus.getDefault().post(AllianceRefresh(), "TAG_Alliance")
                        // Dismissed only on success; a failed quit leaves the dialog open.
                        dismiss()
                    }
                })
        }
    }
}
