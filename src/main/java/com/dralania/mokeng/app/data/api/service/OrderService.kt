package com.dralania.mokeng.app.data.api.service

import com.dralania.mokeng.app.data.api.Api
import com.dralania.mokeng.app.data.entity.BlindBoxCabinet
import com.dralania.mokeng.app.data.entity.CommentTotal
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.Express
import com.dralania.mokeng.app.data.entity.LuckCongratulation
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.OrderListInfo
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.RechargeOrder
import com.dralania.mokeng.app.data.entity.TransferInfo
import com.dralania.mokeng.app.data.entity.newversion.AliActivity
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit service for orders: placing and paying orders, delivery and postage, refunds and after
 * sales, order comments and recharge. Each call returns a cold Observable, so nothing is sent
 * until it is subscribed and every subscription sends the request again.
 *
 * Balance deductions go in the form field "balanceMoney", as a Double or as its string form
 * ("8.0") depending on the caller.
 */
interface OrderService {

    /**
     * Result of [cardList]: the cards of a card box. Only cardList is read by callers.
     */
    class CardListResult(val cardList: List<LuckType> = emptyList())

    /* 下单 */

    /**
     * 赏下单，结果为抽中的奖品
     */
    @POST("/order/addLuckOrder")
    @FormUrlEncoded
    fun luckAddOrder(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<LuckCongratulation>>>

    /**
     * 树下单
     * @param pitIds 逗号分隔的坑位 id
     * @param balanceMoney 使用的余额，不用余额时为 0
     */
    @POST("/order/addTreeOrder")
    @FormUrlEncoded
    fun luckAddOrder1(
        @Field("pId") pId: String,
        @Field("pitIds") pitIds: String,
        @Field("balanceMoney") balanceMoney: Double,
        @Field("type") type: Int
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 免费抽取
     */
    @POST("/ticketFreeRecord/freeOrder")
    @FormUrlEncoded
    fun orderMoliFree(
        @Field("pId") pId: String
    ): Observable<CommonResponse<Void>>

    /**
     * 支付后的未读抽奖结果。结果未出时 result 为 null，调用方会再次轮询
     */
    @GET("/order/getUnreadList2")
    fun orderMoliUnread(): Observable<CommonResponse<MoLiRewardResult>>

    /**
     * 支付宝活动
     */
    @GET("/alipay/getActivity")
    fun aliActivity(): Observable<CommonResponse<List<AliActivity>>>

    /**
     * 充值下单
     */
    @POST("/orderRecharge/addOrder")
    @FormUrlEncoded
    fun rechargeOrder(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<RechargeOrder>>

    /* 订单操作 */

    /**
     * 修改订单，例如提醒手机号
     */
    @POST("/order/editOrder")
    @FormUrlEncoded
    fun orderUpdate(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<Void>>

    /**
     * 取消订单
     */
    @POST("/order/cancelOrder")
    @FormUrlEncoded
    fun orderCancel(
        @Field("orderId") orderId: String
    ): Observable<CommonResponse<Void>>

    /**
     * 寄存续费下单
     * @param balanceMoney 使用的余额，例如 "8.0"
     */
    @POST("/renewalOrder/addOrder")
    @FormUrlEncoded
    fun orderDepositRenewal(
        @Field("orderId") orderId: String,
        @Field("balanceMoney") balanceMoney: String
    ): Observable<CommonResponse<OrderReturn>>

    /* 发货与运费 */

    /**
     * 寄存商品支付运费
     * @param balanceMoney 使用的余额，例如 "5.0"
     */
    @POST("/orderPostage/depositPayExpr")
    @FormUrlEncoded
    fun depositPayExpress(
        @Field("orderId") orderId: String,
        @Field("balanceMoney") balanceMoney: String
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 寄存商品确认发货
     * @param remark 备注，没有时为空串
     * @param balanceMoney 使用的余额，例如 "8.0"
     */
    @POST("/orderPostage/depositConfirmDeliver")
    @FormUrlEncoded
    fun depositDeliver(
        @Field("orderId") orderId: String,
        @Field("addressId") addressId: String,
        @Field("remark") remark: String,
        @Field("balanceMoney") balanceMoney: String
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 盒柜确认发货
     * @param ids 逗号分隔的盒柜 id
     */
    @POST("/orderPostage/confirmDeliver")
    @FormUrlEncoded
    fun orderBoxDeliver(
        @Field("ids") ids: String,
        @Field("addressId") addressId: String,
        @Field("remark") remark: String,
        @Field("productType") productType: Int,
        @Field("balanceMoney") balanceMoney: Double
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 盒柜发货运费
     * @param ids 逗号分隔的盒柜 id
     */
    @GET("/orderPostage/countPostageV2")
    fun orderBoxPostageV2(
        @Query("ids") ids: String,
        @Query("productType") productType: Int,
        @Query("addressId") addressId: String
    ): Observable<CommonResponse<Express>>

    /**
     * 盒柜回收或兑换
     * @param ids 逗号分隔的盒柜 id
     * @param type 1 兑换，其它为回收
     */
    @POST("/order/confirmRecover")
    @FormUrlEncoded
    fun orderBoxRecover(
        @Field("ids") ids: String,
        @Field("type") type: Int
    ): Observable<CommonResponse<Void>>

    /**
     * 盒柜中的商品
     * @param type 3 魔力赏，2 首抽，5 寻宝，1 已回收
     */
    @GET("/order/getBoxList")
    fun orderBoxCabinet(@Query("type") type: Int): Observable<CommonResponse<List<BlindBoxCabinet>>>

    /* 小卡 */

    /**
     * 小卡列表
     */
    @GET("/luckReward/getCardList")
    fun cardList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<CardListResult>>

    /**
     * 小卡发货
     * @param deliverList JSON 数组，例如 [{"skuId":"a1","num":2}]
     */
    @POST("/orderPostage/cardDeliver")
    @FormUrlEncoded
    fun cardDeliver(
        @Field("deliverList") deliverList: String,
        @Field("addressId") addressId: String,
        @Field("remark") remark: String,
        @Field("expressType") expressType: Int
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 小卡回收
     * @param skuList 要回收的小卡，JSON 字符串
     * @param recoverDiamond true 时兑换为钻石，否则回收为余额；表单里发送 "true" 或 "false"
     */
    @POST("/order/cardRecover")
    @FormUrlEncoded
    fun cardRecover(
        @Field("skuList") skuList: String,
        @Field("recoverDiamond") recoverDiamond: Boolean
    ): Observable<CommonResponse<Void>>

    /* 退款与售后 */

    /**
     * 退款原因列表
     * @param type 0 退款原因，1 驳回原因
     */
    @GET("/refundReason/getList")
    fun getRefundReason(
        @Query("type") type: Int
    ): Observable<CommonResponse<List<String>>>

    /**
     * 申请退款
     */
    @POST("/orderRefund/applyRefund")
    @FormUrlEncoded
    fun orderRefundApply(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<Void>>

    /**
     * 修改退款申请
     */
    @POST("/orderRefund/editRefund")
    @FormUrlEncoded
    fun orderRefundEdit(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<Void>>

    /**
     * 驳回退款
     */
    @POST("/orderRefund/refuseRefund")
    @FormUrlEncoded
    fun orderRefundRefuse(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<Void>>

    /**
     * 提前退定金
     */
    @POST("/orderRefund/aheadReserveRefund")
    @FormUrlEncoded
    fun orderRefundAHeadReserve(
        @Field("orderId") orderId: String
    ): Observable<CommonResponse<Void>>

    /**
     * 申请售后
     */
    @POST("/orderAfterSale/applyAfterSale")
    @FormUrlEncoded
    fun orderAfterSaleApply(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<Void>>

    /* 评价 */

    /**
     * 发表评价。结果可能带 coupon 字段，所以保留为 JsonObject
     *
     * Values are nullable because the caller passes a Map<String, Any?>; @FieldMap rejects a null
     * value at call time.
     */
    @POST("/orderComment/addCommentV2")
    @FormUrlEncoded
    fun orderCommentAddNew(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<CommonResponse<JsonObject>>

    /**
     * 回复评价
     *
     * A reply hangs under the review (parentId) through the reply add path, so it adds no new
     * review.
     */
    @POST("/reply/addReply")
    @FormUrlEncoded
    fun orderCommentAdd(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<Void>>

    /**
     * 评价详情及其回复
     *
     * Api has no constant for the review detail; this uses the reply children path, the nearest
     * one by meaning.
     */
    @GET("/reply/getChildren")
    fun orderCommentDetail(
        @Query("commentId") commentId: String
    ): Observable<CommonResponse<CommentTotal>>

    /* 订单列表与详情 */

    /**
     * 我买到的订单列表
     * @param map type（-1 全部，0 待付款，1 待发货，2 待收货，3 待评价）, pageNumber, pageSize
     */
    @GET("/order/getList")
    fun orderList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<MutableList<OrderListInfo>>>

    /**
     * 订单详情
     */
    @GET("/order/getInfo")
    fun orderDetail(
        @Query("id") id: String
    ): Observable<CommonResponse<OrderDetail>>

    /**
     * 可转让的订单（出售时选择），protoId 为空时不限原型
     */
    @GET(Api.OrderTransferList)
    fun orderTransferList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<MutableList<TransferInfo>>>

    /**
     * 确认收货
     */
    @POST("/order/confirmOrder")
    @FormUrlEncoded
    fun orderConfirm(
        @Field("orderId") orderId: String
    ): Observable<CommonResponse<Void>>


    /**
     * 原型下单（现货、预售、转让）：pId、skuId、buyCounts、addressId、balanceMoney、couponId…；
     * goPay 为 0 时余额已付清
     */
    @FormUrlEncoded
    @POST("/order/addOrder")
    fun orderAdd(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<OrderReturn>>

    /** 补款下单：orderId、addressId、balanceMoney、couponId…；goPay 为 0 时余额已付清 */
    @FormUrlEncoded
    @POST("/order/addSupplementOrder")
    fun orderSupplement(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<OrderReturn>>

    /** 预订尾款下单，参数同补款 */
    @FormUrlEncoded
    @POST("/order/addReserveSuppOrder")
    fun orderReserveSupplement(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<OrderReturn>>
}
