/*
 * Shows the second-hand listings for one prototype id in a two-column staggered grid, paging them
 * from the product service. newInstance stores the id under KEY_ID, and initData reads it back
 * before it builds the list, so protoId is set before the first request. Pull-to-refresh and
 * load-more both go through the lazily created page object. Its load fills the shared mList and
 * refreshes mAdapter on the main thread. Tapping an item passes its pId to
 * PageUtils.productJumpCheck.
 */
package com.dralania.mokeng.module.newversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.SecondHand
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration3
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.newversion.adapter.ProtoSecondHandAdapter
import com.dralania.mokeng.widget.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.common_layout_recycler.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class ProtoSecondHandFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {
    companion object {
        /**
         * initData reads the id back from arguments; an instance built without this factory has no
         * KEY_ID and never loads anything.
         */
        fun newInstance(protoId: String) : ProtoSecondHandFragment{
            val fragment = ProtoSecondHandFragment()
            val bundle = bundleOf("KEY_ID" to protoId)
            fragment.arguments = bundle
            return fragment
        }
    }


    //原型id
    lateinit var protoId : String
    private fun myInitView() {
        // Two spans, so the scroll listener below reads exactly two positions on each call.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        //禁止更改items排序
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        with(recyclerView){
            this.layoutManager = layoutManager
            //设置item间距
            var dimen1 = ArmsUtils.dip2px(activity!!,14F)
            var dimen2 = ArmsUtils.dip2px(activity!!,10F)
            addItemDecoration(GridSpacingItemDecoration3(dimen1,dimen2))
            setHasFixedSize(true)
            // With no animator, notifyDataSetChanged rebuilds the grid without any change
            // animations.
            itemAnimator = null
            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val positions = IntArray(2)
                    // Fills one slot per span with the first fully visible position in that span,
                    // so positions[0] belongs to the first column and positions[1] to the second.
                    layoutManager.findFirstCompletelyVisibleItemPositions(positions)
                    val firstItemPosition = positions[0]
                    val sedItemPosition = positions[1]
                    // Decorations are recomputed only once scrolling has stopped and item 1 is the
                    // first fully visible item in either column, for example positions {0,1} or
                    // {1,2}; at any other time the cached offsets stay in place.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (firstItemPosition == 1 || sedItemPosition ==1)) {
                        //等待滚动停止后刷新itemDecoration
                        recyclerView.invalidateItemDecorations()
                    }
                }
            })
        }
        with(mAdapter){
            // The adapter shows this empty view whenever mList has no items.
            bindToRecyclerView(recyclerView)
            val emptyView = EmptyView(activity!!)
            emptyView.setImage(R.mipmap.ic_default_order_form)
            emptyView.setMsg("暂无内容~")
            setEmptyView(emptyView)
            onItemClickListener = this@ProtoSecondHandFragment
        }
        // true reloads from the first page and false asks for the next one; the call after these
        // listeners starts the initial fetch.
        swipeRefresh.setOnRefreshListener { page.loadPage(true) }
        swipeRefresh.setOnLoadMoreListener { page.loadPage(false) }
        page.loadPage(true)
    }

    /**
     * This is the backing list shared with the adapter, which holds the same instance, so load
     * changes it in place and then notifies the adapter.
     */
    private val mList by lazy { mutableListOf<SecondHand>() }
    private val mAdapter by lazy { ProtoSecondHandAdapter(mList) }
    private val page: IPage by lazy {
        object : Page1() {
            /**
             * The page object calls this with the page number and size to request. protoId must
             * already be set, which initData ensures before myInitView starts paging.
             */
            override fun load(pageNumber : Int, size: Int) {
                val map = mutableMapOf<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                map["protoId"] = protoId
                // The request runs on the io scheduler and results arrive on the main thread. Only
                // the response's result list is passed on, and the subscription is bound to the
                // fragment's lifecycle.
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                    .protoTypeSecondHand(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@ProtoSecondHandFragment))
                    .subscribe(object : ErrorHandleSubscriber<List<SecondHand>>(errorHandler) {
                        override fun onNext(orderListInfos: List<SecondHand>) {
                            // A response for the first page replaces the list; later pages are
                            // appended to it.
                            if (isFirstPage) mList.clear()
                            mList.addAll(orderListInfos)
                            mAdapter.notifyDataSetChanged()
                            // swipeRefresh can be null after the view is gone, hence the safe
                            // call. A page shorter than pageSize passes true, for example 7 items
                            // with a pageSize of 10.
                            swipeRefresh?.let { hideLoading(it, orderListInfos.size < pageSize) }
                            page.finishLoad(orderListInfos.isNotEmpty())
                        }

                        override fun onError(t: Throwable) {
                            // A failed request ends the load with false and stops the refresh
                            // indicator before the error handler receives the throwable.
                            page.finishLoad(false)
                            swipeRefresh?.let { hideLoading(it, false) }
                            super.onError(t)
                        }

                        // After a successful stream, finishLoad and hideLoading run again here,
                        // after onNext has already called them.
                        override fun onComplete() {
                            super.onComplete()
                            page.finishLoad()
                            swipeRefresh?.let { hideLoading(it, false) }
                        }
                    })
            }
        }
    }
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.common_layout_recycler, container, false)
    }

    /**
     * Without a KEY_ID argument nothing is set up and protoId stays uninitialised.
     */
    override fun initData(savedInstanceState: Bundle?) {

        arguments?.getString("KEY_ID")?.let {
            protoId = it
            myInitView()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position with no item, or with an item that is not a SecondHand, shows a toast and
        // stops here.
        if (adapter.getItem(position) ==null || adapter.getItem(position) !is SecondHand){
            showToast(this,"数据错误")
            return
        }
        val item = adapter.getItem(position) as SecondHand
        PageUtils.productJumpCheck(activity,item.pId)
    }


}
