/*
 * Shows one product prototype's detail screen, with a media banner, price, like count, studio
 * info, description and a column of full-width images. The id comes from pId or, failing that,
 * from the launching URI's "id" query parameter. The detail is requested on every resume and
 * arrives through updateDetailInfo, which stores it in mProductDetail. That stored detail is then
 * needed by share, studio, buy, banner clicks and updateWant. Long-pressing an image copies the
 * original file to local storage on a background thread, then reports back on the main thread.
 */
package com.dralania.mokeng.module.studio

import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.ProductDetail
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.LocalImageLoaderSquare
import com.dralania.mokeng.app.utils.LocalVideoLoader
import com.dralania.mokeng.app.utils.ShareListener
import com.dralania.mokeng.module.home.MainActivity
import com.dralania.mokeng.module.product.orderLine.ProductShareDialog
import com.dralania.mokeng.module.studio.di.DaggerStudioProtoTypeDetailComponent
import com.dralania.mokeng.module.studio.di.StudioProtoTypeDetailContract
import com.dralania.mokeng.module.studio.di.StudioProtoTypeDetailPresenter
import com.dralania.mokeng.widget.TagTextView
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.dralania.mokeng.widget.smartpopup.SmartPopupWindow
import com.tencent.tauth.Tencent
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.dralania.mokeng.app.utils.BannerMedia
import com.dralania.mokeng.app.utils.CustomBannerMultiAdapter
import com.youth.banner.utils.ViewItemBean
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import java.util.Locale

/**
 * Acts as the presenter's view and as the banner's click listener. Its state is the product id,
 * the loaded detail and whether the screen was opened from a link.
 */
class StudioProtoTypeDetailActivity : MySupportActivity<StudioProtoTypeDetailPresenter>(), StudioProtoTypeDetailContract.View, OnBannerListener<BannerMedia> {
    /**
     * Can be set before initData runs. initData reads the id from the intent only when this is
     * still empty.
     */
    var pId: String? = null
    private var mProductDetail: ProductDetail? = null

