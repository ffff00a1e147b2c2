/*
 * Shows a coin screen with a two-page pager of tasks and frames, coin totals reloaded on every
 * resume, and a bottom panel for the last Frame received. initData builds the pager, sets which
 * icons and panel each page shows, and caches the game config list in the local DAO. frameEvent
 * always stores the incoming Frame in mFrame but fills the panel only while page 1 is current, and
 * the page listener replays mFrame when page 1 is selected, so a frame received on page 0 still
 * appears later. After a successful buy or wear toggle, mFrame is updated, posted again under
 * "TAG_Frame" and rendered again through frameEvent.
 */
package com.dralania.mokeng.module.mine

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.saveToken
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.CoinHome
import com.dralania.mokeng.app.data.entity.newversion.Frame
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.mine.fragment.FrameFragment
import com.dralania.mokeng.module.mine.fragment.TaskFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.mine_coin_activity.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class MineCoinActivity : MySupportActivity<IPresenter>() {

    /**
     * Last Frame passed to frameEvent; while it is null the bottom panel stays hidden on page 1.
     */
    private var mFrame: Frame? = null

    override fun initData(savedInstanceState: Bundle?) {
        userInfo = DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?
        viewpager.adapter = SimplePagerAdapter(supportFragmentManager, java.util.ArrayList<Fragment>().apply {
            add(TaskFragment.newInstance())
            add(FrameFragment.newInstance())
        })
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                coin_task_icon.visibility = if (position == 0) VISIBLE else INVISIBLE
                coin_frame_icon.visibility = if (position == 1) VISIBLE else INVISIBLE
                // The panel appears only on page 1 once a frame exists; for example, position 1
                // with mFrame null gives GONE.
                coin_bottom_frame_layout.visibility = if (position == 1 && mFrame != null) VISIBLE else GONE
                // Replays the stored frame, because frameEvent only records and does not render
                // while page 0 is current.
                if (position == 1) mFrame?.let { frameEvent(it) }
            }
        })
        AnimUtils.zoom(coin_btn_game)
        frame(coin_bottom_frame_avatar_vip, coin_bottom_frame_avatar)

        // Both subscribeOn and observeOn use the io scheduler, so the DAO write in onNext runs off
        // the main thread.
        repositoryManager.obtainRetrofitService(GameService::class.java)
            .gameConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                it.result
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<GameConfig>>(errorHandler) {
                override fun onNext(t: List<GameConfig>) {
                    // An empty list skips the write and leaves any cached config rows as they are.
                    if (t.size > 0) {
                        DaoManager.getInstance().daoSession.gameConfigDao.insertOrReplaceInTx(t)
                    }
                }

                // Failures to cache the game config are ignored silently.
                override fun onError(t: Throwable) {

                }
            })
    }

    /**
     * Loaded from device data in initData and loaded again in frameEvent if it is still null; its
     * id is used to fetch user info again after a wear toggle.
     */
    private var userInfo: UserInfo? = null
    override fun onResume() {
        super.onResume()
        // The request runs in onResume rather than initData, so the counts are requested again
        // each time the screen comes back to the foreground.
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .coinHome()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<CoinHome>(errorHandler) {
                override fun onNext(t: CoinHome) {
                    coin_use_count.text = t.userCoinNum.toString()
                    coin_today_count.text = "+${t.todayIncome}"
                    coin_history_count.text = t.totalIncome
                    coin_pit_count.text = t.pitNum
                    coin_sign_count.text = t.signNum
                    coin_today_canget_count.text = t.receiveToday
                    // Reads a fresh stored copy instead of the field and saves only when the coin
                    // count differs; for example, 120 stored and 150 from the server writes 150,
                    // while equal counts skip the save.
                    val userInfo = DataHelper.getDeviceData(application, "SP_UserInfo") as UserInfo?
                    if (userInfo != null) {
                        if (userInfo.mokengCoin != t.userCoinNum) {
                            userInfo.mokengCoin = t.userCoinNum
                            saveToken(this@MineCoinActivity, userInfo)
                        }
                    }
                }
            })
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.mine_coin_activity
    }

    /**
     * Chooses an action by view id; the task record and game routes are opened with
     * LoginNavigationCallbackImpl, and the two layout ids switch the pager page.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.coin_btn_task -> ARouter.getInstance().build("/PAGE/mine/task/record").navigation(
                activity,
                LoginNavigationCallbackImpl()
            )
            R.id.coin_task_layout -> {
                viewpager.currentItem = 0
            }
            R.id.coin_frame_layout -> {
                viewpager.currentItem = 1
            }
            R.id.coin_btn_game -> ARouter.getInstance().build("/PAGE/game/home").navigation(
                activity,
                LoginNavigationCallbackImpl()
            )
            R.id.coin_btn_back -> finish()
        }
    }

    /**
     * Called from the event bus and also directly after a buy or wear toggle succeeds; it always
     * records the frame but renders only on page 1 and only when user info can be loaded.
     */
    @Subscriber
    fun frameEvent(event: Frame) {
        mFrame = event
        if (viewpager.currentItem == 1) {
            if (userInfo == null) {
                userInfo = DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?
            }
            userInfo?.let { userInfo ->
                coin_bottom_frame_layout.visibility = VISIBLE
                GlideArms.with(activity)
                    .load(userInfo.avatar)
                    .apply(RequestOptions().override(dp2px(70)).transform(CenterCrop(), RoundedCorners(dp2px(12))))
                    .into(coin_bottom_frame_avatar)
                GlideArms.with(activity)
                    .load(event.realImg)
                    .into(coin_bottom_frame_avatar_vip)
                // Panel states: isGet 1 shows owned; isGet 0 with type 0 shows the vip-only label
                // and hides the button; isGet 0 with type 1 shows the price and a redeem button.
                coin_bottom_frame_own.visibility = if (event.isGet == 1) VISIBLE else GONE
                coin_bottom_frame_vip_only.visibility = if (event.isGet == 0 && event.type == 0) VISIBLE else GONE
                coin_bottom_frame_price_layout.visibility =
                    if (event.isGet == 0 && event.type == 1) VISIBLE else GONE
                coin_bottom_frame_price.text = event.coin
                coin_bottom_frame_btn.visibility = if (event.isGet == 0 && event.type == 0) GONE else VISIBLE
                // Unowned frames get the redeem label; owned frames get a wear toggle, where
                // isWear 1 shows not_wear and any other value shows wear.
                coin_bottom_frame_btn.text = if (event.isGet == 0) getString(R.string.redemption_now) else {
                    if (event.isWear == 1) getString(R.string.not_wear) else getString(R.string.wear)
                }
                // The listener captures this event and is replaced each time frameEvent renders.
                coin_bottom_frame_btn.setOnClickListener {
                    // Purchase path; every other case where the button is visible reaches the else
                    // branch, which toggles wearing.
                    if (event.isGet == 0 && event.type == 1) {
                        repositoryManager.obtainRetrofitService(CommonService::class.java)
                            .frameBuy(event.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { true }
                            .compose(RxLifecycleUtils.bindToLifecycle(this))
                            .subscribe(object : ErrorHandleSubscriber<Boolean>(errorHandler) {
                                override fun onNext(t: Boolean) {
                                    // Marks the stored frame as owned, posts it under "TAG_Frame"
                                    // and renders it again, so the button label changes from
                                    // redeem to wear.
                                    mFrame?.let {
                                        it.isGet = 1
                                        EventBus.getDefault().post(it, "TAG_Frame")
                                        frameEvent(it)
                                    }
                                }
                            })
                    } else {
                        // Toggle wearing, then refresh the stored user info.
                        repositoryManager.obtainRetrofitService(CommonService::class.java)
                            .frameWear(event.id, if (event.isWear == 1) 0 else 1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map {
                                // Runs on the main thread after the wear call and flips isWear on
                                // mFrame based on the captured event before rendering it again.
                                mFrame?.let {
                                    it.isWear = if (event.isWear == 1) 0 else 1
                                    EventBus.getDefault().post(it, "TAG_Frame")
                                    frameEvent(it)
                                }
                                true
                            }
                            .flatMap {
                                // Chained after the wear result; it fetches user info by the id of
                                // the userInfo captured in frameEvent, and the non-null assertion
                                // throws if that id is null.
                                repositoryManager.obtainRetrofitService(UserService::class.java)
                                    .getUserInfo(userInfo.id!!)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map {
                                        it.result
                                    }
                            }
                            .compose(RxLifecycleUtils.bindToLifecycle(this))
                            .subscribe(object : ErrorHandleSubscriber<UserInfo>(errorHandler) {
                                override fun onNext(userInfo: UserInfo) {
                                    // Stores the user info returned by the server through
                                    // saveToken.
                                    saveToken(this@MineCoinActivity, userInfo)
                                }
                            })
                    }
                }
            }
        }
    }

}
