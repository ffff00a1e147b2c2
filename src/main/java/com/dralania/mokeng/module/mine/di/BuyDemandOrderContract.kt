package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

interface BuyDemandOrderContract {

    /** Paying the order of a buy demand that a seller has met. */
    interface View : IView {
        fun updateDeposit(deposit: Int)
        fun updateAddress(address: AddressInfo?)

        /** The user's balance and the best coupon; changeUseMoney resets the balance used. */
        fun updateCouponMoney(userInfo: UserInfo, couponAmount: CouponAmount, changeUseMoney: Boolean = false)

        /** The order is paid: offers to share the product. */
        fun productShare()
    }

    /** Each call runs on the io scheduler, delivers on the main thread and emits the unwrapped result. */
    interface Model : IModel {
        fun orderDepositVisible(pId: String, type: Int): Observable<Int>
        val money: Observable<UserInfo>
        fun addressList(): Observable<List<AddressInfo>>
        fun couponAmount(map: Map<String, Any>): Observable<CouponAmount>
        fun buyDemandOrderSubmit(map: Map<String, Any>): Observable<OrderReturn>
        fun aliPaySign(orderId: String): Observable<String>
        fun wePaySign(orderId: String): Observable<WeChatPayModel>
    }
}
