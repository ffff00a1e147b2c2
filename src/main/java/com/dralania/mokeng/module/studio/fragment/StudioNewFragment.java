/*
 * Shows one studio's newest prototypes in a paged list with pull-to-refresh and load-more, and
 * opens a prototype's page when it is tapped. newInstance stores the studio id. initData reads it
 * back, wires the adapter, empty view and refresh listener, builds the pager and asks for the
 * first page. Each page request goes through CommonService. The result replaces or extends mData,
 * the list shared with the adapter. Pull-down maps to the first page and pull-up maps to the next
 * one.
 */
package com.dralania.mokeng.module.studio.fragment;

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
import com.dralania.mokeng.app.data.entity.StudioPrototype;
import com.dralania.mokeng.app.utils.page.IPage;
import com.dralania.mokeng.app.utils.page.Page1;
import com.dralania.mokeng.module.studio.adapter.StudioNewAdapter;
import com.dralania.mokeng.widget.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * description: 工作室作品 - 最新 fragment
 */

public class StudioNewFragment extends MySupportFragment implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Both are taken from the app component in setupFragmentComponent and dropped in onDestroy.
     * The page requests depend on them.
     */
    private RxErrorHandler errorHandler;
    private IRepositoryManager repositoryManager;

    private StudioNewAdapter mAdapter;
    private List<StudioPrototype> mData;
    @BindView(R.id.swipeRefresh)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.studio_new_recycler)
    RecyclerView recyclerView;

    private long targetId; //工作室ID

    /**
     * The id is stored under KEY_ID in the arguments, which is where initData looks for it.
     */
    public static StudioNewFragment newInstance(long targetId) {
        Bundle args = new Bundle();
        args.putLong("KEY_ID", targetId);
        StudioNewFragment fragment = new StudioNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        this.errorHandler = appComponent.rxErrorHandler();
        this.repositoryManager = appComponent.repositoryManager();
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.studio_fragment_new, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A missing id reads as -1. initData then returns before the adapter, the listeners and
        // the pager are set up, so nothing is loaded.
        targetId = getArguments().getLong("KEY_ID", -1);
        if (targetId == -1) return;
        // This same list is handed to the adapter. onNext edits it in place and then notifies the
        // adapter.
        mData = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new StudioNewAdapter(mData);
        mAdapter.bindToRecyclerView(recyclerView);
        // The adapter shows this view while mData is empty, for example after a first page with no
        // items.
        EmptyView emptyView = new EmptyView(getActivity());
        emptyView.setImage(R.mipmap.ic_default_commodity);
        emptyView.setMsg("暂无商品~");
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemClickListener(this);

        smartRefreshLayout.setOnRefreshLoadMoreListener(this);

        // The pager has to exist before loadPage runs. Passing true asks for the first page.
        initPage();
        page.loadPage(true);
    }


    private IPage page;
    private void initPage() {
        // The override only builds and sends the request for the page number and size it is given.
        // Bookkeeping between pages is left to Page1 through finishLoad.
        page = new Page1() {
            @Override
            public void load(int pageNum, int pageSize) {
                Map<String, Object> params = new HashMap<>();
                params.put("targetId", targetId); //工作室id
                // Besides the studio id and the paging values, the request always sends type 0.
                params.put("type", 0);
                params.put("pageNumber", pageNum);
                params.put("pageSize", pageSize);
                // The request runs on the IO scheduler. Its result comes back on the main thread,
                // because onNext touches mData, the adapter and the refresh layout.
                repositoryManager.obtainRetrofitService(CommonService.class).studioPrototypeList(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<CommonResponse<List<StudioPrototype>>, List<StudioPrototype>>() {
                            @Override
                            public List<StudioPrototype> apply(CommonResponse<List<StudioPrototype>> response) {
                                // Only the result payload moves on down the chain. The rest of the
                                // response is dropped here.
                                return response.getResult();
                            }
                        })
                        .compose(RxLifecycleUtils.bindToLifecycle(StudioNewFragment.this))
                        .subscribe(new ErrorHandleSubscriber<List<StudioPrototype>>(errorHandler) {
                            @Override
                            public void onNext(List<StudioPrototype> list) {
                                // A first-page load replaces the list, and any later page appends
                                // to it.
                                if (isFirstPage()) {
                                    mData.clear();
                                }
                                mData.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                // A page with fewer than 10 items counts as the last one. For
                                // example, 7 items switches load-more to its no-more-data state,
                                // while 10 items leaves it open.
                                hideLoading(list.size() < 10);
                                // Tells the pager whether this page held any items at all.
                                page.finishLoad(list.size() > 0);
                            }

                            @Override
                            public void onError(Throwable t) {
                                // On failure the pager is told the load did not succeed. Refresh
                                // and load-more both stop, load-more stays enabled, and then the
                                // error handler reports the error.
                                page.finishLoad(false);
                                hideLoading(false);
                                super.onError(t);
                            }
                        });
            }
        };
    }

    /**
     * The pull-down refresh always ends here. isNoMore decides whether load-more ends normally or
     * moves to its no-more-data state.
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
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Pulling up asks the pager for the page after the current one.
        page.loadPage(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pulling down reloads from the first page. onNext then clears the old items.
        page.loadPage(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // If the tapped position has no item, or the item is of another type, a toast is shown
        // instead of navigating.
        if (adapter.getItem(position) == null || !(adapter.getItem(position) instanceof StudioPrototype)){
            ArmsUtils.makeText(getActivity(), "数据错误");
            return;
        }
        StudioPrototype data = (StudioPrototype) adapter.getItem(position);

        // The prototype detail page is opened through ARouter, with the prototype id passed under
        // KEY_ID.
        ARouter.getInstance().build("/PAGE/studio/prototype").withString("KEY_ID", data.getId()).navigation();
    }

    @Override
    public void setData(@Nullable Object data) {

    }


    @Override
    public void onDestroy() {
        // The two references are released only after the superclass has finished its teardown.
        super.onDestroy();
        this.repositoryManager = null;
        this.errorHandler = null;
    }
}
