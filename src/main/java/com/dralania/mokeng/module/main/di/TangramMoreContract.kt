/*
 * Contract for the screen that shows hot-selling and other product lists. The view only needs to
 * hide its loading state.
 */
package com.dralania.mokeng.module.main.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.ProductInfo

import io.reactivex.Observable

/**
 * @Description: 热卖精品和更多数据
 */
interface TangramMoreContract {
    interface View : IView {
        fun hideLoading(complete: Boolean)
    }

    /**
     * Four queries share one shape: each takes a parameter map and emits a product list. This lets
     * the caller pick whichever list a screen section needs without changing how the result is
     * handled.
     */
    interface Model : IModel {
        fun productRecommend(map: Map<String, Any>): Observable<MutableList<ProductInfo>>

        fun productCloseToday(map: Map<String, Any>): Observable<MutableList<ProductInfo>>

        fun productHotSell(map: Map<String, Any>): Observable<MutableList<ProductInfo>>

        fun productByIp(map: Map<String, Any>): Observable<MutableList<ProductInfo>>
    }
}
