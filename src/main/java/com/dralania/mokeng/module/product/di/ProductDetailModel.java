/*
 * Performs the product detail requests through the shared Retrofit service: adding to the want
 * list with a caller-built field map, and loading one product's detail by id. Both run on the io
 * scheduler, deliver on the main thread and unwrap the response envelope to its result.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.dralania.mokeng.app.data.api.service.CommonService;
import com.dralania.mokeng.app.data.entity.CommonResponse;
import com.dralania.mokeng.app.data.entity.ProductDetail;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class ProductDetailModel extends BaseModel implements ProductDetailContract.Model {
    @Inject
    public ProductDetailModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<Integer> addWant(Map<String, Object> data) {
        // The field map is sent unchanged, so the caller supplies every request field.
        return mRepositoryManager
                .obtainRetrofitService(CommonService.class)
                .addWant(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(CommonResponse::getResult);
    }

    @Override
    public Observable<ProductDetail> productDetail(String id) {
        return mRepositoryManager
                .obtainRetrofitService(CommonService.class)
                .productDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(CommonResponse::getResult);
    }
}
