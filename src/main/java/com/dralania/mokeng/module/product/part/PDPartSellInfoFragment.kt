/*
 * Fills the seller-information section of a product detail page from a ProductDetail handed in
 * through setData, which stores the detail and its product and then redraws every view through
 * updateUI. updateUI reads the stored product and, for type 2, the first SKU of the detail, so
 * setData must run before it and before any click has an effect. Clicks route to a seller or agent
 * page, open the product's link, or send a want request through addWant. addWant writes the
 * server's result back into product.isColl and then redraws the section.
 */
package com.dralania.mokeng.module.product.part

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.FlexboxLayout
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.constant.MKTab
import com.dralania.mokeng.app.data.api.MoErrorHandleSubscriber
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.Product
import com.dralania.mokeng.app.data.entity.ProductDetail
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.TagTextView2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class PDPartSellInfoFragment : MySupportFragment<IPresenter>() {

    /**
     * Set from setData; updateUI and the click handlers dereference it with !!, so it must be
     * non-null once setData has run.
     */
    var product: Product? = null
    /**
     * Lets the click guard tell whether data has arrived, and supplies the SKU list to the type 2
     * branch.
     */
    private var productDetail: ProductDetail? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.product_detail_part_sellinfo, container, false)

    override fun setData(data: Any?) {
        // Any other payload, including null, is ignored and leaves the previous state and views
        // untouched.
        if (data !is ProductDetail) return
        productDetail = data
        product = data.product
        updateUI()
    }

    private fun updateUI() {
        // Formats to two decimals in the default locale, so 12.5 becomes "12.50", or "12,50" where
        // a comma is the decimal mark, before changTVsize styles it.
        requireView().findViewById<TextView>(R.id.product_detail_price).text = CommonUtils.changTVsize(String.format(Locale.getDefault(), "%.2f", product!!.presentPrice))
        if (TextUtils.isEmpty(product!!.proAddress)) {
            requireView().findViewById<TextView>(R.id.product_detail_pro_address).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.product_detail_pro_address).text = getString(R.string.published_in, product!!.proAddress)
        }

        requireView().findViewById<TagTextView2>(R.id.product_detail_name).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TagTextView2>(R.id.product_detail_name).highlightColor = Color.TRANSPARENT
        // Tags are one type tag followed by the VIP and DEPOSIT flags, in that order. For example,
        // type 0 with isSuperVip 1 and isMokengHouse 1 gives PRESELL, VIP, DEPOSIT, while type 1
        // from a seller with userRole 0 gets no type tag.
        requireView().findViewById<TagTextView2>(R.id.product_detail_name).setContentAndTag(product!!.name, mutableListOf<MKTab>().apply {
            when (product!!.type) {
                0 -> this.add(MKTab.PRESELL)
                1 -> {
                    if (product!!.userRole != 0) {
                        this.add(MKTab.SPOT)
                    }
                }
                2 -> this.add(MKTab.TRANSFER)
                3 -> this.add(MKTab.RESERVE)
                else -> {
                }
            }
            if (product!!.isSuperVip == 1) {
                this.add(MKTab.VIP)
            }
            if (product!!.isMokengHouse == 1) {
                this.add(MKTab.DEPOSIT)
            }
        })
        requireView().findViewById<TextView>(R.id.product_detail_count).text = getString(R.string.like_people, product!!.collNum)
        // An isColl of 1 selects blue text and the pressed icon; any other value gives gray text
        // and the normal icon.
        requireView().findViewById<TextView>(R.id.product_detail_count).setTextColor(resources.getColor(if (1 == product!!.isColl) R.color.custom_blue else R.color.custom_gray))
        requireView().findViewById<ImageView>(R.id.product_detail_coll).setBackgroundResource(if (1 == product!!.isColl) R.mipmap.store_ic_want_pre else R.mipmap.store_ic_want_nor)

        GlideArms.with(mContext).load(product!!.userAvatar).into(requireView().findViewById<ImageView>(R.id.product_detail_user_avatar))
        requireView().findViewById<TextView>(R.id.product_detail_user_name).text = product!!.userName
        // The user-type badge shows only for userRole 0, and targetVipLevel picks its drawable
        // level.
        requireView().findViewById<ImageView>(R.id.product_detail_user_type).visibility = if (product!!.userRole == 0) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.product_detail_user_type).setImageLevel(product!!.targetVipLevel)
        // Type 2 shows the agent row and hides the address even when one exists; every other type
        // hides the agent row and the SKU chips.
        if (product!!.type == 2) {
            requireView().findViewById<TextView>(R.id.product_detail_price).text = CommonUtils.changTVsize(String.format(Locale.getDefault(), "%.2f", product!!.presentPrice))
            requireView().findViewById<TextView>(R.id.product_detail_pro_address).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.product_detail_transfer_agent).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.product_detail_transfer_agent_name).text = product!!.agentName
            // Chips come only from the first SKU, split on commas with empty pieces skipped, so
            // "Red,,L" yields two chips, Red and L. removeAllViews runs first, so a redraw after
            // addWant does not stack duplicate chips.
            if (productDetail!!.sku.sku != null && productDetail!!.sku.sku.size > 0) {
                requireView().findViewById<FlexboxLayout>(R.id.product_detail_sku_flex).visibility = View.VISIBLE
                requireView().findViewById<FlexboxLayout>(R.id.product_detail_sku_flex).removeAllViews()
                for (propertie in productDetail!!.sku.sku[0].skuProperties.split(",")) {
                    if (!TextUtils.isEmpty(propertie)) {
                        val view = ArmsUtils.inflate(activity as Context, R.layout.product_layout_flex_sku)
                        view.findViewById<TextView>(R.id.search_flex_text).text = propertie
                        requireView().findViewById<FlexboxLayout>(R.id.product_detail_sku_flex).addView(view)
                    }
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.product_detail_transfer_agent).visibility = View.GONE
            requireView().findViewById<FlexboxLayout>(R.id.product_detail_sku_flex).visibility = View.GONE
        }

        //New User ProtoMoney Tips
        requireView().findViewById<TextView>(R.id.product_detail_new_proto_money_tips).visibility = if (product!!.type == 1) View.GONE else View.VISIBLE

        requireView().findViewById<LinearLayout>(R.id.product_detail_taobao).visibility = if (TextUtils.isEmpty(product!!.linkUrl)) View.GONE else View.VISIBLE
        // The transfer row appears only for types 0 and 3, and only when isTransfer is 0.
        requireView().findViewById<LinearLayout>(R.id.product_detail_transfer).visibility = if ((product!!.type == 3 || product!!.type == 0) && product!!.isTransfer == 0) View.VISIBLE else View.GONE
        // A null or blank subTitle leaves the tips view with whatever text it already holds.
        if (!product!!.subTitle.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.product_detail_transfer_tips).text = product!!.subTitle
        }
    }

    @OnClick(R.id.product_detail_transfer_team_layout, R.id.product_detail_transfer, R.id.product_detail_user_layout, R.id.product_detail_user_avatar, R.id.product_detail_coll)
    fun onClick(view: View) {
        // Does nothing until setData has delivered a ProductDetail.
        if (productDetail == null) return
        when (view.id) {
            R.id.product_detail_transfer -> {
                // If that package is installed, the link opens straight in its detail activity;
                // otherwise it opens in the in-app web page routed at /PAGE/base/web.
                if (CommonUtils.isAppInstalled(activity as Context, "com.taobao.taobao")) {
                    val intent = Intent()
                    intent.action = "Android.intent.action.VIEW"
                    intent.data = Uri.parse(product!!.linkUrl)
                    intent.setClassName("com.taobao.taobao",
                            "com.taobao.tao.detail.activity.DetailActivity")
                    startActivity(intent)
                } else {
                    ARouter.getInstance().build("/PAGE/base/web")
                            .withString("KEY_URL", product!!.linkUrl).navigation()
                }
            }
            R.id.product_detail_coll -> {
                // No cached UserInfo is treated as signed out, so the user is sent to login and no
                // request is made.
                val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                if (userInfo == null) {
                    LoginNavigationCallbackImpl.login()
                } else {
                    addWant()
                }
            }
            R.id.product_detail_user_layout, R.id.product_detail_user_avatar -> {
                if (product != null) {
                    // Seller clicks route by the product's own userRole, while the agent row
                    // always routes as role 1 with agentId.
                    PageUtils.roleJumpRouter(activity as Activity, product!!.userRole, product!!.userId, product!!.publishTargetId)
                }
            }
            R.id.product_detail_transfer_team_layout -> {
                if (product != null) {
                    PageUtils.roleJumpRouter(activity as Activity, 1, product!!.agentId, product!!.publishTargetId)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sends the want request for this product.
     */
    private fun addWant() {
        // Runs on the io scheduler and delivers on the main thread. The call is tied to this
        // fragment's lifecycle through RxLifecycleUtils, and MoErrorHandleSubscriber handles
        // failures.
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .addWant(product!!.id, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response -> response.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : MoErrorHandleSubscriber<Int>(activity, errorHandler) {
                    override fun onNext(result: Int) {
                        // The returned value becomes isColl, and the full redraw brings the count
                        // color and the icon in line with it.
                        product?.isColl = result
                        updateUI()
                    }
                })
    }

    override fun initData(savedInstanceState: Bundle?) = Unit
}
