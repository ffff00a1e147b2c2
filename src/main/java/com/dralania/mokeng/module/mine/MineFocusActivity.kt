/*
 * Pages through a user's follows or fans in a SmartRefreshLayout. The page object is a Page1 whose
 * load method is defined here: initData and a pull call loadPage(true), reaching the end calls
 * loadPage(false), and each load builds the request map, picks followList or fansList by type, and
 * passes the rows to the adapter. Both outcomes report back to page through finishLoad and to the
 * refresh layout through hideLoading, so neither is left waiting.
 */
package com.dralania.mokeng.module.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.FocusInfo
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * A user's follows (KEY_TYPE 0) or fans (KEY_TYPE 1), KEY_ID the user; a pull reloads the list,
 * its end loads the next page.
 */
class MineFocusActivity : MySupportActivity<IPresenter>(), OnRefreshLoadMoreListener {

    /**
     * When null, the request carries no targetId key.
     */
    @Autowired(name = "KEY_ID")
    @JvmField
    var targetId: String? = null

    /**
     * 0 loads follows under the follow title; any other value loads fans.
     */
    @Autowired(name = "KEY_TYPE")
    @JvmField
    var type = 0

    /**
     * These lateinit views throw if they are read before binding.
     */
    @BindView(R.id.header_title)
    lateinit var headerTitle: TextView

    @BindView(R.id.swipeRefresh)
    lateinit var smartRefreshLayout: SmartRefreshLayout

    @BindView(R.id.recyclerView)
    lateinit var recyclerView: RecyclerView

    /**
     * Each row shows the nickname and loads the avatar URL into its ImageView with GlideArms.
     */
    private val mAdapter = object : BaseQuickAdapter<FocusInfo, BaseViewHolder>(R.layout.mine_item_focus) {
        override fun convert(helper: BaseViewHolder, item: FocusInfo) {
            helper.setText(R.id.focus_item_name, item.nickName)
            GlideArms.with(mContext).load(item.avatar).into(helper.getView<ImageView>(R.id.focus_item_avatar))
        }
    }

    /**
     * Lazy, so the object is built on its first use, which is the loadPage(true) call in initData.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, perPage: Int) {
                // The map carries the page number and size that Page1 passes in, plus targetId
                // when it is set.
                val map = hashMapOf<String, Any>("pageNumber" to pageNumber, "pageSize" to perPage)
                targetId?.let { map["targetId"] = it }
                // The following map passes it.result on; in RxJava 2 a null there becomes a
                // NullPointerException that reaches onError instead of onNext.
                val service = repositoryManager.obtainRetrofitService(UserService::class.java)
                (if (type == 0) service.followList(map) else service.fansList(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@MineFocusActivity))
                    .subscribe(object : ErrorHandleSubscriber<MutableList<FocusInfo>>(errorHandler) {
                        override fun onNext(t: MutableList<FocusInfo>) {
                            // isFirstPage and pageSize are Page1's members, read from the
                            // enclosing object.
                            mAdapter.addNewData(isFirstPage, t)
                            // A page shorter than pageSize passes true: with a pageSize of 10, 7
                            // rows pass true and 10 rows pass false.
                            smartRefreshLayout.hideLoading(t.size < pageSize)
                            // Page1 is told this load succeeded; the error path makes the same
                            // call with false.
                            page.finishLoad(true)
                        }

                        // Paging and the refresh layout are reset before super.onError hands the
                        // error to errorHandler.
                        override fun onError(t: Throwable) {
                            page.finishLoad(false)
                            smartRefreshLayout.hideLoading(false)
                            super.onError(t)
                        }
                    })
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.mine_activity_focus

    override fun initData(savedInstanceState: Bundle?) {
        // The title is chosen once from type, so changing type later would change the requests but
        // not the title.
        headerTitle.text = getString(if (type == 0) R.string.follow else R.string.fans)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recyclerView)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // The first page loads here without any pull gesture.
        page.loadPage(true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) = page.loadPage(true)

    override fun onLoadMore(refreshLayout: RefreshLayout) = page.loadPage(false)
}
