/*
 * Shows a results screen for a list of LuckCongratulation entries handed over through the
 * launching intent, animating a background image and laying the entries out in a three-column
 * grid. If the list is missing or empty, the activity closes before setting anything up. Three
 * buttons either close it, open the cabinet route and then close, or request a share string from
 * CommonService. That string, together with the LuckDetail fields and the stored user info, goes
 * into a ShareDialog.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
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
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.product.adapter.BountyDialogAdapter
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BountyDialog2Activity : MySupportActivity<IPresenter>() {
    // Filled by BountyDialog2Activity$$ARouter$$Autowired from the "KEY_LIST" extra
    @JvmField
    var blindBoxes: List<LuckCongratulation>? = null

    // Filled by BountyDialog2Activity$$ARouter$$Autowired from the "KEY_OBJECT" extra
    lateinit var detail: LuckDetail

    private var mAdapter: BountyDialogAdapter? = null

    override fun initData(savedInstanceState: Bundle?) {
        // This also covers the case where no SerializationService was available, since blindBoxes
        // then stays null.
        if (null == blindBoxes || blindBoxes!!.size == 0) {
            finish()
            return
        }
        val operatingAnim = AnimationUtils.loadAnimation(this, R.anim.img_xz)
        // A linear interpolator keeps the animation's rate constant instead of easing in and out.
        operatingAnim.interpolator = LinearInterpolator()
        findViewById<ImageView>(R.id.blindbox_congratulation_bg).startAnimation(operatingAnim)
        findViewById<RecyclerView>(R.id.blindbox_congratulation_recycler).layoutManager = GridLayoutManager(activity, 3)
        // The adapter gets its own mutable copy of the injected list, so changes made through the
        // adapter do not touch blindBoxes itself.
        mAdapter = BountyDialogAdapter(blindBoxes!!.toMutableList())
        mAdapter!!.bindToRecyclerView(findViewById<RecyclerView>(R.id.blindbox_congratulation_recycler))

        findViewById<FontTextView1>(R.id.blindbox_congratulation_finish).setOnClickListener {
            finish()
        }
        findViewById<FontTextView1>(R.id.blindbox_congratulation_finish1).setOnClickListener {
            // Opens the cabinet route at position 1, and LoginNavigationCallbackImpl receives the
            // navigation outcome; finish runs right after, without waiting for that outcome.
            ARouter.getInstance().build("/PAGE/blindBox/cabinet")
                    .withInt("KEY_POSITION", 1).navigation(activity, LoginNavigationCallbackImpl())
            finish()
        }
        findViewById<FontTextView1>(R.id.blindbox_congratulation_share).setOnClickListener {
            // Relies on detail having been injected. The request runs on the io scheduler and its
            // result string arrives on the main thread, with the subscription bound to this
            // activity's lifecycle.
            repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .shareWord(detail.id!!, 21)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { response -> response.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@BountyDialog2Activity))
                    .subscribe(object : ProgressSubscriber<String>(activity, errorHandler) {
                        override fun onNext(string: String) {
                            super.onNext(string)
                            // User info may be absent from device storage, so the invite code in
                            // the applet path falls back to an empty string.
                            val userInfo = DataHelper.getDeviceData<UserInfo>(activity, "SP_UserInfo")
                            val data = detail
                            val productId = data.id!!
                            val link = "https://www.share-site.example/skip.html?goodsId=${data.id}&type=6"
                            val title = data.name!!
                            val content = data.name
                            val imgList = ArrayList<String>()
                            // Only the first SKU's picture is used as the share image.
                            imgList.add(data.skuList[0].skuPicture!!)
                            val appletCode = "/pages/details/goodsDtail/luckReward?pId=${data.id}&incode=${userInfo?.inviteCode
                                    ?: ""}"
                            val price = data.presentPrice.toString()
                            val shareType = 6
                            // The server string is also passed into ShareInfo, and this flag
                            // records whether it came back non-empty; an empty response, for
                            // example, gives false.
                            val shortPathIsNotEmpty = string.isNotEmpty()
                            val isAdmin = userInfo?.admin ?: 0 > 0
                            ShareDialog.newInstance(ShareInfo(productId, link, title, "Other", content, imgList, appletCode, price, string, shareType, shortPathIsNotEmpty, true, isAdmin)).show(supportFragmentManager, "Share")
                        }
                    })

        }

    }

    override fun initOrientation() {

    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.rl_status)
                .transparentNavigationBar()
                .init()
    }

    /**
     * Supplies the layout resource for this screen; initData then looks up its views by id.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.blindbox_dialog_activity2
    }
}
