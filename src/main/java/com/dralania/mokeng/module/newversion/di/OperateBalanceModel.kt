/*
 * Implements the balance contract with no state of its own. On each call it obtains a Retrofit
 * service through the repository manager and runs one chain: the service call, onMain for
 * threading, then a map from the response wrapper to its result field. The map comes after
 * observeOn, so unwrapping happens on the main thread. couponAmount, addressList and expressMoney
 * replace a null result with a default CouponAmount, an empty mutable list or a default Express,
 * so their subscribers still get a value. The other methods pass result through as it is.
 */
package com.dralania.mokeng.module.newversion.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.Express
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.pay.WeChatPayModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * /user/getMoney, /userCoupon/getOptimalCoupon2, /userAddress/getList, /orderPostage/getExpressMoney,
 * /order/addSupplementOrder or /order/addReserveSuppOrder and the payment signatures (order type 0).
 */
@ActivityScope
class OperateBalanceModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), OperateBalanceContract.Model {

    /**
     * The order matters: subscribeOn places the request on the io scheduler, and observeOn moves
     * every later operator, including the caller's map, onto the main thread.
     */
    private fun <T> Observable<T>.onMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    private fun <S> service(c: Class<S>): S = mRepositoryManager.obtainRetrofitService(c)

    override fun userMoney(): Observable<UserInfo> = service(UserService::class.java).getMoney().onMain().map { it.result }

    override fun couponAmount(map: MutableMap<String, Any>): Observable<CouponAmount> =
        service(CommonService::class.java).couponAmount(map).onMain().map { it.result ?: CouponAmount() }

    override fun addressList(): Observable<MutableList<AddressInfo>> =
        service(UserService::class.java).addressList().onMain().map { it.result ?: mutableListOf() }

    override fun expressMoney(map: MutableMap<String, Any>): Observable<Express> =
        service(CommonService::class.java).expressMoney(map).onMain().map { it.result ?: Express() }

    /**
     * run picks one of two OrderService calls by reserve. Both get the same threading and
     * unwrapping, so the presenter handles either result the same way.
     */
    override fun supplementOrder(params: Map<String, Any>, reserve: Boolean): Observable<OrderReturn> =
        service(OrderService::class.java).run { if (reserve) orderReserveSupplement(params) else orderSupplement(params) }.onMain().map { it.result }

    override fun aliSign(orderId: String): Observable<String> = service(UserService::class.java).aLiSign(orderId, 0).onMain().map { it.result }

    override fun weSign(orderId: String): Observable<WeChatPayModel> = service(UserService::class.java).weSign(orderId, 0).onMain().map { it.result }
}
