/*
 * Shows a dialog where the player picks how many standby people to send to one target, then sends
 * that choice to the game service and closes. newInstance packs the target id, the standby count
 * and the enemy count into the arguments. onCreate reads them into fields, and onViewCreated fills
 * the labels and wires up the bar and buttons. The SeekBar listener writes peopleCount and the
 * confirm button reads it, so the bar must move above zero before a request is sent. A successful
 * reply is posted on the EventBus and the dialog is dismissed.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.GameDispatchResult
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

class GameActivityStandDialogDispatch : DialogFragment() {

    /**
     * Standby count. It is shown in the first label and is also the SeekBar maximum, so a pick can
     * range from 0 to this value.
     */
    private var restPeople: Int = 0
    /**
     * Only displayed in the second label and never sent with the request.
     */
    private var enemyPeople: String? = null
    /**
     * Target id sent as the first argument of gameStandDispatch.
     */
    private var pitId: String? = null
    /**
     * Starts at 0 and is changed only by the SeekBar listener. Until the bar moves, confirm shows
     * a toast instead of sending.
     */
    private var peopleCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)

        // Both a missing arguments bundle and a missing key give 0, because Bundle.getInt falls
        // back to 0.
        restPeople = arguments?.getInt("KEY_ATTACH") ?: 0
        enemyPeople = arguments?.getString("KEY_OTHER")
        pitId = arguments?.getString("KEY_ID")

        // Dismisses straight away when there is nobody to send or no target id.
        if (restPeople == 0 || pitId.isNullOrEmpty()) dismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_activity_dispatch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title reuses the same string that the confirm guard shows as a toast.
        requireView().findViewById<FontTextView1>(R.id.game_dispatch_title).text = getString(R.string.choose_attacker_number)
        requireView().findViewById<ImageView>(R.id.game_dispatch_close).setOnClickListener { dismiss() }

        // Label is built as name, a full-width colon, then the value, e.g. "standby people
        // count：12" when restPeople is 12.
        requireView().findViewById<FontTextView1>(R.id.game_dispatch_text1).text =
                "${getString(R.string.standby_people_count)}：${restPeople}"
        // Both count labels get the same icon at their start edge, with nothing on the other three
        // sides.
        requireView().findViewById<FontTextView1>(R.id.game_dispatch_text1).setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.mipmap.game_ic_public_security_26),
                null,
                null,
                null
        )
        requireView().findViewById<FontTextView1>(R.id.game_dispatch_text2).text =
                "${getString(R.string.enemies_number)}：${enemyPeople}"
        requireView().findViewById<FontTextView1>(R.id.game_dispatch_text2).setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.mipmap.game_ic_public_security_26),
                null,
                null,
                null
        )

        requireView().findViewById<FontTextView1>(R.id.game_dispatch_sure).setOnClickListener {
            //分配兵力
            if (peopleCount <= 0) {
                showToast(this, R.string.choose_attacker_number)
                return@setOnClickListener
            }
            // The request is made on the io scheduler and its result is delivered on the main
            // thread. map unwraps the reply's result field before ProgressSubscriber, which is
            // built with the activity and the app-wide error handler.
            ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                    .obtainRetrofitService(GameService::class.java)
                    .gameStandDispatch(pitId!!, peopleCount, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ProgressSubscriber<GameDispatchResult>(
                            activity,
                            ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
                    ) {
                        // super runs first, then the result is broadcast to EventBus subscribers,
                        // then the dialog closes. Nothing is posted when the request fails.
                        override fun onNext(t: GameDispatchResult) {
                            super.onNext(t)
                            EventBus.getDefault().post(
                                    GameEventCloseAllAndRefresh(
                                            "",
                                            96,
                                            t
                                    )
                            )
                            dismiss()
                        }
                    })
        }

        // With restPeople 12 the bar reports progress from 0 to 12, so peopleCount can never be
        // more than the standby count.
        requireView().findViewById<SeekBar>(R.id.game_dispatch_progress).max = restPeople
        requireView().findViewById<SeekBar>(R.id.game_dispatch_progress).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so changes made in code also update peopleCount and the count
            // label.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                peopleCount = progress
                requireView().findViewById<FontTextView1>(R.id.game_dispatch_count).text = peopleCount.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })

    }

    companion object {

        /**
         * Values go in the arguments bundle rather than fields, so onCreate can read them again
         * when the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(pitId: String, restPeople: Int, enemyPeople: String) =
                GameActivityStandDialogDispatch().apply {
                    arguments = bundleOf(
                            "KEY_ID" to pitId,
                            "KEY_ATTACH" to restPeople,
                            "KEY_OTHER" to enemyPeople
                    )
                }
    }

    /**
     * Width and height are set here because the dialog window exists by now. The dialog fills the
     * screen width and wraps its content height.
     */
    override fun onResume() {
        super.onResume()
        if (dialog?.window != null)
            dialog?.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
    }

}
