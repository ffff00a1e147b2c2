/*
 * Shows a shield panel with a countdown of the current shield and two buyable shield props, and
 * sends taps on either prop to a tip dialog or a confirmation dialog. The pit id and the shield
 * end time in seconds come in through the arguments that newInstance builds. onCreate reads them
 * and registers with EventBus. onViewCreated wires the buttons, starts the countdown, and loads
 * the prop list from GameService, keeping the first two entries. The one countdown subscription is
 * held in countDownTimer and disposed in onDestroyView, and a GameRefreshDetail event closes the
 * dialog.
 */
package com.dralania.mokeng.module.game.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.GameProp
import com.dralania.mokeng.app.event.GameRefreshDetail
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.TimeUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.game_dialog_protective_cover.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.util.concurrent.TimeUnit

/**
 * 护盾
 */
class GameProtectiveCoverDialog : DialogFragment() {

    /**
     * Passed with `!!` to the follow-up dialogs, which relies on onCreate dismissing when it is
     * null or empty.
     */
    private var userPitId: String? = null
    /**
     * Epoch seconds, so it is multiplied by 1000 before being compared with currentTimeMillis; for
     * example, 1_700_000_000 becomes 1_700_000_000_000 ms.
     */
    private var shieldEndTime = 0L
    /**
     * Holds at most one running countdown; time() disposes any earlier one before it starts a new
     * one.
     */
    private var countDownTimer: Disposable? = null
    private var mLeftTime: Long = 0 //剩余时长
    /**
     * Filled only when the server returns at least two props; entry 0 backs btn1 and entry 1 backs
     * btn2.
     */
    private val mPropList by lazy { mutableListOf<GameProp>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)

