package com.dralania.mokeng.module.product.productCreate.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

/** Editing a published second-hand product: the model stores the changed fields. */
interface ProductEditContract {
    interface View : IView

    interface Model : IModel {
        fun productEdit(map: Map<String, Any>): Observable<Boolean>
    }
}
