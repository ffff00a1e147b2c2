/*
 * Shows one board cell's detail in a full-screen dialog and acts as a hub that opens the sale,
 * dispatch, upgrade and protective-cover dialogs for that cell. The BoardDetail arrives through
 * the fragment arguments and is held in mDetail. onViewCreated binds it to the views and starts a
 * one-second shield countdown when the shield end time is still in the future. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy, so close events dismiss it and
 * a GameRefreshDetail event re-fetches the cell and restarts the countdown. The countdown
 * Disposable is shared by time, closeCountDownTimer and onDestroyView, and each new start disposes
 * the previous one first.
 */
package com.dralania.mokeng.module.game

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dralania.mokeng.app.constant.BannerType
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.BoardDetail
import com.dralania.mokeng.app.data.entity.newversion.GameDetailLite
import com.dralania.mokeng.app.data.entity.newversion.GameRestPeople
import com.dralania.mokeng.app.event.GameEventCloseAll
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.event.GameRefreshDetail
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.module.game.dialog.GameDispatchChangeDialog
import com.dralania.mokeng.module.game.dialog.GameDispatchDialog
import com.dralania.mokeng.module.game.dialog.GameProtectiveCoverDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.game_dialog_board_detail.*
import kotlinx.android.synthetic.main.game_dialog_board_detail.view.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class GameBoardDetailDialog : DialogFragment() {

    companion object {
        /**
         * Stores the detail in the arguments Bundle under "KEY_OBJECT", so onCreate can read it
         * back with getSerializable after the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(detail: BoardDetail) = GameBoardDetailDialog()
            .apply {
                arguments = bundleOf("KEY_OBJECT" to detail)
            }
    }

    /**
     * Holds the cell being shown; refreshDetail replaces it with the freshly fetched detail.
     */
    internal var mDetail: BoardDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // When the arguments carry no detail, the dialog dismisses itself and returns before
        // registering with EventBus.
        mDetail = arguments?.getSerializable("KEY_OBJECT") as BoardDetail?
        if (mDetail == null) {
            dismiss()
            return
        }

        EventBus.getDefault().register(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.game_dialog_board_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is still inflated after the dismiss in onCreate, so this return skips all
        // binding when there is no detail.
        val detail = mDetail ?: return
        game_board_user_name.text = detail.userName
        // With thieves present the status reads the stolen label plus thiefIncomePrice. Otherwise
        // it shows only safeSoldierNum; for example, 0 thieves and 3 guards gives "3" in the blue
        // colour with the security icon.
        game_board_status.text = if (detail.thiefSoldierNum > 0)
            resources.getString(R.string.has_been_stolen) + "${detail.thiefIncomePrice}"
        else
            "${detail.safeSoldierNum}"
        game_board_status.setTextColor(resources.getColor(if (detail.thiefSoldierNum > 0) R.color.custom_red else R.color.app_color_blue))
        game_board_status.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(if (detail.thiefSoldierNum > 0) R.mipmap.game_ic_thief_26 else R.mipmap.game_ic_public_security_26),
                null, null, null)
        game_board_xy.text = detail.coordinate
        game_board_rate.text = "${detail.rate}%"
        game_board_price.text = detail.nowPrice
        game_board_left_gold.text = detail.surplusIncome
        game_home_bottom_point.text = resources.getString(R.string.sale) + "${detail.capturePrice}"
        GlideArms.with(requireContext()).load(detail.coverPic).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(32.dp2px()))).thumbnail(0.1f).into(game_board_pic)
        GlideArms.with(requireContext())
                .load(detail.userAvatar)
                .apply(RequestOptions().override(64.dp2px()).transform(CenterCrop(), RoundedCorners(12.dp2px())))
                .into(game_board_user_avatar)
        // The avatar click passes 0 and the owner's userId to the role router.
        game_board_user_avatar.setOnClickListener { PageUtils.roleJumpRouter(activity!!, 0, detail.userId) }
        game_board_user_vip.frame(game_board_user_avatar)
        GlideArms.with(requireContext()).load(detail.avatarFrame).into(game_board_user_vip)
        game_board_close.setOnClickListener { dismiss() }
        AnimUtils.zoom(game_board_pic_btn)
        game_board_pic_btn.setOnClickListener {
            // Nothing happens on click when protoId is null.
            detail.protoId?.also { PageUtils.jumpRouter(activity!!, BannerType.OpusDetail, it) }
        }
        AnimUtils.zoom(game_home_bottom_point)
        game_home_bottom_point.setOnClickListener {
            // Opens the sale alert with the pit id and capturePrice, the same price shown on the
            // button label.
            GameBoardAlertDialog.newInstance(detail.userPitId, detail.capturePrice).show(requireFragmentManager(), "Game_Alert")
        }
        // The label checks thieves first, then guards, and falls back to the station text when
        // both counts are zero.
        game_home_bottom_bouncer.text = resources.getString(if (detail.thiefSoldierNum > 0) R.string.expel else if (detail.safeSoldierNum > 0) R.string.adjustment else R.string.station)
        AnimUtils.zoom(game_home_bottom_bouncer)
        game_home_bottom_bouncer.setOnClickListener {
            // The rest-people data is fetched again on every click, so each dispatch dialog gets
            // current figures rather than cached ones.
            ArmsUtils.obtainAppComponentFromContext(context)
                    .repositoryManager()
                    .obtainRetrofitService(GameService::class.java)
                    .gameRestPeople()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ProgressSubscriber<GameRestPeople>(activity!!, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                        override fun onNext(t: GameRestPeople) {
                            super.onNext(t)
                            // Thieves take precedence over guards when choosing which dispatch
                            // dialog opens; with neither present, TypeZhuZha is used.
                            when {
                                // All three branches show their dialog on childFragmentManager
                                // under the same tag.
                                detail.thiefSoldierNum > 0 -> GameDispatchDialog.newInstance(GameDispatchDialog.TypeQuzhu, detail, t).show(childFragmentManager, "sdklfj")
                                detail.safeSoldierNum > 0 -> GameDispatchChangeDialog.newInstance(detail.userPitId, detail.safeSoldierNum, t.safe, 99).show(childFragmentManager, "sdklfj")
                                else -> GameDispatchDialog.newInstance(GameDispatchDialog.TypeZhuZha, detail, t).show(childFragmentManager, "sdklfj")
                            }
                        }
                    })
        }

        //        upgrade
        game_home_bottom_upgrade.visibility = if (detail.l >= 6) View.GONE else View.VISIBLE
        AnimUtils.zoom(game_home_bottom_upgrade)
        game_home_bottom_upgrade.setOnClickListener {
            GameUpgradeDialog.newInstance(GameDetailLite(detail.coverPic, detail.userPitId, detail.l))
                    .show(requireFragmentManager(), "Game_UpGrade")
        }

        // 保护罩
        AnimUtils.zoom(game_board_protective_cover)
        game_board_protective_cover.setOnClickListener {
            GameProtectiveCoverDialog.newInstance(detail.userPitId, detail.shieldEndTime).show(requireFragmentManager(), "sldkfj5")
        }
        // shieldEndTime is compared in seconds, so it is scaled to milliseconds first. For
        // example, with shieldEndTime at the current second plus 90, the text shrinks to 12dp and
        // time(90) starts counting down.
        if (detail.shieldEndTime * 1000 > System.currentTimeMillis()) {
            game_board_protective_cover.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
            time(detail.shieldEndTime - System.currentTimeMillis() / 1000)
        } else {
            // Stops any running countdown before restoring the static 16dp label.
            closeCountDownTimer()
            game_board_protective_cover.text = resources.getString(R.string.protective_cover)
            game_board_protective_cover.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog window exists by onResume, so the full-screen layout is applied here rather
        // than in onCreateView.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // 关闭一切
    @Subscriber
    fun closeEvent(event: GameEventCloseAll) {
        // dismissAllowingStateLoss lets the event close the dialog even after its state has been
        // saved.
        dismissAllowingStateLoss()
    }

    @Subscriber
    fun closeEvent(event: GameEventCloseAllAndRefresh) {
        dismissAllowingStateLoss()
    }

    /**
     * Holds the running countdown subscription, or null when none runs.
     */
    private var countDownTimer: Disposable? = null
    /**
     * Holds the seconds left as of the last tick.
     */
    private var mLeftTime: Long = 0

    override fun onDestroyView() {
        // Stops the ticks before the view goes away, so no tick writes to a destroyed view.
        closeCountDownTimer()
        super.onDestroyView()
    }

    /**
     * Counts leftTime seconds down on the cover button. Each call first disposes any earlier
     * countdown, so at most one runs.
     */
    internal fun time(leftTime: Long) {
        closeCountDownTimer()
        // interval with zero initial delay emits 0, 1, 2 and so on, one per second. Tick l
        // therefore shows leftTime minus l, and the first value appears immediately.
        countDownTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(l: Long) {
                        // The subscription stops itself if a tick finds no view.
                        if (view?.game_board_protective_cover == null) {
                            closeCountDownTimer()
                            return
                        }
                        // The value is clamped at 0 and formatted as milliseconds. With leftTime
                        // 3, ticks 0 to 3 show 3, 2, 1 and 0.
                        mLeftTime = Math.max(leftTime - l, 0L)
                        view?.game_board_protective_cover?.text = TimeUtils.formatTime1(mLeftTime * 1000)
                        // The reset happens only on the tick after zero: with leftTime 3, tick 4
                        // restores the label and 16dp size and ends the countdown.
                        if (l > leftTime) {
                            view?.game_board_protective_cover?.text = resources.getString(R.string.protective_cover)
                            view?.game_board_protective_cover?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
                            closeCountDownTimer()
                        }
                    }
                })
    }

    internal fun closeCountDownTimer() {
        // The disposable is disposed only if it is still live, then cleared, so repeated calls do
        // nothing.
        countDownTimer?.apply { if (!isDisposed) dispose() }
        countDownTimer = null
    }

    // 刷新详情
    @Subscriber
    fun refreshDetail(event: GameRefreshDetail) {
        // Re-fetches the cell using the x and y of the current mDetail.
        ArmsUtils.obtainAppComponentFromContext(context)
                .repositoryManager()
                .obtainRetrofitService(GameService::class.java)
                .gameBoardDetail(mDetail!!.x, mDetail!!.y)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> t.result }
                .subscribe(object : ProgressSubscriber<BoardDetail>(activity!!, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                    override fun onNext(detail: BoardDetail) {
                        super.onNext(detail)
                        // Only mDetail, the shield text and the cover click handler are updated
                        // from the new data; the other views keep the values bound in
                        // onViewCreated.
                        mDetail = detail
                        // Uses the same seconds-to-milliseconds test and countdown start as
                        // onViewCreated, but through view?, so nothing is touched when there is no
                        // view.
                        if (detail.shieldEndTime * 1000 > System.currentTimeMillis()) {
                            view?.game_board_protective_cover?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
                            time(detail.shieldEndTime - System.currentTimeMillis() / 1000)
                        } else {
                            closeCountDownTimer()
                            view?.game_board_protective_cover?.text = resources.getString(R.string.protective_cover)
                            view?.game_board_protective_cover?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
                        }
                        // The click handler is bound again so the cover dialog receives the
                        // refreshed shieldEndTime.
                        view?.game_board_protective_cover?.setOnClickListener {
                            GameProtectiveCoverDialog.newInstance(detail.userPitId, detail.shieldEndTime).show(requireFragmentManager(), "sldkfj5")
                        }
                    }
                })
    }
}
