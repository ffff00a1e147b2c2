/*
 * Shows one game stand from a GameStand passed in the arguments, together with the strings x and
 * y, and lets the user investigate or dispatch to it. onCreate reads the arguments and dismisses
 * the dialog when no stand was given. onViewCreated wires the close, investigate and dispatch
 * buttons and then calls updateUI, which fills the prize, gifts, scout figure and occupant and
 * starts the one-second timer in time(). Each tick refreshes the remaining and occupation times.
 * When either runs out, the timer stops and request() fetches the stand again with x and y,
 * swapping this dialog for a result dialog once the returned state is 3. The countDownTimer
 * disposable is shared by time, closeCountDownTimer and onDestroy.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.GameStand
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.DrawableTextView1
import com.dralania.mokeng.widget.FontTextView1

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.math.max

import me.jessyan.rxerrorhandler.core.RxErrorHandler

class GameActivityStandDialog : DialogFragment() {

    /**
     * Filled in onCreate from the KEY_OBJECT argument; the button handlers, updateUI and the timer
     * all read it.
     */
    private var standInfo: GameStand? = null
    /**
     * x and y are passed unchanged to gameStandInfo in request(), which does nothing when either
     * is null or empty.
     */
    private var x: String? = null
    private var y: String? = null

    private var repositoryManager: IRepositoryManager? = null
    /**
     * Handed to the ProgressSubscriber in request(); it is only set when onCreate finds a stand.
     */
    private var errorHandler: RxErrorHandler? = null

    companion object {
        @JvmStatic
        fun newInstance(standInfo: GameStand, x: String, y: String) = GameActivityStandDialog().apply {
            // These three keys must match the ones read back in onCreate.
            arguments = bundleOf("KEY_OBJECT" to standInfo, "KEY_ATTACH" to x, "KEY_OTHER" to y)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)

        // A missing argument yields null here, and the check below then dismisses the dialog.
        standInfo = arguments?.getSerializable("KEY_OBJECT") as GameStand?
        x = arguments?.getString("KEY_ATTACH")
        y = arguments?.getString("KEY_OTHER")

        // The early return skips fetching the error handler and repository manager for a dialog
        // that is already being dismissed.
        if (standInfo == null) {
            dismiss()
            return
        }

        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.game_dialog_activity_stand, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vipImage = requireView().findViewById<ImageView>(R.id.game_activity_stand_user_avatar_vip)
        val iconImage = requireView().findViewById<ImageView>(R.id.game_activity_stand_user_avatar)
        frame(vipImage, iconImage)

        requireView().findViewById<ImageView>(R.id.game_board_close).setOnClickListener {
            dismiss()
        }

        val btn1 = requireView().findViewById<DrawableTextView1>(R.id.game_activity_stand_btn1)
        AnimUtils.zoom(btn1)
        requireView().findViewById<DrawableTextView1>(R.id.game_activity_stand_btn1).setOnClickListener {
            val db = DaoManager.getInstance().daoSession
            // Loads the game config stored under id 5; without it a toast is shown and the
            // investigate dialog is not opened.
            val config = db.gameConfigDao.load(5L)

            if (config == null) {
                showToast(this, R.string.not_get_config_info)
                return@setOnClickListener
            }

            // The next dialog is shown before this one dismisses itself, so both use the same
            // fragmentManager.
            GameInvestigateDialog.newInstance(config, standInfo!!.pitId, 1)
                .show(fragmentManager!!, GameInvestigateDialog::class.simpleName)
            dismiss()
        }

        val btn2 = requireView().findViewById<DrawableTextView1>(R.id.game_activity_stand_btn2)
        AnimUtils.zoom(btn2)
        requireView().findViewById<DrawableTextView1>(R.id.game_activity_stand_btn2).setOnClickListener {
            standInfo?.run {
                // For state 3 the button does nothing, matching updateUI, which also skips all
                // filling for that state.
                if (state == 3) {
                    return@setOnClickListener
                }

                // With no restPeople left, only a toast is shown and no dispatch dialog opens.
                if (restPeople == 0) {
                    showToast(this@GameActivityStandDialog, R.string.no_security_train_it)
                    return@setOnClickListener
                }

                val userInfo = DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?
                if (userInfo != null && state == 1 && nowStation.userId == userInfo.id) {
                    GameDispatchChangeDialog.newInstance(pitId, soldierNum, restPeople, 97)
                        .show(fragmentManager!!, "sdklfj")
                } else {
                    GameActivityStandDialogDispatch.newInstance(pitId, restPeople, if (isScout == 1) soldierNum.toString() else getString(R.string.unknown))
                        .show(fragmentManager!!, GameActivityStandDialogDispatch::class.simpleName)
                }
                dismiss()
            }
        }

        updateUI()
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.run {
            // The dialog window fills the screen. This is applied in onResume, once the dialog
            // window exists.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the timer here stops later ticks from reaching requireView after the fragment
        // is destroyed.
        closeCountDownTimer()
    }

    /**
     * Fills the view from standInfo and starts the countdown; it changes nothing when standInfo is
     * null or its state is 3.
     */
    private fun updateUI() {
        standInfo?.run {
            if (state == 3) {
                return
            }

            GlideArms.with(context!!).load(prize)
                .apply(
                    RequestOptions()
                        .override(dp2px(250))
                        .transform(CenterCrop(), RoundedCorners(dp2px(32)))
                )
                .into(requireView().findViewById<ImageView>(R.id.game_activity_stand_prize))

            // gift list
            giftList?.forEach {
                // Each gift gets a 28dp square image with a right margin of 10 raw pixels, not dp.
                // Images are appended and never cleared, so each call adds another full set.
                val imageview = ImageView(context)
                val lp = LinearLayout.LayoutParams(dp2px(28), dp2px(28)).apply {
                    setMargins(0, 0, 10, 0)
                }
                imageview.layoutParams = lp
                GlideArms.with(context!!).load(it).centerCrop().into(imageview)
                requireView().findViewById<LinearLayout>(R.id.game_activity_content).addView(imageview)
            }
            // btn1
            requireView().findViewById<DrawableTextView1>(R.id.game_activity_stand_btn1).isEnabled = isScout == 0
            // Investigating is enabled only when isScout is 0. The label shows soldierNum once the
            // stand has been scouted and the unknown text before that.
            if (isScout == 0) {
                requireView().findViewById<FontTextView1>(R.id.game_activity_stand_investigate).text =
                    getString(R.string.unknown)
            } else {
                requireView().findViewById<FontTextView1>(R.id.game_activity_stand_investigate).text =
                    "$soldierNum"
            }
            // tips
            requireView().findViewById<TextView>(R.id.game_activity_tips).text = tips

            // Both values are epoch seconds. For example, an end 90 s from now gives leftTime 90.
            // A past end gives a negative value, and the first tick (v = 0 > negative) then
            // requests at once.
            time(activityEndTime - System.currentTimeMillis() / 1000)

            // State 0 hides the occupant block. Every other state fills it from nowStation.
            if (state == 0) {
                // 当前无人占领
                requireView().findViewById<ConstraintLayout>(R.id.game_activity_stand_user_layout_con)
                    .visibility = View.GONE
            } else {
                // 当前有人占领
                GlideArms.with(context!!).load(nowStation.userAvatar)
                    .apply(
                        RequestOptions()
                            .override(dp2px(50))
                            .transform(CenterCrop(), RoundedCorners(dp2px(8)))
                    )
                    .into(requireView().findViewById<ImageView>(R.id.game_activity_stand_user_avatar))
                GlideArms.with(context!!).load(nowStation.avatarFrame)
                    .into(requireView().findViewById<ImageView>(R.id.game_activity_stand_user_avatar_vip))

                requireView().findViewById<FontTextView1>(R.id.game_activity_stand_user_name).text =
                    nowStation.userName
                // If the stored user is the occupant, btn2 reads adjustment, soldierNum is shown
                // whatever isScout is, and btn1 is disabled, overriding the setting made above.
                val userInfo = DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?
                if (userInfo != null && nowStation.userId == userInfo.id) {
                    // 当前用户占领的
                    requireView().findViewById<DrawableTextView1>(R.id.game_activity_stand_btn2).text =
                        getString(R.string.adjustment)
                    requireView().findViewById<FontTextView1>(R.id.game_activity_stand_investigate).text =
                        "$soldierNum"
                    requireView().findViewById<DrawableTextView1>(R.id.game_activity_stand_btn1).isEnabled =
                        false
                } else {
                    requireView().findViewById<DrawableTextView1>(R.id.game_activity_stand_btn2).text =
                        getString(R.string.occupy)
                }
            }
        }
    }

    // 倒计时
    private var countDownTimer: Disposable? = null
    /**
     * Observable.interval emits v = 0, 1, 2, … once per second on the main thread, so v counts
     * seconds since the call. With leftTime 90, v = 30 shows 60 s left, v = 90 shows 0, and v = 91
     * triggers request().
     */
    private fun time(leftTime: Long) {
        closeCountDownTimer()
        countDownTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { v ->
                if (requireView().findViewById<FontTextView1>(R.id.game_activity_stand_left_time) == null) {
                    // When the label lookup yields nothing, the timer stops instead of writing to
                    // it.
                    closeCountDownTimer()
                    return@subscribe
                }

                requireView().findViewById<FontTextView1>(R.id.game_activity_stand_left_time).text =
                    "${getString(R.string.left_time)}：${TimeUtils.formatTime1(max(leftTime - v, 0L) * 1000)}"

                // 占领时间
                standInfo?.nowStation?.run {
                    // The elapsed occupation time is now minus startTimeSec. For example, a start
                    // 125 s ago is shown as formatTime1(125000).
                    val left: Long = System.currentTimeMillis() / 1000 - startTimeSec
                    requireView().findViewById<FontTextView1>(R.id.game_activity_stand_user_time).text =
                        TimeUtils.formatTime1(left * 1000)
                    // 若时间到了，则请求
                    if (System.currentTimeMillis() / 1000 - startTimeSec >= standInfo!!.winSec) {
                        // Once the occupation reaches winSec, the timer stops and the stand is
                        // fetched again. The return skips the end-time check for this tick.
                        closeCountDownTimer()
                        request()
                        return@subscribe
                    }
                }

                // The comparison is strict, so the request comes one tick after the displayed time
                // reaches zero.
                if (v > leftTime) {
                    // 若时间到了，则请求
                    closeCountDownTimer()
                    request()
                }
            }
    }

    /**
     * Calling this with no timer does nothing; after it runs, countDownTimer is null, so time()
     * can start a fresh timer.
     */
    private fun closeCountDownTimer() {
        countDownTimer?.run {
            if (!isDisposed) {
                dispose()
            }
            countDownTimer = null
        }
    }

    private fun request() {
        // Without both strings no fetch happens, and since the timer was already stopped, the
        // dialog stays as it is.
        if (x.isNullOrEmpty() || y.isNullOrEmpty()) {
            return
        }

        // This fetches the repository manager again from the app component instead of using the
        // repositoryManager field.
        ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
            .obtainRetrofitService(GameService::class.java)
            .run {
                gameStandInfo(x!!, y!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ProgressSubscriber<GameStand>(activity, errorHandler) {
                        override fun onNext(t: GameStand) {
                            super.onNext(t)

                            // Only state 3 changes anything here. For any other state the dialog
                            // stays open with its timer stopped.
                            if (t.state == 3) {
                                // Without a fragment manager, the method returns without showing
                                // the result dialog or dismissing this one.
                                val fm = fragmentManager ?: return
                                fm.beginTransaction()
                                    .add(GameActivityStandResultDialog.newInstance(t), GameActivityStandDialog::class.simpleName)
                                    .commitAllowingStateLoss()
                                // The state-loss variants let the swap go ahead even after the
                                // host has saved its state.
                                dismissAllowingStateLoss()
                            }
                        }
                    })
            }
    }
}
