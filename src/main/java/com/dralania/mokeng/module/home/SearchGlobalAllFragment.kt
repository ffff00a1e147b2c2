/*
 * Shows the combined results of a global search, one section per result type, stacked inside a
 * single container. setData records the requested SearchContent, and tryLoadData and lazyLoadData
 * then ask the presenter to search. The presenter answers in two ways: updateSearchAll adds the
 * pre-inflated section views in the order of the returned keys, and the show methods fill each
 * section's list. Each section pairs a list that lives as long as the fragment with an adapter
 * built once over that same list, so a refresh replaces the list contents and calls
 * notifyDataSetChanged. newSearch and oldSearch together decide whether a request is repeated, and
 * bus events for login and circle state adjust that state.
 */
package com.dralania.mokeng.module.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.SearchAllContainer
import com.dralania.mokeng.app.data.entity.SearchContent
import com.dralania.mokeng.app.data.entity.SearchSecondHand
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.event.SearchEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FullyStaggeredGridLayoutManager
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration3
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration4
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration5
import com.dralania.mokeng.module.home.adapter.SearchAgentAdapter
import com.dralania.mokeng.module.home.adapter.SearchLuckAdapter
import com.dralania.mokeng.module.home.adapter.SearchSecondHandAdapter
import com.dralania.mokeng.module.home.adapter.SearchStudioAdapter
import com.dralania.mokeng.module.home.di.DaggerSearchGlobalAllComponent
import com.dralania.mokeng.module.home.di.SearchGlobalAllContract
import com.dralania.mokeng.module.home.di.SearchGlobalAllPresenter
import com.dralania.mokeng.module.interaction.adapter.CircleRecommendAdapter1
import com.dralania.mokeng.module.interaction.adapter.ExpertAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter3
import com.dralania.mokeng.module.newversion.adapter.ProductListAdapter
import com.dralania.mokeng.module.product.adapter.ProductAdapter1
import com.dralania.mokeng.widget.MaxHeightLinearLayout
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.search_activity_all.*
import kotlinx.android.synthetic.main.search_activity_item_agent.*
import kotlinx.android.synthetic.main.search_activity_item_circle.*
import kotlinx.android.synthetic.main.search_activity_item_interaction.*
import kotlinx.android.synthetic.main.search_activity_item_product_blindbox.*
import kotlinx.android.synthetic.main.search_activity_item_product_luck.*
import kotlinx.android.synthetic.main.search_activity_item_product_secondhand.*
import kotlinx.android.synthetic.main.search_activity_item_prototype.*
import kotlinx.android.synthetic.main.search_activity_item_studio.*
import kotlinx.android.synthetic.main.search_activity_item_user.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Acts as the view side of SearchGlobalAllContract. mPresenter also serves as the item and child
 * click listener for every section adapter, so clicks in any section go straight to the presenter.
 */
class SearchGlobalAllFragment : MySupportFragment<SearchGlobalAllPresenter>(), SearchGlobalAllContract.View {

