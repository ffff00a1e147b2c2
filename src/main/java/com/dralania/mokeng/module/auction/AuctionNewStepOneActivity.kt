/*
 * Collects the first step of a new auction listing (photos, name, intro, delivery region,
 * condition, product types, labels and an optional linked proto item) and passes it to the second
 * step page. initData wires the photo grid, the type and label flow lists and the region dialog.
 * It also requests the classify data and tries to fill the region from the device location through
 * a reverse-geocoding call. The header_corner button stays disabled until a name and at least one
 * photo exist. Pressing it refetches classify while newInfo is null; otherwise it routes to the
 * next page with newInfo, the photo list and a map of form fields. Labels come back through
 * onActivityResult, and the linked item arrives as an event-bus event.
 */
package com.dralania.mokeng.module.auction

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dralania.mokeng.app.constant.Constants
import com.google.gson.Gson
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.BaiDu
import com.dralania.mokeng.app.data.entity.newversion.AuctionNewInfo
import com.dralania.mokeng.app.data.entity.newversion.AuctionProductType
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfoSmall
import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.utils.FlowLayoutManager
import com.dralania.mokeng.app.utils.FullyGridLayoutManager
import com.dralania.mokeng.app.utils.LocationUtils
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.decoration.FlowSpacingItemDecoration
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.scrollFix
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.auction.adapter.AuctionLabelAdapter
import com.dralania.mokeng.module.auction.adapter.AuctionTypeAdapter
import com.zbc.mwkdialog.AddressDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.auction_activity_new_one.*

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.Subscriber

import pub.devrel.easypermissions.EasyPermissions

class AuctionNewStepOneActivity : MySupportActivity<IPresenter>(), EasyPermissions.PermissionCallbacks {
    /**
     * Set by the TAG_InteractionNewProto event and cleared by the delete button; its id is sent as
     * protoId only while it is set.
     */
    private var mProtoInfo: ProtoInfoSmall? = null
    /**
     * Sent as KEY_OBJECT to the next page; while it is null, header_corner refetches classify
     * instead of navigating.
     */
    internal var newInfo: AuctionNewInfo? = null
    internal val adapter: GridImageAdapter by lazy { GridImageAdapter(activity) }
    internal val typeAdapter: AuctionTypeAdapter by lazy { AuctionTypeAdapter(typeList) }
    /**
     * Types shown in the flow list; each item's selected flag toggles on tap, and the selected ids
     * become tagId.
     */
    internal val typeList: MutableList<AuctionProductType> by lazy { ArrayList<AuctionProductType>() }
    private val labelAdapter: AuctionLabelAdapter by lazy { AuctionLabelAdapter(labelList) }
    // The last entry is always the "add label" placeholder
    private val labelList: MutableList<String> by lazy { arrayListOf(getString(R.string.add_label)) }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.auction_activity_new_one
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The click listener and the result callback share this adapter, so picked photos land in
        // adapter.data, which checkNextStepEnable and the next page both read.
        adapter.setOnItemClickListener(AuctionAddPicClickListener(this, activity, adapter, AuctionPicResultCallback(this, adapter)))
        // Three-column photo grid with 8dp gaps between cells.
        reply_new_pic.layoutManager = FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        reply_new_pic.addItemDecoration(GridSpacingItemDecoration(3, dp2px(8), false))
        reply_new_pic.adapter = adapter

        // Each edit to the name re-evaluates whether the next button may be enabled.
        auction_new_product_name.doAfterTextChanged { checkNextStepEnable() }

        auction_new_product_intro.scrollFix()

        auction_new_address.setOnClickListener {
            // Seeds the dialog from the current text split on spaces, so "A B C" preselects
            // province A and city B; the chosen result is written back in the same space-separated
            // form.
            AddressDialog.Builder(activity)
                .setTitle(getString(R.string.pls_choose_region))
                .setProvince(auction_new_address.text.toString().split(" ").run { if (isEmpty()) "" else get(0) })
                .setCity(auction_new_address.text.toString().split(" ").run { if (isEmpty() || size == 1) "" else get(1) })
                .setListener { _, province, city, region ->
                    auction_new_address.text = "$province $city $region"
                }.show()
        }
        // The first condition is selected by default, so quality falls back to "0".
        condition_btn1.isSelected = true

        auction_new_type_recycler.layoutManager = FlowLayoutManager()
        auction_new_type_recycler.addItemDecoration(FlowSpacingItemDecoration(dp2px(6)))
        typeAdapter.bindToRecyclerView(auction_new_type_recycler)
        // Toggles selection in place, so several types can be selected at once.
        typeAdapter.setOnItemClickListener { _, _, position ->
            typeList[position].selected = !typeList[position].selected
            typeAdapter.refreshNotifyItemChanged(position)
        }

