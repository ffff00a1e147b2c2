/*
 * Builds the interaction screen: horizontal lists of hot and joined circles, a two-row topic strip
 * with a sliding indicator, a vertical recommended-circle list and a pull-to-refresh feed of
 * interaction posts that can play video. Dagger fills the injected adapters, and the presenter is
 * registered as the click, child-click and refresh/load-more listener for the lists. The presenter
 * reports back through the update methods, which clear and refill the fragment-owned lists and
 * notify their adapters. The lists are wired in initData. lazyLoadData starts the first load, and
 * each onResume fetches joined circles again.
 */
package com.dralania.mokeng.module.interaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import butterknife.OnClick

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.event.DynamicRefreshEvent
import com.dralania.mokeng.app.utils.AutoPlayUtils
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.interaction.adapter.CircleHotAdapter
import com.dralania.mokeng.module.interaction.adapter.CircleMyAdapter
import com.dralania.mokeng.module.interaction.adapter.CircleRecommendAdapter
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.dralania.mokeng.module.interaction.di.DaggerInteractionCircleComponent
import com.dralania.mokeng.module.interaction.di.InteractionCircleContract
import com.dralania.mokeng.module.interaction.di.InteractionCirclePresenter
import com.dralania.mokeng.widget.MyRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import cn.jzvd.Jzvd

import javax.inject.Inject

import org.simple.eventbus.Subscriber

class InteractionCircleFragment : MySupportFragment<InteractionCirclePresenter>(), InteractionCircleContract.View {

    /**
     * Bound in initData to the hot interaction feed, whose rows can hold a video player at
     * R.id.video_play; the presenter handles its item and child clicks.
     */
    @Inject
    lateinit var interactionAdapter: InteractionAdapter
    /**
     * Latest horizontal scroll range the topic list has reported. The indicator position is
     * measured against it.
     */
    private var range: Int = 0
    /**
     * Bound to the vertical recommended-circle list; its item and child clicks also go to the
     * presenter.
     */
    @Inject
    lateinit var recommendAdapter: CircleRecommendAdapter

    /**
     * Backing list for hotAdapter, which is built from it; updateHotCircle clears and refills this
     * same object instead of assigning a new one.
     */
    private val hotList: MutableList<CircleInfo> by lazy {
        mutableListOf<CircleInfo>()
    }
    private val hotAdapter: CircleHotAdapter by lazy {
        CircleHotAdapter(hotList)
    }

    /**
     * Backing list for myAdapter; updateMyCircle refills it in place and also toggles the
     * section's visibility from it.
     */
    private val myList: MutableList<CircleInfo> by lazy {
        mutableListOf<CircleInfo>()
    }
    private val myAdapter: CircleMyAdapter by lazy {
        CircleMyAdapter(myList)
    }

    /**
     * Backing list for topicAdapter; updateTopic refills it in place.
     */
    private val topicList: MutableList<Topic> by lazy {
        mutableListOf<Topic>()
    }
    private val topicAdapter: CircleTopicAdapter by lazy {
        CircleTopicAdapter(topicList)
    }

