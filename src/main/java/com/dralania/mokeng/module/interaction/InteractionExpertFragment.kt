/*
 * Shows a refreshable, load-more list of interaction items that can play inline video, above a
 * paged strip of experts grouped three per page. Dagger injects the adapter, and initData makes
 * the presenter the list's click listener and the refresh/load-more listener. The presenter
 * reports back through the View contract methods below: updateExpertList, showMessage and
 * hideLoading. Loading starts in lazyLoadData, not at view creation. Scroll listeners pause image
 * loading while the user drags and start or release inline video based on the visible item range.
 */
package com.dralania.mokeng.module.interaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import butterknife.OnClick

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.event.DynamicRefreshEvent
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AutoPlayUtils
import com.dralania.mokeng.app.utils.ScaleCircleNavigator
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.dralania.mokeng.module.interaction.di.DaggerInteractionExpertComponent
import com.dralania.mokeng.module.interaction.di.InteractionExpertContract
import com.dralania.mokeng.module.interaction.di.InteractionExpertPresenter
import com.dralania.mokeng.widget.EmptyView

import javax.inject.Inject

import cn.jzvd.Jzvd

import kotlinx.android.synthetic.main.interaction_expert_fragment.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.simple.eventbus.Subscriber

class InteractionExpertFragment : MySupportFragment<InteractionExpertPresenter>(), InteractionExpertContract.View {

    /**
     * One instance serves as the recycler's layout manager and also supplies the first and last
     * visible positions to both video scroll callbacks. Being lazy, it is built on first use in
     * initData, after the fragment has an activity.
     */
    private val linearLayoutManager by lazy {
        LinearLayoutManager(this.activity)
    }

    /**
     * Filled by inject in setupFragmentComponent, which must run before initData binds it to the
     * recycler.
     */
    @Inject
    lateinit var mAdapter: InteractionAdapter

