/*
 * Shows one blind-box prize per screen from a list passed in by ARouter, with a spinning
 * background behind the first entry's picture, text and optional level label. The list, the
 * LuckDetail and the tryOnce flag are filled in by the generated injector before initData runs.
 * "Once more" drops the shown entry and reopens this same route with the rest, so each screen
 * handles one prize. After the last prize it posts a BlindBoxEvent instead. Share fetches a share
 * word from CommonService and then opens a ShareDialog built from the detail.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.LuckCongratulation
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.event.BlindBoxEvent
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.home.ShareDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.blindbox_dialog_activity.*
import org.simple.eventbus.EventBus

@Route(path = "/PAGE/product/bounty/dialog1")
class BountyDialog1Activity : MySupportActivity<IPresenter>() {
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.blindbox_dialog_activity
    }

    override fun initOrientation() {
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).fitsLayoutOverlapEnable(true)
            .statusBarView(R.id.view_status_bar).transparentNavigationBar().init()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With nothing to show, the screen closes at once and no listeners are set.
        if (null == blindBoxes || blindBoxes?.size == 0) {
            finish()
            return
        }
        val animation = AnimationUtils.loadAnimation(this, R.anim.img_xz)
        animation.interpolator = LinearInterpolator() //匀速旋转
        blindbox_congratulation_bg.startAnimation(animation)
        // Only element 0 is shown; the later entries wait for later screens.
        GlideArms.with(activity).load(blindBoxes!![0].skuPicture).into(blindbox_congratulation_image)
        blindbox_congratulation_text.text = blindBoxes!![0].skuProperties
        sku_browser_item_level.text = blindBoxes!![0].remark
        // The level label is hidden when the remark is null or empty.
        sku_browser_item_level.visibility = if (blindBoxes!![0].remark.isNullOrEmpty()) View.GONE else View.VISIBLE
        //再开一次
        blindbox_congratulation_finish.setOnClickListener {
            // Pages through the list by reopening this route, so 3 prizes give 3 screens. With 3
            // entries, the first is removed and a new screen gets the remaining 2. That continues
            // until one is left, and then the tagged event is posted.
            if (blindBoxes?.size!! > 1) {
                blindBoxes?.removeAt(0)
                ARouter.getInstance().build("/PAGE/product/bounty/dialog1").withObject(
                    "KEY_LIST",
                    blindBoxes
                ).withObject("KEY_OBJECT", detail).withBoolean("KEY_BOOLEAN", tryOnce)
                    .navigation(activity, LoginNavigationCallbackImpl())
            } else {
                EventBus.getDefault().post(BlindBoxEvent(true), "TAG_BlindBox")
            }
            // Runs in both branches, so the new screen replaces this one rather than stacking on
            // it.
            finish()
        }
        //前往仓库
        blindbox_congratulation_finish1.setOnClickListener {
            ARouter.getInstance().build("/PAGE/blindBox/cabinet").withInt("KEY_POSITION", 1).navigation(
                activity, LoginNavigationCallbackImpl()
            )
            // Opens the cabinet route with KEY_POSITION 1 and closes this dialog.
            finish()
        }
        //分享
        blindbox_congratulation_share.setOnClickListener {
            // The response's result is cast to String and passed into ShareInfo. A non-empty word
            // also sets one of ShareInfo's flags.
            repositoryManager.obtainRetrofitService(CommonService::class.java)
                .shareWord(detail.id!!, 21)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map { it.result as String }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<String>(activity, errorHandler) {
                    override fun onNext(t: String) {
                        super.onNext(t)
                        // The user info may be absent, so the invite code falls back to "" and
                        // admin to 0. The dialog then gets false for its last flag.
                        val userInfo = DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?
                        ShareDialog.newInstance(
                            ShareInfo(
                                detail.id!!,
                                "https://www.share-host.example/skip.html?goodsId=" + detail.id + "&type=" + 6,
                                detail.name!!,
                                "Other",
                                detail.name,
                                arrayListOf(detail.skuList[0].skuPicture!!),
                                "/pages/details/goodsDtail/luckReward?pId=" + detail.id + "&incode=" + (userInfo?.inviteCode
                                    ?: ""),
                                detail.presentPrice.toString(),
                                t,
                                6,
                                t.isNotEmpty(),
                                true,
                                (userInfo?.admin ?: 0) > 0
                            )
                        ).show(supportFragmentManager, "Share")
                    }
                })
        }
        // In tryOnce mode the share and cabinet buttons are hidden, and the finish button reads
        // "sure" instead of "once more".
        blindbox_congratulation_share.visibility = if (tryOnce) {
            View.GONE
        } else {
            View.VISIBLE
        }

        blindbox_congratulation_finish1.visibility = if (tryOnce) {
            View.GONE
        } else {
            View.VISIBLE
        }
        blindbox_congratulation_finish.text = if (tryOnce) {
            getString(R.string.sure)
        } else {
            getString(R.string.once_more)
        }
    }

    @JvmField
    var blindBoxes: MutableList<LuckCongratulation>? = null

    lateinit var detail: LuckDetail

    /**
     * Stays false unless the KEY_BOOLEAN extra says otherwise.
     */
    @JvmField
    var tryOnce: Boolean = false
}
