/*
 * A dialog that lets the player pick how many standby people to dispatch, shows a server-computed
 * total for that choice, and submits it. newInstance stores the standby count in the arguments,
 * and onCreate reads it back. onViewCreated caps the SeekBar at that count and mirrors the bar's
 * progress into peopleCount, which both the confirm button and the drag-end query read. After each
 * drag ends, the total is fetched; on confirm, peopleCount is sent, a GameActivity event is posted
 * and the dialog closes.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.event.GameActivity
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

class GameActivityDialogDispatch : DialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(restPeople: Int): GameActivityDialogDispatch {
            return GameActivityDialogDispatch().apply {
                // "KEY_ATTACH" must match the key read in onCreate, or restPeople falls back to 0
                // and the dialog closes.
                arguments = bundleOf("KEY_ATTACH" to restPeople)
            }
        }
    }

    private var restPeople: Int = 0
    /**
     * Mirrors the SeekBar progress and stays 0 until the bar moves.
     */
    var peopleCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // Missing arguments are treated the same as zero standby people.
        restPeople = if (arguments != null) requireArguments().getInt("KEY_ATTACH") else 0
        // With no standby people there is nothing to dispatch, so the dialog dismisses itself at
        // once.
        if (restPeople == 0)
            dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.game_dialog_activity_dispatch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.game_dispatch_close).setOnClickListener {
            dismiss()
        }
        // For a count of 5 this shows the label, a full-width colon, then 5.
        requireView().findViewById<FontTextView1>(R.id.game_dispatch_text1).text =
            getString(R.string.standby_people_count) + "：" + restPeople


        requireView().findViewById<FontTextView1>(R.id.game_dispatch_sure).setOnClickListener {
            // Since peopleCount starts at 0, confirming without moving the bar shows the hint
            // toast and sends no request.
            if (peopleCount <= 0) {
                showToast(this, R.string.choose_dispatcher_count)
                return@setOnClickListener
            }
            ArmsUtils.obtainAppComponentFromContext(context)
                .repositoryManager()
                .obtainRetrofitService(GameService::class.java)
                .gameMiningWak(peopleCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }// only success matters, the response body is ignored
                .subscribe(object :
                    ProgressSubscriber<Boolean>(
                        requireActivity(),
                        ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
                    ) {
                    override fun onNext(t: Boolean) {
                        super.onNext(t)
                        // onNext runs only after the request succeeds, so the event is posted and
                        // the dialog dismissed only on success.
                        EventBus.getDefault().post(GameActivity())
                        dismiss()
                    }
                })
        }
        // Progress runs from 0 to restPeople, so no more people than are on standby can be chosen.
        requireView().findViewById<SeekBar>(R.id.game_dispatch_progress)
            .apply { max = restPeople }
        requireView().findViewById<SeekBar>(R.id.game_dispatch_progress).apply {
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // fromUser is not checked, so programmatic progress changes update the count
                    // as well.
                    peopleCount = progress;
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_count).text =
                        peopleCount.toString()

                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                // Querying only when the drag ends sends one request per gesture instead of one
                // per progress step.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    ArmsUtils.obtainAppComponentFromContext(context)
                        .repositoryManager()
                        .obtainRetrofitService(GameService::class.java)
                        .gameMiningHour(peopleCount)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .subscribe(object :
                            ProgressSubscriber<Int>(
                                requireActivity(),
                                ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
                            ) {
                            override fun onNext(t: Int) {
                                super.onNext(t)
                                // t is the response's result field, formatted into the
                                // total_times_used string.
                                requireView().findViewById<FontTextView1>(R.id.game_dispatch_text2).text =
                                    getString(R.string.total_times_used, t)
                            }
                        })
                }
            })
        }


    }

    override fun onResume() {
        super.onResume()
        // The window exists by onResume, so the size is set here to full width and content height.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
