/*
 * Presenter for a list of saved addresses: it loads the list from the model, sets an address as
 * default, deletes one, opens the edit page and copies an address to the clipboard on long press.
 * Every request is bound to the view's lifecycle and is reported through a ProgressSubscriber
 * built from the top activity and the shared error handler. The delete and set-default requests
 * are each chained with a fresh addressList call. All three loads then end the same way: they
 * replace the contents of the injected mList in place and call notifyDataSetChanged on mAdapter.
 */
package com.dralania.mokeng.module.mine.di

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.event.AddressEvent
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.privacy_proxy.PrivacyProxyCall
import com.dralania.mokeng.module.mine.adapter.MineAddressAdapter
import com.dralania.mokeng.widget.PopupTips

import java.util.HashMap

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler

import org.simple.eventbus.EventBus

@ActivityScope
class MineAddressPresenter @Inject constructor(model: MineAddressContract.Model, rootView: MineAddressContract.View) : BasePresenter<MineAddressContract.Model, MineAddressContract.View>(model, rootView), BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemLongClickListener {
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mAdapter: MineAddressAdapter
    @Inject
    lateinit var mList: MutableList<AddressInfo>

    /**
     * Runs on every ON_RESUME, despite its name, so the list is fetched again each time the screen
     * comes back to the front, for example after the edit page closes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onCreate() {
        getAddressList()
    }

    private fun getAddressList() {
        mModel!!.addressList()
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ProgressSubscriber<List<AddressInfo>>(mAppManager.getTopActivity(), mErrorHandler!!) {

                    override fun onNext(addressInfo: List<AddressInfo>) {
                        super.onNext(addressInfo)
                        // The list is cleared and refilled rather than reassigned, so the injected
                        // list object stays the same and only its contents change.
                        mList!!.clear()
                        mList!!.addAll(addressInfo)
                        mAdapter!!.notifyDataSetChanged()
                    }

                })
    }

    private fun deleteAddress(id: String) {
        // The server list is fetched again after the delete instead of removing the item locally,
        // so the UI only shows what addressList returns.
        mModel!!.addressDelete(id)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .flatMap { mModel!!.addressList() }
                .subscribe(object : ProgressSubscriber<List<AddressInfo>>(mAppManager.getTopActivity(), mErrorHandler!!) {
                    override fun onNext(addressInfo: List<AddressInfo>) {
                        super.onNext(addressInfo)
                        mList!!.clear()
                        mList!!.addAll(addressInfo)
                        mAdapter!!.notifyDataSetChanged()
                        // Only the delete path posts this event, and only after the refreshed list
                        // has been shown; setting a default posts nothing.
                        EventBus.getDefault().post(AddressEvent(), "TAG_Address")
                    }
                })
    }

    private fun defaultAddress(id: String) {
        // Builds the update body with just two fields, so only the id and the default flag are
        // sent.
        val hashMap: MutableMap<String, Any> = HashMap()
        hashMap["id"] = id
        hashMap["isDefault"] = 1
        mModel!!.addressUpdate(hashMap)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .flatMap { mModel!!.addressList() }
                .subscribe(object : ProgressSubscriber<List<AddressInfo>>(mAppManager.getTopActivity(), mErrorHandler!!) {
                    override fun onNext(addressInfo: List<AddressInfo>) {
                        super.onNext(addressInfo)
                        mList!!.clear()
                        mList!!.addAll(addressInfo)
                        mAdapter!!.notifyDataSetChanged()
                    }
                })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Rejects a position whose item is missing or is not an AddressInfo, so the cast below
        // cannot fail.
        if (adapter.getItem(i) == null || adapter.getItem(i) !is AddressInfo) {
            mAppManager.getTopActivity()?.getString(R.string.date_error)?.let { mRootView!!.showMessage(it) }
            return
        }
        val info = adapter.getItem(i) as AddressInfo
        when (view.id) {
            R.id.address_item_default_layout ->                 // 0是非默认地址
                if (info.isDefault == 0) {
                    // Clicking an address that is already the default sends no request.
                    defaultAddress(info.id)
                }
            // The clicked AddressInfo object travels under KEY_OBJECT, and
            // LoginNavigationCallbackImpl handles the navigation result.
            R.id.address_item_edit -> ARouter.getInstance().build("/PAGE/mine/address/new")
                    .withObject("KEY_OBJECT", info)
                    .navigation(mAppManager!!.getTopActivity(), LoginNavigationCallbackImpl())
            R.id.address_item_delete -> deleteAddress(info.id)
            else -> {
            }
        }
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int): Boolean {
        if (adapter.getItem(i) == null || adapter.getItem(i) !is AddressInfo) {
            mAppManager.getTopActivity()?.getString(R.string.date_error)?.let { mRootView!!.showMessage(it) }
            // Returns true even for a bad item, so the long press is always consumed.
            return true
        }
        val info = adapter.getItem(i) as AddressInfo
        val popupTips = PopupTips(view.context) {
            // Without a top activity no clipboard service can be fetched, so nothing is copied and
            // no message is shown.
            val topActivity = mAppManager.getTopActivity()
            if (topActivity != null) {
                val clipboard = topActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                PrivacyProxyCall.Proxy.setPrimaryClip(clipboard,
                        ClipData.newPlainText("addressWord", view.context.getString(R.string.address_copy, info.reciver, info.mobile, (info.fullAddress ?: "").replace(" ", ""))))
                mAppManager.getTopActivity()?.getString(R.string.copy_success)?.let { mRootView!!.showMessage(it) }
            }
        }
        popupTips.popupGravity = Gravity.CENTER
        popupTips.linkTo(view)
        popupTips.showPopupWindow(view)
        return true
    }
}
