/*
 * Shows a paged feed that can be refreshed, where rows may hold inline video players. The Dagger
 * component supplies the adapter and the presenter. initData binds the adapter to the RecyclerView
 * and hands item clicks, child clicks and refresh/load-more callbacks to the presenter. The scroll
 * listeners pause image loading while the user drags, and they release the playing video when its
 * row is detached, unless the player is full screen. When scrolling stops they start playback
 * within the visible range. The first load comes from lazyLoadData, and a tagged event bus message
 * scrolls the visible page to the top and refreshes it.
 */
package com.dralania.mokeng.module.interaction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.event.DynamicRefreshEvent
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AutoPlayUtils
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.dralania.mokeng.module.interaction.di.DaggerInteractionOfficialComponent
import com.dralania.mokeng.module.interaction.di.InteractionOfficialContract
import com.dralania.mokeng.module.interaction.di.InteractionOfficialPresenter
import com.dralania.mokeng.widget.EmptyView

import javax.inject.Inject

import cn.jzvd.Jzvd

import kotlinx.android.synthetic.main.common_layout_recycler.*

import org.simple.eventbus.Subscriber

class InteractionOfficialFragment : MySupportFragment<InteractionOfficialPresenter?>(), InteractionOfficialContract.View {
    @Inject
    lateinit var mAdapter: InteractionAdapter
    /**
     * One instance is shared by the RecyclerView and the scroll listeners, so the first and last
     * visible positions they read describe the list on screen.
     */
    private val linearLayoutManager by lazy {
        LinearLayoutManager(activity as Context?)
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerInteractionOfficialComponent //如找不到该类,请编译一下项目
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
        recyclerView.setItemViewCacheSize(20)
        recyclerView.setDrawingCacheEnabled(true)
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        // With change animations off, a row updated through a notify is redrawn in place and not
        // cross-faded.
        val itemAnimator = recyclerView.itemAnimator as SimpleItemAnimator?
        itemAnimator!!.supportsChangeAnimations = false
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Settling is not handled, so image requests paused by a drag stay paused through
                // a fling until scrolling goes idle.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> context?.let { Glide.with(it).resumeRequests() }
                    RecyclerView.SCROLL_STATE_DRAGGING -> context?.let { Glide.with(it).pauseRequests() }
                }
            }
        })
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            override fun onChildViewDetachedFromWindow(view: View) {
                // Only the current player is released, and only when the detached row's data
                // source contains the URL it is playing.
                val jzvd = view.findViewById<View>(R.id.arms_video_player) as? Jzvd
                if (jzvd != null && jzvd.jzDataSource != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)) {
                    // A player in full-screen mode keeps playing even after its row scrolls away.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos()
                    }
                }
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 自动播第一个可见的视频
                    AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.arms_video_player, linearLayoutManager.findFirstVisibleItemPosition(),
                            linearLayoutManager.findLastVisibleItemPosition())
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A scroll with no vertical movement reports a dy of 0 and skips the release
                // check.
                if (dy != 0) {
                    AutoPlayUtils.onScrollReleaseAllVideos(linearLayoutManager.findFirstVisibleItemPosition(),
                            linearLayoutManager.findLastVisibleItemPosition(), .5f)
                }
            }
        })
        // The adapter shows the empty view below whenever it has no rows.
        mAdapter.bindToRecyclerView(recyclerView)
        val emptyView = EmptyView(activity!!)
        emptyView.setImage(R.mipmap.ic_default_order_form)
        emptyView.setMsg(getString(R.string.no_content))
        mAdapter.emptyView = emptyView
        // The presenter takes item clicks, child clicks and refresh/load-more callbacks, so this
        // fragment holds no list logic of its own.
        mAdapter.onItemClickListener = mPresenter
        mAdapter.onItemChildClickListener = mPresenter
        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)
    }

    override fun lazyLoadData() {
        // If the presenter is null, nothing is loaded.
        mPresenter?.init()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun hideLoading(complete: Boolean) {
        // The ?. call is skipped when the synthetic lookup finds no swipeRefresh view.
        swipeRefresh?.hideLoading(complete)
    }

    override fun getMyFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    @Subscriber(tag = "TAG_Refresh_Dynamic")
    fun refreshDynamic(refreshEvent: DynamicRefreshEvent?) {
        // Only the page the user is currently viewing reacts, so other instances that receive the
        // same tagged event stay where they are.
        if (userVisibleHint) {
            recyclerView.scrollToPosition(0)
            // After jumping to the first row, this starts a refresh that the presenter handles as
            // the registered refresh listener.
            swipeRefresh.autoRefresh()
        }
    }

    companion object {
        fun newInstance(): InteractionOfficialFragment {
            return InteractionOfficialFragment()
        }
    }
}
