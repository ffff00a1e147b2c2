/*
 * Fetches banner and product data through the shared Retrofit service from the repository manager.
 * Each call runs the request on the io scheduler, delivers on the Android main thread, and unwraps
 * the response envelope down to its result list.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.dralania.mokeng.app.data.api.service.CommonService;
import com.dralania.mokeng.app.data.entity.BannerInfo;
import com.dralania.mokeng.app.data.entity.CommonResponse;
import com.dralania.mokeng.app.data.entity.ProductInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class MallProductModel extends BaseModel implements MallProductContract.Model {
    @Inject
    public MallProductModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<List<BannerInfo>> bannerList() {
        // The banner request always sends the constant argument 1; callers cannot pick another
        // value.
        return mRepositoryManager
                .obtainRetrofitService(CommonService.class)
                .bannerList(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(CommonResponse::getResult);
    }

    @Override
    public Observable<List<ProductInfo>> productList(Map<String, Object> data) {
        return mRepositoryManager
                .obtainRetrofitService(CommonService.class)
                .productList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(CommonResponse::getResult);
    }
}
