/*
 * Shows one exchangeable item and lets the user exchange it. moliInfo is lateinit and must be set
 * before initData reads it; the ARouter injector sets it from the KEY_OBJECT extra. The exchange
 * button opens a confirm dialog whose listener calls moliExchange with the item id. On success it
 * shows a toast and opens the mokeng moli page, passing the returned num as KEY_ATTACH. The item's
 * image list is rebuilt as a column of full-width ImageViews.
 */
package com.dralania.mokeng.module.newversion

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.MoliInfo
import com.dralania.mokeng.app.data.entity.ShangBox
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.moli_activity_detail.*

class MoliDetailActivity : MySupportActivity<IPresenter>() {

    lateinit var moliInfo: MoliInfo

    override fun initView(savedInstanceState: Bundle?) = R.layout.moli_activity_detail

    override fun initData(savedInstanceState: Bundle?) {
        header_left.setOnClickListener { finish() }

        sku_browser_item_name.text = moliInfo.name
        sku_browser_item_desc.text = moliInfo.intro
        moli_list_start_text.text = "${moliInfo.price.removeZero()}兑换"

        GlideArms.with(activity)
            .load(moliInfo.avatar)
            .into(sku_browser_item_image)

        moli_list_start.setOnClickListener {
            MessageDialog.Builder(activity)
                .setMessage("确认使用${moliInfo.price.removeZero()}模力值兑换该商品吗？")
                .setListener {
                    // The exchange request is made inside the dialog listener, not by the button
                    // click itself.
                    repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .moliExchange(moliInfo.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result as ShangBox }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@MoliDetailActivity))
                        .subscribe(object : ProgressSubscriber<ShangBox>(activity, errorHandler) {
                            override fun onNext(t: ShangBox) {
                                super.onNext(t)
                                showToast("兑换成功，请前往【盒柜】查看")
                                ARouter.getInstance().build("/PAGE/mokeng/moli")
                                    .withString("KEY_ATTACH", t.num)
                                    .navigation(activity, LoginNavigationCallbackImpl())
                            }
                        })
                }.show()
        }

        // The container is cleared first, so running initData again does not stack a second copy
        // of the images.
        product_image_container.removeAllViews()
        // This is the width available to each image: the screen width less 32dp.
        val screenWidth = ArmsUtils.getScreenWidth(activity) - dp2px(32)
        moliInfo.imgList.forEach {
            val img = ImageView(activity)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            // The size is computed only when all three values are positive, which also avoids
            // dividing by a zero coverWidth; otherwise the image keeps WRAP_CONTENT.
            if (screenWidth > 0 && it.coverHeight > 0 && it.coverWidth > 0) {
                layoutParams.weight = screenWidth.toFloat()
                // The height keeps the cover's aspect ratio: an 800x1200 cover on a 1000px width
                // gets 1200 * 1000 / 800 = 1500px; multiplying before dividing keeps integer
                // precision.
                layoutParams.height = it.coverHeight * screenWidth / it.coverWidth
            }
            // The 15 top margin is in pixels, not dp.
            layoutParams.setMargins(0, 15, 0, 0)
            img.layoutParams = layoutParams
            GlideArms.with(activity).load(it.url).into(img)
            product_image_container.addView(img)
        }
    }

    override fun initImmersionBar() {
        // This sets light status-bar text and a black navigation bar, and uses the top_view view
        // to fill the status-bar height.
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .fitsLayoutOverlapEnable(true)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.black)
            .init()
    }
}