    /**
     * Holds the section roots inflated once in initData, keyed by section number. updateSearchAll
     * adds them to container by these keys, and each section's more button posts the same number
     * in its SearchEvent.
     */
    private var views: MutableMap<Int, View> = mutableMapOf()
    /**
     * Holds the latest requested search. setData sets it even when its text is empty.
     */
    private var newSearch: SearchContent? = null
    /**
     * Holds the search whose results were last shown. While its text equals newSearch's,
     * tryLoadData skips the request. Null forces the next search to reload.
     */
    private var oldSearch: SearchContent? = null
    private var mProductAdapter: ProductAdapter1? = null
    /**
     * Each list is passed to its adapter's constructor. The show methods therefore refresh a
     * section by replacing the contents of this same list, never by assigning a new one, so the
     * adapter keeps seeing the current data.
     */
    private val mProductList by lazy { arrayListOf<ProductInfo>() }
    private var mUserAdapter: ExpertAdapter? = null
    private val mUserList by lazy { arrayListOf<UserExpertInfo>() }
    private var mInteractionAdapter: InteractionAdapter3? = null
    private val mInteractionList by lazy { arrayListOf<InteractionInfo>() }
    private var mCircleAdapter: CircleRecommendAdapter1? = null
    private val mCircleList by lazy { arrayListOf<CircleInfo>() }
    private var mStudioAdapter: SearchStudioAdapter? = null
    private val mStudioList by lazy { arrayListOf<StudioInfo>() }
    private var mAgentAdapter: SearchAgentAdapter? = null
    private val mAgentList by lazy { arrayListOf<AgentInfo>() }
    private var mProtoAdapter: ProductListAdapter? = null
    private val mProtoList by lazy { arrayListOf<ProtoInfo>() }
    private var mSecondHandAdapter: SearchSecondHandAdapter? = null
    private val mSecondHandList by lazy { arrayListOf<SearchSecondHand>() }
    private var mLuckAdapter: SearchLuckAdapter? = null
    private val mLuckList by lazy { arrayListOf<LuckInfo>() }

    companion object {
        fun newInstance(): SearchGlobalAllFragment = SearchGlobalAllFragment()
    }

    /**
     * Builds the Dagger component with this fragment as its view and injects it, which is what
     * fills mPresenter. setData ignores every call until this has happened.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerSearchGlobalAllComponent.builder().view(this)
                .appComponent(appComponent)
                .build().inject(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.search_activity_all, container, false)

    /**
     * Inflates every section layout up front, so each time results arrive updateSearchAll re-adds
     * the same views and their RecyclerViews keep the adapters already set on them. Keys 1 to 9
     * must stay in step with the keys used in updateSearchAll and in the SearchEvent posts.
     */
    override fun initData(savedInstanceState: Bundle?) {
        views[7] = ArmsUtils.inflate(context, R.layout.search_activity_item_product_secondhand)
        views[9] = ArmsUtils.inflate(context, R.layout.search_activity_item_product_luck)
        views[8] = ArmsUtils.inflate(context, R.layout.search_activity_item_product_blindbox)
        views[1] = ArmsUtils.inflate(context, R.layout.search_activity_item_interaction)
        views[2] = ArmsUtils.inflate(context, R.layout.search_activity_item_circle)
        views[3] = ArmsUtils.inflate(context, R.layout.search_activity_item_user)
        views[4] = ArmsUtils.inflate(context, R.layout.search_activity_item_prototype)
        views[5] = ArmsUtils.inflate(context, R.layout.search_activity_item_studio)
        views[6] = ArmsUtils.inflate(context, R.layout.search_activity_item_agent)
    }

    /**
     * Only a SearchContent is accepted, and only after injection has set mPresenter. Any other
     * value, or a call made before injection, is dropped without effect.
     */
    override fun setData(data: Any?) {
        if (data is SearchContent && mPresenter != null) {
            // An empty search clears the page and shows the empty view without calling the
            // presenter. Clearing oldSearch means the next non-empty search reloads even if it
            // repeats the last text. For example, searching "a", clearing, then searching "a"
            // again sends a second request.
            if (TextUtils.isEmpty(data.searchText)) {
                container.removeAllViews()
                empty.visibility = View.VISIBLE
                oldSearch = null
                newSearch = data
                return
            }
            container.removeAllViews()
            empty.visibility = View.GONE
            // The loading animation stays visible until updateSearchAll calls hideLoading.
            animation_view.visibility = View.VISIBLE
            newSearch = data
            tryLoadData()
        }
    }

