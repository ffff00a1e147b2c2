/*
 * Shows a recommended feed in one RecyclerView that can switch between a single-column list and a
 * two-column staggered grid, saving the choice in shared preferences under "SP_Recommend_Style".
 * The Dagger-injected adapters and lists are filled through the presenter. The presenter also
 * handles item clicks, pull-to-refresh and load-more. In list mode, scroll and detach listeners
 * start and release video players in the rows. A grid of topics is added once as a header of the
 * feed when the presenter supplies topics.
 */
package com.dralania.mokeng.module.interaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.addOnPreloadListener
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.getFirstVisiblePosition
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.event.DynamicRefreshEvent
import com.dralania.mokeng.app.utils.AutoPlayUtils
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration7
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter2
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.dralania.mokeng.module.interaction.di.DaggerInteractionRecommendComponent
import com.dralania.mokeng.module.interaction.di.InteractionRecommendContract
import com.dralania.mokeng.module.interaction.di.InteractionRecommendPresenter
import com.dralania.mokeng.widget.EmptyView
import cn.jzvd.Jzvd

import javax.inject.Inject

import kotlinx.android.synthetic.main.interaction_recommend_fragment.*

import org.simple.eventbus.Subscriber

/**
 * 类描述：推荐信息流view
 */
class InteractionRecommendFragment : MySupportFragment<InteractionRecommendPresenter>(),
    InteractionRecommendContract.View {
    companion object {
        fun newInstance(): InteractionRecommendFragment {
            return InteractionRecommendFragment()
        }
    }

    /**
     * Feed adapter and its backing list, both filled by the Dagger component built in
     * setupFragmentComponent; reading either before injection throws, because they are lateinit.
     */
    @Inject
    lateinit var mAdapter: InteractionAdapter

    /**
     * updateStyle rewrites each item's typeItem here and checks whether the list is empty to
     * choose between reloading and redrawing.
     */
    @Inject
    lateinit var mList: MutableList<InteractionInfo>

    /**
     * Adapter and list for the topic grid header that updateTopic creates; updateTopic replaces
     * mTopicList's contents.
     */
    @Inject
    lateinit var mTopicAdapter: CircleTopicAdapter2

    @Inject
    lateinit var mTopicList: MutableList<Topic>

    /**
     * Read from the outgoing layout manager before it is replaced, then passed to scrollToPosition
     * once the new manager and data are in place.
     */
    private var visitPosition = 0 // 切换布局时保留的首个可见位置

    /**
     * Lazy, so the same instance is reused on every switch back to list mode; the video scroll
     * listener always reads visible positions from this instance.
     */
    private val linearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    /**
     * Holds TYPE_LINEAR or TYPE_STAGGER; initData overwrites it from preferences.
     */
    private var currentStyle = InteractionAdapter.TYPE_LINEAR

    // Whether the current recyclerView already carries the preload / list listeners
    private var preloadAdded = false
    /**
     * initData resets both flags at its start, so listeners are attached afresh to the
     * RecyclerView it sets up.
     */
    private var linearListenersAdded = false

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerInteractionRecommendComponent
            .builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.interaction_recommend_fragment, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        preloadAdded = false
        linearListenersAdded = false
        // Each style button is ignored when its style is already active, so updateStyle runs only
        // on a real change.
        interaction_style_linear_layout.setOnClickListener {
            if (currentStyle != InteractionAdapter.TYPE_LINEAR) {
                currentStyle = InteractionAdapter.TYPE_LINEAR
                updateStyle()
            }
        }

        interaction_style_stagger_layout.setOnClickListener {
            if (currentStyle != InteractionAdapter.TYPE_STAGGER) {
                currentStyle = InteractionAdapter.TYPE_STAGGER
                updateStyle()
            }
        }

        // A stored value of -1 is taken as "no style saved yet" and falls back to the list style.
        currentStyle = DataHelper.getIntergerSF(activity, "SP_Recommend_Style")
        if (currentStyle == -1) {
            currentStyle = InteractionAdapter.TYPE_LINEAR
        }
        // The presenter learns the style before any layout or data work. Unlike updateStyle, this
        // start-up path neither saves the preference nor retypes items.
        mPresenter?.updateStyle(currentStyle)
        if (currentStyle == InteractionAdapter.TYPE_LINEAR) {
            onLinearManager()
            interaction_style_linear.visibility = View.VISIBLE
            interaction_style_stagger.visibility = View.GONE
        } else {
            onStaggerManager()
            interaction_style_linear.visibility = View.GONE
            interaction_style_stagger.visibility = View.VISIBLE
        }

        // Bound after a layout manager is set. The empty view with the no-content text shows when
        // the adapter has no items.
        mAdapter.bindToRecyclerView(recyclerView)
        // Throws if the fragment is not attached to an activity.
        val noDataView = EmptyView(activity!!)
        noDataView.setMsg(getString(R.string.no_content))
        mAdapter.emptyView = noDataView
        mAdapter.onItemClickListener = mPresenter
        mAdapter.onItemChildClickListener = mPresenter
        // One presenter object serves as the listener for both pull-to-refresh and load-more.
        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)
    }

    /**
     * The presenter starts its loading here rather than in initData.
     */
    override fun lazyLoadData() {
        mPresenter?.init()
    }

    /**
     * Example: in list mode with item 7 first visible, tapping the grid button stores 7, installs
     * the grid, saves the style, sets every item's typeItem to TYPE_STAGGER, then redraws and
     * scrolls back to 7.
     */
    private fun updateStyle() {
        recyclerView.layoutManager?.let {
            visitPosition = it.getFirstVisiblePosition()
        }
        if (currentStyle == InteractionAdapter.TYPE_LINEAR) {
            onLinearManager()
            interaction_style_linear.visibility = View.VISIBLE
            interaction_style_stagger.visibility = View.GONE
        } else {
            onStaggerManager()
            interaction_style_linear.visibility = View.GONE
            interaction_style_stagger.visibility = View.VISIBLE
        }

        DataHelper.setIntergerSF(activity, "SP_Recommend_Style", currentStyle)
        mPresenter?.updateStyle(currentStyle)

        // With no items the presenter reloads; otherwise the existing items are retyped so the
        // adapter redraws them in the new layout.
        if (mList.isEmpty()) {
            mPresenter?.init()
        } else {
            for (info in mList) {
                info.typeItem = currentStyle
            }
            mAdapter.notifyDataSetChanged()
        }
        recyclerView.scrollToPosition(visitPosition)
    }

    /**
     * Two vertical spans. The spacing decoration (14dp and 10dp) is added only when none is
     * present, so repeated switches do not stack spacing. Item animations are turned off.
     */
    private fun onStaggerManager() {
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = manager
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(
                GridSpacingItemDecoration7(
                    dp2px(14),
                    dp2px(10)
                )
            )
        }
        recyclerView.itemAnimator = null
        // The preload listener, with argument 5, calls the presenter's onLoadMore. It is attached
        // once per RecyclerView and stays active in both layouts.
        if (!preloadAdded) recyclerView.addOnPreloadListener(5) {
            mPresenter?.onLoadMore(swipeRefresh)
        }
        preloadAdded = true
    }

    private fun onLinearManager() {
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.isDrawingCacheEnabled = true
        recyclerView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        // Removes the decoration at index 0, the only one this class adds, so list rows lose the
        // grid spacing.
        if (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }

        if (!preloadAdded) recyclerView.addOnPreloadListener(5) {
            mPresenter?.onLoadMore(swipeRefresh)
        }
        preloadAdded = true

        // The video listeners are added only once. They stay attached after a switch to grid mode
        // and still read positions from linearLayoutManager.
        if (linearListenersAdded) return
        linearListenersAdded = true

        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // When a row whose player's data source contains the currently playing URL leaves
                // the window, all videos are released. This does not happen when
                // CURRENT_JZVD.screen equals 1.
                val videoView = view.findViewById<View>(R.id.video) as? Jzvd
                if (videoView != null) {
                    if (videoView.jzDataSource != null && Jzvd.CURRENT_JZVD != null && videoView.jzDataSource.containsTheUrl(
                            Jzvd.CURRENT_JZVD.jzDataSource.currentUrl
                        )
                    ) {
                        if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                            Jzvd.releaseAllVideos()
                        }
                    }
                }
            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling stops, the first and last visible positions go to AutoPlayUtils
                // together with the video view id.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //当停止滑动时，检查当前可见的item是否是视频类型
                    AutoPlayUtils.onScrollPlayVideo(
                        recyclerView, R.id.video,
                        linearLayoutManager.findFirstVisibleItemPosition(),
                        linearLayoutManager.findLastVisibleItemPosition()
                    )
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only vertical movement releases videos; the visible range and 0.5f are passed to
                // AutoPlayUtils.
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
    }

    override fun showMessage(message: String) {
        showToast(this, message)
    }

    /**
     * Null-safe because the refresh layout may be gone when the presenter reports completion.
     */
    override fun hideLoading(complete: Boolean) {
        swipeRefresh?.apply {
            hideLoading(this, complete)
        }
    }

    override val myFragmentManager: FragmentManager?
        get() = fragmentManager

    /**
     * The header is built only while the adapter has none, so later calls change nothing. The call
     * appends Topic("", "") to the caller's list before copying it. For example, 3 topics become 4
     * cells in a two-column grid. With no activity the topics are dropped.
     */
    override fun updateTopic(topicList: MutableList<Topic>) {
        if (mAdapter.headerLayoutCount == 0) {
            activity?.apply {
                topicList.add(Topic("", ""))

                mTopicList.clear()
                mTopicList.addAll(topicList)

                val head = RecyclerView(this).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutManager = GridLayoutManager(context, 2)
                }
                mTopicAdapter.bindToRecyclerView(head)
                mTopicAdapter.onItemClickListener = mPresenter
                mAdapter.addHeaderView(head)
            }
        }
    }

    /**
     * Handles DynamicRefreshEvent posted with this tag. Only while the fragment is visible to the
     * user, it scrolls to the top and triggers the refresh listener set in initData.
     */
    @Subscriber(tag = "TAG_Refresh_Dynamic")
    fun refreshDynamic(event: DynamicRefreshEvent) {
        if (userVisibleHint) {
            recyclerView.scrollToPosition(0)
            swipeRefresh.autoRefresh()
        }
    }
}
