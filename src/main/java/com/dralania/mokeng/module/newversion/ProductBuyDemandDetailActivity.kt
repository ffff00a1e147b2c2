/*
 * Shows one purchase demand and lets the viewer act on it. initData fills the header, cover,
 * owner, price, type-specific tips and the bottom button from buyDemandDetail, which must already
 * be set, then sets up a paged two-column grid of recommended items. onClick sends taps on these
 * views to a photo browser, a like request, router pages, a sell or edit flow, a tip popup or the
 * user center. The canSell value drives both the button's look in initData and its action in
 * onClick, so the two switches must stay in step. Network calls fetch a Retrofit service from
 * repositoryManager, run on the io scheduler, return to the main thread, unwrap the response with
 * getResult and are bound to the activity lifecycle.
 */
package com.dralania.mokeng.module.newversion

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralania.mokeng.app.constant.BannerType
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandDetail
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandOrder
import com.dralania.mokeng.app.data.entity.newversion.ProtoFastSellDetail
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.event.ConversationProduct
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.module.newversion.adapter.ProductRecommendAdapter
import com.dralania.mokeng.widget.EmptyView1
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.dralania.mokeng.widget.smartpopup.SmartPopupWindow
import com.zbc.mwkdialog.MenuDialog
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.product_activity_buy_demand_detail.*

/**
 * 采购单详情
 **/
class ProductBuyDemandDetailActivity : MySupportActivity<IPresenter>(), BaseQuickAdapter.OnItemClickListener {

    // Every view and request reads this record, and nothing in this class assigns it, so it has to
    // be set before initData runs; otherwise the guard in initData closes the screen.
    lateinit var buyDemandDetail: BuyDemandDetail
    // Starts empty and is handed to mAdapter, so the adapter and the page loader share the same
    // list of recommended items.
    val mList: List<ProtoInfo> by lazy { ArrayList<ProtoInfo>() }
    val mAdapter: ProductRecommendAdapter by lazy { ProductRecommendAdapter(mList) }
    // Built on first use with this activity; initData calls loadPage(true) for the first load, and
    // the load-more listener calls loadPage(false).
    val page: IPage by lazy { ProductBuyDemandDetailPage(this) }

    // Returns the layout id instead of a view, so the base class inflates it before initData
    // reaches the synthetic view properties.
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.product_activity_buy_demand_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If the record was never assigned, reading any property would throw, so the screen
        // finishes and stops here.
        if (!this::buyDemandDetail.isInitialized) {
            finish()
            return
        }

        header_title.text = buyDemandDetail.protoName
        header_image.background = resources.getDrawable(R.mipmap.ic_private_chat)
        header_left.setOnClickListener { finish() }
        // The chat button sends users with no stored UserInfo to login. A user whose id matches
        // the demand's userId gets a toast. Anyone else opens a chat that carries the demand's id,
        // name, price parsed as a Double, and cover.
        header_right.setOnClickListener {
            val userInfo = DataHelper.getDeviceData<UserInfo>(activity, "SP_UserInfo")
            when {
                userInfo == null -> LoginNavigationCallbackImpl.login()
                userInfo.id == buyDemandDetail.userId -> showToast(R.string.cannot_chat_with_yourself)
                else -> {
                    PageUtils.jumpChat(activity, buyDemandDetail.userId, buyDemandDetail.userName, ConversationProduct(
                            buyDemandDetail.id,
                            buyDemandDetail.name,
                            buyDemandDetail.price.toDouble(),
                            buyDemandDetail.coverPic,
                            8))
                }
            }
        }

        GlideArms.with(activity).load(buyDemandDetail.coverPic).into(buy_demand_detail_pic)
        // The avatar is sized to 36dp, center-cropped and given 4dp rounded corners; the
        // transforms are applied in that order.
        GlideArms.with(activity).load(buyDemandDetail.userAvatar).apply(RequestOptions().override(dp2px(36))
                .transform(CenterCrop(), RoundedCorners(dp2px(4)))).into(buy_demand_detail_user_avatar)
        buy_demand_detail_user_name.text = buyDemandDetail.userName

