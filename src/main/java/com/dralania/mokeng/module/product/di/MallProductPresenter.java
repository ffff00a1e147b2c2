/*
 * Drives the mall product screen: on lifecycle start it builds a pager and requests banners, and
 * refresh or load-more events from the refresh layout go through that pager to fetch product
 * pages. Each page's results go into the list shared with the adapter, which is then told to
 * redraw, and the view is told when loading ends. Requests are tied to the view's lifecycle
 * through RxLifecycleUtils. An item click opens the detail route with the product's id.
 */
package com.dralania.mokeng.module.product.di;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.dralania.mokeng.app.data.entity.BannerInfo;
import com.dralania.mokeng.app.data.entity.ProductInfo;
import com.dralania.mokeng.app.utils.page.IPage;
import com.dralania.mokeng.app.utils.page.Page1;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

@ActivityScope
public class MallProductPresenter extends BasePresenter<MallProductContract.Model, MallProductContract.View>
        implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * These four fields are package-private so MallProductPresenter_MembersInjector can assign
     * them directly after the constructor runs.
     */
    @Inject
    RxErrorHandler  mErrorHandler;
    @Inject
    AppManager      mAppManager;
    /**
     * The same scoped list instance the injected adapter displays, so edits here are visible to
     * the adapter once it is notified.
     */
    @Inject
    List<ProductInfo> mList;
    @Inject
    ProductAdapter    mAdapter;
    /**
     * Created in initPage; onLoadMore and onRefresh dereference it, so a lifecycle start has to
     * happen before the refresh layout triggers them.
     */
    private IPage page;

    @Inject
    public MallProductPresenter(MallProductContract.Model model, MallProductContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Runs on every ON_START event, so each start replaces the pager and requests banners again;
     * it does not load any product page itself.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    void onCreate() {
        initPage();
        getBanner();
    }

    private void getBanner() {
        // Bound to the view's lifecycle; errors go to the injected RxErrorHandler, so only onNext
        // is overridden.
        mModel.bannerList().compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<List<BannerInfo>>(mErrorHandler) {
                    @Override
                    public void onNext(List<BannerInfo> list) {
                        mRootView.updateBanner(list);
                    }
                });
    }

    private void initPage() {
        // load receives the page number and size from Page1 and sends them as the query map for
        // the product request.
        page = new Page1() {
            @Override
            public void load(int pageNumber, int pageSize) {
                Map<String, Object> data = new HashMap<>();
                data.put("pageNumber", pageNumber);
                data.put("pageSize", pageSize);
                mModel.productList(data)
                        .compose(RxLifecycleUtils.bindToLifecycle(mRootView)).subscribe(new ErrorHandleSubscriber<List<ProductInfo>>(mErrorHandler) {
                    @Override
                    public void onNext(List<ProductInfo> list) {
                        // A first-page result replaces the list contents while later pages append:
                        // for example, 10 items from a refresh followed by 6 from load-more leave
                        // 16 rows.
                        if (isFirstPage()) mList.clear();
                        mList.addAll(list);
                        // A full redraw is requested, since both clearing and appending change the
                        // shared list.
                        mAdapter.notifyDataSetChanged();
                        // A page of 7 items passes true and one of 10 or more passes false.
                        mRootView.hideLoading(list.size() < 10);
                        // An empty page reports an unsuccessful load to the pager.
                        page.finishLoad(list.size() > 0);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The pager and view are told the load ended before the error handler
                        // deals with the throwable.
                        page.finishLoad(false);
                        mRootView.hideLoading(false);
                        super.onError(t);
                    }
                });
            }
        };
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // false asks the pager for the next page; onRefresh passes true so the result counts as
        // the first page and replaces the list.
        page.loadPage(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page.loadPage(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter.getItem(position) == null && !(adapter.getItem(position) instanceof ProductInfo)) {
            mRootView.showMessage("数据错误");
            return;
        }
        // The item is cast to ProductInfo, and its id is sent as the "KEY_ID" string extra to the
        // detail route.
        ProductInfo productInfo = (ProductInfo) adapter.getItem(position);
        ARouter.getInstance().build("/PAGE/product/detail").withString("KEY_ID", productInfo.getId()).navigation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped after the base class tears down, so nothing touches them
        // afterwards.
        this.mErrorHandler = null;
        this.mAppManager = null;
    }
}
