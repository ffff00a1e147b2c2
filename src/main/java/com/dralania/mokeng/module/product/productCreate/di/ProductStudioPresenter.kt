package com.dralania.mokeng.module.product.productCreate.di

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.StudioCategory
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.StudioPrototype
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.studio.adapter.MallStudioDetailAdapter
import com.dralania.mokeng.module.studio.adapter.MallStudioTypeAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

/**
 * @Description: 选择工作室. Loads the categories once, then pages the studios of the selected
 * category; a tap on a category selects it, a tap on a studio opens its prototypes
 * (/PAGE/product/new/studio/product), and the "other" studio (id empty or "0") is posted back to
 * the form as the "other" prototype at once, as the search page does.
 */
@ActivityScope
class ProductStudioPresenter @Inject
constructor(model: ProductStudioContract.Model, rootView: ProductStudioContract.View) :
        BasePresenter<ProductStudioContract.Model, ProductStudioContract.View>(model, rootView), OnRefreshLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mTypeList: MutableList<StudioCategory>
    @Inject
    lateinit var mTypeAdapter: MallStudioTypeAdapter
    @Inject
    lateinit var mList: MutableList<StudioInfo>
    @Inject
    lateinit var mAdapter: MallStudioDetailAdapter

    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, limit: Int) {
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = limit
                mTypeList.firstOrNull { it.select == true }?.id?.let { map["categoryId"] = it }
                mModel.studioList(map).compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                        .subscribe(object : ErrorHandleSubscriber<List<StudioInfo>>(mErrorHandler) {
                            override fun onNext(list: List<StudioInfo>) {
                                if (isFirstPage) mList.clear()
                                mList.addAll(list)
                                mAdapter.notifyDataSetChanged()
                                mRootView.hideLoading(list.size < pageSize)
                                page.finishLoad(list.isNotEmpty())
                            }

                            override fun onError(t: Throwable) {
                                page.finishLoad(false)
                                mRootView.hideLoading(false)
                                super.onError(t)
                            }
                        })
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        mModel.studioCategoryList().compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(object : ErrorHandleSubscriber<List<StudioCategory>>(mErrorHandler) {
                    override fun onNext(list: List<StudioCategory>) {
                        mTypeList.clear()
                        mTypeList.addAll(list)
                        mTypeAdapter.notifyDataSetChanged()
                        page.loadPage(true)
                    }
                })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (val item = adapter.getItem(position)) {
            is StudioCategory -> {
                if (item.select == true) return
                mTypeList.forEach { it.select = it === item }
                mTypeAdapter.notifyDataSetChanged()
                page.loadPage(true)
            }
            is StudioInfo -> if (!item.id.isNullOrEmpty() && item.id != "0") {
                ARouter.getInstance().build("/PAGE/product/new/studio/product").withObject("KEY_OBJECT", item).navigation()
            } else {
                val other = mAppManager.application?.getString(R.string.other)
                EventBus.getDefault().post(StudioPrototype(name = other, id = "0", userName = other, userId = "0"))
                mRootView.killMyself()
            }
            else -> mRootView.showMessage("数据错误")
        }
    }
}
