/*
 * Drives the product detail screen. It asks the model for a product's detail, or to add a want
 * entry, and pushes each result to the view. Both requests are bound to the view's lifecycle and
 * consumed by a ProgressSubscriber built from the top activity and the injected error handler.
 * Those two fields must therefore be injected before either method runs, and onDestroy clears them
 * afterwards.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.dralania.mokeng.app.data.entity.ProductDetail;
import com.dralania.mokeng.app.utils.ProgressSubscriber;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@ActivityScope
public class ProductDetailPresenter extends BasePresenter<ProductDetailContract.Model, ProductDetailContract.View> {
    @Inject
    RxErrorHandler mErrorHandler;
    @Inject
    AppManager mAppManager;

    @Inject
    public ProductDetailPresenter(ProductDetailContract.Model model, ProductDetailContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Detail loading: onNext calls super first, so ProgressSubscriber's own onNext runs before the
     * view receives the detail.
     */
    public void getProductDetail(String productId) {
        mModel.productDetail(productId)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ProgressSubscriber<ProductDetail>(mAppManager.getTopActivity(), mErrorHandler) {
                    @Override
                    public void onNext(ProductDetail detail) {
                        super.onNext(detail);
                        mRootView.updateDetailInfo(detail);
                    }
                });
    }

    /**
     * The request map always carries targetId, and it adds a fixed skuId of 3 only when isProduct
     * is true. The Integer returned by the model is passed unchanged to updateColl.
     */
    public void addWant(long targetId, boolean isProduct) {
        Map<String, Object> map = new HashMap<>();
        map.put("targetId", targetId);
        if (isProduct) map.put("skuId", 3);
        mModel.addWant(map)
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ProgressSubscriber<Integer>(mAppManager.getTopActivity(), mErrorHandler) {
                    @Override
                    public void onNext(Integer integer) {
                        super.onNext(integer);
                        mRootView.updateColl(integer);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once these references are cleared, a later getProductDetail or addWant call would throw
        // a NullPointerException at mAppManager.getTopActivity().
        this.mErrorHandler = null;
        this.mAppManager = null;
    }
}