    /**
     * Starts the actual request for newSearch. Nothing happens if no search has been set yet.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()

        newSearch?.let {
            // Reached when tryLoadData runs while newSearch is empty, since setData returns before
            // calling it in that case. Instead of asking the presenter, it empties every list and
            // refreshes each adapter that already exists.
            if (TextUtils.isEmpty(it.searchText)) {
                mProductList.clear()
                mUserList.clear()
                mInteractionList.clear()
                mCircleList.clear()
                mStudioList.clear()
                mAgentList.clear()
                mProtoList.clear()
                mSecondHandList.clear()
                mLuckList.clear()
                mProductAdapter?.notifyDataSetChanged()
                mUserAdapter?.notifyDataSetChanged()
                mInteractionAdapter?.notifyDataSetChanged()
                mCircleAdapter?.notifyDataSetChanged()
                mStudioAdapter?.notifyDataSetChanged()
                mAgentAdapter?.notifyDataSetChanged()
                mProtoAdapter?.notifyDataSetChanged()
                mSecondHandAdapter?.notifyDataSetChanged()
                mLuckAdapter?.notifyDataSetChanged()
                return
            }
            mPresenter?.productSearch(it)
        }
    }

    /**
     * Loads only when the view exists and both this fragment and its parent are visible. Otherwise
     * nothing happens, and newSearch waits for a later call.
     */
    override fun tryLoadData() {
        if (isViewCreated && isVisibleToUser && isParentVisible()) {
            //只有新旧 key相同的情况下, 才可能不做重新请求
            if (oldSearch != null && newSearch?.searchText == oldSearch?.searchText) {
                return
            }
            // For example, once results for "cat" have been shown, a second "cat" returns above. A
            // search for "dog", or any search after a successful login, reaches this call.
            lazyLoadData()
            isDataLoaded = true
            dispatchParentVisibleState()
        }
    }

    override fun hideLoading() {
        animation_view.visibility = View.GONE
    }

