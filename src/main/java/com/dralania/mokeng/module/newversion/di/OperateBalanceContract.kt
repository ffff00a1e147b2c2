package com.dralania.mokeng.module.newversion.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.Express
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import io.reactivex.Observable

interface OperateBalanceContract {

    /** The payment of an order's balance (the supplement, or the reserve's rest). */
    interface View : IView {
        fun updateAddress(address: AddressInfo?)
        fun updateDeposit(depositType: Int)
        fun updateExpress(express: Express)

        /** The user's balance and the best coupon; changeUseMoney resets the balance used. */
        fun updateCouponMoney(userInfo: UserInfo, couponAmount: CouponAmount, changeUseMoney: Boolean)

        /** The balance is paid: offers to share the product. */
        fun productShare()
    }

    /** Each call runs on the io scheduler, delivers on the main thread and emits the unwrapped result. */
    interface Model : IModel {
        fun userMoney(): Observable<UserInfo>
        fun couponAmount(map: MutableMap<String, Any>): Observable<CouponAmount>
        fun addressList(): Observable<MutableList<AddressInfo>>
        fun expressMoney(map: MutableMap<String, Any>): Observable<Express>
        /** reserve: the rest of a reserved order, else the supplement. */
        fun supplementOrder(params: Map<String, Any>, reserve: Boolean): Observable<OrderReturn>
        fun aliSign(orderId: String): Observable<String>
        fun weSign(orderId: String): Observable<com.dralania.mokeng.app.pay.WeChatPayModel>
    }
}
