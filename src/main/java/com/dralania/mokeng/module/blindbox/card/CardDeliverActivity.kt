/*
 * Shows a delivery checkout for the LuckType items in mList, lets the user pick a shipping
 * address, and submits a card delivery order. initData checks mList, binds the collapsible item
 * list, sets the shipping mode from full and fetches addresses. updateAddress is the only method
 * that sets mAddress and switches the address views. onClick opens the address picker or the
 * remark editor and, on submit, sends the items, address id, remark and expressType.
 * onActivityResult and messageEvent feed picked addresses and remark text back into the screen,
 * while ExpressTypeClickListener and ExpressTypeListener change expressType.
 */
package com.dralania.mokeng.module.blindbox.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.Constants
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.event.BlindBoxEvent
import com.dralania.mokeng.app.event.MessageEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.blindbox.adapter.CardDeliverAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.blindbox_moli_deliver_activity.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class CardDeliverActivity : MySupportActivity<IPresenter>() {

    /**
     * Items to deliver; must be assigned before initData runs, or the screen closes at once.
     */
    lateinit var mList: List<LuckType>
    /**
     * When false, ExpressTypeListener refuses the index-1 shipping option and initData starts with
     * expressType 0.
     */
    var full: Boolean = false
    private var mAddress: AddressInfo? = null
    /**
     * Created on first use in initData, after the mList guard, so it does not read an unassigned
     * mList.
     */
    private val mAdapter by lazy { CardDeliverAdapter(mList) }
    /**
     * Either 0 or 1, matching the position in the MenuDialog list built by
     * ExpressTypeClickListener; sent as the last cardDeliver argument.
     */
    var expressType = 0

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.blindbox_moli_deliver_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Closes the screen when there is nothing to deliver; checking isInitialized first avoids
        // the exception Kotlin throws when an unassigned lateinit property is read.
        if (!this::mList.isInitialized || mList.isEmpty()) {
            finish()
            return
        }

        header_title.text = getString(R.string.check_order)
        header_left.setOnClickListener { finish() }

        blindbox_order_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(blindbox_order_recycler)
        // The bar shows only above five items and its text counts the rest, e.g. 8 items give 3;
        // with five or fewer items the negative count is set but the bar is hidden.
        blindbox_order_recycler_bar_text.text = "展开剩余${mList.size - 5}个商品"
        blindbox_order_recycler_bar.visibility = if (mList.size > 5) View.VISIBLE else View.GONE
        blindbox_order_recycler_bar.setOnClickListener {
            // Flips the adapter's show-all flag and redraws the whole list, then swaps the arrow
            // icon and the label to match the new state.
            mAdapter.isShowAll = !mAdapter.isShowAll
            mAdapter.notifyDataSetChanged()

            GlideArms.with(activity).load(if (mAdapter.isShowAll) R.mipmap.ic_indent_pick_up else R.mipmap.ic_indent_pull_down).into(blindbox_order_recycler_bar_image)
            blindbox_order_recycler_bar_text.text = if (mAdapter.isShowAll) "收起" else "展开剩余${mList.size - 5}个商品"
        }

        expressType = if(full) 1 else 0
        proto_order_express.text = if (expressType == 1) "消耗100能量包邮" else  getString(R.string.cash_on_delivery)
        proto_order_express.setOnClickListener(ExpressTypeClickListener(this))

        // Loads addresses once at start; bindToLifecycle stops delivery after the activity goes
        // away, and map runs on the main thread because it comes after observeOn.
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .addressList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(AddressListMapper)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<List<AddressInfo>>(activity, errorHandler) {
                    override fun onNext(t: List<AddressInfo>) {
                        super.onNext(t)
                        var addressInfo: AddressInfo? = null
                        if (t.isNotEmpty()) {
                            // The last entry with isDefault 1 wins, otherwise the first entry;
                            // e.g. [A(0), B(1), C(1)] picks C and [A(0), B(0)] picks A.
                            t.forEach {
                                if (it.isDefault == 1) {
                                    addressInfo = it
                                }
                            }
                            if (addressInfo == null) {
                                addressInfo = t[0]
                            }
                        }
                        // An empty list passes null, which shows the empty address view.
                        updateAddress(addressInfo)
                    }
                })

    }

    override fun initImmersionBar() {
        // Dark status bar text with keyboard adjustment; the header height view is sized as the
        // status bar spacer.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.header_title_height_view)
                .navigationBarColor(R.color.common_window_background_color)
                .init()
    }

    fun onClick(view: View) {
        when (view.id) {
            // Request code Address_Choose must match the check in onActivityResult. Edit is not handled
            // there.
            R.id.proto_order_address_select, R.id.proto_order_address_none -> ARouter.getInstance().build("/PAGE/mine/address/pick").navigation(activity, Constants.RequestCode.Address_Choose, LoginNavigationCallbackImpl())
            // Opens the remark editor with type TYPE_MESSAGE.
            R.id.proto_order_remark_tips -> ARouter.getInstance().build("/PAGE/base/edit").withString("KEY_TYPE", "TYPE_MESSAGE").navigation(activity, Constants.RequestCode.Edit)
            R.id.proto_order_submit_order -> {
                // Submission needs an address; mAddress stays null until updateAddress receives
                // one.
                if (mAddress == null) {
                    showToast(this, R.string.shipping_address_not_been_added)
                    return
                }
                val deliverList = arrayListOf<CardDeliver>()

                // One entry per item with its id and selectedCount, serialized by Gson as a JSON
                // array keyed by the CardDeliver field names, e.g. [{"skuId":"7","num":2}].
                mList.forEach { deliverList.add(CardDeliver(it.id, it.selectedCount)) }

                // Trims spaces and control characters; text equal to the remark_to_seller
                // placeholder is sent as an empty remark.
                val remark = if (proto_order_remark.text.toString().trim { it <= ' ' } == getString(R.string.remark_to_seller)) "" else proto_order_remark.text.toString().trim { it <= ' ' }
                // mAddress!! holds because of the null check just above, on the same main-thread
                // call.
                repositoryManager.obtainRetrofitService(OrderService::class.java).cardDeliver(Gson().toJson(deliverList), mAddress!!.id, remark,expressType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(OrderReturnMapper)
                        .subscribe(object : ErrorHandleSubscriber<OrderReturn>(errorHandler) {
                            override fun onNext(t: OrderReturn) {
                                // On success, notifies TAG_BlindBox subscribers, opens the new
                                // order's detail page by orderId, then closes this screen.
                                EventBus.getDefault().post(BlindBoxEvent(), "TAG_BlindBox")
                                ARouter.getInstance().build("/PAGE/order/detail").withString("KEY_ID", t.orderId).navigation(activity, LoginNavigationCallbackImpl())
                                finish()
                            }
                        })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.RequestCode.Address_Choose) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing or null KEY_OBJECT extra leaves the current address unchanged.
                val address = data?.getSerializableExtra("KEY_OBJECT") as AddressInfo?
                if (address != null) {
                    updateAddress(address)
                }
            } else {
                // Any non-OK result while an address is already chosen reloads the list, since the
                // picker may have edited or removed it; local fixes the id being looked up.
                val local = mAddress
                if (local != null) {
                    repositoryManager.obtainRetrofitService(UserService::class.java)
                            .addressList()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(AddressListMapper)
                            .compose(RxLifecycleUtils.bindToLifecycle(this))
                            .subscribe(object : ErrorHandleSubscriber<List<AddressInfo>>(errorHandler) {
                                // No match, such as a deleted address, yields null and the empty
                                // view.
                                override fun onNext(t: List<AddressInfo>) {
                                    // Keep the selected address in sync with the latest address list
                                    updateAddress(t.firstOrNull { it.id == local.id })
                                }
                            })
                }
            }
        }
    }

    /**
     * Keeps mAddress consistent with which address view is visible; null clears it and shows the
     * empty view.
     */
    fun updateAddress(address: AddressInfo?) {
        if (address == null) {
            proto_order_address_empty.visibility = View.VISIBLE
            proto_order_address_layout.visibility = View.GONE
            mAddress = null
        } else {
            mAddress = address
            proto_order_address_empty.visibility = View.GONE
            proto_order_address_layout.visibility = View.VISIBLE
            // Receiver and mobile are joined by two spaces.
            proto_order_address_name_phone.text = "${address.reciver}  ${address.mobile}"
            proto_order_address_add.text = address.fullAddress
        }
    }

    /**
     * Called by EventBus for events posted with tag TAG_Message; replaces the remark text with the
     * event's message.
     */
    @Subscriber(tag = "TAG_Message")
    fun messageEvent(event: MessageEvent) {
        proto_order_remark.text = event.message
    }

    /**
     * Gson payload item; the field names skuId and num become the JSON keys, and skuId carries
     * LuckType.id.
     */
    class CardDeliver(val skuId: String, val num: Int)
}