    /**
     * The same instance is attached to the hot interaction feed and queried by that feed's scroll
     * listener, so the visible positions it reports belong to that list; lazy creation means
     * activity is read on first use, in initData.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(activity) }

    companion object {
        /**
         * Takes no arguments, so nothing is put into the fragment's arguments bundle.
         */
        fun newInstance(): InteractionCircleFragment {
            val fragment = InteractionCircleFragment()
            return fragment
        }
    }


    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerInteractionCircleComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    /**
     * Inflates with attachToRoot false, so the container is not given the view here.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.interaction_circle_fragment, container, false)
        return view
    }


    /**
     * Each requireView() call throws unless the fragment's view exists, so this setup relies on
     * the view from initView being in place.
     */
    override fun initData(savedInstanceState: Bundle?) {


        // The hot and joined circle lists both scroll horizontally with 14dp spacing between
        // items.
        requireView().findViewById<MyRecyclerView>(R.id.interaction_hot_circle_rv).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<MyRecyclerView>(R.id.interaction_hot_circle_rv).addItemDecoration(HorizontalSpacingItemDecoration(dp2px(14), true))
        hotAdapter.bindToRecyclerView(requireView().findViewById(R.id.interaction_hot_circle_rv))
        hotAdapter.setOnItemClickListener(mPresenter)

        requireView().findViewById<MyRecyclerView>(R.id.interaction_my_circle_rv).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<MyRecyclerView>(R.id.interaction_my_circle_rv).addItemDecoration(HorizontalSpacingItemDecoration(dp2px(14), true))
        myAdapter.bindToRecyclerView(requireView().findViewById(R.id.interaction_my_circle_rv))
        myAdapter.setOnItemClickListener(mPresenter)


        // The recommended list is a plain vertical list with its own new layout manager.
        requireView().findViewById<RecyclerView>(R.id.interaction_recommend_circle_rv).layoutManager = LinearLayoutManager(activity)
        recommendAdapter.bindToRecyclerView(requireView().findViewById(R.id.interaction_recommend_circle_rv))
        recommendAdapter.setOnItemClickListener(mPresenter)
        recommendAdapter.onItemChildClickListener = mPresenter

        // Uses the shared linearLayoutManager so the scroll listener below reads positions from
        // this list.
        requireView().findViewById<RecyclerView>(R.id.interaction_hot_interaction_rv).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.interaction_hot_interaction_rv).setHasFixedSize(true)
        // Keeps up to 20 off-screen rows cached and turns on a high-quality drawing cache for the
        // feed.
        requireView().findViewById<RecyclerView>(R.id.interaction_hot_interaction_rv).setItemViewCacheSize(20)
        requireView().findViewById<RecyclerView>(R.id.interaction_hot_interaction_rv).isDrawingCacheEnabled = true
        requireView().findViewById<RecyclerView>(R.id.interaction_hot_interaction_rv).setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)

        (requireView().findViewById<RecyclerView>(R.id.interaction_hot_interaction_rv).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Only the detach callback does any work; the attach callback is left empty.
        requireView().findViewById<RecyclerView>(R.id.interaction_hot_interaction_rv).addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            // Release the playing video once its item leaves the window, unless it is shown fullscreen
            override fun onChildViewDetachedFromWindow(view: View) {
                // The safe cast yields null for rows without a Jzvd at video_play, and the null
                // check below then skips them.
                val jzvd = view.findViewById<View>(R.id.video_play) as? Jzvd
                // Acts only when the detached row's data source contains the URL of the player
                // that is currently active, so a row scrolling away does not stop some other row's
                // video.
                if (jzvd?.jzDataSource != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)) {
                    if (Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos()
                    }
                }
            }

        })
        // Auto-play and release are driven by scroll events of the feed.
        requireView().findViewById<RecyclerView>(R.id.interaction_hot_interaction_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Chooses a video to play only once scrolling has stopped, looking between the
                // first and last visible positions.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.video_play, linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition())
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Horizontal-only movement (dy == 0) is ignored; vertical movement passes the
                // visible range and 0.5f to the release helper.
                if (dy != 0) {
                    AutoPlayUtils.onScrollReleaseAllVideos(linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition(), 0.5f)
                }
            }
        })
        // The feed adapter is bound after its layout manager and listeners are in place.
        interactionAdapter.bindToRecyclerView(requireView().findViewById(R.id.interaction_hot_interaction_rv))
        interactionAdapter.setOnItemClickListener(mPresenter)
        interactionAdapter.onItemChildClickListener = mPresenter

        // The presenter receives both pull-to-refresh and load-more callbacks.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(mPresenter)

        // A horizontal GridLayoutManager with span count 2 lays the topics out in two rows that
        // scroll sideways.
        requireView().findViewById<MyRecyclerView>(R.id.interaction_circle_topic_recycler).layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false)
        topicAdapter.bindToRecyclerView(requireView().findViewById(R.id.interaction_circle_topic_recycler))
        topicAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Items that are not Topic are ignored; a Topic is passed to the detail page as an
                // object extra under KEY_OBJECT.
                val weight = adapter.getItem(position) as? Topic
                if (weight != null) {
                    ARouter.getInstance().build("/PAGE/dynamic/detail/topic")
                            .withObject("KEY_OBJECT", weight)
                            .navigation()
                }
            }
        })
        // Move the indicator in proportion to the horizontal scroll of the topic list
        requireView().findViewById<MyRecyclerView>(R.id.interaction_circle_topic_recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Reads the range, offset and extent again on every scroll so the indicator follows
            // the list's current content.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val computeHorizontalScrollRange = requireView().findViewById<MyRecyclerView>(R.id.interaction_circle_topic_recycler).computeHorizontalScrollRange()
                // The current range is kept in the field so it follows the list's present contents.
                range = computeHorizontalScrollRange
                val computeHorizontalScrollOffset = requireView().findViewById<MyRecyclerView>(R.id.interaction_circle_topic_recycler).computeHorizontalScrollOffset()
                val computeHorizontalScrollExtent = requireView().findViewById<MyRecyclerView>(R.id.interaction_circle_topic_recycler).computeHorizontalScrollExtent()
                // Multiplying by 1.0 forces floating division. With range 1000, extent 400 and
                // offset 300 the fraction is 300 / 600 = 0.5. When the content fits (range <=
                // extent), the fraction is 0 and no division by zero or by a negative number
                // happens.
                val fraction = if (range > computeHorizontalScrollExtent) (computeHorizontalScrollOffset * 1.0 / (range - computeHorizontalScrollExtent)).toFloat() else 0f
                // The indicator moves across its layout's width minus its own width. With a 100px
                // layout, a 20px indicator and fraction = 0.5 it shifts 40px.
                requireView().findViewById<View>(R.id.interaction_circle_topic_indicator).translationX = (requireView().findViewById<RelativeLayout>(R.id.interaction_circle_topic_indicator_layout).width - requireView().findViewById<View>(R.id.interaction_circle_topic_indicator).width) * fraction
            }
        })
    }

    /**
     * Null-safe call: nothing is loaded if the presenter is absent.
     */
    override fun lazyLoadData() {
        mPresenter?.init()
    }

    /**
     * Joined circles are fetched again on every resume, not only on the first load.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.getMyCircle()
    }


    /**
     * Butter Knife routes the three "more" buttons here and the branch is chosen by view id.
     */
    @OnClick(R.id.interaction_circle_topic_more, R.id.interaction_hot_circle_more, R.id.interaction_my_circle_more)
    fun onClick(view: View) {
        when (view.id) {
            R.id.interaction_circle_topic_more ->
                ARouter.getInstance().build("/PAGE/dynamic/all/topic").navigation()
            R.id.interaction_hot_circle_more ->
                ARouter.getInstance().build("/PAGE/interaction/circle/hot").navigation()
            // Only this route passes the activity and a LoginNavigationCallbackImpl to navigation;
            // the other two routes navigate without a callback.
            R.id.interaction_my_circle_more ->
                ARouter.getInstance().build("/PAGE/interaction/circle/my").navigation(activity, LoginNavigationCallbackImpl())
        }
    }

    override fun showMessage(message: String) {
        showToast(this, message)
    }

    /**
     * The ?.run skips the call if findViewById returns null; requireView() itself still throws
     * when there is no view.
     */
    override fun hideLoading(complete: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.run {
            // With two arguments this resolves to the imported top-level hideLoading, not to this
            // one-argument override, so it does not recurse.
            hideLoading(this, complete)
        }
    }

    /**
     * Replaces the whole hot list and redraws every item with notifyDataSetChanged.
     */
    override fun updateHotCircle(circleList: List<CircleInfo>) {
        hotList.clear()
        hotList.addAll(circleList)
        hotAdapter.notifyDataSetChanged()
    }

    /**
     * Hides the joined-circle section when the new list is empty and shows it otherwise.
     */
    override fun updateMyCircle(circleList: List<CircleInfo>) {
        myList.clear()
        myList.addAll(circleList)
        myAdapter.notifyDataSetChanged()
        requireView().findViewById<RelativeLayout>(R.id.interaction_my_circle_layout).visibility = if (circleList.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Gives the presenter this fragment's child fragment manager.
     */
    override fun getMyFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    /**
     * The topic section is shown or hidden from the incoming list before the adapter is refilled.
     */
    override fun updateTopic(list: List<Topic>) {
        requireView().findViewById<ConstraintLayout>(R.id.interaction_circle_topic_layout).visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        topicList.clear()
        topicList.addAll(list)
        topicAdapter.notifyDataSetChanged()
    }

    /**
     * Receives DynamicRefreshEvent only when it is posted with this tag, and acts only while
     * userVisibleHint is true.
     */
    @Subscriber(tag = "TAG_Refresh_Dynamic")
    fun refreshDynamic(event: DynamicRefreshEvent) {
        if (userVisibleHint) {
            // fling(0) stops any fling in progress so the smooth scroll to the top is not
            // overridden; autoRefresh then starts the refresh that the presenter handles.
            requireView().findViewById<NestedScrollView>(R.id.scrollView).fling(0)
            requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, 0)
            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).autoRefresh()
        }
    }
}