    companion object {
        fun newInstance(): InteractionExpertFragment {
            return InteractionExpertFragment()
        }
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerInteractionExpertComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.interaction_expert_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        mall_agent_recycler.layoutManager = linearLayoutManager
        mall_agent_recycler.setHasFixedSize(true)
        mall_agent_recycler.setItemViewCacheSize(20)
        mall_agent_recycler.isDrawingCacheEnabled = true
        // Change animations are turned off on the next line, which only works while the recycler
        // keeps a SimpleItemAnimator.
        mall_agent_recycler.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        (mall_agent_recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mall_agent_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // SETTLING is not handled, so requests paused on a drag stay paused through a
                // fling until the list reaches IDLE.
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> context?.let { Glide.with(it).pauseRequests() }
                    RecyclerView.SCROLL_STATE_IDLE -> context?.let { Glide.with(it).resumeRequests() }
                }
            }
        })
        // Release the playing video when its item leaves the screen, unless it is in fullscreen
        mall_agent_recycler.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            // Only a player whose data source contains the global current player's URL is
            // considered, so detaching an unrelated item leaves playback running.
            override fun onChildViewDetachedFromWindow(view: View) {
                val jzvd = view.findViewById<View>(R.id.video_player) as? Jzvd
                jzvd?.let {
                    if (it.jzDataSource != null && Jzvd.CURRENT_JZVD != null
                            && it.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD!!.jzDataSource.currentUrl)) {
                        if (Jzvd.CURRENT_JZVD.screen != 1)
                            Jzvd.releaseAllVideos()
                    }
                }
            }

        })
        // Kept separate from the Glide listener. At rest, the visible range goes to AutoPlayUtils
        // to choose a video to play. While moving, the same range and 0.5f go to its release
        // check.
        mall_agent_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.video_player,
                            linearLayoutManager.findFirstVisibleItemPosition(),
                            linearLayoutManager.findLastVisibleItemPosition())
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Calls with no vertical movement are ignored, such as the zero-delta callback
                // RecyclerView sends after a layout.
                if (dy != 0) {
                    AutoPlayUtils.onScrollReleaseAllVideos(linearLayoutManager.findFirstVisibleItemPosition(),
                            linearLayoutManager.findLastVisibleItemPosition(), 0.5f)
                }
            }
        })
        // The adapter is bound first and the presenter is wired after, so every listener points at
        // the injected presenter.
        mAdapter.bindToRecyclerView(mall_agent_recycler)
        mAdapter.setEmptyView(EmptyView(activity!!).apply { setMsg(getString(R.string.no_content)) })
        mAdapter.onItemClickListener = mPresenter
        mAdapter.onItemChildClickListener = mPresenter
        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)
    }

    override fun lazyLoadData() {
        // Data is fetched only when the base class calls this, so building the view alone triggers
        // no request.
        mPresenter?.init()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    /**
     * Splits the list into pages of three, capped at three pages. For example, 7 experts give 3
     * circles and pages [0,3), [3,6) and [6,7). 12 experts also give 3 pages, and only the first 9
     * appear.
     */
    override fun updateExpertList(expertList: List<UserExpertInfo>) {
        if (expertList.isEmpty()) {
            interaction_expert_layout.visibility = View.GONE
            return
        } else {
            interaction_expert_layout.visibility = View.VISIBLE
        }
        // The circle count below matches the number of pages built further down: 1 for up to 3
        // experts, 2 for 4 to 6, 3 for more.
        var navigator = ScaleCircleNavigator(context)
        navigator.setCircleCount(if (expertList.size > 6) 3 else if (expertList.size > 3) 2 else 1)
        navigator.setNormalCircleColor(resources.getColor(R.color.custom_gray_bg))
        navigator.setSelectedCircleColor(resources.getColor(R.color.custom_black))
        navigator.setCircleClickListener(object : ScaleCircleNavigator.OnCircleClickListener {
            override fun onClick(index: Int) {
                interaction_expert_vp.currentItem = index
            }
        })
        interaction_expert_indicator.navigator = navigator
        ViewPagerHelper.bind(interaction_expert_indicator, interaction_expert_vp)
        val fragments = ArrayList<Fragment>()
        fragments.add(InteractionExpertVPFragment.newInstance(expertList.subList(0, Math.min(3, expertList.size))))
        if (expertList.size > 3) fragments.add(InteractionExpertVPFragment.newInstance(expertList.subList(3, Math.min(6, expertList.size))))
        if (expertList.size > 6) fragments.add(InteractionExpertVPFragment.newInstance(expertList.subList(6, Math.min(9, expertList.size))))
        // Setting a new adapter puts the ViewPager back on page 0, so the current page is saved
        // and restored. If the new list has fewer pages, the ViewPager clamps the index.
        val currentItem = interaction_expert_vp.currentItem
        val adapter = SimplePagerAdapter(childFragmentManager, fragments)
        interaction_expert_vp.adapter = adapter
        interaction_expert_vp.currentItem = currentItem
    }

    override fun hideLoading(complete: Boolean) {
        // The ?. skips the call when the synthetic view lookup returns null, for example after the
        // view is destroyed.
        swipeRefresh?.hideLoading(complete)
    }

    override fun getMyFragmentManager() = fragmentManager


    /**
     * Only the fragment whose userVisibleHint is true reacts, so hidden tabs ignore the shared
     * event. It scrolls to the top first, then autoRefresh triggers the presenter's refresh
     * listener.
     */
    @Subscriber(tag = "TAG_Refresh_Dynamic")
    fun refreshDynamic(event: DynamicRefreshEvent) {
        if (userVisibleHint) {
            mall_agent_recycler.scrollToPosition(0)
            swipeRefresh.autoRefresh()
        }
    }

    @OnClick(R.id.interaction_expert_tab)
    fun onClick() {
        // Opens the full expert page through ARouter's path routing.
        ARouter.getInstance().build("/PAGE/interaction/expert").navigation()
    }
}