        userPitId = arguments?.getString("KEY_ID")
        // A missing key gives 0, which starts no countdown and never triggers the tip dialog.
        shieldEndTime = arguments?.getLong("KEY_ATTACH") ?: 0
        // Returns before registering, so a dismissed instance gets no events.
        if (userPitId.isNullOrEmpty()) {
            dismiss()
            return
        }
        // Lets closeEvent receive GameRefreshDetail; onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.game_dialog_protective_cover, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        game_close.setOnClickListener {
            dismiss()
        }

        AnimUtils.zoom(game_protective_cover_btn1)
        game_protective_cover_btn1.setOnClickListener {
            // Ignores taps until the prop list has loaded.
            if (mPropList.size < 2) return@setOnClickListener
            // The tip dialog is shown only while a shield is still active and the stored flag is
            // not 1; otherwise the confirmation dialog opens directly.
            if (DataHelper.getIntergerSF(activity, "SP_Game_Protective_Cover") != 1
                    && shieldEndTime * 1000 >= System.currentTimeMillis()){
                //显示确认对话框
                GameProtectiveCoverTipDialog.newInstance(userPitId!!, mPropList[0]).show(
                        fragmentManager!!, GameProtectiveCoverTipDialog::class.java.simpleName
                )
                return@setOnClickListener
            }
            GameProtectiveCoverSureDialog.newInstance(userPitId!!, mPropList[0]).show(
                    fragmentManager!!, GameProtectiveCoverSureDialog::class.java.simpleName
            )
        }
        AnimUtils.zoom(game_protective_cover_btn2)
        game_protective_cover_btn2.setOnClickListener {
            if (mPropList.size < 2) return@setOnClickListener
            if (DataHelper.getIntergerSF(activity, "SP_Game_Protective_Cover") != 1
                    && shieldEndTime * 1000 >= System.currentTimeMillis()){
                //显示确认对话框
                GameProtectiveCoverTipDialog.newInstance(userPitId!!, mPropList[1]).show(
                        fragmentManager!!, GameProtectiveCoverTipDialog::class.java.simpleName
                )
                return@setOnClickListener
            }
            GameProtectiveCoverSureDialog.newInstance(userPitId!!, mPropList[1]).show(
                    fragmentManager!!, GameProtectiveCoverSureDialog::class.java.simpleName
            )
        }

        // Remaining seconds are end seconds minus the current seconds, using integer division; for
        // example, an end of 1000 and now = 940_500 ms gives 1000 − 940 = 60.
        if (shieldEndTime * 1000 > System.currentTimeMillis()) {
            time(shieldEndTime - System.currentTimeMillis() / 1000)
        }
        // Requests gamePropList(0) on the io scheduler, unwraps `result`, and handles it on the
        // main thread; ProgressSubscriber gets the activity and the app's rxErrorHandler.
        ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(GameService::class.java)
                .gamePropList(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .subscribe(
                object : ProgressSubscriber<List<GameProp>>(activity as Activity,
                        ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {

                    override fun onNext(propList: List<GameProp>) {
                        super.onNext(propList)
                        // Closed before the reply: its views are gone.
                        if (this@GameProtectiveCoverDialog.view == null) return
                        // With fewer than two props, the list stays empty and the buttons keep
                        // both their text and their tap guard.
                        if (propList.size < 2) return
                        mPropList.clear()
                        mPropList.addAll(propList)
                        game_protective_cover_text1.text = "+${propList[0].action}" + getString(R.string.hour)
                        game_protective_cover_text2.text = "+${propList[1].action}" + getString(R.string.hour)
                        // If the user owns any of the prop, the button shows the count with the
                        // ticket icon; otherwise it shows the price with the gold icon.
                        if (propList[0].myNum > 0) {
                            game_protective_cover_btn1.text = propList[0].myNum.toString()
                            game_protective_cover_btn1.setDrawable(0, resources.getDrawable(R.mipmap.game_ic_protect_ticket), dp2px(24), dp2px(24))
                        } else {
                            game_protective_cover_btn1.text = propList[0].price
                            game_protective_cover_btn1.setDrawable(0, resources.getDrawable(R.mipmap.game_ic_gold), dp2px(24), dp2px(24))
                        }
                        if (propList[1].myNum > 0) {
                            game_protective_cover_btn2.text = propList[1].myNum.toString()
                            game_protective_cover_btn2.setDrawable(0, resources.getDrawable(R.mipmap.game_ic_protect_ticket), dp2px(24), dp2px(24))
                        } else {
                            game_protective_cover_btn2.text = propList[1].price
                            game_protective_cover_btn2.setDrawable(0, resources.getDrawable(R.mipmap.game_ic_gold), dp2px(24), dp2px(24))
                        }
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Sets full width and content height each time the dialog resumes, once its window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        // Disposes the countdown before the views go away, because each tick writes to a view.
        closeCountDownTimer()
        super.onDestroyView()
    }

    //护盾倒计时
    private fun time(leftTime: Long) {
        closeCountDownTimer()
        // interval emits 0 at once and then one value per second, and each tick is observed on the
        // main thread.
        countDownTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {aLong ->
                    game_protective_cover_left_time ?: run {
                        closeCountDownTimer()
                        return@subscribe
                    }
                    // Clamped at zero; for example, leftTime 60 at tick 61 gives max(−1, 0) = 0.
                    mLeftTime = Math.max(leftTime - aLong, 0L) //剩余时长
                    // formatTime1 takes milliseconds, hence the seconds times 1000.
                    game_protective_cover_left_time.text = TimeUtils.formatTime1(mLeftTime * 1000)
                    // With leftTime 60, tick 60 shows zero and tick 61 disposes the timer.
                    if (aLong > leftTime) {
                        closeCountDownTimer()
                    }
                }
    }

    private fun closeCountDownTimer() {
        // Resetting to null makes repeated calls no-ops.
        countDownTimer?.let {
            if (!it.isDisposed) it.dispose()
            countDownTimer = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 关闭对话框
     */
    @Subscriber
    fun closeEvent(event: GameRefreshDetail) {
        // Uses the state-loss variant because the event may arrive after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }

    companion object {
        /**
         * shieldEndTime：护盾结束时间（秒）
         */
        @JvmStatic
        fun newInstance(userPitId: String, shieldEndTime: Long) =
                GameProtectiveCoverDialog().apply {
                    // These keys are read back in onCreate.
                    arguments = bundleOf(Pair("KEY_ID", userPitId),
                            Pair("KEY_ATTACH", shieldEndTime))
                }
    }
}
