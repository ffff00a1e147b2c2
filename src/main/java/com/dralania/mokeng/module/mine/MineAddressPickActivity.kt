/*
 * Shows the user's addresses in a RecyclerView backed by mList, and hands the chosen one back to
 * the caller through setResult before finishing. mList is filled only from onResume's addressList
 * request, so an address added or edited on /PAGE/mine/address/new appears once this page resumes.
 * Every navigation goes through LoginNavigationCallbackImpl.
 */
package com.dralania.mokeng.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.mine.adapter.MineAddressAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.mine_activity_address.*

/**
 * 选择收货地址 (/PAGE/mine/address/pick): the user's addresses; tapping one returns it to the order
 * page as "KEY_OBJECT" with RESULT_OK. The edit buttons lead to the address editor, and the list is
 * reloaded whenever the page shows again.
 */
class MineAddressPickActivity : MySupportActivity<IPresenter>() {

    // The adapter holds this same list object, so it is only cleared and refilled, never
    // reassigned.
    private val mList = mutableListOf<AddressInfo>()
    private val mAdapter by lazy { MineAddressAdapter(mList) }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.mine_activity_address

    override fun initData(savedInstanceState: Bundle?) {
        header_title.setText(R.string.address_pick_title)
        header_left.setOnClickListener { finish() }
        address_new.setOnClickListener {
            ARouter.getInstance().build("/PAGE/mine/address/new").navigation(activity, LoginNavigationCallbackImpl())
        }
        address_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(address_recycler)
        // A tap on a row and a tap on any child view other than the edit button both pick that
        // row's address.
        mAdapter.setOnItemClickListener { _, _, position -> pick(mList[position]) }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // withObject sends the address to MineAddressNewActivity, which reads it back as
                // JSON under the same key to open in edit mode.
                R.id.address_item_edit -> ARouter.getInstance().build("/PAGE/mine/address/new")
                        .withObject("KEY_OBJECT", mList[position])
                        .navigation(activity, LoginNavigationCallbackImpl())
                else -> pick(mList[position])
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so initData does not load the list itself.
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .addressList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result ?: mutableListOf() }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<MutableList<AddressInfo>>(activity, errorHandler) {
                    override fun onNext(t: MutableList<AddressInfo>) {
                        super.onNext(t)
                        // Clearing and then adding in place keeps the adapter's reference to mList
                        // valid.
                        mList.clear()
                        mList.addAll(t)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun pick(info: AddressInfo) {
        // putExtra needs an overload that accepts AddressInfo, and the caller reads the address
        // back under KEY_OBJECT.
        setResult(Activity.RESULT_OK, Intent().putExtra("KEY_OBJECT", info))
        finish()
    }
}
