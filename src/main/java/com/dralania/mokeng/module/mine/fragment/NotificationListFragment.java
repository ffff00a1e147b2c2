/*
 * Shows the user's notifications as a paged list with pull-to-refresh and load-more, and marks a
 * notification read when it is tapped. initData builds the adapter over the shared mList and
 * starts the first load through an anonymous Page1 whose load method calls
 * CommonService.notificationList. Results come back on the main thread and either replace or
 * extend mList, then hideLoading ends the refresh and load-more animations. setupFragmentComponent
 * has to run before initData, because load and onItemClick use the repository manager and error
 * handler that it stores.
 */
package com.dralania.mokeng.module.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.base.MySupportFragment;
import com.dralania.mokeng.app.data.api.service.CommonService;
import com.dralania.mokeng.app.data.entity.CommonResponse;
import com.dralania.mokeng.app.data.entity.NotificationInfo;
import com.dralania.mokeng.app.utils.page.IPage;
import com.dralania.mokeng.app.utils.page.Page1;
import com.dralania.mokeng.module.mine.adapter.MineNotificationAdapter;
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

public class NotificationListFragment extends MySupportFragment implements OnRefreshLoadMoreListener {

    /**
     * Paging helper; its load override below performs the request, and isFirstPage decides whether
     * a result replaces mList or is appended to it.
     */
    private IPage page;
    /**
     * Backing list shared with mAdapter; it is changed in place and the adapter notified, so the
     * reference must not be swapped once the adapter is built.
     */
    private List<NotificationInfo> mList;
    private MineNotificationAdapter mAdapter;
    private RxErrorHandler errorHandler;
    private IRepositoryManager repositoryManager;

    @BindView(R.id.swipeRefresh)
    SmartRefreshLayout smartRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    public static NotificationListFragment newInstance() {
        Bundle bundle = new Bundle();
        NotificationListFragment fragment = new NotificationListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        this.errorHandler = appComponent.rxErrorHandler();
        this.repositoryManager = appComponent.repositoryManager();
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.newproto_fragment_reserve, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Must come before the loadPage call at the end of this method, since page stays null
        // until initPage runs.
        initPage();
        mList = new ArrayList<>();
        mAdapter = new MineNotificationAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.bindToRecyclerView(recyclerView);

        EmptyView emptyView = new EmptyView(getActivity());
        emptyView.setImage(R.mipmap.ic_default_order_form);
        emptyView.setMsg("这里是空的哦~");
        // Shown by the adapter while mList is empty, for example when the first page comes back
        // with no items.
        mAdapter.setEmptyView(emptyView);

        mAdapter.setOnItemClickListener(this::onItemClick);
        // The fragment handles both gestures itself: onRefresh reloads from the start and
        // onLoadMore asks for the next page.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // Loads the first page at once instead of waiting for a pull gesture.
        page.loadPage(true);


    }

    @Override
    public void setData(@Nullable Object data) {

    }

    private void initPage() {

        this.page = new Page1() {
            @Override
            public void load(int pageNumber, int pageSize) {
                // Request parameters are exactly the page number and size that Page1 passes into
                // load.
                Map<String, Object> map = new HashMap<>();
                map.put("pageNumber", pageNumber);
                map.put("pageSize", pageSize);
                // The request runs on an io thread and results arrive on the main thread, so mList
                // and the adapter are touched only there; the lifecycle binding ends the
                // subscription along with the fragment.
                repositoryManager.obtainRetrofitService(CommonService.class)
                        .notificationList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(CommonResponse::getResult)
                        .compose(RxLifecycleUtils.bindToLifecycle(NotificationListFragment.this))
                        .subscribe(new ErrorHandleSubscriber<List<NotificationInfo>>(errorHandler) {
                            @Override
                            public void onNext(List<NotificationInfo> list) {
                                // A first-page result (a refresh) replaces the list, and later
                                // pages are appended to it.
                                if (isFirstPage())
                                    mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();

                                // Fewer than 10 items counts as the last page: with 7 items
                                // hideLoading(true) switches the footer to no-more-data, while
                                // with 10 it only ends the current load.
                                hideLoading(list.size() < 10);
                                page.finishLoad(list.size() > 0);
                            }

                            @Override
                            public void onError(Throwable t) {
                                // The paging state and the refresh header are both ended before
                                // the shared error handler reports the failure, so the spinner
                                // does not stay on screen.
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

    /**
     * Marks the tapped notification read on the server and, only after a successful reply, sets
     * its local flag and redraws the list; an item that is not a NotificationInfo shows an error
     * toast instead.
     */
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter.getItem(position) != null && adapter.getItem(position) instanceof NotificationInfo) {
            NotificationInfo info = mList.get(position);

            repositoryManager.obtainRetrofitService(CommonService.class).notificationRead(info.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(response -> true)
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(new ErrorHandleSubscriber<Boolean>(errorHandler) {
                        @Override
                        public void onNext(Boolean result) {
                            info.setIsRead(1);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        } else
            ArmsUtils.makeText(getActivity(), "数据错误");
    }

    /**
     * Always ends the pull-to-refresh animation, then either ends load-more or, when nomore is
     * true, puts the footer into its no-more-data state so no further pages are requested.
     */
    public void hideLoading(boolean nomore) {
        smartRefreshLayout.finishRefresh();
        if (nomore) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else
            smartRefreshLayout.finishLoadMore();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the fragment keeps no app-level objects after it is destroyed.
        this.repositoryManager = null;
        this.errorHandler = null;
    }
}
