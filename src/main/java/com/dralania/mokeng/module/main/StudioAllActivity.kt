/*
 * Shows a vertical list of types beside a three-column grid of details, with both adapters
 * injected by Dagger. StudioAllPresenter is the item-click listener for both lists and the
 * load-more listener. It also meets the View contract by toasting messages, finishing and ending
 * the loading indicator. initData reads the lateinit adapters, so setupActivityComponent must
 * inject them first; otherwise Kotlin throws on first access.
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.module.main.di.DaggerStudioAllComponent
import com.dralania.mokeng.module.main.di.StudioAllContract
import com.dralania.mokeng.module.main.di.StudioAllPresenter
import com.dralania.mokeng.module.studio.adapter.MallStudioDetailAdapter
import com.dralania.mokeng.module.studio.adapter.MallStudioTypeAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import javax.inject.Inject

class StudioAllActivity : MySupportActivity<StudioAllPresenter>(), StudioAllContract.View {
    @Inject
    lateinit var detailAdapter: MallStudioDetailAdapter
    @Inject
    lateinit var typeAdapter: MallStudioTypeAdapter

    override fun setupActivityComponent(appComponent: AppComponent) {
        // The base setup runs first, then the Dagger component is built with this view and the app
        // component and injects the adapters.
        super.setupActivityComponent(appComponent)
        DaggerStudioAllComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.product_activity_studio
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.mall_studio_type_recycler).layoutManager = LinearLayoutManager(activity)
        typeAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.mall_studio_type_recycler))
        // The presenter receives taps on type rows and decides what the detail grid shows.
        typeAdapter.onItemClickListener = mPresenter

        findViewById<RecyclerView>(R.id.mall_studio_detail_recycler).layoutManager = GridLayoutManager(activity, 3)
        // Adding the decoration only when none exists keeps spacing from stacking if initData runs
        // again on the same RecyclerView.
        if (findViewById<RecyclerView>(R.id.mall_studio_detail_recycler).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.mall_studio_detail_recycler)
                    .addItemDecoration(GridSpacingItemDecoration(3, 5.dp2px(), false))
        }
        detailAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.mall_studio_detail_recycler))
        detailAdapter.onItemClickListener = mPresenter
        // Refresh is turned off, so the presenter receives only load-more events from this layout.
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(mPresenter)
    }


    @OnClick(R.id.header_left, R.id.header_search)
    fun onClick(view: View) {
        when (view.id) {
            R.id.header_left -> {
                killMyself()
            }
            R.id.header_search -> {
                // Opens the global search route and passes the position value 8 as KEY_POSITION.
                ARouter.getInstance().build("/PAGE/base/search/global")
                        .withInt("KEY_POSITION", 8)
                        .navigation()
            }
        }
    }

    override fun showMessage(message: String) {
        message.showToast()
    }

    override fun killMyself() {
        finish()
    }

    override fun hideLoading(complete: Boolean) {
        // The safe call skips hideLoading when no swipeRefresh view is found.
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.apply { hideLoading(this, complete) }
    }
}
