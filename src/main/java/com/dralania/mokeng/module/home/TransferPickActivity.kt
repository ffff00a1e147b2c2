/*
 * Shows a list of transfer items the user can pick from and submit. Dagger injects the presenter
 * and the list adapter into this activity in setupActivityComponent. initData attaches the
 * adapter, sends row clicks to the presenter, and asks the presenter to load rows for protoId. The
 * back button closes the screen, and the submit button hands off to the presenter.
 */
package com.dralania.mokeng.module.home

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.module.home.adapter.TransferPickAdapter
import com.dralania.mokeng.module.home.di.DaggerTransferPickComponent
import com.dralania.mokeng.module.home.di.TransferPickContract
import com.dralania.mokeng.module.home.di.TransferPickPresenter
import com.dralania.mokeng.widget.EmptyView

import kotlinx.android.synthetic.main.transfer_pick_activity.*

import javax.inject.Inject

class TransferPickActivity : MySupportActivity<TransferPickPresenter>(), TransferPickContract.View {

    /**
     * Injected in setupActivityComponent, so it must not be read before then or the lateinit
     * access throws.
     */
    @Inject
    lateinit var mAdapter: TransferPickAdapter
    @JvmField
    var protoId: String? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        // The component gets this activity as the contract View, which lets the presenter built
        // for it call back into showMessage and killMyself.
        DaggerTransferPickComponent.builder().view(this).appComponent(appComponent).build().inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.transfer_pick_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        transfer_pick_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(transfer_pick_recycler)
        // The presenter is the click listener, so the pick and selection logic lives there, not in
        // the adapter.
        mAdapter.setOnItemClickListener(mPresenter)
        // The adapter shows this placeholder only while its data list is empty.
        mAdapter.emptyView = EmptyView(activity).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg(getString(R.string.no_product))
        }
        // Safe call: if no presenter was injected, nothing is requested and the list stays empty.
        mPresenter?.getList(protoId)
    }

    @OnClick(R.id.transfer_pick_back, R.id.transfer_pick_submit)
    fun onClick(view: View) {
        when (view.id) {
            R.id.transfer_pick_back -> killMyself()
            R.id.transfer_pick_submit -> mPresenter?.submit()
        }
    }

    override fun showMessage(message: String) {
        showToast(this, message)
    }

    override fun killMyself() {
        finish()
    }

}
