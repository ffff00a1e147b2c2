/*
 * Shows a searchable, paged list of one studio's prototypes and passes the one the user picks on
 * to the product screens. The refresh layout and the search box call a shared page object, whose
 * load builds the query from the keyword and the studio, fetches it through UserService and fills
 * the list that the adapter shows. Tapping a row, or the header's jump button for an "other"
 * entry, posts the chosen prototype on EventBus. It then routes to the new-product page when a
 * ProductNewActivity is open, and to the edit page when none is.
 */
package com.dralania.mokeng.module.product.productCreate

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.StudioPrototype
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfoSimple
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.InputMethodUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.product.productCreate.adapter.StudioPrototypeAdapter
import com.dralania.mokeng.widget.EditTextWithDel
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus

/**
 * Acts as its own item-click, refresh/load-more, editor-action and text-change listener, so each
 * callback below is wired to a view in initData.
 */
class ProductStudioProductActivity : MySupportActivity<IPresenter>(), BaseQuickAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Must be set before initData runs; when it is null the screen shows a toast and closes, and
     * the later `!!` reads rely on that check.
     */
    @JvmField
    var studioInfo: StudioInfo? = null

    /**
     * The adapter holds the same mList instance, so changing mList and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private val mAdapter by lazy { StudioPrototypeAdapter(mList) }
    private val mList by lazy { ArrayList<StudioPrototype>() }
    /**
     * Page1 supplies pageNumber, size, isFirstPage and finishLoad; this subclass only defines how
     * one page is fetched and applied.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = hashMapOf<String, Any?>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                map["type"] = 0
                // A blank or empty search box sends no keyword, so clearing the text asks for the
                // unfiltered list.
                if (!mKeyWord.isNullOrBlank()) {
                    map["keyword"] = mKeyWord
                }
                // Sends the studio's userId as targetId, while the results below get the studio's
                // id as their userId.
                if (studioInfo != null) {
                    map["targetId"] = studioInfo?.userId
                }
                // The request runs on the io scheduler, results arrive on the main thread, the
                // response is unwrapped to its result list, and the subscription is bound to this
                // activity's lifecycle.
                repositoryManager.obtainRetrofitService(UserService::class.java).studioPrototypeList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { t -> t.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@ProductStudioProductActivity))
                    .flatMap {
                        // Every prototype is attributed to the current studio
                        Observable.fromIterable(it).map { prototype ->
                            prototype.userId = studioInfo!!.id
                            prototype
                        }.toList().toObservable()
                    }
                    .subscribe(object : ErrorHandleSubscriber<List<StudioPrototype>>(errorHandler) {
                        override fun onNext(t: List<StudioPrototype>) {
                            // The first page replaces the list and later pages append, so a new
                            // search or pull-to-refresh starts clean.
                            if (isFirstPage) {
                                mList.clear()
                            }
                            mList.addAll(t)
                            mAdapter.notifyDataSetChanged()
                            // Passes true when the batch is shorter than the page size, e.g. 7
                            // items with a pageSize of 10.
                            findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(t.size < pageSize)
                            // Reports whether this page brought any items, so an empty batch is
                            // passed as false.
                            page.finishLoad(t.isNotEmpty())
                        }

                        // Reports failure to the page object and resets the refresh layout before
                        // the error handler deals with the throwable.
                        override fun onError(t: Throwable) {
                            page.finishLoad(false)
                            findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                            super.onError(t)
                        }

                        // Runs after onNext on a successful request, so finishLoad and hideLoading
                        // are called a second time, here with no argument and with false.
                        override fun onComplete() {
                            super.onComplete()
                            page.finishLoad()
                            findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                        }
                    })
            }
        }
    }

    /**
     * Written by afterTextChanged and read by each page load, so loading more pages keeps the
     * current search term.
     */
    private var mKeyWord: String? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.product_activity_studio_product
    }

    /**
     * The studio check comes first, so no view is wired and no request is sent without a studio.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (studioInfo == null) {
            showToast(R.string.params_error)
            finish()
            return
        }
        findViewById<RecyclerView>(R.id.mall_studio_detail_recycler).layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(findViewById(R.id.mall_studio_detail_recycler))
        mAdapter.setEmptyView(EmptyView(activity).apply { setImage(R.mipmap.ic_default_commodity) })
        mAdapter.onItemClickListener = this
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(this)
        findViewById<EditTextWithDel>(R.id.edit_search).addTextChangedListener(this)
        findViewById<EditTextWithDel>(R.id.edit_search).setOnEditorActionListener(this)
    }

    /**
     * Handled through ButterKnife's binding of the two header views.
     */
    @OnClick(R.id.header_back, R.id.header_jump)
    fun onClick(view: View) {
        when (view.id) {
            R.id.header_back -> {
                finish()
            }

            // Builds a placeholder prototype with id "0" and the localized "other" name, owned by
            // the current studio.
            R.id.header_jump -> {
                // 其他
                val prototype = StudioPrototype().also { prototype ->
                    prototype.userId = studioInfo!!.id
                    prototype.userName = studioInfo!!.title
                    prototype.name = getString(R.string.other)
                    prototype.id = "0"
                }
                // Subscribers get the same object whichever route follows.
                EventBus.getDefault().post(prototype)
                // The new-product route gets the choice as a ProtoInfoSimple extra, while the edit
                // route gets no extra and relies on the EventBus post.
                if (AppManager.getAppManager().findActivity(ProductNewActivity::class.java) != null) {
                    ARouter.getInstance().build("/PAGE/product/new")
                        .withObject(
                            "KEY_OBJECT", ProtoInfoSimple(
                                "0",
                                getString(R.string.other),
                                studioInfo!!.id,
                                studioInfo!!.title
                            )
                        )
                        .navigation(activity, LoginNavigationCallbackImpl())
                } else {
                    ARouter.getInstance().build("/PAGE/product/edit")
                        .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
        }
    }

    /**
     * Asks the page object for the next page, keeping the current items.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    /**
     * Reloads from the first page, which clears the list once results arrive.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    /**
     * Rows that are missing or not a StudioPrototype show a data-error toast instead of
     * navigating.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) != null && adapter.getItem(position) is StudioPrototype) {
            val prototype = adapter.getItem(position) as StudioPrototype
            EventBus.getDefault().post(prototype)
            // Uses the same routing rule as the header's "other" button, but with the tapped
            // prototype's own id, name and owner.
            if (AppManager.getAppManager().findActivity(ProductNewActivity::class.java) != null) {
                ARouter.getInstance().build("/PAGE/product/new")
                    .withObject("KEY_OBJECT", ProtoInfoSimple(prototype.id, prototype.name, prototype.userId, prototype.userName))
                    .navigation(activity, LoginNavigationCallbackImpl())
            } else {
                ARouter.getInstance().build("/PAGE/product/edit")
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
        } else {
            showToast(R.string.date_error)
        }
    }

    /**
     * Each edit of the search text reloads the first page, so every keystroke sends a new request.
     */
    override fun afterTextChanged(editable: Editable) {
        mKeyWord = editable.toString()
        page.loadPage(true)
    }

    /**
     * The search key only calls InputMethodUtils.showOrHide and consumes the event, since the text
     * watcher has already started the search; other actions are left to the default handling.
     */
    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodUtils.showOrHide(activity, activity)
            return true
        }
        return false
    }

    /**
     * Empty because only afterTextChanged is needed.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    /**
     * Empty for the same reason as beforeTextChanged.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
