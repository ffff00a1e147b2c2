/*
 * Shows the detail screen for a bounty product held in mDetail and turns taps on its controls into
 * buy, chat, share, like, preview and recharge actions. The detail comes in through the KEY_OBJECT
 * route extra; if it is missing, the screen closes. Otherwise, on every resume it asks the
 * presenter to load the item by id. The presenter answers through the BountyContract.View
 * callbacks: updateDetail replaces mDetail and redraws stock, price, progress and description, and
 * wantResult and hideLoading update single widgets. Buy buttons go through jump, which checks
 * stock and tickets before routing to the order page.
 */
package com.dralania.mokeng.module.product

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.event.ConversationProduct
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.product.adapter.BountySkuAdapter1 as BountyLeftAdapter
import com.dralania.mokeng.module.product.adapter.BountyRightAdapter
import com.dralania.mokeng.module.product.di.BountyContract
import com.dralania.mokeng.module.product.di.BountyPresenter
import com.dralania.mokeng.module.product.di.DaggerBountyComponent
import com.dralania.mokeng.widget.photobrowser.SkuBrowserActivity
import com.zbc.mwkdialog.MessageDialog
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.bounty_activity.*
import org.simple.eventbus.Subscriber

/**
 * 赏金页
 */
class BountyActivity : MySupportActivity<BountyPresenter>(), BountyContract.View {
    /**
     * Filled by the Dagger inject(this) call in setupActivityComponent, and bound to
     * bounty_left_recycler in initData, where the presenter is set as its item-click listener.
     */
    @Inject
    lateinit var leftAdapter: BountyLeftAdapter

    /**
     * Bound to bounty_right_recycler in initData, where it gets an empty-state layout to show when
     * it has no rows.
     */
    @Inject
    lateinit var rightAdapter: BountyRightAdapter

    /**
     * Whether bounty_tips is expanded, flipped on each tap of bounty_show_type before the
     * animation picks its start and end values.
     */
    var show = false

    /**
     * ARouter fills this field from the KEY_OBJECT extra, and updateDetail replaces it with fresh
     * data, so every click handler reads the latest loaded detail.
     */
    @Autowired(name = "KEY_OBJECT")
    @JvmField
    var mDetail: LuckDetail? = null

