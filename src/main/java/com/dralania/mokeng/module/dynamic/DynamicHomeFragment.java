/*
 * Shows a feed of DynamicInfo posts with pull-to-refresh and load-more, and lets the presenter
 * handle both data loading and clicks. setupFragmentComponent injects the presenter and adapter,
 * and initView inflates the layout. initData then attaches the adapter to the list, hands every
 * list and refresh listener to the presenter, and starts a first refresh. The presenter ends each
 * load through hideLoading. The fragment also listens on the event bus for a DynamicInfo posted
 * when a grid image is tapped, and opens a full-screen preview at that image.
 */
package com.dralania.mokeng.module.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.base.MySupportFragment;
import com.dralania.mokeng.app.data.entity.DynamicInfo;
import com.dralania.mokeng.module.dynamic.adapter.DynamicHomeAdapter;
import com.dralania.mokeng.module.dynamic.di.DaggerDynamicHomeComponent;
import com.dralania.mokeng.module.dynamic.di.DynamicHomeContract;
import com.dralania.mokeng.module.dynamic.di.DynamicHomePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.simple.eventbus.Subscriber;

/**
 * 首页--动态
 */
public class DynamicHomeFragment extends MySupportFragment<DynamicHomePresenter> implements DynamicHomeContract.View {

    /**
     * Null until setupFragmentComponent has injected it; initData depends on it already being set.
     */
    @Inject
    DynamicHomeAdapter mAdapter;

    /**
     * Both views are assigned by DynamicHomeFragment_ViewBinding from the inflated
     * dynamic_fragment layout.
     */
    @BindView(R.id.dynamic_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefresh)
    SmartRefreshLayout smartRefreshLayout;

    public static DynamicHomeFragment newInstance() {
        // The bundle is empty; nothing in this class reads arguments back.
        Bundle bundle = new Bundle();
        DynamicHomeFragment fragment = new DynamicHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void showMessage(@NonNull String message) {
        ArmsUtils.makeText(getContext(), message);
    }

    /**
     * Refresh is always finished here. When isLoadAll is true, loading more is closed off as
     * having no more data rather than just ended.
     */
    @Override
    public void hideLoading(boolean isLoadAll) {
        smartRefreshLayout.finishRefresh();
        if (isLoadAll) smartRefreshLayout.finishLoadMoreWithNoMoreData();
        else smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Builds a component with this fragment as the contract view, then fills mPresenter and
        // mAdapter through DynamicHomeFragment_MembersInjector.
        DaggerDynamicHomeComponent.builder().view(this).appComponent(appComponent).build().inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dynamic_fragment, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.bindToRecyclerView(recyclerView);
        // Row clicks and the child views registered in DynamicHomeAdapter.convert (reply, praise,
        // product, delete) all go to the presenter.
        mAdapter.setOnItemClickListener(mPresenter);
        mAdapter.setOnItemChildClickListener(mPresenter);
        // A single presenter object receives both the pull-down refresh and the bottom load-more
        // callbacks.
        smartRefreshLayout.setOnRefreshLoadMoreListener(mPresenter);
        // Starts the first load without a user pull; the spinner stops when the presenter calls
        // hideLoading.
        smartRefreshLayout.autoRefresh();
    }


    /**
     * Receives the DynamicInfo that DynamicHomeAdapter posts when a grid image is tapped; its
     * position field holds the tapped index.
     */
    @Subscriber
    public void showImageEvent(DynamicInfo info){
        List<LocalMedia> images = new ArrayList<>();
        // Builds one LocalMedia per URL in list order, so indexes match the grid the user tapped.
        for (String path : info.getPicUrls()) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(path);
            // The check is a plain, case-sensitive suffix test, so ".../a.gif" is typed image/gif
            // and ".../a.GIF" is not.
            if (path.endsWith("gif")){
                localMedia.setPictureType("image/gif");
            }
            images.add(localMedia);
        }
        // Opens the preview at the tapped index; for example, tapping the third image starts the
        // preview at index 2 of images.
        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .openExternalPreview(info.getPosition(), images);
    }


}
