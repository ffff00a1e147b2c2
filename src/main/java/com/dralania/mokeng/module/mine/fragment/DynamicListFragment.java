/*
 * Shows a paged, pull-to-refresh list of dynamic notifications fetched through CommonService.
 * setupFragmentComponent takes its dependencies from the AppComponent. initData then builds the
 * Page1 pager, gives the adapter a list it shares with the fragment, and requests the first page.
 * Each response either replaces or extends that shared list and ends the refresh layout's loading
 * state. Tapping a row opens the acting user's information page through ARouter.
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.base.MySupportFragment;
import com.dralania.mokeng.app.data.api.service.CommonService;
import com.dralania.mokeng.app.data.entity.CommonResponse;
import com.dralania.mokeng.app.data.entity.NotificationDynamicInfo;
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl;
import com.dralania.mokeng.app.utils.page.IPage;
import com.dralania.mokeng.app.utils.page.Page1;
import com.dralania.mokeng.module.mine.adapter.MineNotificationDynamicAdapter;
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

public class DynamicListFragment extends MySupportFragment implements OnRefreshLoadMoreListener{

    @BindView(R.id.swipeRefresh)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Set in setupFragmentComponent and read by every page request, so requests depend on that
     * call having run first. onDestroy sets both fields back to null.
     */
    private RxErrorHandler errorHandler;
    private IRepositoryManager repositoryManager;
    private IPage page;

    private MineNotificationDynamicAdapter mAdapter;
    /**
     * The adapter is backed by this same list object. Responses edit it in place and then notify
     * the adapter, instead of handing the adapter new data.
     */
    private List<NotificationDynamicInfo> mList;


    public static DynamicListFragment newInstance() {
        Bundle args = new Bundle();
        DynamicListFragment fragment = new DynamicListFragment();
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
        return inflater.inflate(R.layout.newproto_fragment_reserve,container,false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {


        initPage();

        mList = new ArrayList<>();
        mAdapter = new MineNotificationDynamicAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.bindToRecyclerView(recyclerView);

        EmptyView emptyView = new EmptyView(getActivity());
        emptyView.setImage(R.mipmap.ic_default_message);
        emptyView.setMsg("这里是空的哦~");
        // The empty view appears while the shared list holds no rows, including before the first
        // response arrives.
        mAdapter.setEmptyView(emptyView);

        // Taps on the whole row and taps on the registered child view (the actor's name) both go
        // to onItemChildClick, so either one opens the same profile page.
        mAdapter.setOnItemClickListener(this::onItemChildClick);

        mAdapter.setOnItemChildClickListener(this::onItemChildClick);

        smartRefreshLayout.setOnRefreshLoadMoreListener(this);


        page.loadPage(true);
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    private void initPage() {

        page = new Page1() {
            @Override
            public void load(int pageNumber, int pageSize) {


                Map<String,Object> map = new HashMap<>();
                map.put("pageNumber",pageNumber);
                map.put("pageSize",pageSize);
                repositoryManager.obtainRetrofitService(CommonService.class)
                        .notificationDynamicList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(CommonResponse::getResult)
                        .compose(RxLifecycleUtils.bindToLifecycle(DynamicListFragment.this))
                        .subscribe(new ErrorHandleSubscriber<List<NotificationDynamicInfo>>(errorHandler) {
                            @Override
                            public void onNext(List<NotificationDynamicInfo> notificationInfos) {


                                // A first-page response replaces the existing rows; later pages
                                // are appended after them.
                                if (isFirstPage()) {
                                    mList.clear();
                                }
                                mList.addAll(notificationInfos);
                                mAdapter.notifyDataSetChanged();
                                // A batch smaller than 10 is taken as the last page and switches
                                // the footer to its no-more-data state. For example, 7 items ends
                                // paging, while exactly 10 keeps load-more active.
                                hideLoading(notificationInfos.size() < 10);

                                page .finishLoad(notificationInfos.size() > 0);
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Ends both loading indicators without marking the end of data,
                                // then lets the base subscriber pass the error to the
                                // RxErrorHandler.
                                page.finishLoad(false);
                                hideLoading(false);
                                super.onError(t);
                            }
                        });



            }
        };
    }

    /**
     * Looks up the row's NotificationDynamicInfo and opens the information page, passing the
     * acting user's id under KEY_ID, with a LoginNavigationCallbackImpl as the navigation
     * callback. A null item or an item of another type only shows an error toast.
     */
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if(adapter.getItem(position) != null && adapter.getItem(position) instanceof NotificationDynamicInfo){
            NotificationDynamicInfo item = (NotificationDynamicInfo)adapter.getItem(position);
            ARouter.getInstance()
                    .build("/PAGE/mine/information")
                    .withString("KEY_ID",item.getOperUserId())
                    .navigation(getActivity(),new LoginNavigationCallbackImpl());
        }else{
            ArmsUtils.makeText(getActivity(),"数据错误");
        }
    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(adapter.getItem(position) != null && adapter.getItem(position) instanceof NotificationDynamicInfo){
            NotificationDynamicInfo item = (NotificationDynamicInfo)adapter.getItem(position);


        }else{
            ArmsUtils.makeText(getActivity(),"数据错误");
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
     * Called after both refresh and load-more results, so it ends both indicators. isNoMore
     * chooses between a normal footer finish and the no-more-data state.
     */
    public void hideLoading(boolean isNoMore) {
        smartRefreshLayout.finishRefresh();

        if (isNoMore){
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.repositoryManager = null;
        this.errorHandler = null;
    }


}
