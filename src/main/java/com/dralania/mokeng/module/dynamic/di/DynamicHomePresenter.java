/*
 * Drives the dynamic feed screen. On the first ON_START it creates a Page1 pager, whose load
 * callback fetches a page through the Model and merges it into mList. Refresh and load-more
 * gestures ask that pager for pages, and item child clicks handle praise, reply, delete and
 * product navigation. mList is the list the adapter was built with, so each change is followed by
 * notifyDataSetChanged. onRefresh and onLoadMore dereference page, so they depend on the ON_START
 * handler having run first.
 */
package com.dralania.mokeng.module.dynamic.di;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.RxLifecycleUtils;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.data.entity.DynamicInfo;
import com.dralania.mokeng.app.data.entity.LoginInfo;
import com.dralania.mokeng.app.utils.ProgressSubscriber;
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl;
import com.dralania.mokeng.app.utils.page.IPage;
import com.dralania.mokeng.app.utils.page.Page1;
import com.dralania.mokeng.module.dynamic.adapter.DynamicHomeAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * ================================================
 * 动态页面
 * ================================================
 */
@ActivityScope
public class DynamicHomePresenter extends BasePresenter<DynamicHomeContract.Model, DynamicHomeContract.View> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {
    /**
     * Given to every ErrorHandleSubscriber so request errors reach shared handling; set to null in
     * onDestroy.
     */
    @Inject
    RxErrorHandler mErrorHandler;
    /**
     * Provides the top activity, used for the token lookup, for login-checked navigation and for
     * the delete subscriber.
     */
    @Inject
    AppManager mAppManager;
    /**
     * The same list object the adapter holds, so positions in the click handlers index both.
     */
    @Inject
    List<DynamicInfo> mList;
    @Inject
    DynamicHomeAdapter mAdapter;
    /**
     * Stays null until the first ON_START.
     */
    private IPage page;

    @Inject
    public DynamicHomePresenter(DynamicHomeContract.Model model, DynamicHomeContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Runs on every ON_START, but the pager is created only once, so returning to the screen
     * keeps its state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onCreate() {
        if (page == null) {
            initPage();
        }
    }

    /**
     * The anonymous Page1 supplies only load, turning the page number and size that Page1 chooses
     * into request parameters.
     */
    private void initPage() {
        page = new Page1() {
            @Override
            public void load(int pageNumber, int pageSize) {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNumber", pageNumber);
                params.put("pageSize", pageSize);
                // Bound to the view's lifecycle, so a response that arrives after the view ends is
                // not delivered.
                mModel.dynamicList(params)
                        .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                        .subscribe(new ErrorHandleSubscriber<List<DynamicInfo>>(mErrorHandler) {
                            @Override
                            public void onNext(List<DynamicInfo> dynamicInfos) {
                                // On the first page the old items are dropped, so a refresh
                                // replaces the feed instead of appending to it.
                                if (isFirstPage()) {
                                    mList.clear();
                                }
                                mList.addAll(dynamicInfos);
                                mAdapter.notifyDataSetChanged();
                                // For example, a page of 7 items tells the view that nothing more
                                // remains.
                                mRootView.hideLoading(dynamicInfos.size() < Page1.DEFAULT_PAGE_SIZE);
                                // Reports whether this page brought data: 0 items gives
                                // finishLoad(false), and 7 items gives true.
                                page.finishLoad(dynamicInfos.size() > 0);
                            }

                            @Override
                            public void onError(Throwable t) {
                                // A failure counts as no data, and the view is told that more may
                                // remain; the error is then passed on to the ErrorHandleSubscriber
                                // handling.
                                page.finishLoad(false);
                                mRootView.hideLoading(false);
                                super.onError(t);
                            }
                        });
            }
        };
    }

    /**
     * Asks the pager for the next page; page must already exist.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        page.loadPage(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Passing true asks the pager to refresh; the load callback clears mList when
        // isFirstPage() holds.
        page.loadPage(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // If the item is null or not a DynamicInfo, the click only shows an error message.
        if (adapter.getItem(position) != null && adapter.getItem(position) instanceof DynamicInfo) {
            DynamicInfo info = (DynamicInfo) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.dynamic_item_praise_layout:
                    // With no stored token the praise request is not sent, and the user is sent to
                    // the login page.
                    if ((LoginInfo) DataHelper.getDeviceData(mAppManager.getTopActivity(), "SP_Token") == null) {
                        ARouter.getInstance().build("/PAGE/base/login").navigation();
                    } else {
                        Map<String,Object> params = new HashMap<>();
                        params.put("targetId",info.getId());
                        params.put("type",1);
                        mModel.dynamicPraise(params)
                                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                                .subscribe(new ErrorHandleSubscriber<Boolean>(mErrorHandler) {
                                    @Override
                                    public void onNext(Boolean result) {
                                        // The count changes before the flag flips. For example,
                                        // isPraise 0 with praiseNum 4 becomes praiseNum 5 and
                                        // isPraise 1, while isPraise 1 with praiseNum 0 keeps 0
                                        // and becomes isPraise 0.
                                        if(mList.get(position).getIsPraise()==0){
                                            mList.get(position).setPraiseNum(mList.get(position).getPraiseNum()+1);
                                        }else{
                                            if(mList.get(position).getPraiseNum()!=0){
                                                mList.get(position).setPraiseNum(mList.get(position).getPraiseNum()-1);
                                            }
                                        }
                                        mList.get(position).setIsPraise(mList.get(position).getIsPraise()!=0?0:1);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                    }
                    break;
                case R.id.dynamic_item_reply_layout:
                    // Opens the reply page with the item id as KEY_ID only when the item has no
                    // comments; otherwise this click does nothing.
                    if (mList.get(position).getCommentNum() == 0) {
                        ARouter.getInstance().build("/PAGE/product/reply/new").withString("KEY_ID", info.getId()).navigation(mAppManager.getTopActivity(), new LoginNavigationCallbackImpl());
                    }
                    break;
                case R.id.dynamic_item_delete:
                    // Sends the item's id; after the server answers, the row is removed by
                    // remove(Object), matched with equals rather than by position.
                    mModel.dynamicDelete(info.getId())
                            .subscribe(new ProgressSubscriber<Boolean>(mAppManager.getTopActivity(), mErrorHandler) {
                                @Override
                                public void onNext(Boolean result) {
                                    // super.onNext runs first, so ProgressSubscriber handles the
                                    // result before the row is removed.
                                    super.onNext(result);
                                    mList.remove(info);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                    break;
                case R.id.dynamic_item_product_layout:
                    // Opens product detail with getPId() as KEY_ID and makes no login check.
                    ARouter.getInstance().build("/PAGE/product/detail").withString("KEY_ID", info.getPId()).navigation();
                    break;
            }
        } else {
            mRootView.showMessage("数据错误");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A valid row click does nothing; only an invalid item shows the error message.
        if (adapter.getItem(position) != null && adapter.getItem(position) instanceof DynamicInfo) {
        } else {
            mRootView.showMessage("数据错误");
        }
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first, then the two injected framework references are cleared;
        // mList and mAdapter stay set.
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
    }
}