    /**
     * Rebuilds the page from the list of section keys the presenter returns. The section contents
     * themselves arrive through the separate show methods.
     */
    override fun updateSearchAll(searchAll: SearchAllContainer) {
        hideLoading()
        // Marks the current search as shown, which is what later lets tryLoadData skip repeating
        // it.
        oldSearch = newSearch
        // Sections are rebuilt from scratch each time, so a section missing from key disappears
        // from the page. The order of key decides the order of sections on screen.
        container.removeAllViews()
        try {
            // Unknown keys add nothing. An exception while building a section is caught below and
            // reported, and the sections added before it stay in place.
            searchAll.key?.forEach {
                when (it) {
                    "product_lucky" -> {
                        // addView must come before the synthetic recycler lookup below. For a
                        // fragment, that lookup searches the fragment's own view, and the section
                        // only appears there once it is in container.
                        container.addView(views[9])
                        val rv = search_all_product_luck_recycler
                        // A null adapter means this section is being shown for the first time, so
                        // the setup runs once per section view. If showLuck has already filled
                        // mLuckList, that data appears as soon as the adapter binds.
                        if (rv.adapter == null) {
                            rv.layoutManager = LinearLayoutManager(activity)
                            mLuckAdapter = SearchLuckAdapter(mLuckList)
                            mLuckAdapter?.bindToRecyclerView(search_all_product_luck_recycler)
                            mLuckAdapter?.setOnItemClickListener(mPresenter)
                        }
                    }
                    "product_second_hand" -> {
                        container.addView(views[7])
                        if (search_all_product_secondhand_recycler.adapter == null) {
                            // Two fixed columns, with spacing given in dp and converted to pixels
                            // for the decoration.
                            search_all_product_secondhand_recycler.layoutManager = GridLayoutManager(activity, 2)
                            search_all_product_secondhand_recycler.addItemDecoration(
                                    GridSpacingItemDecoration5(activity!!.dp2px(8), activity!!.dp2px(7)))
                            mSecondHandAdapter = SearchSecondHandAdapter(mSecondHandList)
                            mSecondHandAdapter?.bindToRecyclerView(search_all_product_secondhand_recycler)
                            mSecondHandAdapter?.setOnItemClickListener(mPresenter)
                            mSecondHandAdapter?.setOnItemChildClickListener(mPresenter)
                        }
                    }
                    "product_blind_box" -> {
                        container.addView(views[8])
                        val rv = search_all_product_blindbox_recycler
                        if (rv.adapter == null) {
                            rv.layoutManager = FullyStaggeredGridLayoutManager(2, OrientationHelper.VERTICAL)
                            rv.addItemDecoration(GridSpacingItemDecoration4(ArmsUtils.dip2px(mContext, 11f), ArmsUtils.dip2px(mContext, 7f)))
                            // With nested scrolling off, drags on this grid are not passed as
                            // nested scrolls to a scrolling parent.
                            rv.isNestedScrollingEnabled = false
                            mProductAdapter = ProductAdapter1(mProductList)
                            mProductAdapter?.bindToRecyclerView(search_all_product_blindbox_recycler)
                            mProductAdapter?.setOnItemClickListener(mPresenter)
                            mProductAdapter?.setOnItemChildClickListener(mPresenter)
                        }
                    }
                    "dynamic" -> {
                        container.addView(views[1])
                        val rv = search_all_interaction_recycler
                        if (rv.adapter == null) {
                            rv.layoutManager = FullyStaggeredGridLayoutManager(2, OrientationHelper.VERTICAL)
                            rv.addItemDecoration(GridSpacingItemDecoration3(ArmsUtils.dip2px(mContext, 14f), ArmsUtils.dip2px(mContext, 10f)))
                            rv.isNestedScrollingEnabled = false
                            mInteractionAdapter = InteractionAdapter3(mInteractionList)
                            mInteractionAdapter?.bindToRecyclerView(search_all_interaction_recycler)
                            mInteractionAdapter?.setOnItemClickListener(mPresenter)
                        }
                    }
                    "circle" -> {
                        container.addView(views[2])
                        val rv = search_all_circle_recycler
                        if (rv.adapter == null) {
                            rv.layoutManager = LinearLayoutManager(activity)
                            mCircleAdapter = CircleRecommendAdapter1(mCircleList)
                            mCircleAdapter?.bindToRecyclerView(search_all_circle_recycler)
                            mCircleAdapter?.setOnItemClickListener(mPresenter)
                            mCircleAdapter?.setOnItemChildClickListener(mPresenter)
                        }
                    }
                    "user" -> {
                        container.addView(views[3])
                        val rv = search_all_user_recycler
                        if (rv.adapter == null) {
                            rv.layoutManager = LinearLayoutManager(activity)
                            mUserAdapter = ExpertAdapter(mUserList)
                            mUserAdapter?.bindToRecyclerView(search_all_user_recycler)
                            mUserAdapter?.setOnItemClickListener(mPresenter)
                            mUserAdapter?.setOnItemChildClickListener(mPresenter)
                        }
                    }
                    "prototype" -> {
                        container.addView(views[4])
                        val rv = search_all_prototype_recycler
                        if (rv.adapter == null) {
                            // Two columns with gap handling off, so the layout manager does not
                            // move items between columns to close gaps after scrolling.
                            val lm = FullyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                            lm.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                            rv.layoutManager = lm
                            rv.addItemDecoration(GridSpacingItemDecoration3(ArmsUtils.dip2px(activity!!, 14f),
                                    ArmsUtils.dip2px(activity!!, 10f)))
                            // setHasFixedSize tells RecyclerView that adapter changes do not alter
                            // its own size, so updates skip relayout of the RecyclerView itself.
                            rv.setHasFixedSize(true)
                            rv.itemAnimator = null
                            rv.setItemViewCacheSize(40)
                            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                                    super.onScrollStateChanged(recyclerView, newState)
                                    // Sized 2 to match the two spans of lm, because
                                    // findFirstCompletelyVisibleItemPositions writes one position
                                    // per span.
                                    val firstVisiblePositions = IntArray(2)
                                    //找到每列第一个完整可见的item的位置，停止滚动时若为第1个，调用invalidateItemDecorations刷新间隔线。
                                    lm.findFirstCompletelyVisibleItemPositions(firstVisiblePositions)
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstVisiblePositions[0] == 1 || firstVisiblePositions[1] == 1))
                                        recyclerView.invalidateItemDecorations()
                                }
                            })
                            mProtoAdapter = ProductListAdapter(mProtoList)
                            mProtoAdapter?.bindToRecyclerView(search_all_prototype_recycler)
                            mProtoAdapter?.setOnItemClickListener(mPresenter)
                        }
                    }
                    "agent" -> {
                        container.addView(views[6])
                        val rv = search_all_agent_recycler
                        if (rv.adapter == null) {
                            rv.layoutManager = LinearLayoutManager(activity)
                            mAgentAdapter = SearchAgentAdapter(mAgentList)
                            mAgentAdapter?.bindToRecyclerView(search_all_agent_recycler)
                            mAgentAdapter?.setOnItemClickListener(mPresenter)
                            mAgentAdapter?.setOnItemChildClickListener(mPresenter)
                        }
                    }
                    "studio" -> {
                        container.addView(views[5])
                        val rv = search_all_studio_recycler
                        if (rv.adapter == null) {
                            rv.layoutManager = LinearLayoutManager(activity)
                            mStudioAdapter = SearchStudioAdapter(mStudioList)
                            mStudioAdapter?.bindToRecyclerView(search_all_studio_recycler)
                            mStudioAdapter?.setOnItemClickListener(mPresenter)
                        }
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Reports the caught exception to Bugly while the page keeps whatever sections were
            // added before it.
            CrashReport.postCatchedException(e)
        }
        // For example, two keys hide the empty view, while a null or empty key list shows it. This
        // line runs even when the loop above threw.
        empty.visibility = if (searchAll.key?.size ?: 0 > 0) View.GONE else View.VISIBLE
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    /**
     * Fragments added through this manager become children of this fragment.
     */
    override val myFragmentManager: FragmentManager get() = this.childFragmentManager

    /**
     * Shows the section layout only when the list has items. Above 6 items the gradient and more
     * button appear, and all items still go to the adapter untrimmed. For example, 4 items show no
     * more button, while 7 show it. A null list hides the layout and leaves the old items in
     * mProductList.
     */
    override fun showProduct(blindBoxList: MutableList<ProductInfo>?) {
        view!!.findViewById<MaxHeightLinearLayout>(R.id.search_all_product_blindbox_layout)?.visibility =
                if (blindBoxList?.size ?: 0 > 0) View.VISIBLE else View.GONE
        blindBoxList?.apply {
            view!!.findViewById<View>(R.id.search_all_product_blindbox_gradient).visibility =
                    if (size > 6) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_product_blindbox_more).visibility =
                    if (size > 6) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_product_blindbox_more).setOnClickListener {
                // The number posted matches this section's key in views.
                EventBus.getDefault().post(SearchEvent(8), "TAG_Search")
            }
            mProductList.clear()
            mProductList.addAll(this)
            mProductAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows at most 3 users. Past 3, the gradient and more button appear and the incoming list
     * itself is cut from the end, so the caller's list changes too. For example, 5 users become
     * the first 3. A null list only hides the layout.
     */
    override fun showUser(userList: MutableList<UserExpertInfo>?) {
        view!!.findViewById<LinearLayout>(R.id.search_all_user_layout)?.visibility =
                if (userList?.size ?: 0 > 0) View.VISIBLE else View.GONE
        userList?.apply {
            view!!.findViewById<View>(R.id.search_all_user_gradient).visibility =
                    if (size > 3) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_user_more).visibility =
                    if (size > 3) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_user_more).setOnClickListener {
                EventBus.getDefault().post(SearchEvent(3), "TAG_Search")
            }
            // Trims in place down to exactly 3 entries before copying, so mUserList, and any
            // follow update against it, only ever holds these 3.
            while (size > 3) {
                removeAt(size - 1)
            }
            mUserList.clear()
            mUserList.addAll(this)
            mUserAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Follows the same rules as showProduct. Above 6 items the gradient and more button appear,
     * and every item is kept.
     */
    override fun showInteraction(interactionList: MutableList<InteractionInfo>?) {
        view!!.findViewById<MaxHeightLinearLayout>(R.id.search_all_interaction_layout)?.visibility =
                if (interactionList?.size ?: 0 > 0) View.VISIBLE else View.GONE
        interactionList?.apply {
            view!!.findViewById<View>(R.id.search_all_interaction_gradient).visibility =
                    if (size > 6) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_interaction_more).visibility =
                    if (size > 6) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_interaction_more).setOnClickListener {
                EventBus.getDefault().post(SearchEvent(1), "TAG_Search")
            }
            mInteractionList.clear()
            mInteractionList.addAll(this)
            mInteractionAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Follows the same rules as showUser. Above 3 items the more button appears and the given list
     * is trimmed to its first 3, which also limits the circles that updateCircle and circleUpdate
     * can reach.
     */
    override fun showCircle(circleList: MutableList<CircleInfo>?) {
        view!!.findViewById<LinearLayout>(R.id.search_all_circle_layout)?.visibility =
                if (circleList?.size ?: 0 > 0) View.VISIBLE else View.GONE
        circleList?.apply {
            view!!.findViewById<View>(R.id.search_all_circle_gradient).visibility =
                    if (size > 3) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_circle_more).visibility =
                    if (size > 3) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_circle_more).setOnClickListener {
                EventBus.getDefault().post(SearchEvent(2), "TAG_Search")
            }
            while (size > 3) {
                removeAt(size - 1)
            }
            mCircleList.clear()
            mCircleList.addAll(this)
            mCircleAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Follows the same rules as showUser. Above 3 studios the more button appears and the given
     * list is cut to its first 3.
     */
    override fun showStudio(studioList: MutableList<StudioInfo>?) {
        view!!.findViewById<LinearLayout>(R.id.search_all_studio_layout)?.visibility =
                if (studioList?.size ?: 0 > 0) View.VISIBLE else View.GONE
        studioList?.apply {
            view!!.findViewById<View>(R.id.search_all_studio_gradient).visibility =
                    if (size > 3) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_studio_more).visibility =
                    if (size > 3) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_studio_more).setOnClickListener {
                EventBus.getDefault().post(SearchEvent(5), "TAG_Search")
            }
            while (size > 3) {
                removeAt(size - 1)
            }
            mStudioList.clear()
            mStudioList.addAll(this)
            mStudioAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Follows the same rules as showUser. Above 3 agents the more button appears and the given
     * list is cut to its first 3, so updateFollow only sees these.
     */
    override fun showAgent(agentList: MutableList<AgentInfo>?) {
        view!!.findViewById<LinearLayout>(R.id.search_all_agent_layout)?.visibility =
                if (agentList?.size ?: 0 > 0) View.VISIBLE else View.GONE
        agentList?.apply {
            view!!.findViewById<View>(R.id.search_all_agent_gradient).visibility =
                    if (size > 3) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_agent_more).visibility =
                    if (size > 3) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_agent_more).setOnClickListener {
                EventBus.getDefault().post(SearchEvent(6), "TAG_Search")
            }
            while (size > 3) {
                removeAt(size - 1)
            }
            mAgentList.clear()
            mAgentList.addAll(this)
            mAgentAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Follows the same rules as showProduct. Above 6 prototypes the gradient and more button
     * appear, and all of them go to the adapter.
     */
    override fun showPrototype(protoList: MutableList<ProtoInfo>?) {
        view!!.findViewById<MaxHeightLinearLayout>(R.id.search_all_prototype_layout)?.visibility =
                if (protoList?.size ?: 0 > 0) View.VISIBLE else View.GONE
        protoList?.apply {
            view!!.findViewById<View>(R.id.search_all_prototype_gradient).visibility =
                    if (size > 6) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_prototype_more).visibility =
                    if (size > 6) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_prototype_more).setOnClickListener {
                EventBus.getDefault().post(SearchEvent(4), "TAG_Search")
            }
            mProtoList.clear()
            mProtoList.addAll(this)
            mProtoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Follows the same rules as showProduct. Above 6 items the gradient and more button appear,
     * and every item is kept.
     */
    override fun showSecondHand(secondHandList: MutableList<SearchSecondHand>?) {
        view!!.findViewById<MaxHeightLinearLayout>(R.id.search_all_product_secondhand_layout)?.visibility =
                if (secondHandList?.size ?: 0 > 0) View.VISIBLE else View.GONE
        secondHandList?.apply {
            view!!.findViewById<View>(R.id.search_all_product_secondhand_gradient).visibility =
                    if (size > 6) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_product_secondhand_more).visibility =
                    if (size > 6) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_product_secondhand_more).setOnClickListener {
                EventBus.getDefault().post(SearchEvent(7), "TAG_Search")
            }
            mSecondHandList.clear()
            mSecondHandList.addAll(this)
            mSecondHandAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Follows the same rules as showProduct. Above 6 items the gradient and more button appear,
     * and every item is kept.
     */
    override fun showLuck(luckList: MutableList<LuckInfo>?) {
        view!!.findViewById<MaxHeightLinearLayout>(R.id.search_all_product_luck_layout)?.visibility =
                if (luckList?.size ?: 0 > 0) View.VISIBLE else View.GONE
        luckList?.apply {
            view!!.findViewById<View>(R.id.search_all_product_luck_gradient).visibility =
                    if (size > 6) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_product_luck_more).visibility =
                    if (size > 6) View.VISIBLE else View.GONE
            view!!.findViewById<LinearLayout>(R.id.search_all_product_luck_more).setOnClickListener {
                EventBus.getDefault().post(SearchEvent(9), "TAG_Search")
            }
            mLuckList.clear()
            mLuckList.addAll(this)
            mLuckAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * agent picks which list to search, the agent list when true and the user list otherwise.
     * Every entry whose id matches takes the new state, and then the whole section refreshes. For
     * example, id "42" with state 1 sets isFollow to 1 on each matching entry, and no match leaves
     * the list unchanged but still refreshes.
     */
    override fun updateFollow(id: String, state: Int, agent: Boolean) {
        if (agent) {
            mAgentList.forEach {
                if (it.id == id) {
                    it.isFollow = state
                }
            }
            mAgentAdapter?.notifyDataSetChanged()
        } else {
            mUserList.forEach {
                if (it.id == id) {
                    it.isFollow = state
                }
            }
            mUserAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Sets applyState on each circle whose id matches, then refreshes the whole circle section.
     * Only the at most 3 circles kept by showCircle can match.
     */
    override fun updateCircle(id: String, state: Int) {
        mCircleList.forEach {
            if (it.id == id) {
                it.applyState = state
            }
        }
        mCircleAdapter?.notifyDataSetChanged()
    }

    /**
     * After a successful login, clearing oldSearch makes the next tryLoadData send the request
     * again, even for the same text. A failed login changes nothing.
     */
    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        if (event.isSuccess) {
            oldSearch = null
        }
    }

    /**
     * Has no tag, so it is matched by CircleInfo events posted without one. Each listed circle
     * with the same id copies the posted applyState, and the section refreshes even when nothing
     * matched.
     */
    @Subscriber
    fun circleUpdate(circleInfo: CircleInfo) {
        mCircleList.forEach {
            if (it.id == circleInfo.id) {
                it.applyState = circleInfo.applyState
            }
        }
        mCircleAdapter?.notifyDataSetChanged()
    }
}
