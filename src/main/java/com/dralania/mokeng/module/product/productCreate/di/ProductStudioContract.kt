/*
 * ProductStudioPresenter fills its base class's hooks from this model and forwards its own
 * hideLoading(complete) to this view.
 */
package com.dralania.mokeng.module.product.productCreate.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.StudioCategory
import com.dralania.mokeng.app.data.entity.StudioInfo

import io.reactivex.Observable

/**
 * @Description: 选择工作室 (the publish form's studio picker: categories and their studios)
 */
interface ProductStudioContract {
    interface View : IView {
        fun hideLoading(complete: Boolean)
    }

    interface Model : IModel {
        fun studioCategoryList(): Observable<List<StudioCategory>>

        /**
         * The presenter passes its map through unchanged.
         */
        fun studioList(map: Map<String, Any>): Observable<List<StudioInfo>>
    }
}
