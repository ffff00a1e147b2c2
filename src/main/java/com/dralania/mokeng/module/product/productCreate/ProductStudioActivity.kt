/*
 * Shows a screen with a linear list of studio types and a three-column grid of studio details,
 * both filled by adapters that Dagger injects into this activity. Item clicks on either list and
 * refresh or load-more events are all handed to the presenter, which calls back through the view
 * contract to show toasts, stop the loading indicator or close the screen. Pull-to-refresh is
 * disabled, so only load-more reaches the presenter from the refresh layout.
 */
package com.dralania.mokeng.module.product.productCreate

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.module.product.productCreate.di.DaggerProductStudioComponent
import com.dralania.mokeng.module.product.productCreate.di.ProductStudioContract
import com.dralania.mokeng.module.product.productCreate.di.ProductStudioPresenter
import com.dralania.mokeng.module.studio.adapter.MallStudioDetailAdapter
import com.dralania.mokeng.module.studio.adapter.MallStudioTypeAdapter
import kotlinx.android.synthetic.main.product_activity_studio.*
import javax.inject.Inject

class ProductStudioActivity : MySupportActivity<ProductStudioPresenter>(), ProductStudioContract.View {

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        // The injection here fills the two lateinit adapters, so it must run before initData reads
        // them, or that access throws.
        DaggerProductStudioComponent
            .builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int  = R.layout.product_activity_studio

    override fun initData(savedInstanceState: Bundle?) {
        mall_studio_type_recycler.layoutManager = LinearLayoutManager(activity)
        // Binding the adapter to the list before the listener is set means the presenter receives
        // every item click.
        typeAdapter.bindToRecyclerView(mall_studio_type_recycler)
        typeAdapter.setOnItemClickListener(mPresenter)

        mall_studio_detail_recycler.layoutManager = GridLayoutManager(activity, 3)
        // Avoid stacking spacing decorations when the data is initialised again
        if (mall_studio_detail_recycler.itemDecorationCount == 0)
            // The grid has three columns with five dp of spacing, converted to pixels for the
            // current screen density.
            mall_studio_detail_recycler.addItemDecoration(GridSpacingItemDecoration(3, dp2px(5), false))
        detailAdapter.bindToRecyclerView(mall_studio_detail_recycler)
        detailAdapter.setOnItemClickListener(mPresenter)

        swipeRefresh.setEnableRefresh(false)
        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)
    }

    @OnClick(R.id.backButton, R.id.searchClick)
    fun onClick(view: View){
        when(view.id){
            R.id.backButton -> killMyself()
            R.id.searchClick -> {
                ARouter.getInstance().build("/PAGE/product/new/studio/search").navigation()
            }
        }
    }

    @Inject
    lateinit var detailAdapter: MallStudioDetailAdapter

    @Inject
    lateinit var typeAdapter: MallStudioTypeAdapter

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun killMyself() {
        finish()
    }

    override fun hideLoading(complete: Boolean) {
        // The call is skipped if the refresh layout view cannot be found, and the complete flag is
        // passed through to the extension's own handling.
        swipeRefresh?.hideLoading(complete)
    }
}
