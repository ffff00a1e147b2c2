package com.dralania.mokeng.module.buy.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.OrderDetail
import io.reactivex.Observable

interface OrderDetailContract {

    /** The order detail screen. */
    interface View : IView {
        fun updateOrderDetail(detail: OrderDetail)

        /** leftTime reads "HH : mm : ss"; "00 : 00 : 00" when the time is up. */
        fun updateTime(leftTime: String)
    }

    /** Each call runs on the io scheduler and delivers on the main thread. */
    interface Model : IModel {
        fun orderDetail(id: String): Observable<OrderDetail>
        fun orderUpdate(map: Map<String, Any>): Observable<Boolean>
        fun orderConfirm(id: String): Observable<Boolean>
    }
}
