/*
 * Shows studios from UserService.studioList in a four-column grid, page by page, and filters them
 * by the text typed into the search box. Each text change and each pull-to-refresh reloads from
 * the first page, and load-more appends the next page to the same list. The keyword and mList are
 * shared between the text watcher and the page loader. Each request records the keyword it was
 * sent with, so replies for text the user has since changed cannot overwrite the current results.
 * Tapping a studio opens its product page, or, for the "other" entry, posts a placeholder
 * prototype and opens the new-product or edit route.
 */
package com.dralania.mokeng.module.product.productCreate

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.R2
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.StudioPrototype
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfoSimple
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.studio.adapter.MallStudioDetailAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.product_activity_studio_search.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

/**
 * 作坊模糊查询页面
 */
class ProductStudioSearchActivity :
    MySupportActivity<IPresenter>(),
    TextWatcher,
    BaseQuickAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener {

    /**
     * Null until the first edit, so the load in initData sends no keyword; afterTextChanged
     * replaces it on every change.
     */
    var keyword: String? = null

    /**
     * Backing list handed to the adapter, which reads it directly, so every change here must be
     * followed by notifyDataSetChanged.
     */
    val mList: MutableList<StudioInfo> by lazy {
        mutableListOf<StudioInfo>()
    }


    private val mAdapter: MallStudioDetailAdapter by lazy {
        MallStudioDetailAdapter(mList)
    }

    /**
     * Builds the query map fresh on every load call; the pageSize of 40 is set in apply before the
     * first load.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val params = HashMap<String, Any>()
                // Kept so the callbacks can tell whether the search text changed while this
                // request was in flight.
                val requestKeyword = keyword
                params["pageNumber"] = pageNumber
                params["pageSize"] = size
                params["type"] = 1
                // A null or blank keyword leaves the key out entirely, so clearing the box fetches
                // the unfiltered list.
                if (!keyword.isNullOrBlank()) {
                    params["keyword"] = keyword!!
                }
                repositoryManager.obtainRetrofitService(UserService::class.java)
                    .studioList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it: CommonResponse<MutableList<StudioInfo>> -> it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@ProductStudioSearchActivity))
                    .subscribe(object : ErrorHandleSubscriber<List<StudioInfo>>(errorHandler) {
                        override fun onNext(t: List<StudioInfo>) {
                            // Results for text that has since changed are dropped.
                            if (requestKeyword != keyword) {
                                return
                            }
                            // A first page replaces the list, so results for a new keyword are not
                            // appended under the old ones; later pages add to it.
                            if (isFirstPage()) {
                                mList.clear()
                            }
                            mList.addAll(t)
                            mAdapter.notifyDataSetChanged()
                            // The flag is true only when the reply is shorter than pageSize: 12
                            // items against 40 pass true, while a full 40 pass false.
                            swipeRefresh?.hideLoading(t.size < pageSize)
                            // An empty page reports false to the loader.
                            page.finishLoad(t.isNotEmpty())
                        }

                        override fun onError(t: Throwable) {
                            // A request for older text leaves the current keyword's load open.
                            if (requestKeyword == keyword) {
                                page.finishLoad(false)
                                swipeRefresh?.hideLoading(false)
                            }
                            super.onError(t)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            // A stale request's completion also leaves the current keyword's
                            // loading state untouched, matching onNext.
                            if (requestKeyword != keyword) return
                            page.finishLoad()
                            swipeRefresh?.hideLoading(false)
                        }
                    })
            }
        }.apply {
            pageSize = 40
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The decoration below uses the same span count of 4, with 5dp spacing that includes the
        // outer edges.
        recyclerView.layoutManager = GridLayoutManager(activity, 4)
        // Checking the count keeps initData from stacking a second spacing decoration on a
        // recycler view that already has one.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(GridSpacingItemDecoration(4, 5.dp2px(), true))
        }
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = this

        mAdapter.setEmptyView(EmptyView(activity).apply {
            setImage(R.mipmap.ic_default_commodity)
        })

        // There is no debounce, so every keystroke starts a request; the keyword check in the
        // callbacks keeps only the latest one.
        search_edit.addTextChangedListener(this)

        swipeRefresh.setOnRefreshLoadMoreListener(this)

        // The first load runs with a null keyword, which lists all studios.
        page.loadPage(true)
    }


    /**
     * The right-hand text view simply closes the search page.
     */
    @OnClick(R2.id.tv_right)
    fun onClick() {
        finish()
    }


    override fun beforeTextChanged(
        charSequence: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(
        charSequence: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {

    }

    /**
     * Each edit resets paging to the first page under the new keyword.
     */
    override fun afterTextChanged(editable: Editable) {
        keyword = editable.toString()
        page.loadPage(true)
    }

    override fun initView(savedInstanceState: Bundle?): Int =
        R.layout.product_activity_studio_search

    /*item点击*/
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        //跳转作坊内服饰选择
        if (adapter.getItem(position) != null && adapter.getItem(position) is StudioInfo) {
            // An item that is null or is not a StudioInfo falls through to the error toast below.
            val studio: StudioInfo = adapter.getItem(position) as StudioInfo
            // A studio whose id is empty or "0" is treated as the "other" entry rather than a real
            // studio.
            if (!TextUtils.isEmpty(studio.id) && !"0".equals(studio.id)) {
                // A real studio opens its product page, carrying the StudioInfo under KEY_OBJECT.
                ARouter.getInstance().build("/PAGE/product/new/studio/product")
                    .withObject("KEY_OBJECT", studio)
                    .navigation()
            } else {
                // Placeholder with id and userId "0" and both names set to the "other" string,
                // delivered to EventBus subscribers.
                EventBus.getDefault().post(StudioPrototype().apply {
                    this.userName = getString(R.string.other)
                    this.name = getString(R.string.other)
                    this.id = "0"
                    this.userId = "0"
                })
                // If ProductNewActivity is already in the app's stack, the new-product route gets
                // a matching "0"/"other" ProtoInfoSimple; otherwise the edit route opens.
                if (AppManager.getAppManager()
                        .findActivity(ProductNewActivity::class.java) != null
                ) {
                    ARouter.getInstance()
                        .build("/PAGE/product/new")
                        .withObject("KEY_OBJECT",
                            ProtoInfoSimple(
                                "0",
                                getString(R.string.other),
                                "0",
                                getString(R.string.other)
                            )
                        )
                        .navigation(activity, LoginNavigationCallbackImpl())
                } else {
                    ARouter.getInstance()
                        .build("/PAGE/product/edit")
                        .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
            return
        }
        // Reached only when the tapped item is null or not a StudioInfo.
        showToast(this, R.string.date_error)
    }

    /*上拉加载*/
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load-more keeps the current keyword and asks for the next page.
        page.loadPage(false)
    }

    /*下拉刷新*/
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh reloads the first page for the current keyword.
        page.loadPage(true)
    }
}
