/*
 * Contract for the studio prototype detail screen between the presenter, its view and its model:
 * the model returns Rx streams and the view receives their results.
 */
package com.dralania.mokeng.module.studio.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.ProductDetail
import io.reactivex.Observable

interface StudioProtoTypeDetailContract {
    interface View : IView {
        fun updateDetailInfo(info: ProductDetail)
        fun updateWant(wanted: Int)
    }

    interface Model : IModel {
        fun studioPrototypeInfo(pId: String): Observable<ProductDetail>
        fun addWant(pId: String): Observable<Int>
    }
}
