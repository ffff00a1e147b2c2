/*
 * Contract between the mall product screen's view and its model: the view receives banner data and
 * a loading-finished signal, while the model exposes banners and paged product lists as
 * Observables.
 */
package com.dralania.mokeng.module.product.di;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.dralania.mokeng.app.data.entity.BannerInfo;
import com.dralania.mokeng.app.data.entity.ProductInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface MallProductContract {
    //对于经常使用的关于UI的方法可以定义到BaseView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        void updateBanner(List<BannerInfo> banner);

        /**
         * The presenter passes true when a page holds fewer than 10 products, and passes false
         * after a load error.
         */
        void hideLoading(boolean loadEnable);
    }

    //Model层定义接口,外部只需关心Model返回的数据,无需关心内部细节,及是否使用缓存
    interface Model extends IModel {
        Observable<List<BannerInfo>> bannerList();

        Observable<List<ProductInfo>> productList(Map<String,Object> data);
    }
}
