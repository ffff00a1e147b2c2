/*
 * Lists the user's addresses and links to the page for adding a new one. Dagger injects the
 * presenter and the list adapter in setupActivityComponent. initData then binds the adapter and
 * passes its long-click and child-click events to the presenter. showMessage turns view messages
 * into toasts.
 */
package com.dralania.mokeng.module.mine

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.mine.adapter.MineAddressAdapter
import com.dralania.mokeng.module.mine.di.DaggerMineAddressComponent
import com.dralania.mokeng.module.mine.di.MineAddressContract
import com.dralania.mokeng.module.mine.di.MineAddressPresenter
import javax.inject.Inject
import kotlinx.android.synthetic.main.mine_activity_address.*

class MineAddressActivity : MySupportActivity<MineAddressPresenter>(), MineAddressContract.View {
    @Inject
    lateinit var mAdapter: MineAddressAdapter

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        // mAdapter is lateinit, so this injection must run before initData reads it, or the
        // property access throws.
        DaggerMineAddressComponent.builder().view(this).appComponent(appComponent).build().inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.mine_activity_address

    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = getString(R.string.address_manage)
        address_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(address_recycler)
        // Item long clicks and child clicks are handled by the presenter, not by this Activity.
        mAdapter.setOnItemLongClickListener(mPresenter)
        mAdapter.setOnItemChildClickListener(mPresenter)
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    @OnClick(R.id.address_new, R.id.header_left)
    fun onClick(view: View) {
        when (view.id) {
            R.id.address_new -> {
                // The navigation passes a LoginNavigationCallbackImpl, so the outcome of this
                // route, including any interception, is handled there.
                ARouter.getInstance()
                        .build("/PAGE/mine/address/new")
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.header_left -> {
                finish()
            }
            else -> {
            }
        }
    }
}
