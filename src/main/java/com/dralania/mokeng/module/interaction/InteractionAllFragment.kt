/*
 * Shows interaction posts in a two-column staggered grid, with an optional image banner header,
 * inside a swipe-refresh layout. Dagger injects the adapter and presenter. The presenter receives
 * item clicks, refresh and load-more callbacks, and calls back through updateBanner, hideLoading
 * and showMessage. mBannerInfos mirrors the banner images by index, so a click position maps to
 * its routing target. Items of type 3 send an exposure record when they scroll into view.
 */
package com.dralania.mokeng.module.interaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.addOnPreloadListener
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.event.DynamicRefreshEvent
import com.dralania.mokeng.app.utils.LocalImageLoader
import com.dralania.mokeng.app.utils.OnItemEnterOrExitVisibleHelper
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration7
import com.dralania.mokeng.module.interaction.adapter.InteractionNewAdapter
import com.dralania.mokeng.module.interaction.di.DaggerInteractionAllComponent
import com.dralania.mokeng.module.interaction.di.InteractionAllContract
import com.dralania.mokeng.module.interaction.di.InteractionAllPresenter
import com.dralania.mokeng.widget.EmptyView
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.dralania.mokeng.app.utils.CustomBannerImageAdapter
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.utils.ViewItemBean

import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.common_layout_recycler.*

import org.simple.eventbus.Subscriber

class InteractionAllFragment : MySupportFragment<InteractionAllPresenter>(), InteractionAllContract.View, OnBannerListener<Any> {
    @Inject
    lateinit var mAdapter: InteractionNewAdapter

    /**
     * Holds the banner entries in the same order as the images given to the banner, so
     * OnBannerClick can index it by position.
     */
    private val mBannerInfos by lazy {
        mutableListOf<BannerInfo>()
    }

    @Inject
    lateinit var mList: MutableList<InteractionInfo>

    /**
     * Stays null until the first non-empty updateBanner builds the header. Later updates reuse it.
     */
    private var mBannerView: Banner<Any, CustomBannerImageAdapter<Any>>? = null

    companion object {
        fun newInstance(): InteractionAllFragment {
            return InteractionAllFragment()
        }
    }

    /**
     * Runs the base setup first, then builds the Dagger component with this fragment as the view,
     * filling the injected fields and the presenter.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        super.setupFragmentComponent(appComponent)
        DaggerInteractionAllComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.common_layout_recycler, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager
        // Guard against stacking a second spacing decoration when initData runs again on the same
        // RecyclerView.
        if (recyclerView.itemDecorationCount == 0)
            recyclerView.addItemDecoration(GridSpacingItemDecoration7(dp2px(14), dp2px(10)))
        // Asks the presenter for the next page when scrolling nears the end, with 5 as the preload
        // threshold.
        recyclerView.addOnPreloadListener(5) { mPresenter?.onLoadMore(swipeRefresh) }
        recyclerView.itemAnimator = null

        val onItemEnterOrExitVisibleHelper = OnItemEnterOrExitVisibleHelper()
        onItemEnterOrExitVisibleHelper.setOnScrollStatusListener(object : OnItemEnterOrExitVisibleHelper.OnScrollStatusListener {
            override fun onSelectEnterPosition(enterPosition: Int) {
                val interactionInfo = mAdapter.getItem(enterPosition)
                // Only type 3 items record an exposure. The request is fire-and-forget on the io
                // scheduler, with no result or error handling.
                if (interactionInfo != null && interactionInfo.type == 3) {
                    repositoryManager.obtainRetrofitService(CommonService::class.java)
                            .actionRecord(mutableMapOf(
                                    "event" to "ent_molishang_exposal",
                                    "extra" to 0
                            ))
                            .subscribeOn(Schedulers.io())
                            .subscribe()
                }
            }

            override fun onSelectExitPosition(exitPosition: Int) {}
        })
        onItemEnterOrExitVisibleHelper.setRecyclerScrollListener(recyclerView)

        mAdapter.bindToRecyclerView(recyclerView)
        // Throws if the fragment is not attached to an activity.
        mAdapter.emptyView = EmptyView(activity!!).apply { setMsg(getString(R.string.no_content)) }
        // The presenter acts as the item and child click handler, and as the refresh and load-more
        // listener.
        mAdapter.onItemClickListener = mPresenter
        mAdapter.onItemChildClickListener = mPresenter
        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)
    }


    /**
     * Loading starts when the fragment is first lazily shown, not in initData.
     */
    override fun lazyLoadData() {
        mPresenter?.init()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun hideLoading(complete: Boolean) {
        // Safe call, because the view may already be destroyed when a request finishes.
        swipeRefresh?.hideLoading(complete)
    }

    override fun getMyFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    override fun updateBanner(banners: List<BannerInfo>) {
        // The stored entries are replaced before the empty check. An empty list therefore clears
        // them while an existing header keeps its old images, and clicks on it then return early.
        mBannerInfos.clear()
        mBannerInfos.addAll(banners)

        val mImages = banners.map { ViewItemBean(it.imgUrl) }
        if (mImages.size == 0) {
            return
        }

        // Builds the header only once. Later calls only swap the banner adapter.
        if (mAdapter.headerLayoutCount == 0) {
            val bannerView = ArmsUtils.inflate(activity, R.layout.interaction_all_banner)
            mBannerView = bannerView.findViewById(R.id.interaction_all_banner)
            mBannerView?.setLoopTime(4000)
            mBannerView?.setOnBannerListener(this)
            mBannerView?.setIndicator(CircleIndicator(activity))
            mBannerView?.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            mAdapter.addHeaderView(bannerView)
        }
        // Sets a fresh image adapter and restarts the 4000 ms loop.
        mBannerView?.setAdapter(CustomBannerImageAdapter<Any>(mImages))?.start()
    }

    override fun OnBannerClick(data: Any?, position: Int) {
        if (mBannerInfos.size == 0) {
            return
        }
        mPresenter?.bannerClick()
        // The position maps straight to an entry: with three banners, position 2 routes using the
        // third entry's type and content.
        val info = mBannerInfos[position]
        PageUtils.jumpRouter(activity, info.type, info.content)
    }

    @Subscriber(tag = "TAG_Refresh_Dynamic")
    fun refreshDynamic(event: DynamicRefreshEvent) {
        // Only the fragment visible to the user reacts. Stopping any fling first lets the smooth
        // scroll to the top run uninterrupted.
        if (userVisibleHint) {
            recyclerView.stopScroll()
            recyclerView.smoothScrollToPosition(0)
        }
    }

}
