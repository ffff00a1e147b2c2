/*
 * Shows a refreshable, paged list of dynamic posts for one target id and handles what the user
 * does to each post. The lazily built page object fetches each page through Retrofit on the io
 * scheduler and delivers it on the main thread into mData. The adapter renders that same list, so
 * every change is followed by notifyDataSetChanged. initData wires the RecyclerView and listeners,
 * and onResume, onRefresh and onLoadMore drive loading through page. Item clicks navigate, toggle
 * a praise or delete a post, and an event-bus subscriber opens the photo browser.
 */
package com.dralania.mokeng.module.mine.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.DynamicInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.studio.adapter.StudioDynamicAdapter
import com.dralania.mokeng.widget.CommonAlertDialog
import com.dralania.mokeng.widget.EmptyView
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class MineInfoDynamicFragment : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Read from the KEY_ID argument in initData; when it is null or blank, load leaves the
     * targetId parameter out of the request.
     */
    private var targetId: String? = null
    /**
     * Shared by reference with mAdapter, so edits made here are what the list shows once
     * notifyDataSetChanged is called.
     */
    private val mData by lazy {
        mutableListOf<DynamicInfo>()
    }
    private val mAdapter by lazy {
        StudioDynamicAdapter(mData)
    }
    /**
     * Page1 calls load with the page number and size, and this override fills mData from the
     * response; isFirstPage, pageSize and finishLoad come from Page1.
     */
    private val page by lazy {
        object : Page1() {
            override fun load(page: Int, size: Int) {
                val paramsMap = mutableMapOf<String, Any>().apply {
                    put("pageNumber", page)
                    put("pageSize", size)
                    if (!targetId.isNullOrBlank()) {
                        this["targetId"] = targetId ?: ""
                    }
                }
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                        .dynamicHomeList(paramsMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@MineInfoDynamicFragment))
                        .subscribe(object : ErrorHandleSubscriber<List<DynamicInfo>>(errorHandler) {
                            override fun onNext(t: List<DynamicInfo>) {
                                // A first-page result replaces the list instead of appending, so
                                // refreshing never duplicates items.
                                if (isFirstPage) (mData.clear())
                                mData.addAll(t)
                                mAdapter.notifyDataSetChanged()
                                val swipeRefresh = view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
                                // A short page marks the end of the data: with pageSize 10, a
                                // response of 7 items passes true to hideLoading.
                                swipeRefresh?.hideLoading(t.size < pageSize)
                                // Reports whether this request returned anything, so an empty page
                                // ends loading as unsuccessful.
                                finishLoad(t.isNotEmpty())
                            }

                            // Ends the page load as failed and resets the refresh layout before
                            // the error handler shows the error.
                            override fun onError(t: Throwable) {
                                finishLoad(false)
                                val swipeRefresh = view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
                                swipeRefresh?.hideLoading(false)
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                finishLoad()
                                val swipeRefresh = view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
                                swipeRefresh?.hideLoading(false)
                            }
                        })
            }
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.mine_fragment_info_dynamic, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // newInstance always sets arguments, so the non-null assertion holds for instances made
        // there; with no id the method returns before the list, empty view and listeners are set
        // up.
        targetId = arguments!!.getString("KEY_ID")
        if (TextUtils.isEmpty(targetId)) {
            return
        }
        view!!.findViewById<RecyclerView>(R.id.agent_dynamic_recycler).layoutManager = LinearLayoutManager(this.activity)
        // Binding attaches the adapter to the same RecyclerView that got the layout manager on the
        // line above.
        mAdapter.bindToRecyclerView(view!!.findViewById(R.id.agent_dynamic_recycler))
        // Shown by the adapter whenever mData is empty, such as after a first page with no items.
        mAdapter.emptyView = EmptyView(this.activity!!).apply {
            setImage(R.mipmap.ic_default_development)
            setMsg("还没发布过动态~")
        }
        mAdapter.onItemChildClickListener = this
        mAdapter.onItemClickListener = this
        view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(this)
    }

    /**
     * Reloads the first page each time the fragment resumes, so changes made on detail screens
     * show up.
     */
    override fun onResume() {
        super.onResume()
        if (mData.size > 0) {
            // Asks for as many items as are already shown so the reload keeps the list length:
            // after three pages of 10, the first-page request asks for 30.
            page.setPageSize(mData.size)
        }
        page.loadPage(true)
    }

    @Subscriber
    fun showImageEvent(dynamicInfo: DynamicInfo) {
        dynamicInfo.picUrls?.takeIf { it.isNotEmpty() }?.let { images ->
            this.activity?.let {
                val beans = mutableListOf<LocalMedia>()
                for (image in images) {
                    beans.add(LocalMedia().apply {
                        path = image
                        // Only the URL suffix decides the type, so "a.gif" and "a.GIF" are marked
                        // as gif while other images keep the default type.
                        if (image.endsWith("gif") || image.endsWith("GIF"))
                            pictureType = "image/gif"
                    })
                }
                PhotoBrowserActivity.start(it, beans, dynamicInfo.position)
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rejects a missing or non-DynamicInfo item with a toast before any cast.
        if (adapter.getItem(position) == null || adapter.getItem(position) !is DynamicInfo) {
            showToast("数据错误")
            return
        }
        val info = adapter.getItem(position) as DynamicInfo
        when (view.id) {
            R.id.studio_dynamic_praise_layout -> {
                // Praising needs a logged-in user cached as UserInfo; without one the login page
                // opens and no request is sent.
                if (cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo? == null) {
                    ARouter.getInstance().build("/PAGE/base/login").navigation()
                    return
                }
                val paramsMap = mutableMapOf<String, Any>().apply {
                    put("targetId", info.id)
                    put("type", 1)
                }
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                        .dynamicPraise(paramsMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            true
                        }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@MineInfoDynamicFragment))
                        .subscribe(object : ErrorHandleSubscriber<Boolean>(errorHandler) {
                            // Applies the toggle locally instead of reloading: isPraise 0 with
                            // praiseNum 5 becomes 1 and 6, and isPraise 1 with praiseNum 6 becomes
                            // 0 and 5. A count already at 0 is not lowered.
                            override fun onNext(t: Boolean) {
                                // toggle the praise state and count locally
                                if (mData[position].isPraise == 0)
                                    mData[position].praiseNum++
                                else if (mData[position].praiseNum != 0)
                                    mData[position].praiseNum--
                                mData[position].isPraise = if (mData[position].isPraise == 0) 1 else 0
                                mAdapter.notifyDataSetChanged()
                            }
                        })
            }
            R.id.studio_dynamic_product_layout -> {
                // Asserts the post has a product id before handing it to the product jump check.
                PageUtils.productJumpCheck(this.activity, info.pId!!)
            }
            R.id.studio_dynamic_reply_layout -> {
                // Opens the dynamic detail page with the whole post and KEY_ATTACH set to true.
                ARouter.getInstance().build("/PAGE/dynamic/detail").withObject("KEY_OBJECT", info).withBoolean("KEY_ATTACH", true).navigation()
            }
            R.id.studio_dynamic_delete -> {
                // The delete request is sent only from the positive button of this confirmation
                // dialog.
                CommonAlertDialog.builder(activity!!)
                        .setMsg("您确定要删除此动态吗？")
                        .setMsgCenter(true)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定") {
                            repositoryManager.obtainRetrofitService(CommonService::class.java)
                                    .dynamicDelete(info.id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map {
                                        true
                                    }
                                    .compose(RxLifecycleUtils.bindToLifecycle(this@MineInfoDynamicFragment))
                                    .subscribe(object : ProgressSubscriber<Boolean>(this.activity, errorHandler) {
                                        override fun onNext(t: Boolean) {
                                            super.onNext(t)
                                            // Removes by the position captured at click time, then
                                            // redraws the whole list.
                                            mData.removeAt(position)
                                            mAdapter.notifyDataSetChanged()
                                        }
                                    })
                        }.build().show()
            }
        }
    }

    /**
     * Opens the interaction detail page for the tapped post by its id, after the same item check
     * as child clicks.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null || adapter.getItem(position) !is DynamicInfo) {
            showToast("数据错误")
            return
        }
        val info = adapter.getItem(position) as DynamicInfo?
        ARouter.getInstance()
                .build("/PAGE/interaction/detail")
                .withString("KEY_ID", info!!.id)
                .navigation()
    }

    /**
     * Appends the next page; Page1 tracks which page comes next.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    /**
     * Pull-to-refresh reloads from the first page, replacing mData.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    companion object {
        /**
         * Stores targetId under KEY_ID, the key initData reads; a null or empty id leaves the list
         * unset up.
         */
        fun newInstance(targetId: String?) = MineInfoDynamicFragment().apply {
            arguments = bundleOf("KEY_ID" to targetId)
        }
    }

}
