/*
 * Shows one kind of search result, picked by the integer `KEY_TYPE` argument, in a single list,
 * with a strip above it for a matched author card and that author's items. `newInstance` stores
 * the type. `initData` reads it, binds the matching adapter in `initAdapter`, hands refresh,
 * load-more and clicks to the presenter, then starts the presenter. `setData` takes each query,
 * and `lazyLoadData` asks the presenter to search. The presenter pushes pages back through the
 * `update*` methods and `showKol`. `hideLoading()` records the finished query in `oldSearch`, so a
 * repeat of the same text is skipped.
 */
package com.dralania.mokeng.module.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.KolInfo
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.SearchContent
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.CommentProduct
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.newversion.SearchRecordEventPage
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FullyStaggeredGridLayoutManager
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.SearchPoint
import com.dralania.mokeng.app.utils.commentAdapter.AdapterDataFactory
import com.dralania.mokeng.app.utils.commentAdapter.CommentProductAdapter
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration3
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.module.home.adapter.SearchAgentAdapter
import com.dralania.mokeng.module.home.adapter.SearchLuckAdapter
import com.dralania.mokeng.module.home.adapter.SearchStudioAdapter
import com.dralania.mokeng.module.home.di.DaggerSearchGlobalComponent
import com.dralania.mokeng.module.home.di.SearchGlobalContract
import com.dralania.mokeng.module.home.di.SearchGlobalPresenter
import com.dralania.mokeng.module.interaction.adapter.ExpertAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter3
import com.dralania.mokeng.module.usercenter.UserCenterKolAdapter
import com.dralania.mokeng.widget.EmptyView
import kotlinx.android.synthetic.main.search_activity_layout_recycler.*
import javax.inject.Inject

class SearchGlobalFragment : MySupportFragment<SearchGlobalPresenter>(), SearchGlobalContract.View {

    /**
     * Dagger-injected adapters used by types 1, 3, 5, 6 and 9 respectively. Only the one matching
     * `searchType` is bound, and reading any of them before `setupFragmentComponent` injects
     * throws.
     */
    @Inject lateinit var mInteractionAdapter: InteractionAdapter3
    @Inject lateinit var mUserAdapter: ExpertAdapter
    @Inject lateinit var mStudioAdapter: SearchStudioAdapter
    @Inject lateinit var mAgentAdapter: SearchAgentAdapter
    @Inject lateinit var mLuckAdapter: SearchLuckAdapter

