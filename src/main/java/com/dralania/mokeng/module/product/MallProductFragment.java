/*
 * Shows the mall product screen: a banner carousel above a two-column staggered product grid with
 * pull-to-refresh and load-more. Dagger injects the presenter and adapter in
 * setupFragmentComponent. initData then registers the presenter as both the item-click listener
 * and the refresh/load-more listener and starts an automatic refresh. The contract methods
 * updateBanner and hideLoading are how results reach the view.
 */
package com.dralania.mokeng.module.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.base.MySupportFragment;
import com.dralania.mokeng.app.data.entity.BannerInfo;
import com.dralania.mokeng.app.utils.GlideImageLoader;
import com.dralania.mokeng.app.utils.GridSpacingItemDecoration;
import com.dralania.mokeng.module.product.adapter.ProductAdapter;
import com.dralania.mokeng.module.product.di.DaggerMallProductComponent;
import com.dralania.mokeng.module.product.di.MallProductContract;
import com.dralania.mokeng.module.product.di.MallProductPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.dralania.mokeng.app.utils.CustomBannerImageAdapter;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MallProductFragment extends MySupportFragment<MallProductPresenter> implements MallProductContract.View, OnBannerListener<Object> {


    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @BindView(R.id.banner)
    Banner mBanner;

    @Inject
    ProductAdapter mAdapter;

    @BindView(R.id.swipeRefresh)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Banner data kept so that a click position can be mapped back to its entry; only a non-empty
     * updateBanner sets it.
     */
    private List<BannerInfo> mBannerInfos;

    /**
     * Image URLs in the same order as mBannerInfos; the list is reused and cleared on each update.
     */
    private List<String> mImages;


    public static MallProductFragment newInstance() {
        Bundle bundle = new Bundle();
        MallProductFragment fragment = new MallProductFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Fills mPresenter and mAdapter, and initData relies on both being set.
        DaggerMallProductComponent.builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mall_product_fragment, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        mBanner.setIndicator(new CircleIndicator(getActivity()));
        mBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        mBanner.setOnBannerListener(this);



        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // Keeps a second spacing decoration off the same RecyclerView when this setup runs again,
        // which would otherwise double the 14dp gaps.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, ArmsUtils.dip2px(getActivity(), 14), true));

        recyclerView.setHasFixedSize(true);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener(mPresenter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(mPresenter);
        // Starts the first load by showing the refresh header, which fires the presenter's
        // onRefresh.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void showMessage(@NonNull String message) {
        ArmsUtils.makeText(getActivity() ,message);

    }


    @Override
    public void OnBannerClick(Object data, int position) {
        BannerInfo bannerInfo = mBannerInfos.get(position);
    }

    @Override
    public void hideLoading(boolean nomore) {
        // When nomore is true the footer switches to its no-more-data state, so further pulls do
        // not request more products.
        smartRefreshLayout.finishRefresh();
        if (nomore)
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        else
            smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void updateBanner(List<BannerInfo> bannerInfos) {
        // A null or empty list leaves the current banner unchanged.
        if (bannerInfos != null && bannerInfos.size() != 0) {
            mBannerInfos = bannerInfos;
            if (mImages == null)

                mImages = new ArrayList<>();
            else
                mImages.clear();

            // For 3 banner entries this yields 3 URLs, and each carousel position matches the same
            // index in mBannerInfos.
            for (BannerInfo bannerInfo : mBannerInfos) {
                mImages.add(bannerInfo.getImgUrl());
            }
            // A new adapter is set on every update, then autoplay is started.
            mBanner.setAdapter(new CustomBannerImageAdapter<>(mImages))
                    .start();
        }
    }
}
