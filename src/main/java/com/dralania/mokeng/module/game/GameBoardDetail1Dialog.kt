/*
 * Shows the details of one board cell in a full-screen, frameless dialog, built from a BoardDetail
 * passed in the fragment arguments. onViewCreated picks one of five status layouts. The choice
 * depends on whether the logged-in user is the cell's thief, whether the cell was scouted, and
 * whether thief soldiers are present. While the shield end time is in the future, all three action
 * buttons are disabled and a one-second countdown runs until it can turn them back on. The thief
 * and demolition buttons open a shield-break dialog when the cell has a shield; otherwise they
 * fetch rest-people data and open the matching follow-up dialog. Between onCreate and onDestroy
 * the dialog listens on the event bus: close events dismiss it, and a GamePCBreak for the same
 * userPitId re-runs the demolition or thief flow.
 */
package com.dralania.mokeng.module.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dralania.mokeng.app.constant.BannerType
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.BoardDetail
import com.dralania.mokeng.app.data.entity.newversion.GameRestPeople
import com.dralania.mokeng.app.event.GameEventCloseAll
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.event.GamePCBreak
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.module.game.dialog.GameDispatchDialog
import com.dralania.mokeng.module.game.dialog.GameInvestigateDialog
import com.dralania.mokeng.module.game.dialog.GameProtectiveCoverBreakDialog
import com.dralania.mokeng.module.game.dialog.GameThiefBackDialog
import com.dralania.mokeng.widget.DrawableTextView1
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import kotlin.math.max
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Create it through newInstance so the BoardDetail is in the arguments. mDetail is only assigned
 * in onCreate, countDownTimer holds the running shield countdown or null, and mLeftTime holds the
 * seconds the countdown last showed.
 */
class GameBoardDetail1Dialog : DialogFragment() {

    //要显示的数据
    private var mDetail: BoardDetail? = null
    //定时器
    private var countDownTimer: Disposable? = null
    //剩余时间
    private var mLeftTime: Long = 0

    companion object {
        @JvmStatic
        fun newInstance(detail: BoardDetail): GameBoardDetail1Dialog {
            val frag = GameBoardDetail1Dialog()
            // The detail is stored as a Serializable under KEY_OBJECT, the key onCreate reads
            // back, so it travels with the fragment arguments when the fragment is re-created.
            frag.arguments = bundleOf("KEY_OBJECT" to detail)
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the dialog frame; onResume then stretches the window to the whole
        // screen.
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        //获取要显示的数据
        mDetail = arguments?.getSerializable("KEY_OBJECT") as BoardDetail?
        if (mDetail == null) {
            // Without a detail there is nothing to show; returning here also skips the event-bus
            // registration, and later methods return early on the null mDetail.
            dismiss()
            return
        }
        // Paired with unregister in onDestroy, so the @Subscriber methods below receive events for
        // the whole fragment lifetime, even while no view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_board_detail1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This local copy shadows the field, so the click lambdas below capture a non-null
        // BoardDetail.
        val mDetail = this.mDetail ?: return

        //资产信息
        requireView().findViewById<TextView>(R.id.game_board_user_name).text = mDetail.userName
        //我的信息
        val userInfo = ArmsUtils.obtainAppComponentFromContext(context).extras()[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?

        //按钮
        val mInvestigate = requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_investigate)
        // Investigate is disabled once the cell has been scouted (isScout == 1); the shield check
        // below may disable it anyway, and the countdown end restores this same rule.
        mInvestigate.isEnabled = (mDetail.isScout != 1)

        //是否防御-UI随着是自己在被打还是自己在打而变化,并且在被保护
        if (userInfo != null && userInfo.id == mDetail.thiefUserId) { // 自己打别人

            // First case: the logged-in user's id equals thiefUserId, so this branch wins over any
            // scout state. The status shows the user's accumulated thiefIncomePrice, the thief
            // button is relabelled recall, and demolition is turned off.
            requireView().findViewById<TextView>(R.id.game_board_status).text = "${getString(R.string.cumulative_income)}${mDetail.thiefIncomePrice}"
            requireView().findViewById<TextView>(R.id.game_board_status).setTextColor(resources.getColor(R.color.custom_red))
            requireView().findViewById<TextView>(R.id.game_board_status).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_thief_26), null, null, null)

            requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_thief).text = getString(R.string.recall)

            requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_demolition).isEnabled = false

        } else if (mDetail.isScout == 1 && mDetail.thiefSoldierNum > 0) { // 侦查后别人在
            // Branches are tested in order: a scouted cell with thiefSoldierNum 3 lands here and
            // shows "3" in red, while one with 0 falls through to the next branch.
            requireView().findViewById<TextView>(R.id.game_board_status).text = "${mDetail.thiefSoldierNum}"
            requireView().findViewById<TextView>(R.id.game_board_status).setTextColor(resources.getColor(R.color.custom_red))
            requireView().findViewById<TextView>(R.id.game_board_status).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_thief_26), null, null, null)

            requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_thief).text = getString(R.string.invade)

            requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_demolition).isEnabled = true

        } else if (mDetail.isScout == 1) { // 侦查后别人不在
            // Scouted with no thieves: shows safeSoldierNum in blue, and this branch sets neither
            // the thief label nor the demolition state, so both keep their layout values.
            requireView().findViewById<TextView>(R.id.game_board_status).text = "${mDetail.safeSoldierNum}"
            requireView().findViewById<TextView>(R.id.game_board_status).setTextColor(resources.getColor(R.color.app_color_blue))
            requireView().findViewById<TextView>(R.id.game_board_status).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)

        } else if (mDetail.thiefSoldierNum > 0) { //  未侦查别人在
            // Not scouted but thief soldiers are present: the count stays hidden and only a hacked
            // label is shown, with the invade action offered.
            requireView().findViewById<TextView>(R.id.game_board_status).text = getString(R.string.has_been_hacked)
            requireView().findViewById<TextView>(R.id.game_board_status).setTextColor(resources.getColor(R.color.custom_red))
            requireView().findViewById<TextView>(R.id.game_board_status).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_thief_26), null, null, null)

            requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_thief).text = getString(R.string.invade)

            requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_demolition).isEnabled = true

        } else {// 未侦查别人不在

            // Not scouted and no thieves: the status reads unknown, while invade and demolition
            // stay available.
            requireView().findViewById<TextView>(R.id.game_board_status).text = getString(R.string.unknown)
            requireView().findViewById<TextView>(R.id.game_board_status).setTextColor(resources.getColor(R.color.app_color_blue))
            requireView().findViewById<TextView>(R.id.game_board_status).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)

            requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_thief).text = getString(R.string.invade)

            requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_demolition).isEnabled = true
        }

        //保护罩时间

        if (mDetail.shieldEndTime * 1000 > System.currentTimeMillis()) {
            // shieldEndTime is in seconds, hence the *1000 before comparing with milliseconds.
            // While the shield lasts, all three buttons are off, whatever the branches above set.
            requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_investigate).isEnabled = false
            requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_thief).isEnabled = false
            requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_demolition).isEnabled = false

            // Remaining whole seconds; for example, shieldEndTime 1000090 with the clock at
            // 1000000 s gives time(90).
            time(mDetail.shieldEndTime - (System.currentTimeMillis() / 1000))

            requireView().findViewById<FontTextView1>(R.id.game_board_protective_cover).visibility = View.VISIBLE
        } else {
            // No active shield: stop any countdown still running and hide its label.
            closeCountDownTimer()
            requireView().findViewById<FontTextView1>(R.id.game_board_protective_cover).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.game_board_xy).text = mDetail.coordinate
        // rate gets a percent sign appended; price and surplus income are shown as the strings
        // they already are.
        requireView().findViewById<TextView>(R.id.game_board_rate).text = "${mDetail.rate}%"
        requireView().findViewById<TextView>(R.id.game_board_price).text = mDetail.nowPrice
        requireView().findViewById<TextView>(R.id.game_board_left_gold).text = mDetail.surplusIncome

        // The cover is center-cropped, then rounded by 32dp; thumbnail(0.1f) shows a tenth-size
        // preview while the full image loads.
        val coverOptions = RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(32)))
        GlideArms.with(requireContext()).load(mDetail.coverPic).apply(coverOptions).thumbnail(0.1f).into(requireView().findViewById<ImageView>(R.id.game_board_pic))

        // The avatar is requested at 64dp square, then center-cropped and rounded by 12dp.
        val avatarOptions = RequestOptions().override(dp2px(64)).transform(CenterCrop(), RoundedCorners(dp2px(12)))
        GlideArms.with(requireContext()).load(mDetail.userAvatar).apply(avatarOptions).into(requireView().findViewById<ImageView>(R.id.game_board_user_avatar))
        // Passes userId, the displayed user and not thiefUserId, to roleJumpRouter with 0 as its
        // second argument.
        requireView().findViewById<ImageView>(R.id.game_board_user_avatar).setOnClickListener { PageUtils.roleJumpRouter(activity, 0, mDetail.userId) }

        frame(requireView().findViewById(R.id.game_board_user_vip), requireView().findViewById(R.id.game_board_user_avatar))

        GlideArms.with(requireContext()).load(mDetail.avatarFrame).into(requireView().findViewById<ImageView>(R.id.game_board_user_vip))
        requireView().findViewById<ImageView>(R.id.game_board_close).setOnClickListener { dismiss() }

        AnimUtils.zoom(requireView().findViewById<ImageView>(R.id.game_board_pic_btn))
        // Navigates to the opus detail only when protoId is non-null; otherwise the tap does
        // nothing.
        requireView().findViewById<ImageView>(R.id.game_board_pic_btn).setOnClickListener { mDetail.protoId?.let { it1 -> PageUtils.jumpRouter(activity, BannerType.OpusDetail, it1) } }

        mInvestigate.setOnClickListener {

            // Reads game config 5 from the local database; if it is absent, the investigate dialog
            // cannot be built and a toast is shown instead.
            val config = DaoManager.getInstance().daoSession.gameConfigDao.load(5)
            if (config == null) {
                showToast(this, R.string.not_get_config_info)
                return@setOnClickListener
            }
            GameInvestigateDialog.newInstance(config, mDetail.userPitId).show(childFragmentManager, "sdklfj")
        }
        requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_demolition).setOnClickListener {
            // A shielded cell goes through the shield-break dialog with type 0. Type 0 here and
            // type 1 on the thief button are the values updateUI(GamePCBreak) maps to demolition
            // and thief.
            if (mDetail.haveShield == 1) {
                GameProtectiveCoverBreakDialog.newInstance(mDetail.userPitId, 0).show(childFragmentManager, GameProtectiveCoverBreakDialog::class.simpleName)
            } else {
                demolitionAction()
            }
        }

        requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_thief).setOnClickListener {
            if (mDetail.haveShield == 1) {
                GameProtectiveCoverBreakDialog.newInstance(mDetail.userPitId, 1).show(childFragmentManager, GameProtectiveCoverBreakDialog::class.simpleName)
            } else {
                thiefAction()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 偷劫算法
     */
    fun thiefAction() {
        // Requests rest-people data on the io scheduler, unwraps result, and handles it on the
        // main thread in a ProgressSubscriber that receives the app's rxErrorHandler.
        val mDetail = this.mDetail ?: return

        ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(GameService::class.java)
                .gameRestPeople()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .subscribe(object : ProgressSubscriber<GameRestPeople>(activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                    override fun onNext(t: GameRestPeople) {
                        super.onNext(t)

                        // User info is read again at response time. If the user is this cell's
                        // thief, the recall dialog opens with income and soldier count and the
                        // fetched data goes unused. Otherwise an invade-type dispatch dialog
                        // receives the detail together with the fetched data.
                        val userInfo = ArmsUtils.obtainAppComponentFromContext(this@GameBoardDetail1Dialog.context).extras()[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?
                        if (userInfo != null && userInfo.id == mDetail.thiefUserId) {
                            // Same config 5 lookup as the investigate button; without it, only a
                            // toast is shown.
                            val config = DaoManager.getInstance().daoSession.gameConfigDao.load(5)
                            if (config == null) {
                                showToast(this@GameBoardDetail1Dialog, R.string.not_get_config_info)
                                return
                            }
                            GameThiefBackDialog.newInstance(mDetail.userPitId, mDetail.thiefIncomePrice, mDetail.thiefSoldierNum).show(this@GameBoardDetail1Dialog.childFragmentManager, "sdklfj")
                        } else {
                            // 出兵
                            GameDispatchDialog.newInstance(GameDispatchDialog.TypeRuQin, mDetail, t).show(this@GameBoardDetail1Dialog.childFragmentManager, "sdklfj")
                        }
                    }
                })
    }

    /**
     * 拆迁算法
     */
    fun demolitionAction() {
        val mDetail = this.mDetail ?: return

        // Same request as thiefAction, but every response opens the dispatch dialog with the
        // demolition type, with no check of who the thief is.
        ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(GameService::class.java)
                .gameRestPeople()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .subscribe(object : ProgressSubscriber<GameRestPeople>(activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                    override fun onNext(t: GameRestPeople) {
                        super.onNext(t)
                        // 出兵
                        GameDispatchDialog.newInstance(GameDispatchDialog.TypeChaiQian, mDetail, t).show(this@GameBoardDetail1Dialog.childFragmentManager, "sdklfj")
                    }
                })
    }

    @Subscriber
    fun closeEvent(event: GameEventCloseAll) {
        // Allowing state loss lets the dismiss go through even when the event arrives after the
        // state has been saved.
        dismissAllowingStateLoss()
    }

    /**
     * 小格子被人操作
     */
    @Subscriber
    fun updateUI(event: GamePCBreak) {
        val mDetail = this.mDetail ?: return

        // Events for other cells are ignored. Type 0 runs demolition, type 1 runs thief, and any
        // other value does nothing. These calls skip the haveShield check and go straight to the
        // request.
        if (mDetail.userPitId == event.userPitId) {
            if (event.type == 0) {
                demolitionAction()
            } else if (event.type == 1) {
                thiefAction()
            }
        }
    }

    @Subscriber
    fun updateUI(event: GameEventCloseAllAndRefresh) {
        // A refresh event closes this dialog the same way as GameEventCloseAll.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        // The countdown's ticks call requireView(), which throws once the view is gone, so the
        // timer is disposed first.
        closeCountDownTimer()
        super.onDestroyView()
    }

    private fun time(leftTime: Long) {

        // Calling time() again replaces the running countdown instead of adding a second one.
        closeCountDownTimer()

        // interval(0, 1, SECONDS) emits 0 at once, then 1, 2, 3 and so on each second; ticks move
        // to the main thread before touching views.
        countDownTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (requireView().findViewById<FontTextView1>(R.id.game_board_protective_cover) == null) {
                        closeCountDownTimer()
                        return@subscribe
                    }
                    // it counts elapsed seconds. With leftTime 3, ticks 0 to 3 show 3, 2, 1, 0,
                    // and max keeps later values from going negative.
                    mLeftTime = max(leftTime - it, 0L)
                    // Seconds are turned into milliseconds for TimeUtils.formatTime1.
                    requireView().findViewById<FontTextView1>(R.id.game_board_protective_cover).text = TimeUtils.formatTime1(mLeftTime * 1000)

                    // The strict > keeps 0 on screen for a full second; with leftTime 3, the
                    // shield ends at tick 4.
                    if (it > leftTime) {
                        closeCountDownTimer()

                        requireView().findViewById<FontTextView1>(R.id.game_board_protective_cover).visibility = View.GONE

                        requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_thief).isEnabled = true
                        requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_demolition).isEnabled = true
                        // Investigate follows the same isScout rule as onViewCreated, while thief
                        // and demolition are both turned on.
                        requireView().findViewById<DrawableTextView1>(R.id.game_board_bottom_btn_investigate).isEnabled = (mDetail == null || mDetail?.isScout != 1)
                    }
                }
    }

    private fun closeCountDownTimer() {
        // The field is cleared after disposing, so repeated calls do nothing and time() always
        // starts from an empty slot.
        countDownTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            countDownTimer = null
        }
    }
}
