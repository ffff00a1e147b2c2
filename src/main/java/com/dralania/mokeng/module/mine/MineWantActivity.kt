/*
 * Shows the user's wanted items in a refreshable list and leaves the loading and the taps to
 * MineWantPresenter. The presenter is the adapter's item click listener, its child click listener
 * and the refresh layout's refresh and load-more listener. loadFinished and showMessage are the
 * View contract's callbacks. mAdapter comes from the Dagger component built in
 * setupActivityComponent.
 */
package com.dralania.mokeng.module.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.mine.adapter.WantAdapter
import com.dralania.mokeng.module.mine.di.DaggerMineWantComponent
import com.dralania.mokeng.module.mine.di.MineWantContract
import com.dralania.mokeng.module.mine.di.MineWantPresenter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import javax.inject.Inject

/** 我的想要: what the user wants (prototypes, products, auctions, buy demands), a tap opens one, the heart takes it back. */
class MineWantActivity : MySupportActivity<MineWantPresenter>(), MineWantContract.View {

    lateinit var headerTitle: TextView
    lateinit var smartRefreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView

    @Inject
    lateinit var mAdapter: WantAdapter

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        // Fills mAdapter through injection; this has to happen before initData reads it.
        DaggerMineWantComponent.builder().view(this).appComponent(appComponent).build().inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.mine_activity_want

    override fun initData(savedInstanceState: Bundle?) {
        headerTitle.text = "我的想要"
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(recyclerView)
        // The adapter shows this view whenever its list is empty, for example after a refresh that
        // returns nothing.
        mAdapter.emptyView = EmptyView(this).apply {
            setImage(R.mipmap.ic_default_development)
            setMsg("还没有想要的~")
        }
        mAdapter.onItemClickListener = mPresenter
        mAdapter.onItemChildClickListener = mPresenter
        smartRefreshLayout.setOnRefreshLoadMoreListener(mPresenter)
    }

    override fun onResume() {
        super.onResume()
        // Asks the presenter to refresh each time the page becomes visible, the first time
        // included. If mPresenter is null, the ?. skips the call and nothing loads.
        mPresenter?.onRefresh(smartRefreshLayout)
    }

    @OnClick(R.id.header_left, R.id.want_search)
    fun onClick(view: View) {
        when (view.id) {
            R.id.header_left -> finish()
            // The search button opens the app-wide search route.
            R.id.want_search -> ARouter.getInstance().build("/PAGE/base/search/global").navigation(this)
        }
    }

    /**
     * Passes noMore on to the hideLoading extension, which ends the spinner of the refresh layout.
     */
    override fun loadFinished(noMore: Boolean) = smartRefreshLayout.hideLoading(noMore)

    override fun showMessage(message: String) = showToast(message)
}
