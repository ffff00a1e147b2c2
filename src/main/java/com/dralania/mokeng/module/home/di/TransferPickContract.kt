package com.dralania.mokeng.module.home.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.TransferInfo

import io.reactivex.Observable

/**
 * @Description: 出售 (picking one of the user's transferable orders to put up for transfer)
 */
interface TransferPickContract {
    interface View : IView

    interface Model : IModel {
        fun transferList(map: Map<String, Any>): Observable<MutableList<TransferInfo>>

        fun orderDetail(id: String): Observable<OrderDetail>
    }
}
