package com.dralania.mokeng.module.product.productCreate.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.BaiDu
import io.reactivex.Observable

/**
 * Publishing a second-hand product: the screen shows the server's warning and the located city;
 * the model fetches both and stores the product.
 */
interface ProductNewContract {
    interface View : IView {
        fun updateCity(baiDu: BaiDu)

        fun updateWarn(text: String?)
    }

    interface Model : IModel {
        fun productWarn(): Observable<String>

        fun productAdd(map: Map<String, Any>): Observable<Boolean>

        fun baidu(location: String): Observable<BaiDu>
    }
}
