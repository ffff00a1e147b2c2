/*
 * Shows a vertical feed of interaction posts, some with inline video, plus an image banner and a
 * horizontal topic strip above it. Dagger injects the presenter and adapters in
 * setupFragmentComponent, and initView inflates the layout. initData then configures both lists,
 * routes clicks, refresh and load-more to the presenter, and shows the loading state. lazyLoadData
 * asks the presenter to start loading, and the presenter answers through updateBanner, hideLoading
 * and showMessage. Scroll and detach listeners on the feed start and release the shared Jzvd
 * player, and two event-bus subscribers jump the feed back to its top.
 */
package com.dralania.mokeng.module.interaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.addOnPreloadListener
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.DynamicRefreshEvent
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AutoPlayUtils
import com.dralania.mokeng.app.utils.CustomBannerImageAdapter
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration3
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter2
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.dralania.mokeng.module.interaction.di.DaggerInteractionShareComponent
import com.dralania.mokeng.module.interaction.di.InteractionShareContract
import com.dralania.mokeng.module.interaction.di.InteractionSharePresenter
import com.dralania.mokeng.widget.EmptyView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.indicator.CircleIndicator
import javax.inject.Inject
import kotlinx.android.synthetic.main.interaction_recommend_page.*
import org.simple.eventbus.Subscriber
import cn.jzvd.Jzvd

class InteractionShareFragment : MySupportFragment<InteractionSharePresenter>(), InteractionShareContract.View{


    companion object {
        fun newInstance(): InteractionShareFragment {
            return InteractionShareFragment()
        }
    }

    @Inject
    lateinit var mAdapter: InteractionAdapter

    @Inject
    lateinit var mList: List<InteractionInfo>

    @Inject
    lateinit var mTopicAdapter: CircleTopicAdapter2


    /**
     * Lazy, so it must only be read after the layout is inflated. The cast gives the synthetic
     * view the generic Banner type that setAdapter and setDatas need.
     */
    private val mBanner by lazy { interaction_all_banner as Banner<BannerInfo, BannerImageAdapter<BannerInfo>> }
    /**
     * The banner adapter holds this same list instance, so updateBanner refills it in place rather
     * than replacing it.
     */
    private val mBannerList by lazy { mutableListOf<BannerInfo>() }
    private val mBannerAdapter by lazy { CustomBannerImageAdapter(mBannerList) }
    /**
     * The scroll listeners reuse this manager to read the first and last visible positions, so it
     * must stay the feed's layout manager.
     */
    private val linearLayoutManager by lazy { LinearLayoutManager(activity) }


    /**
     * 此处使用Dagger引入Presenter
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerInteractionShareComponent //如找不到该类,请编译一下项目
            .builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.interaction_recommend_page, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(true)
        // item缓存数据，缓存控件
        recyclerView.setItemViewCacheSize(100)
        // Up to 100 off-screen rows are kept for reuse without rebinding, which keeps video rows
        // from being rebound while scrolling.
        recyclerView.setDrawingCacheEnabled(true)
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        (recyclerView.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false

        // 移出屏幕的条目正在播放当前视频且非全屏时，释放所有视频
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                // The safe cast makes rows without a Jzvd under videoPlay a no-op.
                val jzvd = view.findViewById<View>(R.id.videoPlay) as? Jzvd
                if (jzvd != null) {
                    val dataSource = jzvd.jzDataSource
                    // Playback is released only when the detached row holds the URL now playing; a
                    // video in fullscreen keeps running after its row leaves the screen.
                    if (dataSource != null && Jzvd.CURRENT_JZVD != null
                        && dataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)
                        && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN
                    ) {
                        Jzvd.releaseAllVideos()
                    }
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {

            }

        })


        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Autoplay is tried only once scrolling stops, across the visible range.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Each time scrolling settles, the visible range is handed to the autoplay
                    // helper.
                    AutoPlayUtils.onScrollPlayVideo(
                        recyclerView,
                        R.id.videoPlay,
                        linearLayoutManager.findFirstVisibleItemPosition(),
                        linearLayoutManager.findLastVisibleItemPosition()
                    )
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only vertical movement counts, so a dy of 0 never triggers a release.
                if (dy != 0) {
                    AutoPlayUtils.onScrollReleaseAllVideos(
                        linearLayoutManager.findFirstVisibleItemPosition(),
                        linearLayoutManager.findLastVisibleItemPosition(),
                        0.5f
                    )
                }
            }
        })

        // Load-more goes to the presenter with swipeRefresh so it can end the footer state.
        // mPresenter is nullable, so nothing happens if it was never injected.
        recyclerView.addOnPreloadListener(4) { mPresenter?.onLoadMore(swipeRefresh) }
        mAdapter.bindToRecyclerView(recyclerView)
        // This view is shown by the adapter whenever it holds no items.
        mAdapter.emptyView = EmptyView(mContext).apply {this.setMsg(getString(R.string.no_content)) }

        // The presenter handles both whole-row clicks and clicks on child views inside a row.
        mAdapter.setOnItemClickListener(mPresenter)
        mAdapter.setOnItemChildClickListener(mPresenter)

        //初始化设置
        mBanner.setAdapter(mBannerAdapter)
        mBanner.setIndicator(CircleIndicator(mBanner.context))
        // The banner follows this fragment's lifecycle instead of being started and stopped by
        // hand.
        mBanner.addBannerLifecycleObserver(this)

        topicRecycler.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        topicRecycler.addItemDecoration(
            HorizontalSpacingItemDecoration3(
                16.dp2px(),
                8.dp2px()
            )
        )//添加item装饰
        mTopicAdapter.bindToRecyclerView(topicRecycler)
        mTopicAdapter.setOnItemClickListener(this.mPresenter)
        // Pull-to-refresh and load-more gestures both go to the presenter.
        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)



        // The loading state stays up until hideLoading calls showContent.
        state.showLoading()

    }

    /**
     * Data is requested here, not in initData, so the first request is made only when the base
     * class triggers its lazy load.
     */
    override fun lazyLoadData() {
        //请求数据
        mPresenter?.init()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun hideLoading(complete: Boolean) {
        state.showContent()
        // The safe call skips the refresh-state reset if the synthetic view is no longer
        // available.
        swipeRefresh?.run { hideLoading(this,complete) }
    }

    override fun getMyFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    override fun updateBanner(banners: List<BannerInfo>) {
        mBannerList.clear()
        mBannerList.addAll(banners)
        mBanner.setDatas(mBannerList)
        // An empty list hides the whole banner area; for example, three banners make it visible,
        // while none make it GONE.
        banner_root.visibility = if (mBannerList.isEmpty()){
            View.GONE
        } else{
            View.VISIBLE
        }
    }



    /**
     * 可见时展开顶部并滚动回列表顶部
     */
    @Subscriber(tag = "TAG_Refresh_Dynamic")
    fun  refreshDynamic(event: DynamicRefreshEvent?) {
        // Fragments not visible to the user ignore the event. stopScroll comes first so that a
        // fling in progress cannot carry the list past position 0.
        if (userVisibleHint) {
            appbar_layout.setExpanded(true)
            recyclerView.stopScroll()
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * 回到顶部并刷新列表
     */
    @Subscriber(tag = "showDynamic")
    fun  jumpDynamic(event: String) {
        // Null is passed because refreshDynamic never reads its event.
        refreshDynamic(null)
        mPresenter?.onRefresh(swipeRefresh)
    }


}
