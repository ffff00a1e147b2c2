/*
 * Contract for the home screen: the view only needs to hide its loading state, and the model turns
 * a parameter map into a stream of product lists.
 */
package com.dralania.mokeng.module.main.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.ProductInfo

import io.reactivex.Observable

/**
 * @Description: 首页
 */
interface TangramContract {
    interface View : IView {
        fun hideLoading(complete: Boolean)
    }

    interface Model : IModel {
        fun productList(map: Map<String, Any>): Observable<MutableList<ProductInfo>>
    }
}