    internal var popupWindow: SmartPopupWindow? = null
    internal var rxPermissions: RxPermissions? = null
    /**
     * Set only when the id came from the intent URI. Back and the back button then open the home
     * route before leaving.
     */
    private var fromShare: Boolean = false

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.studio_prototype_detail
    }

    /**
     * Resolves the id first. A missing URI or a missing "id" parameter shows a toast and finishes
     * the screen before any banner setup. The banner then gets a 4000 ms loop time, this activity
     * as its click listener and a right-aligned circle indicator, while the page listener does
     * nothing.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (TextUtils.isEmpty(pId)) {
            val data = intent.data
            if (data == null) { //如果获取不到信息
                showToast(this, "尚未传入作品id")
                finish()
                return
            }
            pId = data.getQueryParameter("id") //获取

            if (TextUtils.isEmpty(pId)) {
                showToast(this, "尚未传入作品id")
                finish()
                return
            }
            fromShare = true
        }

        (findViewById<View>(R.id.product_detail_banner) as Banner<BannerMedia, CustomBannerMultiAdapter>).setLoopTime(4000) //设置轮播时间
        (findViewById<View>(R.id.product_detail_banner) as Banner<BannerMedia, CustomBannerMultiAdapter>).setOnBannerListener(this)//设置点击事件
        (findViewById<View>(R.id.product_detail_banner) as Banner<BannerMedia, CustomBannerMultiAdapter>).setIndicatorGravity(IndicatorConfig.Direction.RIGHT) //设置指示器位置
        (findViewById<View>(R.id.product_detail_banner) as Banner<BannerMedia, CustomBannerMultiAdapter>).setIndicator(CircleIndicator(this)) //设置指示器样式
        (findViewById<View>(R.id.product_detail_banner) as Banner<BannerMedia, CustomBannerMultiAdapter>).addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }) //页面切换监听

        // The express section is always hidden on this screen.
        findViewById<View>(R.id.product_detail_express_layout).visibility = View.GONE
    }

    /**
     * Builds the Dagger component from this view and the app component and injects this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerStudioProtoTypeDetailComponent //如找不到该类,请编译一下项目
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsLayoutOverlapEnable(false)
                .init()
    }

    /**
     * Requesting on each resume refreshes counts after returning from login or other screens. This
     * relies on initData having set pId.
     */
    override fun onResume() {
        super.onResume()
        mPresenter!!.getProductDetail(pId!!)
    }

    override fun onPause() {
        super.onPause()
        // Pauses any banner video when the screen leaves the foreground.
        Jzvd.goOnPlayOnPause()
    }

    override fun onBackPressed() {
        // When the video player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }

        // With no MainActivity alive, or when opened from a link, home is launched first so
        // leaving does not drop the user out of the app.
        if (AppManager.getAppManager().findActivity(MainActivity::class.java) == null || fromShare) {
            ARouter.getInstance().build("/PAGE/base/home").navigation()
        }
        super.onBackPressed()
    }

    /**
     * Share, studio and buy do nothing until a detail has loaded. Want needs a logged-in user.
     */
    @OnClick(R.id.back, R.id.product_detail_share, R.id.product_detail_want, R.id.product_detail_buy, R.id.product_detail_studio)
    fun onClick(view: View) {
        when (view.id) {
            R.id.back -> {
                if (AppManager.getAppManager().findActivity(MainActivity::class.java) == null || fromShare) {
                    ARouter.getInstance().build("/PAGE/base/home").navigation()
                }
                finish()
            }
            R.id.product_detail_share -> {
                if (mProductDetail == null) {
                    return
                }
                // Passes the product with type 4 to the shared share dialog.
                ProductShareDialog.newInstance(mProductDetail!!.product, 4).show(supportFragmentManager, "Order_Share")
            }
            R.id.product_detail_want -> {
                // The logged-in user is read from the kept cache entry. Without one, login opens
                // with a "/PAGE" extra naming the detail path, and no want request is sent.
                val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                if (userInfo == null) {
                    ARouter.getInstance().build("/PAGE/base/login")
                            .withString("/PAGE", "/PAGE/product/detail")
                            .navigation()
                    return
                }
                mPresenter!!.addWant(pId!!)
            }
            R.id.product_detail_studio -> {
                if (mProductDetail == null) {
                    return
                }

                // The studio home gets a StudioInfo carrying only the studio id and its user id.
                val studio = StudioInfo()
                studio.id = mProductDetail!!.product.studioId
                studio.userId = mProductDetail!!.product.studioUserId

                ARouter.getInstance().build("/PAGE/studio/home")
                        .withObject("KEY_OBJECT", studio)
                        .navigation()
            }
            R.id.product_detail_buy -> {
                if (mProductDetail == null) {
                    return
                }

                // Opens the see page with the product id and name.
                ARouter.getInstance().build("/PAGE/studio/see")
                        .withString("KEY_ID", pId).withString("KEY_NAME", mProductDetail!!.product.name).navigation()
            }
        }
    }

    override fun showMessage(message: String) {
        showToast(this, message)
    }

    override fun killMyself() {
        finish()
    }

    /**
     * Builds the banner list with the video first when videoUrl is non-empty, then each
     * comma-separated bannerPic URL. For example, a video plus "a.jpg,b.gif" gives three items:
     * video, a.jpg, b.gif.
     */
    override fun updateDetailInfo(detail: ProductDetail) {
        mProductDetail = detail

        val bannerlist = ArrayList<ViewItemBean>() //数据包装
        if (!TextUtils.isEmpty(detail.product.videoUrl)) {
            bannerlist.add(ViewItemBean(detail.product.videoUrl, detail.product.videoSnapshot, detail.product.videoWidth, detail.product.videoHeight))
        }

        if (detail.product.bannerPic!!.contains(",")) {
            for (url in detail.product.bannerPic!!.split(",")) {
                bannerlist.add(ViewItemBean(url))
            }
        } else {
            bannerlist.add(ViewItemBean(detail.product.bannerPic))
        } //banner加载数据
        (findViewById<View>(R.id.product_detail_banner) as Banner<BannerMedia, CustomBannerMultiAdapter>).setAdapter(CustomBannerMultiAdapter(bannerlist.map { BannerMedia(if (it.isVideo) BannerMedia.TYPE_VIDEO else BannerMedia.TYPE_IMAGE, it.url, it.snapshot, it.width, it.height) })).isAutoLoop(
                TextUtils.isEmpty(detail.product.videoUrl))
                .start() // Banner加载数据完成

        //标签列表为空
        val list_tag = ArrayList<String>()
        (findViewById<View>(R.id.product_detail_name) as TagTextView).setContentAndTag(detail.product.name, list_tag) //名称

        (findViewById<View>(R.id.product_detail_price) as TextView).text = CommonUtils.changTVsize(String.format(Locale.getDefault(), "%.2f", detail.product.presentPrice)) // 现价
        (findViewById<View>(R.id.product_detail_count) as TextView).text = String.format(Locale.getDefault(), "%d人喜欢", detail.product.collNum) //想要
        (findViewById<View>(R.id.product_detail_count) as TextView).setTextColor(resources.getColor(if (detail.product.isColl == 1) R.color.custom_blue else R.color.custom_gray)) //想要
        (findViewById<View>(R.id.product_detail_coll) as ImageView).setBackgroundResource(if (detail.product.isColl == 1) R.mipmap.store_ic_want_pre else R.mipmap.store_ic_want_nor) //想要

        // The studio avatar and name come from the product fields, not from a separate studio
        // call.
        GlideArms.with(activity).load(detail.product.studioAvatar).into(findViewById<View>(R.id.product_detail_studio_avatar) as ImageView) //设置头像
        (findViewById<View>(R.id.product_detail_studio_name) as TextView).text = detail.product.studioName// 名字

        (findViewById<View>(R.id.product_detail_description) as TextView).text = detail.product.description //描述

        (findViewById<View>(R.id.product_detail_pic_layout) as LinearLayout).removeAllViews()
        // Screen width drives the height of each detail image.
        val screenWidth = ArmsUtils.getScreenWidth(activity)


        // The image column is cleared first, so repeated updates on each resume do not duplicate
        // images. Each image is as tall as the screen width scaled by its cover ratio. For
        // example, 1080 px wide with an 800x600 cover gives 1080*600/800 = 810 px. Without both
        // cover sizes, the height stays wrap_content.
        for (idp in detail.image) {
            val imageView = ImageView(activity)
            val linearParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            if (screenWidth > 0) {
                if (idp.coverHeight > 0 && idp.coverWidth > 0) {
                    linearParams.weight = screenWidth.toFloat()
                    linearParams.height = screenWidth * idp.coverHeight / idp.coverWidth
                }
            }

            // A 15-pixel bottom gap separates the stacked images.
            linearParams.setMargins(0, 0, 0, 15)
            imageView.layoutParams = linearParams
            // Passing 200 makes showLoadingImage fetch the full-size URL, and a null URL becomes
            // an empty string.
            imageView.setOnLongClickListener {
                // 长按在后台线程下载原图
                Thread { showLoadingImage(idp.url ?: "", 200) }.start()
                true
            } //添加长按点击事件
            GlideArms.with(activity).load(idp.url).into(imageView)
            (findViewById<View>(R.id.product_detail_pic_layout) as LinearLayout).addView(imageView)
        }
    }

    /**
     * Updates the stored detail locally instead of refetching. Wanted 1 adds one to the count,
     * while any other value subtracts one but never goes below zero. A count of 5 becomes 4, and 0
     * stays 0.
     */
    override fun updateWant(wanted: Int) {
        mProductDetail!!.product.isColl = wanted
        mProductDetail!!.product.collNum = if (wanted == 1) mProductDetail!!.product.collNum!! + 1 else if (mProductDetail!!.product.collNum!! > 0) mProductDetail!!.product.collNum!! - 1 else 0

        (findViewById<View>(R.id.product_detail_coll) as ImageView).setBackgroundResource(if (mProductDetail!!.product.isColl == 1) R.mipmap.store_ic_want_pre else R.mipmap.store_ic_want_nor) //想要
        (findViewById<View>(R.id.product_detail_count) as TextView).text = String.format(Locale.getDefault(), "%d人喜欢", mProductDetail!!.product.collNum)
        (findViewById<View>(R.id.product_detail_count) as TextView).setTextColor(resources.getColor(if (mProductDetail!!.product.isColl == 1) R.color.custom_blue else R.color.custom_gray))

    }

    /**
     * The browser list holds only the bannerPic images, so the banner position is shifted down by
     * one when a video occupies slot 0. With a video and two images, position 2 opens image index
     * 1. URLs ending in gif or GIF are tagged image/gif so the browser treats them as animated.
     */
    override fun OnBannerClick(data: BannerMedia?, positions: Int) {
        val product = mProductDetail!!.product
        val position = if (!TextUtils.isEmpty(product.videoUrl)) positions - 1 else positions
        val images = ArrayList<LocalMedia>()
        if (!TextUtils.isEmpty(product.bannerPic)) {
            if (product.bannerPic!!.contains(",")) {
                for (url in product.bannerPic!!.split(",")) {
                    val image = LocalMedia()
                    image.path = url
                    if (url.endsWith("gif") || url.endsWith("GIF")) {
                        image.pictureType = "image/gif"
                    }
                    images.add(image)
                }
            } else {
                val image = LocalMedia()
                image.path = product.bannerPic
                if (product.bannerPic!!.endsWith("gif") || product.bannerPic!!.endsWith("GIF")) {
                    image.pictureType = "image/gif"
                }
                images.add(image)
            }
        }
        PhotoBrowserActivity.start(activity, images, position)
    }

    /**
     * Every result is forwarded to the Tencent SDK with the shared ShareListener. For request
     * 10100 with one of the three listed result codes, handleResultData is also called.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Tencent.onActivityResultData(requestCode, resultCode, data, ShareListener.getInstance())
        if (requestCode == 10100) {
            if (resultCode == 10103
                    || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, ShareListener.getInstance())
            }
        }

    }

    /**
     * 下载图片
     *
     * @param urlPaths 输入的图片网址
     * @param what     进入的判断条件
     */
    internal fun showLoadingImage(urlPaths: String, what: Int) {
        // Any what other than 200 appends an OSS resize parameter for a 100x100 image at quality
        // 50. With 200, the original URL is used. The file is named with the current milliseconds
        // plus the parsed suffix, under the "/mokeng" folder.
        try { //RxJava 2.x
            val url: URL
            val suffix = parseSuffix(urlPaths)
            url = if (what != 200)
                URL(urlPaths + "?x-oss-process=image/resize,w_100,h_100/quality,Q_50")
            else
                URL(urlPaths)
            val path = PictureFileUtils.createDir(activity, System.currentTimeMillis().toString() + "." + suffix, "/mokeng"
            )
            // Copies the stream in 8 KiB chunks. Both streams are closed by use even when a read
            // or write throws.
            val data = ByteArray(1024 * 8)
            var readNum: Int
            var total = 0
            val starttime = System.currentTimeMillis()
            var speed: Long = 0
            BufferedInputStream(url.openStream()).use { inputStream ->
                BufferedOutputStream(FileOutputStream(path)).use { outStream ->
                    readNum = inputStream.read(data)
                    // read returns -1 at end of stream. A zero-length read simply loops again.
                    while (readNum > -1) {
                        outStream.write(data, 0, readNum)
                        total += readNum
                        // Speed is in bytes per millisecond and is computed only after at least 1
                        // ms has passed, avoiding a division by zero.
                        val usedtime = System.currentTimeMillis() - starttime
                        if (usedtime > 0) {
                            speed = total / usedtime
                        }
                        readNum = inputStream.read(data)
                    }
                    outStream.flush()
                }
            }


            // The media scan lets gallery apps see the new file. The success toast runs through a
            // Completable subscribed on the main thread, since this method runs on a background
            // thread.
            Completable.fromAction {
                MediaScannerConnection.scanFile(activity, arrayOf(path), null, null)
                showToast(getString(R.string.picture_save_success) + "\n" + path, 2000)

            }.subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe()
        } catch (e: IOException) {
            // Any network or file IOException ends the copy and shows a toast with the exception's
            // message.
            showToast(this, getString(R.string.picture_save_error) + "\n" + e.message)
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * 获取解析的后缀
         */
        internal fun parseSuffix(url: String): String {
            // Takes the text after the last dot and strips the "_xiaotu", "_yashuiyin" and
            // "_shuiyin" markers. For example, "a/b.jpg_shuiyin" gives "jpg". A URL with no dot
            // returns the whole string.
            val content = url.split(".").toTypedArray()
            return content[content.size - 1].replace("_xiaotu", "").replace("_yashuiyin", "").replace("_shuiyin", "")
        }
    }
}
