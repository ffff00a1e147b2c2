/*
 * Shows a full-screen dialog for a mining activity, built from a GameMining passed in through
 * newInstance's arguments. onViewCreated fills in the time text and a row of gift images, then
 * shows either the active button or the disabled row depending on state. State 1 also starts a
 * one-second countdown to endTime. The dialog registers with EventBus in onCreate and unregisters
 * in onDestroy, and each GameActivity event refetches mining info and reapplies the button and
 * countdown logic. time() closes any previous timer before starting, so one countdown runs at a
 * time.
 */
package com.dralania.mokeng.module.game.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.GameMining
import com.dralania.mokeng.app.event.GameActivity
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.util.concurrent.TimeUnit

class GameActivityDialog : DialogFragment() {

    /**
     * Set once from arguments in onCreate. refresh() does not replace it, so fetched data only
     * drives visibility and the countdown.
     */
    private var miningInfo: GameMining? = null

    /**
     * Handle of the running countdown. closeCountDownTimer sets it back to null when the countdown
     * is stopped.
     */
    private var countDownTimer: Disposable? = null
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // The key matches the one written by newInstance. Without the argument, miningInfo stays
        // null and the dialog is dismissed before services are obtained or EventBus registration
        // happens.
        miningInfo = arguments?.getSerializable("KEY_ATTACH") as GameMining?
        if (miningInfo == null) {
            dismiss()
            return
        }

        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()

        // Registering lets refresh() receive GameActivity events. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.game_dialog_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.game_activity_time).text =
            miningInfo!!.activityTime
        miningInfo?.giftList?.forEach {
            val imageView = ImageView(context)
            // Each gift entry is loaded into a fixed 28dp square with a 10-pixel right margin. The
            // images are appended in list order to the content row.
            imageView.layoutParams = LinearLayout.LayoutParams(28.dp2px(), 28.dp2px()).apply {
                setMargins(0, 0, 10, 0)
            }
            GlideArms.with(context!!)
                .load(it)
                .centerCrop()
                .into(imageView)

            requireView().findViewById<LinearLayout>(R.id.game_activity_content).addView(imageView)
        }

        requireView().findViewById<ImageView>(R.id.game_board_close).setOnClickListener {
            dismiss()
        }

        // State 0 shows the tappable button. Any other state shows the disabled row instead, so
        // exactly one of the two is visible.
        requireView().findViewById<FontTextView1>(R.id.game_activity_btn).visibility =
            if (miningInfo!!.state == 0) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.game_activity_btn_disable).visibility =
            if (miningInfo!!.state == 0) View.GONE else View.VISIBLE

        requireView().findViewById<FontTextView1>(R.id.game_activity_btn).setOnClickListener {
            miningInfo?.run {
                // With no restPeople left, a tap only shows a toast. Otherwise the count is handed
                // to the dispatch dialog, which is shown as a child of this one.
                if (restPeople == 0) {
                    showToast(this@GameActivityDialog, R.string.no_demolition_team_train_it)
                    return@setOnClickListener
                }

                GameActivityDialogDispatch.newInstance(restPeople)
                    .show(childFragmentManager, GameActivityDialogDispatch::class.simpleName)
            }
        }

        // endTime is compared with the current time in seconds, so the difference is the number of
        // seconds left. For example, an endTime 1000 seconds from now gives a leftTime of 1000.
        if (miningInfo!!.state == 1) {
            time(miningInfo!!.endTime - System.currentTimeMillis() / 1000)
        }
    }

    override fun onResume() {
        super.onResume()
        // Forces the dialog window to fill the screen each time it resumes.
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer here keeps it from ticking after the fragment is destroyed.
        closeCountDownTimer()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Fetches fresh mining info on an IO thread and applies it on the main thread, through a
     * ProgressSubscriber tied to the host activity.
     */
    @Subscriber
    fun refresh(event: GameActivity) {
        //游戏信息
        ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
            .obtainRetrofitService(GameService::class.java)
            .gameMiningInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .subscribe(object :
                ProgressSubscriber<GameMining>(
                    activity as Activity,
                    errorHandler
                ) {
                override fun onNext(t: GameMining) {
                    super.onNext(t)
                    // The response can arrive after the view is gone. Returning early keeps
                    // requireView from being reached in that case.
                    if (view == null) return

                    requireView().findViewById<FontTextView1>(R.id.game_activity_btn).visibility =
                        if (t.state == 0) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayout>(R.id.game_activity_btn_disable).visibility =
                        if (t.state == 0) View.GONE else View.VISIBLE

                    if (t.state == 1) {
                        time(t.endTime - System.currentTimeMillis() / 1000)
                    }
                }
            })
    }

    /**
     * Ticks start at 0 and arrive every second on the main thread. Tick n shows leftTime minus n
     * seconds, clamped to zero and converted to milliseconds for formatTime. With leftTime 3,
     * ticks 0 to 3 show 3, 2, 1 and 0. Tick 4 is the first one greater than 3, so it stops the
     * timer, dismisses the dialog and posts GameActivity. A leftTime of 0 ends at tick 1, and a
     * negative leftTime ends at tick 0.
     */
    private fun time(leftTime: Long) {
        // Closing the earlier timer first means a refresh replaces the countdown instead of
        // running a second one.
        closeCountDownTimer()

        countDownTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (null == requireView().findViewById<FontTextView1>(R.id.game_activity_left_time)) {
                    closeCountDownTimer()
                    return@subscribe
                }

                requireView().findViewById<FontTextView1>(R.id.game_activity_left_time).text =
                    TimeUtils.formatTime((leftTime - it).coerceAtLeast(0L).times(1000))

                if (it > leftTime) {
                    closeCountDownTimer()
                    dismissAllowingStateLoss()
                    EventBus.getDefault().post(GameActivity())
                }
            }
    }

    /**
     * Disposes the timer only if it is not already disposed, then clears the field. Repeated calls
     * therefore do nothing further.
     */
    private fun closeCountDownTimer() {
        if (countDownTimer != null) {
            if (!countDownTimer!!.isDisposed) {
                countDownTimer!!.dispose()
            }
            countDownTimer = null
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(mining: GameMining): GameActivityDialog {
            val dialog = GameActivityDialog()
            dialog.arguments = bundleOf("KEY_ATTACH" to mining)
            return dialog
        }
    }
}
