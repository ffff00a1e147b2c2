package com.dralania.mokeng.module.newversion.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.Express
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.AliActivity
import io.reactivex.Observable

interface OperateOrderContract {

    /** The order confirmation of one prototype sku (spot, presale, transfer). */
    interface View : IView {
        fun updateAddress(address: AddressInfo?)
        fun updateDeposit(depositType: Int)
        fun updateExpress(express: Express)

        /** The user's balance and the best coupon; changeUseMoney resets the balance used. */
        fun updateCouponMoney(userInfo: UserInfo, couponAmount: CouponAmount, changeUseMoney: Boolean)
        fun updateAliActivity(list: List<AliActivity>)

        /** The order is placed and paid: offers to share the product. */
        fun productShare()
    }

    /** Each call runs on the io scheduler, delivers on the main thread and emits the unwrapped result. */
    interface Model : IModel {
        fun userMoney(): Observable<UserInfo>
        fun couponAmount(map: MutableMap<String, Any>): Observable<CouponAmount>
        fun addressList(): Observable<MutableList<AddressInfo>>
        fun expressMoney(map: MutableMap<String, Any>): Observable<Express>
        fun aliActivity(): Observable<List<AliActivity>>
        fun orderAdd(params: Map<String, Any>): Observable<OrderReturn>
        fun aliSign(orderId: String): Observable<String>
        fun weSign(orderId: String): Observable<com.dralania.mokeng.app.pay.WeChatPayModel>
    }
}
