/*
 * Shows one product's five trading tabs (reserve, presell, transfer, spot, buy demand) in a
 * ViewPager under a MagicIndicator title strip, with a product header image and a shopping-cart
 * button. The public fields must be assigned before initData runs, because the lazily built
 * fragments read protoId, type and subjectId. Tab fragments report a chosen SKU through
 * updateImage. The SKU is kept per tab and swapped into the header when the tab is shown. The cart
 * count is fetched on resume and on the tagged event, which also flies a copy of the header image
 * into the cart icon; the cart and its badge appear only on tab index 3.
 */
package com.dralania.mokeng.module.newversion

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.hjq.shape.view.ShapeTextView
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.newversion.fragment.ProtoBuyDemandFragment
import com.dralania.mokeng.module.newversion.fragment.ProtoPresellFragment
import com.dralania.mokeng.module.newversion.fragment.ProtoReserveFragment
import com.dralania.mokeng.module.newversion.fragment.ProtoSpotFragment
import com.dralania.mokeng.module.newversion.fragment.ProtoTransferFragment
import com.dralania.mokeng.widget.photobrowser.SkuBrowserActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import org.simple.eventbus.Subscriber

class ProductOperateActivity : MySupportActivity<IPresenter>(), ViewPager.OnPageChangeListener {
    /**
     * Starting tab index, then the currently selected tab. Index 3 (spot) is the only tab that
     * shows the cart icon and badge.
     */
    @JvmField
    var mPosition = 0
    /**
     * Passed only to the presell, transfer and spot fragments.
     */
    @JvmField
    var type: Int = 0
    /**
     * Must be set before initData; reading an unset lateinit would throw, so initData checks
     * isInitialized before using it.
     */
    lateinit var protoId: String
    /**
     * Default header picture, and the fallback for any tab that has no SKU stored in picMap.
     */
    lateinit var protoPic: String
    @JvmField
    var subjectId: String? = null

    /**
     * Kept so a new event can cancel a flight still running before starting another.
     */
    private var animator: AnimatorSet? = null

    /**
     * List order fixes the tab indices 0 to 4. They must match the title order and the hard-coded
     * 2, 3 and 4 checks in this class.
     */
    private val fragmentList: MutableList<Fragment> by lazy {
        val fragments = mutableListOf<Fragment>()
        fragments.add(ProtoReserveFragment.newInstance(protoId))
        fragments.add(ProtoPresellFragment.newInstance(protoId, type, subjectId))
        fragments.add(ProtoTransferFragment.newInstance(protoId, type, subjectId))
        fragments.add(ProtoSpotFragment.newInstance(protoId, type, subjectId))
        fragments.add(ProtoBuyDemandFragment.newInstance(protoId))
        return@lazy fragments
    }

    /**
     * Keyed by tab index; holds the last SKU each tab reported through updateImage. A missing key
     * means that tab has picked nothing yet.
     */
    private val picMap: MutableMap<Int, Sku> by lazy {
        mutableMapOf<Int, Sku>()
    }

