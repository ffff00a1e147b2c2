/*
 * Contract for the product detail screen: the view is updated with collection state and full
 * detail data, while the model offers the add-want request and the detail fetch as Observables.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.dralania.mokeng.app.data.entity.ProductDetail;

import io.reactivex.Observable;

import java.util.Map;

public interface ProductDetailContract {
    //对于经常使用的关于UI的方法可以定义到BaseView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        /**
         * Receives the Integer result of the model's addWant call as the new collection value.
         */
        void updateColl(Integer collection);

        void updateDetailInfo(ProductDetail productDetail);
    }

    //Model层定义接口,外部只需关心Model返回的数据,无需关心内部细节,及是否使用缓存
    interface Model extends IModel {
        Observable<Integer> addWant(Map<String,Object> data);

        Observable<ProductDetail> productDetail(String id);
    }
}
