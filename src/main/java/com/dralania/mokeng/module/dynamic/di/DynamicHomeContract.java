/*
 * Declares the two interfaces the dynamic feed presenter works through: View reports when loading
 * ends, and Model returns the list, praise and delete requests as Observables.
 */
package com.dralania.mokeng.module.dynamic.di;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.dralania.mokeng.app.data.entity.DynamicInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * ================================================
 * 动态页面
 * ================================================
 */
public interface DynamicHomeContract {
    interface View extends IView {
        /**
         * isLoadAll is true when a page came back shorter than the page size, meaning no more
         * items remain; the presenter passes false after an error.
         */
        void hideLoading(boolean isLoadAll);
    }

    interface Model extends IModel {
        Observable<List<DynamicInfo>> dynamicList(Map<String, Object> params);

        Observable<Boolean> dynamicPraise(Map<String, Object> params);

        Observable<Boolean> dynamicDelete(String id);
    }
}
