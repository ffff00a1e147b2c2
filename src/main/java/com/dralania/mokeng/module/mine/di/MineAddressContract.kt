/*
 * The address screen's contract. The View adds nothing to IView, and the Model lists, deletes and
 * updates addresses; delete and update emit a Boolean.
 */
package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.app.data.entity.AddressInfo
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

interface MineAddressContract {
    interface View : IView

    interface Model : IModel {
        fun addressList(): Observable<List<AddressInfo>>
        fun addressDelete(id: String): Observable<Boolean>
        fun addressUpdate(map: Map<String, Any>): Observable<Boolean>
    }
}