    /**
     * Overwritten in `initData` from the arguments. A bundle without the key gives 0, which
     * matches no branch of `initAdapter`, so no main adapter would be bound.
     */
    private var searchType = 4
    /**
     * Latest query received by `setData`. It is reused by the `update*` methods for page events.
     */
    private var newSearch: SearchContent? = null
    /**
     * Query whose load last finished, set in `hideLoading()`. `setData` compares against it to
     * skip repeating the same text.
     */
    private var oldSearch: SearchContent? = null
    /**
     * Id of the author shown on the card. It is sent as `KEY_OTHER` when an item in the strip is
     * opened, and stays null until `showKol` receives a user.
     */
    private var mKolUserId: String? = null
    /**
     * The adapter below wraps this same list instance, so `showKol` changes it in place and then
     * notifies.
     */
    private val mKolList: MutableList<KolInfo> by lazy { ArrayList() }
    private val mKolAdapter: UserCenterKolAdapter by lazy { UserCenterKolAdapter(mKolList) }
    /**
     * Product list for type 4. Each `CommentProductAdapter` below wraps its own list, which the
     * matching `update*` method fills in place.
     */
    private val mProtoList: MutableList<CommentProduct> by lazy { ArrayList() }
    private val mProtoAdapter: CommentProductAdapter by lazy { CommentProductAdapter(mProtoList) }
    /**
     * Product list for type 7.
     */
    private val mSecondHandList: MutableList<CommentProduct> by lazy { ArrayList() }
    private val mSecondHandAdapter: CommentProductAdapter by lazy { CommentProductAdapter(mSecondHandList) }
    /**
     * Product list for type 10.
     */
    private val mLuckMKList: MutableList<CommentProduct> by lazy { ArrayList() }
    private val mLuckMKAdapter: CommentProductAdapter by lazy { CommentProductAdapter(mLuckMKList) }
    /**
     * Product list for type 8.
     */
    private val mBlindBoxList: MutableList<CommentProduct> by lazy { ArrayList() }
    private val mBlindBoxAdapter: CommentProductAdapter by lazy { CommentProductAdapter(mBlindBoxList) }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerSearchGlobalComponent
            .builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_activity_layout_recycler, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // `requireArguments` throws `IllegalStateException` when no arguments were set.
        // `newInstance` always sets them.
        searchType = requireArguments().getInt("KEY_TYPE")
        initAdapter()
        // The presenter handles pull-to-refresh and load-more, so paging is driven from there.
        swipeRefresh.setOnRefreshLoadMoreListener(mPresenter)
        // Called after `initAdapter`, so anything the presenter delivers already has a bound
        // adapter to land in.
        mPresenter?.init(searchType)
    }

    /**
     * Ignores anything that is not a `SearchContent`, or that arrives before a presenter exists.
     * For example, "shoe" searched again after its load finished is skipped because `oldSearch`
     * holds "shoe". Sent again while the first load is still running, it reloads, since
     * `oldSearch` still holds the earlier query.
     */
    override fun setData(data: Any?) {
        if (data is SearchContent && mPresenter != null) {
            // An empty query always reloads and shows no animation. Clearing `oldSearch` makes the
            // next non-empty query reload even if its text matches the one before.
            if (TextUtils.isEmpty(data.searchText)){
                oldSearch = null
                newSearch = data
                lazyLoadData()
                return
            }
            newSearch = data
            // Kotlin `!=` compares the strings by content. A first query, where `oldSearch` is
            // null, always loads.
            if (oldSearch == null || newSearch?.searchText != oldSearch?.searchText) {
                animation_view.visibility = View.VISIBLE
                lazyLoadData()
            }
        }
    }

    /**
     * Runs the search for `newSearch` if there is one. For empty text it also hides the author
     * card and empties the four product lists. Lists held by the injected adapters for types 1, 3,
     * 5, 6 and 9 are left as they are.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        newSearch?.let {
            mPresenter?.productSearch(it)
            if (TextUtils.isEmpty(it.searchText)) {
                kol_layout.visibility = View.GONE
                mBlindBoxList.clear()
                mProtoList.clear()
                mSecondHandList.clear()
                mLuckMKList.clear()
                mBlindBoxAdapter.notifyDataSetChanged()
                mProtoAdapter.notifyDataSetChanged()
                mSecondHandAdapter.notifyDataSetChanged()
                mLuckMKAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Marks the current query as completed. This assignment is what lets `setData` skip the same
     * text next time.
     */
    override fun hideLoading() {
        animation_view.visibility = View.GONE
        oldSearch = newSearch
    }

    /**
     * Creates one `EmptyView` and gives it to whichever adapter the type selects. Types 4, 7 and 8
     * share a full staggered grid with 8dp spacing and a 40-view cache. Types 1 and 10 use a plain
     * staggered grid with 11dp and 7dp spacing. Types 3, 5, 6 and 9 use a vertical linear list.
     */
    private fun initAdapter() {
        val emptyView = EmptyView(mContext).apply {
            setMsg(getString(R.string.no_content))
        }
        when (searchType) {
            4 -> {
                recyclerView.layoutManager = FullyStaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL).apply {
                    // With `GAP_HANDLING_NONE` the layout manager does not move items to fill gaps
                    // on its own, so the scroll listener below has to reassign spans.
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
                recyclerView.addItemDecoration(GridSpacingItemDecoration3(8.dp2px(), 8.dp2px()))
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Closes gaps left in the staggered grid after scrolling
                        (recyclerView.layoutManager as? StaggeredGridLayoutManager)?.invalidateSpanAssignments()
                    }
                })
                // Fixed size skips re-measuring the list when the adapter changes. A null animator
                // drops change animations, and the 40-view cache keeps scrolled-off cells ready to
                // reuse.
                recyclerView.setHasFixedSize(true)
                recyclerView.itemAnimator = null
                recyclerView.setItemViewCacheSize(40)
                mProtoAdapter.bindToRecyclerView(recyclerView)
                mProtoAdapter.setEmptyView(emptyView)
                // Type 4 forwards only whole-item clicks. Type 7 also forwards child-view clicks.
                mProtoAdapter.setOnItemClickListener(mPresenter)
            }
            7 -> {
                recyclerView.layoutManager = FullyStaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL).apply {
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
                recyclerView.addItemDecoration(GridSpacingItemDecoration3(8.dp2px(), 8.dp2px()))
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Closes gaps left in the staggered grid after scrolling
                        (recyclerView.layoutManager as? StaggeredGridLayoutManager)?.invalidateSpanAssignments()
                    }
                })
                recyclerView.setHasFixedSize(true)
                recyclerView.itemAnimator = null
                recyclerView.setItemViewCacheSize(40)
                mSecondHandAdapter.bindToRecyclerView(recyclerView)
                mSecondHandAdapter.setEmptyView(emptyView)
                mSecondHandAdapter.setOnItemClickListener(mPresenter)
                mSecondHandAdapter.setOnItemChildClickListener(mPresenter)
            }
            3 -> {
                // Type 3.
                recyclerView.layoutManager = LinearLayoutManager(activity)
                mUserAdapter.bindToRecyclerView(recyclerView)
                mUserAdapter.setEmptyView(emptyView)
                mUserAdapter.setOnItemClickListener(mPresenter)
                mUserAdapter.setOnItemChildClickListener(mPresenter)
            }
            1 -> {
                // Kept as a local so the scroll listener can call it directly, without a cast.
                val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                recyclerView.layoutManager = mLayoutManager
                mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                recyclerView.addItemDecoration(GridSpacingItemDecoration3(11.dp2px(), 7.dp2px()))
                recyclerView.setHasFixedSize(true)
                recyclerView.itemAnimator = null
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Closes gaps left in the staggered grid after scrolling
                        mLayoutManager.invalidateSpanAssignments()
                    }
                })
                mInteractionAdapter.bindToRecyclerView(recyclerView)
                mInteractionAdapter.setEmptyView(emptyView)
                mInteractionAdapter.setOnItemClickListener(mPresenter)
                mInteractionAdapter.setOnItemChildClickListener(mPresenter)
            }
            8 -> {
                recyclerView.layoutManager = FullyStaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL).apply {
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
                recyclerView.addItemDecoration(GridSpacingItemDecoration3(8.dp2px(), 8.dp2px()))
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Closes gaps left in the staggered grid after scrolling
                        (recyclerView.layoutManager as? StaggeredGridLayoutManager)?.invalidateSpanAssignments()
                    }
                })
                recyclerView.setHasFixedSize(true)
                recyclerView.itemAnimator = null
                recyclerView.setItemViewCacheSize(40)
                mBlindBoxAdapter.bindToRecyclerView(recyclerView)
                mBlindBoxAdapter.setEmptyView(emptyView)
                mBlindBoxAdapter.setOnItemClickListener(mPresenter)
            }
            // Type 5.
            5 -> {
                recyclerView.layoutManager = LinearLayoutManager(activity)
                mStudioAdapter.bindToRecyclerView(recyclerView)
                mStudioAdapter.setEmptyView(emptyView)
                mStudioAdapter.setOnItemClickListener(mPresenter)
            }
            // Type 6.
            6 -> {
                recyclerView.layoutManager = LinearLayoutManager(activity)
                mAgentAdapter.bindToRecyclerView(recyclerView)
                mAgentAdapter.setEmptyView(emptyView)
                mAgentAdapter.setOnItemClickListener(mPresenter)
                mAgentAdapter.setOnItemChildClickListener(mPresenter)
            }
            // Type 9.
            9 -> {
                recyclerView.layoutManager = LinearLayoutManager(activity)
                mLuckAdapter.bindToRecyclerView(recyclerView)
                mLuckAdapter.setEmptyView(emptyView)
                mLuckAdapter.setOnItemClickListener(mPresenter)
            }
            10 -> {
                // Type 10 uses the same grid setup as type 1, but is backed by `mLuckMKAdapter`.
                val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                recyclerView.layoutManager = mLayoutManager
                mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                recyclerView.addItemDecoration(GridSpacingItemDecoration3(11.dp2px(), 7.dp2px()))
                recyclerView.setHasFixedSize(true)
                recyclerView.itemAnimator = null
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Closes gaps left in the staggered grid after scrolling
                        mLayoutManager.invalidateSpanAssignments()
                    }
                })
                mLuckMKAdapter.bindToRecyclerView(recyclerView)
                mLuckMKAdapter.setEmptyView(emptyView)
                mLuckMKAdapter.setOnItemClickListener(mPresenter)
            }
        }

        // The author strip is set up for every type, whatever `searchType` is.
        kol_recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        kol_recycler.addItemDecoration(HorizontalSpacingItemDecoration(8.dp2px(),true))
        mKolAdapter.bindToRecyclerView(kol_recycler)
        // Opens the item route with the clicked item's id and type 13. `mKolUserId` goes along as
        // `KEY_OTHER` and is null if no author has been shown yet.
        mKolAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance()
                .build("/PAGE/prssoduct")
                .withString("KEY_ID", mKolList[position].id)
                .withInt("KEY_TYPE", 13)
                .withString("KEY_OTHER",mKolUserId)
                .navigation()
        }
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    /**
     * Ends refresh or load-more through the app's `hideLoading` extension. It does nothing when
     * the synthetic view lookup returns null.
     */
    override fun hideLoading(complete: Boolean) {
        swipeRefresh?.let { hideLoading(it, complete) }
    }

    /**
     * Child manager, so fragments the presenter shows are scoped to this fragment.
     */
    override fun getMyFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    /**
     * A first page replaces the list, and later pages append. The count passed to `notifyInserted`
     * is the size of the input list, so it matches the added rows only when `fromProto` yields one
     * row per item.
     */
    override fun updateProtoType(firstPage: Boolean, protoList: MutableList<ProtoInfo>) {
        if (firstPage) mProtoList.clear()
        mProtoList.addAll(AdapterDataFactory.fromProto(protoList))
        mProtoAdapter.notifyInserted(protoList.size)

        newSearch?.let {
            // The page number comes from integer division: 40 rows gives 2, and 30 rows gives 1.
            // After recording, `isRequest` is reset to false, so only the first event after a new
            // request carries true.
            SearchPoint.recordPage(SearchRecordEventPage(it.searchText,mProtoList.size / 20,it.isRequest))
            it.isRequest = false
        }
    }

    /**
     * Same flow as `updateProtoType`, for type 7, with its own page event.
     */
    override fun updateSecondHandType(firstPage: Boolean, productList: MutableList<ProductInfo>) {
        if (firstPage) mSecondHandList.clear()
        mSecondHandList.addAll(AdapterDataFactory.fromProduct(productList))
        mSecondHandAdapter.notifyInserted(productList.size)

        newSearch?.let {
            SearchPoint.recordPage(SearchRecordEventPage(it.searchText,mSecondHandList.size / 20,it.isRequest))
            it.isRequest = false
        }
    }

    /**
     * Same append flow for type 10, but records no page event.
     */
    override fun updateMoLi(firstPage: Boolean, luckList: MutableList<LuckInfo>) {
        if (firstPage) mLuckMKList.clear()
        mLuckMKList.addAll(AdapterDataFactory.fromLuck(luckList))
        mLuckMKAdapter.notifyInserted(luckList.size)
    }

    /**
     * Type 8 rows are converted with `fromProductAgent`, then recorded as a page event like types
     * 4 and 7.
     */
    override fun updateBlindBox(firstPage: Boolean, blindBoxList: MutableList<ProductInfo>) {
        if (firstPage) mBlindBoxList.clear()
        mBlindBoxList.addAll(AdapterDataFactory.fromProductAgent(blindBoxList))
        mBlindBoxAdapter.notifyInserted(blindBoxList.size)

        newSearch?.let {
            SearchPoint.recordPage(SearchRecordEventPage(it.searchText,mBlindBoxList.size / 20,it.isRequest))
            it.isRequest = false
        }
    }

    /**
     * A null user hides the card. Otherwise the card is filled, and the author's item list in the
     * strip is replaced.
     */
    override fun showKol(userInfo: UserInfo?) {
        kol_layout.visibility = if (userInfo == null) View.GONE else View.VISIBLE
        userInfo?.let {
            mKolUserId = it.id
            Glide.with(mContext).load(it.avatar)
                .apply(RequestOptions().override(48.dp2px()).transform(
                    CenterCrop(), RoundedCorners(12.dp2px())
                ))
                .into(kol_avatar)
            // The lambda captures this `userInfo`, so the tap opens the user shown now even if the
            // card is refilled later.
            kol_avatar.setOnClickListener { _ ->PageUtils.jumpUserCenter(mContext, it.id) }
            kol_name.text = it.nickName

            // An `isFollow` of 3 hides the button. A value of 0 shows "follow", and any other
            // value shows it selected as "already follow". For example, 1 gives a visible,
            // selected "already follow" button.
            kol_btn.visibility = if (it.isFollow != 3) View.VISIBLE else View.GONE
            kol_btn.isSelected = it.isFollow != 0
            kol_btn.text = getString(if (it.isFollow != 0) R.string.already_follow else R.string.follow)
            // The presenter sends the follow request. The new state comes back through
            // `followKolCallBack`.
            kol_btn.setOnClickListener { _ -> mPresenter?.followKol(it.id) }
            mKolList.clear()
            if (!it.kolList.isNullOrEmpty()) mKolList.addAll(it.kolList.orEmpty())
            mKolAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only `state` 1 shows the followed look. Every other value shows the plain "follow" button.
     */
    override fun followKolCallBack(state: Int) {
        kol_btn.isSelected = state == 1
        kol_btn.text = getString(if (state == 1) R.string.already_follow else R.string.follow)
    }

    companion object {
        /**
         * The type stored here is what `initData` reads to choose the adapter and layout.
         */
        fun newInstance(type: Int): SearchGlobalFragment = SearchGlobalFragment().apply {
            arguments = bundleOf("KEY_TYPE" to type)
        }
    }
}
