/*
 * Builds a dialog that edits an alliance's intro, prefilled from the arguments. Confirm trims the
 * text, refuses an empty one with a toast, and otherwise sends the id and the text through
 * GameService on io with ProgressSubscriber. On success it posts an Alliance that carries the new
 * text, then dismisses.
 */
package com.dralania.mokeng.module.game.alliance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.event.Alliance
import com.dralania.mokeng.app.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.dralania.mokeng.app.utils.ProgressSubscriber
import org.simple.eventbus.EventBus

/** Edits the alliance's intro; the manage dialog takes the new one through the TAG_Alliance event. */
class GameAllianceIntroDialog : DialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(id: String, intro: String?) = GameAllianceIntroDialog().apply {
            // The intro may be null, which leaves the field empty when it is prefilled.
            arguments = bundleOf("KEY_ID" to id, "KEY_NAME" to intro)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.game_alliance_intro_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val edit = view.findViewById<EditText>(R.id.game_alliance_intro_edit)
        // The text is read from the arguments each time the view is built.
        edit.setText(arguments?.getString("KEY_NAME"))
        view.findViewById<ImageView>(R.id.game_close).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.game_alliance_intro_sure).setOnClickListener {
            // Trimming happens before the check, so text made only of spaces counts as empty and
            // is never sent.
            val intro = edit.text.toString().trim()
            if (intro.isEmpty()) {
                showToast(this, R.string.game_alliance_intro_empty)
                return@setOnClickListener
            }
            // Looked up at tap time for the service and the app's RxErrorHandler.
            val component = ArmsUtils.obtainAppComponentFromContext(context)
            // A missing KEY_ID is sent as an empty id. The trimmed text is what is sent and what
            // is posted afterwards.
            component.repositoryManager().obtainRetrofitService(GameService::class.java)
                .gameAllianceIntro(arguments?.getString("KEY_ID") ?: "", intro)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressSubscriber<Any>(activity, component.rxErrorHandler()) {
                    override fun onNext(t: Any) {
                        super.onNext(t)
                        // Posted only after the server accepts the change, so listeners never see
                        // an intro that failed to save.
                        EventBus.getDefault().post(Alliance(intro), "TAG_Alliance")
                        // On failure the dialog stays open with the text still in it.
                        dismiss()
                    }
                })
        }
    }
}
