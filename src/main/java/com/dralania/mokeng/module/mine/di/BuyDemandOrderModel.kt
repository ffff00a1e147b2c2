/*
 * Implements the buy demand order Model with Retrofit services from the repository manager. Each
 * request is moved to the io scheduler, delivers on the main thread and is mapped to its
 * response's result. A null result is replaced with a default only for the deposit flag, the
 * address list and the coupon amount; the other calls hand result on as it is.
 */
package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * /product/v2/isDepositMokeng, /user/getMoney, /userAddress/getList, /userCoupon/getOptimalCoupon2,
 * /order/addWantSuppOrder and the payment signatures (order type 0).
 */
@ActivityScope
class BuyDemandOrderModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), BuyDemandOrderContract.Model {

    // Every call in this class goes through this one thread switch.
    private fun <T> Observable<T>.onMain(): Observable<T> =
            subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    // Looks the service up again on each call instead of holding it.
    private fun <S> service(c: Class<S>): S = mRepositoryManager.obtainRetrofitService(c)

    // A missing result is taken as 0.
    override fun orderDepositVisible(pId: String, type: Int): Observable<Int> =
            service(ProductService::class.java).orderDepositVisible(pId, type).onMain().map { it.result ?: 0 }

    override val money: Observable<UserInfo>
        get() = service(UserService::class.java).getMoney().onMain().map { it.result }

    override fun addressList(): Observable<List<AddressInfo>> =
            service(UserService::class.java).addressList().onMain().map { it.result ?: mutableListOf() }

    // The map is copied into a new mutable map before it is sent. A missing result becomes an
    // empty CouponAmount.
    override fun couponAmount(map: Map<String, Any>): Observable<CouponAmount> =
            service(CommonService::class.java).couponAmount(map.toMutableMap()).onMain().map { it.result ?: CouponAmount() }

    // The submit map goes to the service unchanged.
    override fun buyDemandOrderSubmit(map: Map<String, Any>): Observable<OrderReturn> =
            service(ProductService::class.java).buyDemandOrderSubmit(map).onMain().map { it.result }

    override fun aliPaySign(orderId: String): Observable<String> = service(UserService::class.java).aLiSign(orderId, 0).onMain().map { it.result }

    override fun wePaySign(orderId: String): Observable<WeChatPayModel> = service(UserService::class.java).weSign(orderId, 0).onMain().map { it.result }
}
