/*
 * A confirmation dialog for a recall that, when confirm is tapped, requests gameBackAll from the
 * game service and, once a result string arrives, posts it on EventBus as a GameDemolitionBack
 * event and closes itself. It reuses the protective-cover confirm layout and refills the title and
 * both text lines with recall strings in onViewCreated. Cancel and the close icon only dismiss.
 * onResume stretches the window to full width.
 */
package com.dralania.mokeng.module.game.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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

/*
挖矿撤回确认窗
 */
class GameMiningBackDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style must be set before the dialog itself is built, so it is set here in
        // onCreate rather than later.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.game_dialog_protective_cover_sure, container, false)
    }


    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout belongs to the protective-cover dialog, so all three text views are
        // overwritten here with the recall title and messages.
        requireView().findViewById<FontTextView1>(R.id.game_investigate_title).text =
            getString(R.string.recall)
        requireView().findViewById<FontTextView1>(R.id.game_investigate_text1).text =
            getString(R.string.no_benefit_recall)
        requireView().findViewById<FontTextView1>(R.id.game_investigate_text2).text =
            getString(R.string.recall_confirm)

        AnimUtils.zoom(requireView().findViewById(R.id.game_investigate_sure))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_sure)
            .setOnClickListener {

                // Each tap starts a new request. The map keeps only the response's result field,
                // and because observeOn also uses the io scheduler, onNext runs on an io thread.
                // Progress and error handling go to ProgressSubscriber, built with the host
                // activity and the app's rxErrorHandler.
                ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                    .obtainRetrofitService(GameService::class.java)
                    .gameBackAll(2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { it.result }
                    .subscribe(object : ProgressSubscriber<String>(
                        activity,
                        ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
                    ) {
                        override fun onNext(t: String) {
                            super.onNext(t)
                            // The same value 2 passed to gameBackAll is sent in the event together
                            // with the returned string. The dialog closes only on a successful
                            // emission, so after a failure it stays open.
                            EventBus.getDefault().post(GameDemolitionBack(2, t))
                            dismiss()
                        }
                    })
            }
        AnimUtils.zoom(requireView().findViewById(R.id.game_investigate_cancel))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_cancel)
            .setOnClickListener {
                dismiss()
            }
        requireView().findViewById<ImageView>(R.id.game_investigate_close).setOnClickListener {
            dismiss()
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(): GameMiningBackDialog {
            // Takes no arguments, so there is nothing to restore when the fragment is recreated.
            return GameMiningBackDialog()
        }

    }


    override fun onResume() {
        super.onResume()
        // The window is resized on every resume, giving full screen width and a height fitted to
        // the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

    }
}