        // The formatted creation time is followed directly by the publish text, with no separator
        // between them.
        buy_demand_detail_time.text = "${TimeUtils.format(buyDemandDetail.createTimeStamp)}${getString(R.string.publish)}"
        // Only isColl == 1 shows the filled like icon; any other value shows the plain one.
        GlideArms.with(activity).load(if (buyDemandDetail.isColl == 1) R.mipmap.ic_like_purchase_details_pre else R.mipmap.ic_like_purchase_details_nor).into(buy_demand_detail_coll)

        buy_demand_detail_price.text = buyDemandDetail.price
        // floatType 0 hides the float label. A value of 1 shows a rise in red, and any other
        // non-zero value shows a fall in green. For example, floatType 2 with floatPrice "5" reads
        // price_down, then price_unit, then 5.
        buy_demand_detail_price_float.visibility = if (buyDemandDetail.floatType == 0) View.GONE else View.VISIBLE
        buy_demand_detail_price_float.text = "${getString(if (buyDemandDetail.floatType == 1) R.string.price_up else R.string.price_down)}${getString(R.string.price_unit)}${buyDemandDetail.floatPrice}"
        buy_demand_detail_price_float.setTextColor(resources.getColor(if (buyDemandDetail.floatType == 1) R.color.custom_red else R.color.custom_green))
        // Collects the multi-line tip text, with the lines joined by a newline.
        val tips = StringBuilder()
        // Type 1 (transfer) lists the sku properties, origin price, deposit and supplement
        // payment. Every other type (spot) lists the sku properties, the postage rule and the
        // origin price. removeZero is applied to each amount.
        when (buyDemandDetail.type) {
            1 -> {
                buy_demand_detail_type.text = resources.getString(R.string.buy_demand_transfer)
                tips.append(buyDemandDetail.skuProperties)
                tips.append("\n")
                tips.append(getString(R.string.origin_price) + "：" + getString(R.string.price_unit) + buyDemandDetail.basePrice.removeZero())
                tips.append("\n")
                tips.append(getString(R.string.deposit) + "：" + getString(R.string.price_unit) + buyDemandDetail.reservePrice.removeZero())
                tips.append("\n")
                tips.append(getString(R.string.supplement_payment) + "：" + getString(R.string.price_unit) + buyDemandDetail.supplementPrice.removeZero())
            }
            else -> {
                buy_demand_detail_type.text = resources.getString(R.string.buy_demand_spot)
                tips.append(buyDemandDetail.skuProperties)
                tips.append("\n")
                // expressType 0 means free postage; any other value shows cash on delivery.
                tips.append("${getString(R.string.postage)}：${getString(if (buyDemandDetail.expressType == 0) R.string.free_postage else R.string.cash_on_delivery)}")
                tips.append("\n")
                tips.append(getString(R.string.origin_price) + "：" + getString(R.string.price_unit) + buyDemandDetail.basePrice.removeZero())
            }
        }
        buy_demand_detail_tips.text = tips.toString()

        GlideArms.with(activity).load(buyDemandDetail.protoAvatar).into(buy_demand_detail_proto_pic)
        buy_demand_detail_proto_name.text = buyDemandDetail.protoName
        // Uses basePrice, the same amount shown as the origin price in the tips.
        buy_demand_detail_proto_price.text = getString(R.string.price_unit) + buyDemandDetail.basePrice.removeZero()
        // Appended after the price label, so it begins with a separator dot.
        buy_demand_detail_proto_count.text = " · ${getString(R.string.like_people, buyDemandDetail.collNum)}"

        // canSell 0 is unavailable, 1 is sell, 2 is edit by the owner and 3 is a completed deal.
        // Values outside 0 to 3 leave the button as the layout defines it.
        when (buyDemandDetail.canSell) {
            0 -> {
                buy_demand_detail_bottom_btn.text = getString(R.string.no_order_to_immediately)
                buy_demand_detail_bottom_btn.setTextColor(resources.getColor(R.color.custom_gray))
                buy_demand_detail_bottom_btn.setBackgroundResource(R.drawable.shape_c_eeeeee_12)
            }
            1 -> {
                buy_demand_detail_bottom_btn.text = getString(R.string.sale)
                buy_demand_detail_bottom_btn.setTextColor(resources.getColor(R.color.custom_white))
                buy_demand_detail_bottom_btn.setBackgroundResource(R.drawable.shape_c_000000_12)
            }
            2 -> {
                buy_demand_detail_bottom_btn.text = getString(R.string.edit)
                buy_demand_detail_bottom_btn.setTextColor(resources.getColor(R.color.custom_black))
                buy_demand_detail_bottom_btn.setBackgroundResource(R.drawable.shape_c_eeeeee_12)
            }
            3 -> {
                buy_demand_detail_bottom_btn.text = getString(R.string.deal_done)
                buy_demand_detail_bottom_btn.setTextColor(resources.getColor(R.color.custom_gray))
                buy_demand_detail_bottom_btn.setBackgroundResource(R.drawable.shape_c_eeeeee_12)
            }
        }