    /**
     * Same order as fragmentList; the navigator takes its tab count and labels from this array.
     */
    private val title: Array<String> by lazy {
        arrayOf<String>(
                getString(R.string.reserve),
                getString(R.string.presell),
                getString(R.string.transfer),
                getString(R.string.spot_goods),
                getString(R.string.buy_demand))
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.product_activity_operate
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without an id no fragment can be built, so the activity closes before any view is wired.
        if (!this::protoId.isInitialized || protoId.isEmpty()) {
            finish()
            return
        }
        val magicIndicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the tabs evenly across the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return title.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipTitleView = ClipPagerTitleView(context)
                clipTitleView.setTextColor(commonNavigator.resources.getColor(R.color.custom_black))
                clipTitleView.setClipColor(commonNavigator.resources.getColor(R.color.custom_black))
                clipTitleView.text = title[index]
                clipTitleView.textSize = dp2px(13).toFloat()
                // Clicking a title only moves the pager; the visibility and image changes then
                // arrive through onPageSelected.
                clipTitleView.setOnClickListener { findViewById<ViewPager>(R.id.viewpager).currentItem = index }
                val badgeTitleView = BadgePagerTitleView(context)
                badgeTitleView.innerPagerTitleView = clipTitleView
                badgeTitleView.isAutoCancelBadge = false
                return badgeTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicatorHeight: Float = dp2px(32).toFloat()
                val strokeWidth: Float = dp2px(2).toFloat()
                val indicator = LinePagerIndicator(context)
                // The pill is the 32dp height minus a 2dp stroke on each side, so 28dp tall. It is
                // offset by 2dp on both axes so it sits inset.
                indicator.lineHeight = indicatorHeight - 2 * strokeWidth
                indicator.roundRadius = dp2px(8).toFloat() // 设置圆角
                indicator.yOffset = strokeWidth
                indicator.xOffset = strokeWidth
                indicator.setColors(commonNavigator.resources.getColor(R.color.custom_white))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator

        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        // A limit of 5 covers all four other tabs, so no tab fragment is destroyed and its state
        // survives switching.
        viewPager.offscreenPageLimit = 5
        viewPager.adapter = SimplePagerAdapter(supportFragmentManager, fragmentList)
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), viewPager)
        viewPager.currentItem = mPosition
        viewPager.addOnPageChangeListener(this)
        findViewById<ImageView>(R.id.product_operate_close).setOnClickListener { finish() }
        GlideArms.with(activity).load(protoPic).into(findViewById<ImageView>(R.id.product_operate_image))
        // The overlay copy is what the cart animation moves. It has to show the same picture as
        // the visible header, so every load here targets both views.
        GlideArms.with(activity).load(protoPic).into(findViewById<ImageView>(R.id.product_operate_image_anim))
        findViewById<ImageView>(R.id.product_operate_image).setOnClickListener {
            // Presell and spot fragments show the preview themselves and may get a null SKU. Other
            // tabs open the browser only when a SKU is stored; otherwise the tap does nothing.
            if (fragmentList[viewPager.currentItem] is ProtoPresellFragment) {
                (fragmentList[viewPager.currentItem] as ProtoPresellFragment).showPic(picMap[viewPager.currentItem])
            } else if (fragmentList[viewPager.currentItem] is ProtoSpotFragment) {
                (fragmentList[viewPager.currentItem] as ProtoSpotFragment).showPic(picMap[viewPager.currentItem])
            } else {
                picMap[viewPager.currentItem]?.let {
                    SkuBrowserActivity.start(activity,
                            LocalMedia.generateHttpAsLocalMedia(it.skuPicture).apply { fileName = it.skuProperties })
                }
            }
        }
        findViewById<ImageView>(R.id.product_operate_shopping_car).setOnClickListener {
            // Opens the cart page through ARouter with the login navigation callback.
            ARouter.getInstance().build("/PAGE/shoppingcar/main").navigation(activity, LoginNavigationCallbackImpl())
        }

        findViewById<ImageView>(R.id.product_operate_shopping_car).visibility = if( mPosition == 3) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Refetched on each resume so the badge reflects cart changes made on other screens.
        updateCarCount()
    }

    /**
     * Stores the SKU even when its tab is not shown, so onPageSelected can load it later. Only the
     * current tab changes the header now.
     */
    fun updateImage(sku: Sku, position: Int) {
        picMap[position] = sku
        if (position == findViewById<ViewPager>(R.id.viewpager).currentItem) {
            GlideArms.with(activity).load(sku.skuPicture).into(findViewById<ImageView>(R.id.product_operate_image))
            GlideArms.with(activity).load(sku.skuPicture).into(findViewById<ImageView>(R.id.product_operate_image_anim))
        }
    }

    private fun updateCarCount() {
        // Fetched on the io scheduler. The result is cast to Int on the main thread, and the call
        // is bound to the activity lifecycle so it stops delivering once the lifecycle ends.
        repositoryManager.obtainRetrofitService(ProductService::class.java)
                .shoppingCarTotal()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result as Int }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<Int>(errorHandler) {
                    override fun onNext(t: Int) {
                        // The badge text is stored even when hidden, because onPageSelected reads
                        // it back instead of refetching.
                        findViewById<ShapeTextView>(R.id.product_operate_shopping_car_num).text = "$t"
                        findViewById<ShapeTextView>(R.id.product_operate_shopping_car_num).visibility = if(mPosition == 3 && t>0) View.VISIBLE else View.GONE
                    }

                    // Errors are ignored silently
                    override fun onError(t: Throwable) {

                    }
                })
    }

    override fun onPageSelected(position: Int) {
        mPosition = position
        // Before the first response the text is empty, which keeps the badge hidden. On tab 3 a
        // text of "3" shows it and "0" hides it.
        val car_num = findViewById<ShapeTextView>(R.id.product_operate_shopping_car_num).text.toString()

        findViewById<ImageView>(R.id.product_operate_shopping_car).visibility = if( mPosition == 3) View.VISIBLE else View.GONE
        findViewById<ShapeTextView>(R.id.product_operate_shopping_car_num).visibility = if( position ==3 && !car_num.isNullOrEmpty() && Integer.parseInt(car_num)>0) View.VISIBLE else View.GONE

        // Transfer (2) and buy demand (4) keep whatever image was already shown. Other tabs show
        // their stored SKU picture, or protoPic if none.
        if(position != 2 && position != 4){
            GlideArms.with(activity).load(picMap[position]?.skuPicture ?: protoPic).into(findViewById<ImageView>(R.id.product_operate_image))
            GlideArms.with(activity).load(picMap[position]?.skuPicture ?: protoPic).into(findViewById<ImageView>(R.id.product_operate_image_anim))
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    // Refreshes the cart count and flies the product image into the cart icon
    @Subscriber(tag = "bbbccc")
    fun onEvent(string: String) {
        updateCarCount()
        // Cancelling runs the listeners below, which reset the overlay before its position is
        // measured. The new flight then starts from the image's resting place.
        animator?.cancel()
        val imgStartPos = IntArray(2)
        findViewById<ImageView>(R.id.product_operate_image_anim).getLocationOnScreen(imgStartPos)
        val carEndPos = IntArray(2)
        findViewById<ImageView>(R.id.product_operate_shopping_car).getLocationOnScreen(carEndPos)


        // Centers are measured in screen coordinates. Example: image at (100,200) sized 300x300
        // has center (250,350); cart at (900,1500) sized 80x80 has center (940,1540). The
        // translation is then 690 by 1190 pixels.
        val imgCenterX = imgStartPos[0] + findViewById<ImageView>(R.id.product_operate_image_anim).width / 2
        val imgCenterY = imgStartPos[1] + findViewById<ImageView>(R.id.product_operate_image_anim).height / 2
        val carCenterX = carEndPos[0] + findViewById<ImageView>(R.id.product_operate_shopping_car).width / 2
        val carCenterY = carEndPos[1] + findViewById<ImageView>(R.id.product_operate_shopping_car).height / 2

        val translationX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.product_operate_image_anim), "translationX", 0f, (carCenterX - imgCenterX).toFloat())
        val translationY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.product_operate_image_anim), "translationY", 0f, (carCenterY - imgCenterY).toFloat())
        // Shrinks the overlay to 20% while it travels, all four animators sharing the 500 ms
        // duration.
        val scaleX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.product_operate_image_anim), "scaleX", 1f, .2f)
        val scaleY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.product_operate_image_anim), "scaleY", 1f, .2f)
        animator = AnimatorSet()
        animator?.playTogether(translationX, translationY, scaleX, scaleY)
        animator?.duration = 500
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // Returns the overlay to its resting place and size once the flight ends, so it
                // sits back over the header image.
                findViewById<ImageView>(R.id.product_operate_image_anim).translationX = 0f
                findViewById<ImageView>(R.id.product_operate_image_anim).translationY = 0f
                findViewById<ImageView>(R.id.product_operate_image_anim).scaleX = 1f
                findViewById<ImageView>(R.id.product_operate_image_anim).scaleY = 1f
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {
                findViewById<ImageView>(R.id.product_operate_image_anim).translationX = 0f
                findViewById<ImageView>(R.id.product_operate_image_anim).translationY = 0f
                findViewById<ImageView>(R.id.product_operate_image_anim).scaleX = 1f
                findViewById<ImageView>(R.id.product_operate_image_anim).scaleY = 1f
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        animator?.start()
    }
}
