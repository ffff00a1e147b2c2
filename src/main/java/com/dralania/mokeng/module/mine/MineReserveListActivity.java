/*
 * Shows the user's reservations one page at a time, with pull-to-refresh and load-more on a
 * SmartRefreshLayout. setupActivityComponent stores the error handler and repository manager, and
 * the first load in initData depends on them. Refresh and load-more call page.loadPage with true
 * or false, and the Page1 built in initPage calls load with a page number and size. Results go
 * into mList, which the adapter shows. Tapping an item opens the product detail page with that
 * item's id.
 */
package com.dralania.mokeng.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.base.MySupportActivity;
import com.dralania.mokeng.app.data.api.service.CommonService;
import com.dralania.mokeng.app.data.entity.CommonResponse;
import com.dralania.mokeng.app.data.entity.ReserveInfo;
import com.dralania.mokeng.app.utils.page.IPage;
import com.dralania.mokeng.app.utils.page.Page1;
import com.dralania.mokeng.module.mine.adapter.MineReserveAdapter;
import com.dralania.mokeng.widget.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

@Route(path = "/PAGE/mine/reserve")
public class MineReserveListActivity extends MySupportActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefresh)
    SmartRefreshLayout smartRefreshLayout;

    private RxErrorHandler errorHandler;
    private IRepositoryManager repositoryManager;
    /**
     * Paging state shared by the refresh callbacks and the load callback.
     */
    private IPage page;

    /**
     * The same list object is held by mAdapter, so changing it and then notifying refreshes the
     * rows.
     */
    private List<ReserveInfo> mList;
    private MineReserveAdapter mAdapter;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        this.errorHandler = appComponent.rxErrorHandler();
        this.repositoryManager = appComponent.repositoryManager();
    }

    @Override
    public int initView(@androidx.annotation.Nullable Bundle savedInstanceState) {
        return R.layout.mine_activity_reserve;
    }

    @Override
    public void initData(@androidx.annotation.Nullable Bundle savedInstanceState) {
        headerTitle.setText("我的预留");
        // page must exist before the refresh listener or the initial loadPage can use it.
        initPage();
        //初始化Adapter
        mList = new ArrayList<>();
        mAdapter = new MineReserveAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter.bindToRecyclerView(recyclerView);
        EmptyView emptyView = new EmptyView(activity);
        emptyView.setImage(R.mipmap.ic_default_order_form);
        emptyView.setMsg("这里是空的哦~");
        // The empty view appears whenever mList has no items, including after a first page that
        // returned nothing.
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemClickListener(this);
        //初始化刷新
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // Loads the first page right away, without waiting for a pull.
        page.loadPage(true);
    }

    @OnClick({R.id.header_left})
    void onClick() {
        finish();
    }

    private void initPage() {
        page = new Page1() {
            @Override
            public void load(int currentPage, int pageSize) {
                // The request sends the page number and size as pageNumber and pageSize.
                Map<String, Object> map = new HashMap<>();
                map.put("pageNumber", currentPage);
                map.put("pageSize", pageSize);
                // The request runs on the IO scheduler, and results arrive on the main thread
                // before touching views. map unwraps the result, so a null result makes RxJava
                // raise an error and onError runs instead of onNext. The lifecycle binding ties
                // the subscription to this activity's lifecycle.
                repositoryManager.obtainRetrofitService(CommonService.class)
                        .reserveList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(CommonResponse::getResult)
                        .compose(RxLifecycleUtils.bindToLifecycle(MineReserveListActivity.this))
                        .subscribe(new ErrorHandleSubscriber<List<ReserveInfo>>(errorHandler) {
                            @Override
                            public void onNext(List<ReserveInfo> infos) {
                                // A first-page load replaces the list and a later page appends to
                                // it.
                                if (isFirstPage()) {
                                    mList.clear();
                                }
                                mList.addAll(infos);
                                mAdapter.notifyDataSetChanged();
                                // Fewer than 10 items means no more data. For example, 7 items
                                // ends load-more for good, while 10 items leaves it available.
                                hideLoading(infos.size() < 10);
                                // An empty page reports false here and, since 0 < 10, also marks
                                // no more data.
                                page.finishLoad(infos.size() > 0);
                            }

                            @Override
                            public void onError(Throwable t) {
                                // On failure, load-more stays available so the user can retry, and
                                // the base subscriber then passes the error to errorHandler.
                                page.finishLoad(false);
                                hideLoading(false);
                                super.onError(t);
                            }
                        });


            }
        };
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page.loadPage(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page.loadPage(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item or an item of another type shows an error toast instead of navigating.
        if (adapter.getItem(position) != null && adapter.getItem(position) instanceof ReserveInfo) {
            ReserveInfo item = (ReserveInfo) adapter.getItem(position);
            // Opens the product detail page with the item's id under KEY_ID.
            ARouter.getInstance().build("/PAGE/product/detail")
                    .withString("KEY_ID", item.getId())
                    .navigation();
        } else {
            ArmsUtils.makeText(activity, "数据错误");
        }
    }

    /**
     * Always ends the refresh. isNoMore picks between ending load-more normally and disabling
     * further loads.
     */
    public void hideLoading(boolean isNoMore) {
        smartRefreshLayout.finishRefresh();
        if (isNoMore) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the app-wide service references once the activity is destroyed.
        this.repositoryManager = null;
        this.errorHandler = null;
    }


}
