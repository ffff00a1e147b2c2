package com.dralania.mokeng.module.main.di

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.app.data.entity.StudioCategory
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.studio.adapter.MallStudioDetailAdapter
import com.dralania.mokeng.module.studio.adapter.MallStudioTypeAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * @Description: 全部工作室. Loads the categories once, then pages the studios of the selected
 * category; a tap on a category selects it, a tap on a studio opens its home.
 */
@ActivityScope
class StudioAllPresenter @Inject
constructor(model: StudioAllContract.Model, rootView: StudioAllContract.View) :
        BasePresenter<StudioAllContract.Model, StudioAllContract.View>(model, rootView), OnRefreshLoadMoreListener,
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
                        .subscribe(object : ErrorHandleSubscriber<MutableList<StudioInfo>>(mErrorHandler) {
                            override fun onNext(list: MutableList<StudioInfo>) {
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
                .subscribe(object : ErrorHandleSubscriber<MutableList<StudioCategory>>(mErrorHandler) {
                    override fun onNext(list: MutableList<StudioCategory>) {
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
            is StudioInfo -> ARouter.getInstance().build("/PAGE/studio/home").withObject("KEY_OBJECT", item).navigation()
            else -> mRootView.showMessage("数据错误")
        }
    }
}