    public override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerBountyComponent.builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    /**
     * A missing detail ends the screen at once, because the later setup and every reload need its
     * id.
     */
    public override fun initData(savedInstanceState: Bundle?) {
        if (mDetail == null) {
            finish()
            return
        }
        // The presenter handles both pull-to-refresh and load-more for the swipe container.
        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)
        bounty_left_recycler.layoutManager = LinearLayoutManager(activity)
        leftAdapter.bindToRecyclerView(bounty_left_recycler)
        leftAdapter.onItemClickListener = mPresenter
        bounty_right_recycler.layoutManager = LinearLayoutManager(activity)
        rightAdapter.bindToRecyclerView(bounty_right_recycler)
        rightAdapter.setEmptyView(View.inflate(activity, R.layout.bounty_item_right_empty, null))
    }

    public override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.bounty_activity
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .fitsLayoutOverlapEnable(true)
            .statusBarView(R.id.bounty_status)
            .navigationBarColor(R.color.black)
            .init()
    }

    /**
     * Runs on each return to the foreground, so stock and balance are loaded again, for example
     * after coming back from the order page.
     */
    override fun onResume() {
        super.onResume()
        if (mDetail != null) mPresenter?.init(mDetail!!.id!!)
    }

    /**
     * Dispatches by view id; most branches do nothing when mDetail is null.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.bounty_buy_one -> {
                mDetail?.run {
                    jump(1, this)
                }
            }
            R.id.bounty_three_chance -> {
                mDetail?.run {
                    if (id != null) BountyDialogPickBox.newInstance(id!!).show(
                        supportFragmentManager,
                        BountyMKDialogPickBox::class.simpleName
                    )
                }
            }
            R.id.bounty_buy_three -> {
                mDetail?.run {
                    jump(3, this)
                }
            }
            R.id.bounty_buy_ten -> {
                mDetail?.run {
                    jump(10, this)
                }
            }
            // Buys the whole remaining stock. With totalStock 0, jump rejects the request because
            // it needs stock above zero.
            R.id.bounty_buy_all -> {
                mDetail?.run {
                    jump(totalStock, this)
                }
            }
            R.id.bounty_cabinet -> {
                ARouter.getInstance().build("/PAGE/blindBox/cabinet")
                    .withInt("KEY_POSITION", 3)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.bounty_chat -> {
                // Needs a cached UserInfo. With none, it starts login and returns; if the cached
                // user is the seller, it returns without opening chat.
                mDetail?.run {
                    (cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?)?.run {
                        // Inside this run, id is the cached user's id, compared with the detail's
                        // seller userId.
                        if (id == mDetail!!.userId) return
                    } ?: LoginNavigationCallbackImpl.login().run { return }
                    // Reads skuList[0], as the preview and updateDetail also do, so the detail
                    // must carry at least one sku.
                    PageUtils.jumpChat(
                        activity, mDetail!!.userId, mDetail!!.userName,
                        ConversationProduct(
                            mDetail!!.id,
                            mDetail!!.name,
                            mDetail!!.presentPrice,
                            mDetail!!.skuList[0].skuPicture,
                            6
                        )
                    )
                }
            }
            R.id.bounty_share -> {//分享
                // Sharing needs a logged-in user: with no cached UserInfo, it starts login and
                // returns before the presenter is called.
                mDetail?.let {
                    cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo? ?: let {
                        LoginNavigationCallbackImpl.login()
                        return
                    }
                    mPresenter?.share(it)
                }
            }
            R.id.bounty_show_type -> {//展开或收起
                show = !show
                // Animates maxLines over 500 ms: expanding runs from 6 to the text's lineCount,
                // collapsing from lineCount back to 6.
                ValueAnimator().run {
                    duration = 500
                    setIntValues(
                        if (show) 6 else bounty_tips.lineCount,
                        if (show) bounty_tips.lineCount else 6
                    )
                    addUpdateListener { animation -> bounty_tips.maxLines = animation.animatedValue as Int }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        // Sets the arrow from the final maxLines. With lineCount 10, expanding
                        // ends at 10, above 6, so the arrow is at 180 degrees; collapsing ends at
                        // 6, so it is at 0.
                        override fun onAnimationEnd(animation: Animator) {
                            bounty_show_type.rotation =
                                if (bounty_tips.maxLines > 6) 180f else 0f
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {}
                    })
                    start()
                }
            }
            R.id.bounty_like -> {//收藏
                // The like state comes back through wantResult, which updates the button and
                // mDetail.
                if (mDetail?.id != null) mPresenter?.addWant(mDetail!!.id!!)
            }
            R.id.bounty_recharge -> ARouter.getInstance()//去充值
                .build("/PAGE/base/recharge")
                .navigation(activity, LoginNavigationCallbackImpl())
            // Wraps the first sku picture URL as a LocalMedia, names it with the sku properties
            // and opens the browser at index 0.
            R.id.bounty_picture -> {//预览原图
                mDetail?.run {
                    SkuBrowserActivity.start(
                        activity,
                        ArrayList<LocalMedia>().apply {
                            add(
                                LocalMedia.generateHttpAsLocalMedia(skuList[0].skuPicture)
                                    .apply {
                                        fileName = skuList[0].skuProperties
                                    })
                        }, 0
                    )
                }
            }
            R.id.bounty_try -> {
                // Returns from onClick when the detail has no id.
                mDetail?.let { it.id ?: return; mPresenter?.tryOnceTime(it.id!!) }
            }
            R.id.toolbar_back -> finish()
        }
    }

    /**
     * Routes a purchase of count units to the order page only when enough stock remains and any
     * ticket rule is met. Otherwise it shows a dialog or does nothing.
     */
    private fun jump(count: Int, detail: LuckDetail) {
        // Example: totalStock 5 allows counts 1 and 3, but 10 fails and the tap does nothing.
        if (detail.totalStock >= count && detail.totalStock > 0) {//剩余数量不小于需要的数量
            // Applies only when a ticket template is set. With isTicket 2 and count 3, a dialog
            // appears, and its confirm button opens the ticket product through productJumpCheck.
            if (!detail.ticketTemplateId.isNullOrBlank() && detail.isTicket < count) {//存在门票限制，并且门票低于可用张数
                MessageDialog.Builder(activity)
                    .setMessage(getString(R.string.lottery_times, detail.isTicket))
                    .setConfirm(R.string.see_see)
                    .setListener {
                        PageUtils.productJumpCheck(activity, detail.ticketTemplateId)
                    }
                    .show()
            } else {
                // The order page receives the count as KEY_ATTACH and the whole detail as
                // KEY_OBJECT.
                ARouter.getInstance()
                    .build("/PAGE/product/bounty/order")
                    .withInt("KEY_ATTACH", count)
                    .withObject("KEY_OBJECT", detail)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
    }

    var first = true
    /**
     * Replaces mDetail, ends any running refresh and redraws every field from the new detail.
     */
    override fun updateDetail(detail: LuckDetail) {
        mDetail = detail
        swipeRefresh?.finishRefresh()
        bounty_picture.let {
            GlideArms.with(activity).load(detail.skuList[0].skuPicture).into(it)
        }
        bounty_name.text = detail.name
        bounty_properties.text = detail.skuList[0].skuProperties
        bounty_money.text = detail.presentPrice.toString().removeZero()
        bounty_like.isSelected = detail.isColl == 1
        bounty_progress_text.text = getString(R.string.total_count) + "${detail.totalStock}/${detail.totalStockAll}"
        bounty_buy_all_count.text = "x${detail.totalStock}"
        // Two decimals in the default locale, so 12.5 shows as 12.50, or 12,50 where the locale
        // uses a decimal comma.
        bounty_user_money.text = String.format(Locale.getDefault(), "%.2f", detail.userMoney)
        // Integer percent of stock left. With 30 of 120 remaining, 30*100/120 gives 25.
        bounty_progress_view.setProgress((detail.totalStock * 100 / detail.totalStockAll))
        // Each buy image uses the same stock threshold that jump checks for its count: above 0 for
        // one and all, at least 3 for three, at least 10 for ten.
        bounty_buy_all_image.setImageResource(if (detail.totalStock > 0) R.mipmap.img_all_pay_nor else R.mipmap.img_all_pay_ena)
        bounty_buy_ten_image.setImageResource(if (detail.totalStock >= 10) R.mipmap.img_ten_pay_nor else R.mipmap.img_ten_pay_ena)
        bounty_buy_three_image.setImageResource(if (detail.totalStock >= 3) R.mipmap.img_three_pay_nor else R.mipmap.img_three_pay_ena)
        bounty_buy_one_image.setImageResource(if (detail.totalStock > 0) R.mipmap.img_one_pay_nor else R.mipmap.img_one_pay_ena)
        (cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?)?.run { money = detail.userMoney;cache.put(IntelligentCache.getKeyOfKeep("UserInfo"), this) }
        // The subtitle and description are joined into one string; only the subtitle range, from 0
        // to its length, gets the bold, size and color spans.
        val span = SpannableString(detail.subTitle + detail.description)
        span.setSpan(StyleSpan(Typeface.BOLD), 0, detail.subTitle.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // AbsoluteSizeSpan with one argument takes the size in pixels, not dp.
        span.setSpan(AbsoluteSizeSpan(60), 0, detail.subTitle.length, SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(
            ForegroundColorSpan(Color.parseColor("#0D84FE")),
            0,
            detail.subTitle.length,
            SPAN_INCLUSIVE_EXCLUSIVE
        )
        bounty_tips.text = span
        bounty_box_current.text = "剩余" + detail.surplusBoxNum + "箱 当前第" + detail.nowBoxNum + "箱"
    }

    override fun getSupportFragmentManage(): FragmentManager = supportFragmentManager

    /**
     * Passes the completion flag through to the refresh container's hideLoading extension.
     */
    override fun hideLoading(complete: Boolean) {
        swipeRefresh?.hideLoading(complete)
    }

    /**
     * A result of 1 selects the like button. Storing it in mDetail keeps the detail in step until
     * the next updateDetail.
     */
    override fun wantResult(result: Int) {//收藏结果
        bounty_like.isSelected = result == 1
        mDetail?.isColl = result
    }

    /**
     * Runs the interface's own killMyself first, then closes the activity.
     */
    override fun killMyself() {
        super<BountyContract.View>.killMyself()
        finish()
    }

    override fun showMessage(message: String) {
        message.showToast()
    }

    /**
     * EventBus handler for product deletions: it closes this screen only when the deleted id
     * matches the shown item's id.
     */
    @Subscriber(tag = "TAG_Product_Delete")
    fun refreshEvent(productId: String) {
        if (productId == mDetail?.id) finish()
    }
}
