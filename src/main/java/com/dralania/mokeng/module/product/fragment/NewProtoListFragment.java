/*
 * Shows a paged list of NewProtoInfo entries in a RecyclerView inside a SmartRefreshLayout.
 * setupFragmentComponent takes the repository manager and error handler from the app component.
 * initData then builds the adapter over the shared mList and creates a Page1 whose load fetches
 * one page from CommonService. Pull-to-refresh, load-more and every onResume go through
 * page.loadPage. The response either replaces or extends mList before the refresh footer is
 * finished. Item child clicks either delete an order and reload the list, or open an order detail
 * route with a login navigation callback.
 */
package com.dralania.mokeng.module.product.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.base.MySupportFragment;
import com.dralania.mokeng.app.data.api.service.CommonService;
import com.dralania.mokeng.app.data.entity.NewProtoInfo;
import com.dralania.mokeng.app.data.entity.OrderListInfo;
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl;
import com.dralania.mokeng.app.utils.page.IPage;
import com.dralania.mokeng.app.utils.page.Page1;
import com.dralania.mokeng.module.product.adapter.NewProtoAdapter;
import com.dralania.mokeng.widget.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class NewProtoListFragment extends MySupportFragment implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener {

    @BindView(R.id.swipeRefresh)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private NewProtoAdapter mAdapter;
    private IPage page;
    /**
     * This backing list is shared with mAdapter and is changed in place before
     * notifyDataSetChanged. Replacing it after the adapter is created would detach it from the
     * adapter.
     */
    private List<NewProtoInfo> mList;
    /**
     * Set in setupFragmentComponent and nulled in onDestroy. The page load and the delete click
     * both use it, so they must run between those two points.
     */
    private IRepositoryManager repositoryManager;
    private RxErrorHandler errorHandler;

    /**
     * Attaches an empty Bundle so that getArguments() is non-null for instances created here.
     */
    public static NewProtoListFragment newInstance() {
        Bundle args = new Bundle();
        NewProtoListFragment fragment = new NewProtoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        errorHandler = appComponent.rxErrorHandler();
        repositoryManager = appComponent.repositoryManager();
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.newproto_fragment_newproto, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // initPage runs before the refresh listener is registered below, so page already exists
        // when onRefresh or onLoadMore first call loadPage.
        initPage();
        mList = new ArrayList<>();
        mAdapter = new NewProtoAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.bindToRecyclerView(recyclerView);
        EmptyView view = new EmptyView(getActivity());
        view.setImage(R.mipmap.ic_default_order_form);
        view.setMsg("这里是空的哦~");
        mAdapter.setEmptyView(view);
        mAdapter.setOnItemChildClickListener(this);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads with the same flag that onRefresh uses, so the list is fetched
        // again when the user returns from another screen.
        page.loadPage(true);
    }

    private void initPage() {
        page = new Page1() {
            @Override
            public void load(int pageNumber, int pageSize) {
                // Each load runs the request on the IO scheduler and delivers on the main thread.
                // It unwraps getResult() from the response and is disposed together with the
                // fragment's lifecycle.
                repositoryManager.obtainRetrofitService(CommonService.class)
                        .newProtoList(pageNumber, pageSize)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(listCommonResponse -> listCommonResponse.getResult())
                        .compose(RxLifecycleUtils.bindToLifecycle(NewProtoListFragment.this))
                        .subscribe(new ErrorHandleSubscriber<List<NewProtoInfo>>(errorHandler) {
                            @Override
                            public void onNext(List<NewProtoInfo> list) {
                                // On the first page the old items are dropped, so a refresh
                                // replaces the list; later pages are appended instead.
                                if (isFirstPage()) {
                                    mList.clear();
                                }
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                // A short page ends paging. With 7 items, 7 < 10 is true and the
                                // footer switches to no-more-data; with 10 items, load-more stays
                                // available.
                                hideLoading(list.size() < 10);
                                // An empty page reports finishLoad(false), and a non-empty page
                                // reports true.
                                page.finishLoad(list.size() > 0);
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Page state and both refresh animations are finished before the
                                // error handler reports the failure. Passing false keeps load-more
                                // enabled.
                                page.finishLoad(false);
                                hideLoading(false);
                                super.onError(t);
                            }
                        });
            }
        };
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards the cast below: a null item, or one that is not an OrderListInfo, only shows a
        // message.
        if (adapter.getItem(position) == null || !(adapter.getItem(position) instanceof OrderListInfo)) {
            ArmsUtils.makeText(getActivity(), "数据错误");
            return;
        }
        OrderListInfo info = (OrderListInfo) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.buy_item_delete:
                // Sends the clicked item's id with a second argument of 0. Any successful response
                // is mapped to true and then triggers a reload with the first-page flag.
                repositoryManager.obtainRetrofitService(CommonService.class)
                        .orderDelete(info.getId(), 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(commonResponse -> true)
                        .compose(RxLifecycleUtils.bindToLifecycle(NewProtoListFragment.this))
                        .subscribe(new ErrorHandleSubscriber<Boolean>(errorHandler) {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                page.loadPage(true);
                            }
                        });
                break;
            case R.id.buy_item_detail:
                // Passes the order id under KEY_ID, and LoginNavigationCallbackImpl receives the
                // navigation callbacks for this route.
                ARouter.getInstance().build("/PAGE/order/detail")
                        .withString("KEY_ID", info.getId())
                        .navigation(getActivity(), new LoginNavigationCallbackImpl());
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page.loadPage(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page.loadPage(true);
    }

    /**
     * The pull-down refresh is always finished; showEmpty only decides how the load-more footer
     * finishes.
     */
    public void hideLoading(boolean showEmpty) {
        smartRefreshLayout.finishRefresh();
        if (showEmpty) {// no more pages to load
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From this point on, no page load or delete request may start, because both dereference
        // repositoryManager.
        this.repositoryManager = null;
        this.errorHandler = null;
    }
}