        // Pulling up asks the page loader for the next page rather than a reload.
        swipeRefresh.setOnLoadMoreListener { page.loadPage(false) }
        product_recommend_recycler.layoutManager = GridLayoutManager(activity, 2)
        // The decoration's first argument matches the span count of 2 set on the layout manager,
        // with a spacing of 14dp.
        product_recommend_recycler.addItemDecoration(GridSpacingItemDecoration(2, dp2px(14), true))
        mAdapter.bindToRecyclerView(product_recommend_recycler)
        // Shown in place of the grid when the recommendation list is empty.
        mAdapter.setEmptyView(EmptyView1(activity).apply { setMsg(getString(R.string.no_recommend_product)) })
        mAdapter.setOnItemClickListener(this)
        page.loadPage(true)
    }

    // Fetches the demand again by its id and hands the unwrapped result to
    // BuyDemandDetailSubscriber, which uses the activity's errorHandler.
    private fun updateDetailInfo() {
        repositoryManager.obtainRetrofitService(ProductService::class.java)
                .buyDemandDetail(buyDemandDetail.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.getResult() }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(BuyDemandDetailSubscriber(errorHandler))
    }

    // Handles taps by comparing view ids; each branch reads buyDemandDetail, so it relies on the
    // same precondition as initData.
    fun onClick(view: View) {
        when (view.id) {
            R.id.buy_demand_detail_pic -> PhotoBrowserActivity.start(activity, LocalMedia.generateHttpAsLocalMedia(buyDemandDetail.coverPic))
            // Sends the demand id with type 4 to addWant. The returned Int then sets the icon: 1
            // shows the filled like icon and any other value the plain one, matching the rule in
            // initData.
            R.id.buy_demand_detail_coll -> repositoryManager.obtainRetrofitService(UserService::class.java)
                    .addWant(buyDemandDetail.id, 4)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.getResult() }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ProgressSubscriber<Int>(activity, errorHandler) {
                        override fun onNext(integer: Int) {
                            super.onNext(integer)
                            GlideArms.with(activity).load(if (integer == 1) R.mipmap.ic_like_purchase_details_pre else R.mipmap.ic_like_purchase_details_nor).into(buy_demand_detail_coll)
                        }
                    })
            R.id.buy_demand_detail_proto_layout -> {
                // Opens the linked item through the OpusDetail banner route using protoId, not the
                // demand id.
                PageUtils.jumpRouter(activity, BannerType.OpusDetail, buyDemandDetail.protoId)
            }
            R.id.buy_demand_detail_bottom_btn -> {
                // States 0 and 3 do nothing on tap, which matches their gray, disabled look.
                when (buyDemandDetail.canSell) {
                    0 -> {
                    }
                    1 -> {
                        // For sell, fetches the fast-sell detail using skuId, type and the demand
                        // id under the key pId, and opens the fast-sell page with it.
                        repositoryManager.obtainRetrofitService(ProductService::class.java)
                                .productFastSellDetail(mutableMapOf<String, Any>().apply {
                                    put("skuId", buyDemandDetail.skuId)
                                    put("type", buyDemandDetail.type)
                                    put("pId", buyDemandDetail.id)
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map { it.getResult() }
                                .compose(RxLifecycleUtils.bindToLifecycle(this))
                                .subscribe(object : ProgressSubscriber<ProtoFastSellDetail>(activity, errorHandler) {
                                    override fun onNext(fastSellDetail: ProtoFastSellDetail) {
                                        super.onNext(fastSellDetail)
                                        ARouter.getInstance().build("/PAGE/prssoduct/sell/fast")
                                                .withObject("KEY_OBJECT", fastSellDetail)
                                                .navigation(activity, LoginNavigationCallbackImpl())
                                        // Closing is posted 500 ms later on the tapped view, so it
                                        // happens after navigation has been started; activity?.
                                        // skips the call if the host is already gone.
                                        view.postDelayed({ activity?.finish() }, 500)
                                    }
                                })
                    }
                    2 -> {
                        // For the owner, offers update price and off shelf; the choice is found by
                        // comparing the tapped text with those two strings.
                        MenuDialog.Builder(activity)
                                .setList(arrayListOf(getString(R.string.update_price), getString(R.string.off_shelf)))
                                .setListener { _, _, item ->
                                    when {
                                        item == getString(R.string.update_price) -> {
                                            // Passes skuId as KEY_ID, the demand id as KEY_ATTACH
                                            // and the type as KEY_TYPE to the demand editing page.
                                            ARouter.getInstance().build("/PAGE/prssoduct/buydemand/ready")
                                                    .withString("KEY_ID", buyDemandDetail.skuId)
                                                    .withString("KEY_ATTACH", buyDemandDetail.id)
                                                    .withInt("KEY_TYPE", buyDemandDetail.type)
                                                    .navigation(activity, LoginNavigationCallbackImpl())
                                        }
                                        item == getString(R.string.off_shelf) -> {
                                            // Asks for confirmation before taking the demand off
                                            // the shelf.
                                            MessageDialog.Builder(activity)
                                                    .setMessage(R.string.off_shelf_confirm_buydemand)
                                                    .setListener {
                                                        // Runs give-up first, then fetches the order for the
                                                        // same id through flatMap. Only the second call's
                                                        // response is unwrapped by getResult, so the order
                                                        // page opens only after both requests succeed.
                                                        repositoryManager.obtainRetrofitService(ProductService::class.java)
                                                                .buyDemandOrderGiveUp(buyDemandDetail.id)
                                                                .flatMap { repositoryManager.obtainRetrofitService(ProductService::class.java).buyDemandOrder(buyDemandDetail.id) }
                                                                .subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .map { it.getResult() }
                                                                .compose(RxLifecycleUtils.bindToLifecycle(this))
                                                                .subscribe(object : ProgressSubscriber<BuyDemandOrder>(activity, errorHandler) {
                                                                    override fun onNext(t: BuyDemandOrder) {
                                                                        super.onNext(t)
                                                                        ARouter.getInstance().build("/PAGE/prssoduct/buydemand/order").withObject("KEY_OBJECT", t).navigation()
                                                                        showToast(R.string.off_shelf_success)
                                                                        // Closes this screen once the order page has been
                                                                        // opened and the success toast shown.
                                                                        finish()
                                                                    }
                                                                })
                                                    }
                                                    .show()
                                        }
                                    }
                                }
                                .show()
                    }
                    3 -> {
                    }
                }
            }
            // Several ids share this branch. Only the type tip opens a popup; every other id in
            // the list opens the owner's user center.
            R.id.buy_demand_detail_type_tips, 2131362509, R.id.buy_demand_detail_user_avatar, R.id.buy_demand_detail_user_name -> {
                if (view.id == R.id.buy_demand_detail_type_tips) {
                    val popupTips = ArmsUtils.inflate(activity, R.layout.widget_layout_popup_tips)
                    val tagTips = popupTips.findViewById<TextView>(R.id.tv_tag)
                    // Chooses the explanation with the same rule as the type label: 1 is transfer
                    // and anything else is spot.
                    if (buyDemandDetail.type == 1) {
                        tagTips.text = getString(R.string.buy_demand_transfer_tips)
                    } else {
                        tagTips.text = getString(R.string.buy_demand_spot_tips)
                    }
                    // The tip closes on an outside touch and is shown anchored to the tapped tip
                    // view, with an 8dp offset.
                    SmartPopupWindow.Builder
                            .build(activity, popupTips)
                            .setOutsideTouchDismiss(true)
                            .createPopupWindow()
                            .showAtAnchorView(view, 3, 2, dp2px(8), 0)
                } else {
                    PageUtils.jumpUserCenter(activity, buyDemandDetail.userId)
                }
            }
        }
    }

    // Opens the product page for a tapped recommendation. The is check also rules out null, so any
    // item that is not a ProtoInfo ends in the error toast.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        if (adapter.getItem(position) != null && adapter.getItem(position) is ProtoInfo) {
            ARouter.getInstance().build("/PAGE/prssoduct").withString("KEY_ID", (adapter.getItem(position) as ProtoInfo).id).navigation()
        } else {
            showToast(R.string.date_error)
        }
    }
}