        auction_new_label_recycler.layoutManager = FlowLayoutManager()
        auction_new_label_recycler.addItemDecoration(FlowSpacingItemDecoration(dp2px(6)))
        labelAdapter.bindToRecyclerView(auction_new_label_recycler)
        // Only the placeholder opens the label page; the chosen label returns in onActivityResult
        // under Product_Label.
        labelAdapter.setOnItemClickListener { _, _, position ->
            if (labelList[position] == getString(R.string.add_label)) {
                ARouter.getInstance()
                    .build("/PAGE/product/new/label")
                    .navigation(activity, Constants.RequestCode.Product_Label, LoginNavigationCallbackImpl())
            }
        }
        // Removes the label from the list and from the view together, so adapter positions stay
        // aligned with labelList.
        labelAdapter.setOnItemChildClickListener { _, _, position ->
            labelList.removeAt(position)
            labelAdapter.notifyItemRemoved(position)
        }
        // Requests classify data as soon as the page opens.
        classify()

        // Geocodes only if LocationUtils already holds a location, sending it as
        // "latitude,longitude"; without the permission it asks, and onPermissionsGranted repeats
        // this step.
        if (EasyPermissions.hasPermissions(activity, *mPerms)) {
            LocationUtils.getCNBylocation(activity)
            if (LocationUtils.location != null) {
                getCityName("${LocationUtils.location.latitude},${LocationUtils.location.longitude}")
            }
        } else {
            EasyPermissions.requestPermissions(this, "需要申请定位权限", 1, *mPerms)
        }
    }

    /**
     * Handles clicks routed from the layout by view id.
     */
    fun onClick(view: View) {
        when (view.id) {
            // The three condition buttons behave as one choice group: each branch selects exactly
            // one button.
            R.id.condition_btn1 -> {
                condition_btn1.isSelected = true
                condition_btn2.isSelected = false
                condition_btn3.isSelected = false
            }
            R.id.condition_btn2 -> {
                condition_btn1.isSelected = false
                condition_btn2.isSelected = true
                condition_btn3.isSelected = false
            }
            R.id.condition_btn3 -> {
                condition_btn1.isSelected = false
                condition_btn2.isSelected = false
                condition_btn3.isSelected = true
            }
            // Both buttons open the proto picker; the picked item comes back as the
            // TAG_InteractionNewProto event.
            R.id.interaction_new_btn_proto, R.id.private_new_btn_pick -> {
                ARouter.getInstance().build("/PAGE/dynamic/new/proto").navigation()
            }
            R.id.interaction_new_btn_media -> {
                // Opens the picture picker through the grid adapter's own listener, so results
                // reach the same adapter data.
                adapter.itemClickListener.openPicture()
            }
            R.id.header_corner -> {
                // A null newInfo means classify has not loaded, so this tap retries the request
                // instead of navigating.
                if (newInfo == null) {
                    classify()
                } else {
                    ARouter.getInstance().build("/PAGE/auction/new2")
                        .withObject("KEY_OBJECT", newInfo)
                        .withObject("KEY_ATTACH", adapter.data)
                        .withObject("KEY_LIST", LinkedHashMap<String, Any>().apply {
                            // The name is always sent, while intro, address, tagId, label and
                            // protoId are added only when they have a value.
                            put("name", auction_new_product_name.text.toString())
                            val introStr = auction_new_product_intro.text.toString()
                            if (introStr.isNotEmpty()) {
                                put("intro", introStr)
                            }
                            val city = auction_new_address.text.toString()
                            // The placeholder text means no region was chosen, so address is left
                            // out.
                            if (city != getString(R.string.choose_delivery_city)) {
                                put("address", city)
                            }
                            // Joins the selected ids with commas; for example, ids 3 and 7 give
                            // "3,7,", which substringBeforeLast trims to "3,7".
                            val sb = StringBuilder()
                            typeList.forEach { bean ->
                                if (bean.selected) {
                                    sb.append(bean.id)
                                    sb.append(",")
                                }
                            }
                            if (sb.isNotEmpty()) put("tagId", sb.toString().substringBeforeLast(","))

                            val sbl = StringBuilder()
                            // Same comma join for labels, skipping the "add label" placeholder.
                            labelList.forEach {
                                if (it != getString(R.string.add_label)) {
                                    sbl.append(it)
                                    sbl.append(",")
                                }
                            }
                            if (sbl.isNotEmpty()) put("label", sbl.toString().substringBeforeLast(","))
                            mProtoInfo?.let {
                                put("protoId", it.id)
                            }
                            // Condition: first button "0", second "1", third "2"
                            put("quality", if (condition_btn2.isSelected) "1" else if (condition_btn3.isSelected) "2" else "0")
                        })
                        .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
            // Unlinks the item and hides its card, so protoId is no longer sent.
            R.id.interaction_new_proto_delete -> {
                mProtoInfo = null
                interaction_new_proto_layout.visibility = View.GONE
            }
            2131363352 -> finish()
        }
    }

    /**
     * Runs the request on the io thread, casts the result to AuctionNewInfo, delivers it on the
     * main thread and is disposed with the activity lifecycle; ClassifyObserver receives the
     * outcome.
     */
    private fun classify() {
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .auctionNewClassify().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result as AuctionNewInfo }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(ClassifyObserver(this, activity, errorHandler))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.RequestCode.Product_Label) {
                // Insert the new label just before the "add label" placeholder
                data?.getStringExtra("KEY_OBJECT")?.let {
                    // A label already in the list is ignored.
                    if (labelList.contains(it)) return
                    // With [a, +] (size 2), the label is inserted at index 1, giving [a, new, +];
                    // its index is then size minus 2, which is 1.
                    labelList.add(labelList.size - 1, it)
                    labelAdapter.notifyItemInserted(labelList.size - 2)
                }
            }
        }
    }

    @Suppress("UNUSED")
    @Subscriber(tag = "TAG_InteractionNewProto")
    fun productPickEvent(proto: ProtoInfoSmall) {
        // Shows the linked item card with the item's image, name, price and like count, then after
        // 500 ms scrolls the page to its end.
        mProtoInfo = proto
        interaction_new_proto_layout.visibility = View.VISIBLE
        GlideArms.with(activity)
            .load(proto.avatar)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(8))))
            .into(interaction_new_proto_avatar)
        interaction_new_proto_name.text = proto.name
        interaction_new_proto_price.text = getString(R.string.price_unit) + removeZero(proto.price)
        interaction_new_proto_like.text = " · ${getString(R.string.like_people, proto.collNum)}"
        Handler().postDelayed({
            scroll.fullScroll(NestedScrollView.FOCUS_DOWN)
        }, 500)
    }

    @Suppress("UNUSED")
    @Subscriber(tag = "refresh_auction")
    fun onRefreshEvent(@Suppress("UNUSED_PARAMETER") event: String) {
        // A refresh_auction event closes this page.
        finish()
    }

    private val mPerms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Disables the button first and re-enables it only when the name is non-empty and at least one
     * photo exists; either one missing leaves it disabled.
     */
    internal fun checkNextStepEnable() {
        header_corner.isEnabled = false
        if (auction_new_product_name.text.toString().isEmpty()) return
        if (adapter.data.isEmpty()) return
        header_corner.isEnabled = true
    }

    private fun getCityName(location: String) {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .baidu("json", location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<BaiDu>(errorHandler) {
                override fun onNext(baiDu: BaiDu) {
                    updateCity(baiDu)
                }

                override fun onError(t: Throwable) {
                    // A ServiceException still carries the response body, so it is parsed as BaiDu
                    // and used if it passes updateCity's checks; a parse failure is only logged,
                    // and other error types are dropped by this override.
                    if (t is ServiceException) {
                        val errorBody = t.json
                        try {
                            val fromJson = Gson().fromJson(errorBody, BaiDu::class.java)
                            updateCity(fromJson)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    private fun updateCity(baiDu: BaiDu) {
        // Updates the text only when the status is "OK" and an addressComponent exists, writing
        // "province city district" in the same space-separated form the region dialog reads.
        if ("OK" == baiDu.status && baiDu.result?.addressComponent != null) {
            auction_new_address.text =
                baiDu.result.addressComponent.province + " " +
                        baiDu.result.addressComponent.city + " " +
                        baiDu.result.addressComponent.district
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Rechecks the permission before geocoding, so a grant callback without fine location
        // shows the toast instead.
        if (EasyPermissions.hasPermissions(activity, *mPerms)) {
            LocationUtils.getCNBylocation(activity)
            if (LocationUtils.location != null) {
                getCityName("${LocationUtils.location.latitude},${LocationUtils.location.longitude}")
            }
        } else {
            showToast(R.string.permissions_not_granted)
        }
    }

    /**
     * On denial the region keeps its current text and the user is told the permission is missing.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        showToast(R.string.permissions_not_granted)
    }
}
