/*
 * Declares the Retrofit endpoints for the product side of the app: catalog and home lists,
 * prototype details, buy demands, vitality and magic-value rankings, luck rewards and prize pools,
 * free lotteries, auctions and the shopping cart. Retrofit builds the implementation, and each
 * call returns an RxJava Observable of CommonResponse that sends its request only when subscribed.
 * GET methods put their arguments in the query string, while POST methods are form-encoded, so
 * every argument becomes a form field. Several paths are declared twice with different result
 * types, so the method a caller picks decides how the same response body is parsed.
 */
package com.dralania.mokeng.app.data.api.service

import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.ConditionInfo
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.LuckCongratulation
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.newversion.CommentProduct
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.LuckListInfo
import com.dralania.mokeng.app.data.entity.LuckRankingPrize
import com.dralania.mokeng.app.data.entity.LuckRecord
import com.dralania.mokeng.app.data.entity.MoliInfo
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.OrderTransferDetail
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.ProductTotal
import com.dralania.mokeng.app.data.entity.ReserveInfo
import com.dralania.mokeng.app.data.entity.ShangBox
import com.dralania.mokeng.app.data.entity.TangramHorizontalRectangle
import com.dralania.mokeng.app.data.entity.TangramHorizontalSquare
import com.dralania.mokeng.app.data.entity.TangramHorizontalViewpager
import com.dralania.mokeng.app.data.entity.TreeRecord
import com.dralania.mokeng.app.data.entity.VitalityInfo
import com.dralania.mokeng.app.data.entity.VitalityRoll
import com.dralania.mokeng.app.data.entity.VitalityScore
import com.dralania.mokeng.app.data.entity.bean.ProtoInfoBean
import com.dralania.mokeng.app.data.entity.bean.ProtoPresell
import com.dralania.mokeng.app.data.entity.bean.ProtoReserve
import com.dralania.mokeng.app.data.entity.bean.ProtoSpot
import com.dralania.mokeng.app.data.entity.bean.ProtoTransfer
import com.dralania.mokeng.app.data.entity.newversion.Auction
import com.dralania.mokeng.app.data.entity.newversion.AuctionBond
import com.dralania.mokeng.app.data.entity.newversion.AuctionBond2
import com.dralania.mokeng.app.data.entity.newversion.AuctionDetail
import com.dralania.mokeng.app.data.entity.newversion.AuctionInfo
import com.dralania.mokeng.app.data.entity.newversion.AuctionMy
import com.dralania.mokeng.app.data.entity.newversion.AuctionNewInfo
import com.dralania.mokeng.app.data.entity.newversion.AuctionNewResult
import com.dralania.mokeng.app.data.entity.newversion.AuctionProductType
import com.dralania.mokeng.app.data.entity.newversion.AuctionRecord
import com.dralania.mokeng.app.data.entity.newversion.AuctionSubject
import com.dralania.mokeng.app.data.entity.newversion.AuctionWaitPay
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandDetail
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandOrder
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandPageInfo
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandSku
import com.dralania.mokeng.app.data.entity.newversion.HotSell
import com.dralania.mokeng.app.data.entity.newversion.Lottery
import com.dralania.mokeng.app.data.entity.newversion.LotteryDetail
import com.dralania.mokeng.app.data.entity.newversion.MoLiLuckyInfo
import com.dralania.mokeng.app.data.entity.newversion.MoLiRank
import com.dralania.mokeng.app.data.entity.newversion.MoLiRedPacked
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import com.dralania.mokeng.app.data.entity.newversion.MoliKing
import com.dralania.mokeng.app.data.entity.newversion.ProtoFastSell
import com.dralania.mokeng.app.data.entity.newversion.ProtoFastSellDetail
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.data.entity.newversion.SecondHand
import com.dralania.mokeng.app.data.entity.Page
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarChoose
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarListEntity
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarOrder
import com.dralania.mokeng.app.data.entity.newversion.Subject
import com.dralania.mokeng.app.data.entity.newversion.TransAndSpot
import com.dralania.mokeng.app.data.entity.newversion.UserCenterProduct
import io.reactivex.Observable
import com.dralania.mokeng.app.data.api.Api
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ProductService {

    /**
     * 商品列表
     */
    @GET("/product/getList")
    fun productList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<MutableList<ProductInfo>>>

    /**
     * 首页商品列表
     */
    @GET("/product/getHomeList")
    fun agentProductList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<ProductInfo>>>

    /**
     * 首页置顶商品列表
     */
    @GET("/product/getHomeTopList")
    fun agentTopProductList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<ProductInfo>>>

    /**
     * 商品搜索
     */
    @GET("/product/searchList")
    fun productSearch(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<ProductTotal>>

    /**
     * 筛选条件列表
     */
    @GET("/tag/getConditionList")
    fun conditionList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<ConditionInfo>>>

    /** The same list for one market type (TransSecondHandActivity asks by type alone). */
    @GET("/tag/getConditionList")
    fun conditionList(@Query("type") type: Int): Observable<CommonResponse<List<ConditionInfo>>>

    /**
     * 推荐数据
     */
    @GET("/product/getRecommendList")
    fun productRecommend(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<TangramHorizontalSquare>>>

    /**
     * 今日原型列表
     */
    @GET("/prototype/v2/getTodayList")
    fun protoToday(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<TangramHorizontalSquare>>>

    /**
     * 新人礼遇
     */
    @GET("/prototype/v2/getNewPeopleList")
    fun protoNewPeople(): Observable<CommonResponse<List<HotSell>>>

    /**
     * 商品原型详情
     */
    @GET("/prototype/v2/info")
    fun protoTypeInfo(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<ProtoInfoBean>>

    /**
     * 商品原型列表
     */
    @GET("/prototype/v2/getList")
    fun protoTypeList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<ProtoInfo>>>


    /**
     * 商品原型相关推荐
     */
    @GET("/search/getRecommendList")
    fun protoTypeRecommend(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<ProtoInfo>>>

    /**
     * 二手闲置列表
     */
    @GET("/product/v2/getHouseSpotList")
    fun protoTypeSecondHand(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<SecondHand>>>

    /**
     * 现货页的仓库寄售列表（分页）
     */
    @GET("/product/v2/getHouseSpotList")
    fun secondHandList(
        @Query("pageNum") page: Int,
        @Query("protoId") protoId: String
    ): Observable<CommonResponse<Page<SecondHand>>>

    /**
     * 现货信息
     */
    @GET("/product/v2/getProtoSpot")
    fun protoTypeSpot(
        @Query("protoId") id: String
    ): Observable<CommonResponse<List<ProtoSpot>>>

    /**
     * 转让信息
     */
    @GET("/product/v2/getProtoTransfer")
    fun protoTypeTransfer(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<ProtoTransfer>>

    /**
     * 预约信息
     */
    @GET("/product/v2/getProtoReserve")
    fun protoTypeReserve(
        @Query("protoId") id: String
    ): Observable<CommonResponse<List<ProtoReserve>>>

    /**
     * 预售信息
     */
    @GET("/product/v2/getProtoPresell")
    fun protoTypePresell(
        @Query("protoId") id: String
    ): Observable<CommonResponse<List<ProtoPresell>>>

    /**
     * 转让及现货详情
     */
    @GET("/product/transInfo")
    fun transSpot(
        @Query("pId") id: String
    ): Observable<CommonResponse<TransAndSpot>>

    /**
     * 商品预约
     * @param targetId 表示目标id
     * @param skuId 表示商品id
     */
    @POST("/userProReserve/reserve")
    @FormUrlEncoded
    fun reserveAdd(
        @Field("targetId") targetId: String,
        @Field("skuId") skuId: String
    ): Observable<CommonResponse<ReserveInfo>>

    /**
     * 发布商品
     */
    @POST("/product/addProduct")
    @FormUrlEncoded
    fun productAdd(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<Void>>

    /**
     * 上架转让商品
     */
    @POST("/product/addTransferProduct")
    @FormUrlEncoded
    fun productAddTransfer(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<Void>>

    /**
     * 编辑商品
     */
    @POST("/product/editProduct")
    @FormUrlEncoded
    fun productEdit(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<Void>>

    /**
     * 快速出售下单
     */
    @POST("/order/addWantOrder")
    @FormUrlEncoded
    fun productFastSellSubmit(
        @Field("pId") pId: String,
        @Field("orderId") orderId: String
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 添加仓库商品
     */
    @POST("/product/addMokengHousePro")
    @FormUrlEncoded
    fun productDeposit(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<Void>>

    /**
     * 快速出售 sku 列表
     */
    @GET("/product/v2/getCashSku")
    fun productFastSellList(
        @Query("protoId") id: String
    ): Observable<CommonResponse<ProtoFastSell>>

    /**
     * 快速出售信息
     */
    @GET("/productWant/cashInfo")
    fun productFastSellDetail(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<ProtoFastSellDetail>>

    /**
     * 商品下架
     * @param id 商品ID
     */
    @FormUrlEncoded
    @POST("/product/offShelves")
    fun productOffShelves(
        @Field("id") id: String
    ): Observable<CommonResponse<Void>>

    /**
     * 管理员下架商品
     * @param id 商品ID
     */
    @FormUrlEncoded
    @POST("/product/adminOffproduct")
    fun productAdminDelete(
        @Field("id") id: String
    ): Observable<CommonResponse<Void>>

    /**
     * 热销榜
     */
    @GET("/product/getHotSellList")
    fun productHotSell(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<TangramHorizontalViewpager>>>

    /**
     * 今日截止列表
     */
    @GET("/product/getCloseTodayList")
    fun productCloseToday(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<TangramHorizontalSquare>>>

    /**
     * 推荐数据 (更多页, 分页商品)
     */
    @GET("/product/getRecommendList")
    fun productRecommend1(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<MutableList<ProductInfo>>>

    /**
     * 今日截止列表 (更多页, 分页商品)
     */
    @GET("/product/getCloseTodayList")
    fun productCloseToday1(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<MutableList<ProductInfo>>>

    /**
     * 热销榜 (更多页, 分页商品)
     */
    @GET("/product/getHotSellList")
    fun productHotSell1(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<MutableList<ProductInfo>>>

    /**
     * IP 分类下的商品
     */
    @GET("/product/getList")
    fun productByIp1(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<MutableList<ProductInfo>>>

    /**
     * 转让编辑信息
     */
    @GET("/product/getTransferEditInfo")
    fun productTransferInfo(
        @Query("pId") id: String
    ): Observable<CommonResponse<OrderTransferDetail>>

    /**
     * 大厂公告
     */
    @GET("/bigFactoryNotice/getList")
    fun productNotice(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<TangramHorizontalRectangle>>>

    /**
     * 热销排行
     */
    @GET("/prototype/v2/getRankList")
    fun hotSell(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<HotSell>>>

    /**
     * 个人中心商品订单信息
     */
    @GET("/order/getOwnOrderInfo")
    fun userCenterProduct(
        @Query("skuId") skuId: String
    ): Observable<CommonResponse<UserCenterProduct>>

    /**
     * 求购列表
     */
    @GET("/productWant/getList")
    fun buyDemandList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<BuyDemandDetail>>>

    /**
     * 个人中心求购列表
     */
    @GET("/productWant/getHomeList")
    fun buyDemandUserCenter(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<BuyDemandDetail>>>

    /**
     * 需求下单页面信息
     */
    @GET("/productWant/wantInfo")
    fun buyDemandOrderPageInfo(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<BuyDemandPageInfo>>

    /**
     * 需求下单
     */
    @POST("/order/addWantSuppOrder")
    @FormUrlEncoded
    fun buyDemandOrderSubmit(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<OrderReturn>>

    /** 1 when the product (a buy demand's order: type 2) may be deposited in the warehouse instead of shipped. */
    @GET(Api.OrderDepositVisible)
    fun orderDepositVisible(@Query("id") id: String, @Query("type") type: Int): Observable<CommonResponse<Int>>

    /**
     * 卡片快速出售下单
     * @param paymentType 支付类型
     */
    @POST("/order/addWantCardOrder")
    @FormUrlEncoded
    fun cardFastSellSubmit(
        @Field("pId") pId: String,
        @Field("paymentType") paymentType: Int
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 发布求购
     */
    @POST("/productWant/addWant")
    @FormUrlEncoded
    fun buyDemandCreate(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<String>>

    /**
     * 求购详情
     */
    @GET("/productWant/info")
    fun buyDemandDetail(
        @Query("id") id: String
    ): Observable<CommonResponse<BuyDemandDetail>>

    /**
     * 求购订单详情
     */
    @GET("/productWant/getOrderInfo")
    fun buyDemandOrder(
        @Query("id") id: String
    ): Observable<CommonResponse<BuyDemandOrder>>

    /**
     * 修改求购价格
     */
    @POST("/productWant/editPrice")
    @FormUrlEncoded
    fun buyDemandEdit(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<String>>

    /**
     * 求购历史列表
     */
    @GET("/productWant/getOrderList")
    fun buyDemandHistory(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<BuyDemandOrder>>>

    /**
     * 求购选择 sku 列表
     */
    @GET("/product/v2/getWantSku")
    fun buyDemandSku(
        @Query("protoId") id: String,
        @Query("type") type: Int
    ): Observable<CommonResponse<List<BuyDemandSku>>>

    /**
     * 放弃
     */
    @POST("/productWant/giveUp")
    @FormUrlEncoded
    fun buyDemandOrderGiveUp(
        @Field("id") id: String
    ): Observable<CommonResponse<Any>>

    /**
     * 删除
     */
    @POST("/productWant/delete")
    @FormUrlEncoded
    fun buyDemandOrderDelete(
        @Field("id") id: String
    ): Observable<CommonResponse<Void>>

    /**
     * 活力滚动文字
     */
    @GET("/proVitality/getRollTextList")
    fun vitalityRoll(): Observable<CommonResponse<List<VitalityRoll>>>

    /**
     * 活力值记录列表
     */
    @GET("/vitalityRecord/getList")
    fun vitalityDetail(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<VitalityScore>>>

    /**
     * 活力列表
     */
    @GET("/proVitality/getList")
    fun vitalityList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<VitalityInfo>>>

    /**
     * 魔力值排行列表
     */
    @GET("/magicRank/getRankList")
    fun moLiRank(
        @Query("type") type: Int,
        @Query("rankType") rankType: Int
    ): Observable<CommonResponse<MoLiRank>>

    /**
     * 获取用户/卖家魔力值
     */
    @GET("/magicRank/getInfo")
    fun moLiRankDetail(
        @Query("targetId") targetId: String,
        @Query("rankType") rankType: Int
    ): Observable<CommonResponse<MoLiRank>>

    /**
     * 排名奖品
     */
    @GET("/magicRank/getPrize")
    fun moLiRankPrize(): Observable<CommonResponse<MutableList<LuckRankingPrize>>>

    /**
     * 魔力赏分类
     */
    @GET("/luckReward/getMlsClassify")
    fun moLiClassify(): Observable<CommonResponse<List<AuctionProductType>>>

    /**
     * 魔力赏之王信息
     */
    @GET("/luckReward/mlsKingInfo")
    fun moLiKing(): Observable<CommonResponse<MoliKing>>

    /**
     * 魔力赏首页信息
     */
    @GET("/luckReward/getMlsIndex")
    fun moLiListInfo(): Observable<CommonResponse<LuckListInfo>>

    /**
     * 魔力赏列表 (sort, classifyIds, pageNum, pageSize)
     */
    @GET("/luckReward/getMlsList")
    fun moLiProductList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<List<CommentProduct>>>

    /**
     * 魔力赏幸运信息
     */
    @GET("/luckReward/mlsLuckyInfo")
    fun moLiLuckyInfo(): Observable<CommonResponse<MoLiLuckyInfo>>

    /**
     * 魔力赏幸运提交
     */
    @POST("/luckReward/mlsLuckCall")
    @FormUrlEncoded
    fun moLiLuckySubmit(
        @Field("diamond") diamond: Int
    ): Observable<CommonResponse<Void>>

    /**
     * 领取红包
     */
    @POST("/redPacket/receivePacket")
    @FormUrlEncoded
    fun moLiPacketGet(
        @Field("packetId") packetId: String
    ): Observable<CommonResponse<MoLiRedPacked>>

    /**
     * 发红包
     */
    @POST("/redPacket/putPacket")
    @FormUrlEncoded
    fun moLiRedPacket(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<Void>>

    /**
     * 分享
     */
    @POST("/luckReward/dslShare")
    @FormUrlEncoded
    fun moLiShare(
        @Field("targetId") targetId: String
    ): Observable<CommonResponse<Void>>

    /**
     * 许愿
     */
    @POST("/proWish/wish")
    @FormUrlEncoded
    fun moLiWish(
        @Field("skuId") skuId: String,
        @Field("type") type: Int
    ): Observable<CommonResponse<Void>>

    /**
     * 魔力值兑换
     */
    @POST("/proPrizePool/exchangeMlz")
    @FormUrlEncoded
    fun moliExchange(
        @Field("id") id: String
    ): Observable<CommonResponse<ShangBox>>

    /**
     * 魔力值兑换列表
     */
    @GET("/proPrizePool/getMlzList")
    fun moliList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<MoliInfo>>>

    /**
     * 赏详情
     */
    @GET("/luckReward/getInfo")
    fun luckDetail(
        @Query("pId") pId: String
    ): Observable<CommonResponse<LuckDetail>>

    /**
     * 赏商品列表
     */
    @GET("/luckReward/getProList")
    fun luckList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<LuckInfo>>>

    /**
     * 树列表
     */
    @GET("/proPit/getTreeList")
    fun luckList1(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<LuckInfo>>>

    /**
     * 魔力赏下单
     */
    @POST("/order/addMlsOrder")
    @FormUrlEncoded
    fun luckMK(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<OrderReturn>>

    /** 魔力赏下单，isDiamond 1 时以钻石支付 */
    @POST("/order/addMlsOrder")
    @FormUrlEncoded
    fun luckMK(
        @Field("pId") pId: String,
        @Field("buyCounts") buyCounts: Int,
        @Field("isDiamond") isDiamond: Int,
        @Field("balanceMoney") balanceMoney: Double
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 赏记录列表
     */
    @GET("/luckReward/getLuckRecordList")
    fun luckRecord(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<LuckRecord>>>

    /**
     * 树记录列表
     */
    @GET("/proPit/getRecords")
    fun luckRecord1(
        @Query("pId") pId: String
    ): Observable<CommonResponse<List<TreeRecord>>>

    /**
     * 试一试
     */
    @POST("/luckReward/tryTake")
    @FormUrlEncoded
    fun luckTry(
        @Field("pId") pId: String,
        @Field("type") type: Int = 0
    ): Observable<CommonResponse<List<LuckCongratulation>>>

    /**
     * 树详情
     */
    @GET("/proPit/getInfo")
    fun treeDetail(
        @Query("pId") pId: String
    ): Observable<CommonResponse<LuckDetail>>

    /**
     * 树结果
     */
    @GET("/proPit/getResult")
    fun treeResult(
        @Query("pId") pId: String
    ): Observable<CommonResponse<MoLiRewardResult>>

    /**
     * 奖池信息
     */
    @GET("/proPrizePool/getHkInfo")
    fun backCardLottery(): Observable<CommonResponse<LuckDetail>>

    /**
     * 奖池开启
     */
    @POST("/proPrizePool/openHk")
    @FormUrlEncoded
    fun backCardLotteryOpen(
        @Field("pitId") pitId: String
    ): Observable<CommonResponse<List<BlindBoxCongratulation>>>

    /**
     * 奖池记录
     */
    @GET("/proPrizePool/getDfRecords")
    fun dfRecord(): Observable<CommonResponse<List<TreeRecord>>>

    /**
     * 免费抽奖列表
     */
    @GET("/freeLottery/getList")
    fun lotteryAll(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<Lottery>>>

    /**
     * 获取抽奖码
     */
    @POST("/userFreeLottery/obtainCode")
    @FormUrlEncoded
    fun lotteryCode(
        @Field("targetId") targetId: String,
        @Field("type") type: Int
    ): Observable<CommonResponse<String>>

    /**
     * 免费抽奖详情
     */
    @GET("/freeLottery/getInfo")
    fun lotteryDetail(
        @Query("targetId") targetId: String
    ): Observable<CommonResponse<LotteryDetail>>

    /**
     * 我的免费抽奖
     */
    @GET("/freeLottery/getOwnList")
    fun lotteryMy(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<Lottery>>>

    /**
     * 拍卖列表
     */
    @GET("/auction/getList")
    fun auctionList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<Auction>>>

    /**
     * 新拍卖首页分类
     */
    @GET("/auction/getClassify")
    fun auctionNewClassify(): Observable<CommonResponse<AuctionNewInfo>>

    /**
     * 发布拍卖
     */
    @POST("/auction/addAuction")
    @FormUrlEncoded
    fun auctionCreate(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<AuctionNewResult>>

    /**
     * 下架竞拍
     */
    @POST("/auction/offShelves")
    @FormUrlEncoded
    fun auctionOffShelves(
        @Field("id") id: String
    ): Observable<CommonResponse<Void>>

    /**
     * 我的发布
     */
    @GET("/auction/getSelfList")
    fun auctionMy(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<Auction>>>

    /**
     * 卖家拍卖信息
     */
    @GET("/auction/getSellerInfo")
    fun auctionMySeller(
        @Query("id") pId: String
    ): Observable<CommonResponse<AuctionBond2>>

    /**
     * 专题列表
     */
    @GET("/subject/getList")
    fun subjectList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<Subject>>>


    /**
     * 专题详情
     */
    @GET("/subject/getInfo")
    fun subjectInfo(
        @Query("targetId") targetId: String?
    ): Observable<CommonResponse<Subject>>

    /**
     * 拍卖专场列表
     */
    @GET("/auctionSpecial/getList")
    fun auctionSubject(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<AuctionSubject>>>

    /**
     * 拍卖专场详情
     */
    @GET("/auctionSpecial/getInfo")
    fun auctionSubjectDetail(
        @Query("targetId") targetId: String
    ): Observable<CommonResponse<AuctionSubject>>

    /**
     * 拍卖保证金详情
     */
    @GET("/auctionBondOrder/getInfo")
    fun auctionBondDetail(
        @Query("pId") pId: String
    ): Observable<CommonResponse<AuctionBond>>

    /**
     * 拍卖保证金下单
     */
    @POST("/auctionBondOrder/addOrder")
    @FormUrlEncoded
    fun auctionBond(
        @Field("pId") pId: String,
        @Field("payType") payType: Int,
        @Field("balanceMoney") balanceMoney: Double
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 卖家拍卖保证金下单
     */
    @POST("/auctionBondOrder/addOrderSeller")
    @FormUrlEncoded
    fun auctionBondSelf(
        @Field("pId") pId: String,
        @Field("payType") payType: Int,
        @Field("balanceMoney") balanceMoney: Double
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 拍卖下单
     */
    @POST("/auctionSuccOrder/addOrder")
    @FormUrlEncoded
    fun auctionOrder(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 拍卖提醒设置
     */
    @POST("/userRemindRecord/setRemind")
    @FormUrlEncoded
    fun auctionRemind(
        @Field("targetId") targetId: String,
        @Field("type") type: Int
    ): Observable<CommonResponse<Int>>

    /**
     * 拍卖基本信息
     */
    @GET("/auction/getBasicInfo")
    fun auctionBasic(
        @Query("pId") pId: String
    ): Observable<CommonResponse<AuctionInfo>>

    /**
     * 出价记录
     */
    @GET("/auctionRecord/getList")
    fun auctionRecord(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<AuctionRecord>>>

    /**
     * 拍卖详情
     */
    @GET("/auction/getInfo")
    fun auctionDetail(
        @Query("pId") pId: String
    ): Observable<CommonResponse<AuctionDetail>>

    /**
     * 竞拍提价
     */
    @POST("/auction/givePrice")
    @FormUrlEncoded
    fun auctionGivePrice(
        @Field("pId") pId: String,
        @Field("price") price: String
    ): Observable<CommonResponse<Void>>

    /**
     * 拍卖最优卡券
     */
    @GET("/userCoupon/getOptimalCouponAuction")
    fun auctionCoupon(
        @Query("orderId") orderId: String
    ): Observable<CommonResponse<CouponAmount>>

    /**
     * 竞拍成功待支付页面
     */
    @GET("/auctionSuccOrder/getInfo")
    fun auctionWaitPay(
        @Query("orderId") orderId: String
    ): Observable<CommonResponse<AuctionWaitPay>>

    /**
     * 一番赏箱子列表
     */
    @GET("/luckReward/getYfsBoxList")
    fun shangBoxList(
        @Query("pId") pId: String
    ): Observable<CommonResponse<List<ShangBox>>>

    /**
     * 加入购物车
     */
    @POST("/shoppingCart/addCart")
    @FormUrlEncoded
    fun shoppingCarAdd(
        @Field("skuId") skuId: String,
        @Field("buyCounts") buyCounts: Int
    ): Observable<CommonResponse<Void>>

    /**
     * 购物车选择
     */
    @GET("/shoppingCart/choose")
    fun shoppingCarChoose(
        @Query("ids") ids: String
    ): Observable<CommonResponse<ShoppingCarChoose>>

    /**
     * 修改购物车数量
     */
    @POST("/shoppingCart/updateCart")
    @FormUrlEncoded
    fun shoppingCarCount(
        @Field("targetId") targetId: String,
        @Field("buyCounts") buyCounts: Int
    ): Observable<CommonResponse<Void>>

    /**
     * 删除购物车商品
     */
    @POST("/shoppingCart/deleteCarts")
    @FormUrlEncoded
    fun shoppingCarDelete(
        @Field("ids") ids: String
    ): Observable<CommonResponse<Void>>

    /**
     * 购物车列表
     */
    @GET("/shoppingCart/list")
    fun shoppingCarList(): Observable<CommonResponse<ShoppingCarListEntity>>

    /**
     * 购物车确认订单
     */
    @GET("/shoppingCart/confirmCart")
    fun shoppingCarOrder(
        @Query("ids") ids: String
    ): Observable<CommonResponse<ShoppingCarOrder>>

    /**
     * 购物车下单
     */
    @POST("/order/addCartOrder")
    @FormUrlEncoded
    fun shoppingCarOrderCreate(
        @Field("addressId") addressId: String,
        @Field("balanceMoney") balanceMoney: Double,
        @Field("cartList") cartList: String
    ): Observable<CommonResponse<OrderReturn>>

    /**
     * 更新购物车确认订单
     */
    @POST("/shoppingCart/updateConfirmCart")
    @FormUrlEncoded
    fun shoppingCarOrderUpdate(
        @Field("cartList") cartList: String
    ): Observable<CommonResponse<ShoppingCarOrder>>

    /**
     * 修改购物车商品规格
     */
    @POST("/shoppingCart/updateAttr")
    @FormUrlEncoded
    fun shoppingCarSkuChange(
        @Field("cartId") cartId: String,
        @Field("skuId") skuId: String
    ): Observable<CommonResponse<Void>>

    /**
     * 购物车商品总数
     */
    @GET("/shoppingCart/totalCartNum")
    fun shoppingCarTotal(): Observable<CommonResponse<Int>>

    /** The notice shown over the form for publishing a second-hand product. */
    @GET(Api.ProductWarn)
    fun productWarn(): Observable<CommonResponse<String>>
}
