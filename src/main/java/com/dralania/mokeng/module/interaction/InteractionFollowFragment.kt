/*
 * Shows a scrolling feed with inline video players in a RecyclerView and routes list and refresh
 * events to an injected presenter. The Dagger component builds the adapter and presenter; initData
 * then configures the list and must run after that injection, because mAdapter is lateinit. Scroll
 * and detach listeners start and release players, and a preload listener asks for more pages. The
 * first load is requested from lazyLoadData rather than initData. The presenter reports back
 * through showMessage and hideLoading, and an event bus subscription scrolls the visible fragment
 * back to the top.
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

import cn.jzvd.Jzvd
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.addOnPreloadListener
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.event.DynamicRefreshEvent
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AutoPlayUtils
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.dralania.mokeng.module.interaction.di.DaggerInteractionFollowComponent
import com.dralania.mokeng.module.interaction.di.InteractionFollowContract
import com.dralania.mokeng.module.interaction.di.InteractionFollowPresenter
import com.dralania.mokeng.widget.EmptyView

import javax.inject.Inject

import kotlinx.android.synthetic.main.common_layout_recycler.*

import org.simple.eventbus.Subscriber

class InteractionFollowFragment : MySupportFragment<InteractionFollowPresenter>(), InteractionFollowContract.View {

    companion object {
        fun newInstance() = InteractionFollowFragment()
    }

    @Inject
    lateinit var mAdapter: InteractionAdapter

    /**
     * Lazy, so the manager is built from the activity on first use in initData; this same instance
     * serves the list and the scroll listener's visible-position queries.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(activity) }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerInteractionFollowComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.common_layout_recycler, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(true)
        // Keeps up to 100 off-screen item views before they are recycled, so rows scrolled back
        // into view are not re-bound.
        recyclerView.setItemViewCacheSize(100)
        recyclerView.isDrawingCacheEnabled = true
        recyclerView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        (recyclerView.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            // All videos are released only when the detached row's data source contains the URL of
            // the current player and that player is not fullscreen, so fullscreen playback
            // survives its row scrolling away.
            override fun onChildViewDetachedFromWindow(view: View) {
                val jzvd: Jzvd? = view.findViewById<View>(R.id.videoPlayer) as? Jzvd
                if (jzvd != null) {
                    if (jzvd.jzDataSource != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource!!.containsTheUrl(Jzvd.CURRENT_JZVD!!.jzDataSource!!.currentUrl)) {
                        if (Jzvd.CURRENT_JZVD!!.screen != Jzvd.SCREEN_FULLSCREEN) {
                            Jzvd.releaseAllVideos()
                        }
                    }
                }
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Autoplay is checked only once scrolling has stopped, over the visible range, for
                // example rows 3 to 6.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //监听视频播放
                    AutoPlayUtils.onScrollPlayVideo(
                        recyclerView,
                        R.id.videoPlayer,
                        linearLayoutManager.findFirstVisibleItemPosition(),
                        linearLayoutManager.findLastVisibleItemPosition()
                    )
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Purely horizontal moves (dy of 0) are ignored; on vertical movement the visible
                // range is passed with 0.5f to AutoPlayUtils to release players.
                if (dy != 0) {
                    //释放正在播放的视频
                    AutoPlayUtils.onScrollReleaseAllVideos(
                        linearLayoutManager.findFirstVisibleItemPosition(),
                        linearLayoutManager.findLastVisibleItemPosition(),
                        0.5f
                    )
                }
            }
        })
        // Uses the preload listener set up with 4 to request the next page, handing the refresh
        // layout to the presenter.
        recyclerView.addOnPreloadListener(4) {
            mPresenter?.onLoadMore(swipeRefresh)
        }

        mAdapter.bindToRecyclerView(recyclerView)
        EmptyView(mContext).apply {
            setImage(R.mipmap.ic_default_order_form)
            setMsg(getString(R.string.no_content))
            // The adapter shows this placeholder when it has no items.
            mAdapter.emptyView = this
        }
        // The presenter takes item clicks, child clicks and pull-to-refresh or load-more
        // callbacks, so it holds all list logic.
        mAdapter.onItemClickListener = mPresenter
        mAdapter.onItemChildClickListener = mPresenter
        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)
        // Stays in the loading state until the presenter calls hideLoading, which switches it to
        // the content.
        state.showLoading()
    }

    override fun lazyLoadData() {
        mPresenter?.init()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun hideLoading(complete: Boolean) {
        state.showContent()
        // The complete flag is passed straight to the refresh layout's hideLoading.
        swipeRefresh?.hideLoading(complete)
    }

    override fun getMyFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    @Subscriber(tag = "TAG_Refresh_Dynamic")
    fun refreshDynamic(event: DynamicRefreshEvent) {
        // Only the visible fragment reacts to the tagged event; stopScroll comes first so an
        // ongoing fling cannot carry the list away from position 0.
        if (userVisibleHint) {
            recyclerView.stopScroll()
            recyclerView.scrollToPosition(0)
        }
    }
}
