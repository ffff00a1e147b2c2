/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method turns its arguments into
 * one request and returns an RxJava Observable, and nothing is sent until that Observable is
 * subscribed. Most endpoints answer with a CommonResponse envelope whose type argument is the
 * payload the caller reads; baidu, kuadi and download instead return the raw parsed body.
 * Arguments of GET methods go into the query string, except download's @Url. POST methods send
 * url-encoded form fields, which is why every @Field or @FieldMap method here also carries
 * @FormUrlEncoded; Retrofit rejects those annotations without it.
 */
package com.dralania.mokeng.app.data.api.service

import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.StudioPrototype
import com.dralania.mokeng.app.data.entity.AboutUs
import com.dralania.mokeng.app.data.entity.BaiDu
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.data.entity.CalendarSaleData
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.ConversationPre
import com.dralania.mokeng.app.data.entity.CouponAmount
import com.dralania.mokeng.app.data.entity.CouponInfo
import com.dralania.mokeng.app.data.entity.Express
import com.dralania.mokeng.app.data.entity.HomeData
import com.dralania.mokeng.app.data.entity.KuaiDi
import com.dralania.mokeng.app.data.entity.LuckCongratulation
import com.dralania.mokeng.app.data.entity.MedalInfo
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.NotificationInfo
import com.dralania.mokeng.app.data.entity.NotificationDynamicInfo
import com.dralania.mokeng.app.data.entity.ReserveInfo
import com.dralania.mokeng.app.data.entity.ShareResultInfo
import com.dralania.mokeng.app.data.entity.TangramIconText
import com.dralania.mokeng.app.data.entity.Ticket
import com.dralania.mokeng.app.data.entity.VersionInfo
import com.dralania.mokeng.app.data.entity.newversion.CabinetFragment
import com.dralania.mokeng.app.data.entity.newversion.CoinHome
import com.dralania.mokeng.app.data.entity.newversion.DownloadInfo
import com.dralania.mokeng.app.data.entity.newversion.Frame
import com.dralania.mokeng.app.data.entity.newversion.IntegralDetail
import com.dralania.mokeng.app.data.entity.newversion.JumpIndex
import com.dralania.mokeng.app.data.entity.newversion.LabAiAvatar
import com.dralania.mokeng.app.data.entity.newversion.LabAiDraw
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawResult
import com.dralania.mokeng.app.data.entity.newversion.LabMeta
import com.dralania.mokeng.app.data.entity.newversion.MuseumInfo
import com.dralania.mokeng.app.data.entity.newversion.MuseumProduct
import com.dralania.mokeng.app.data.entity.newversion.OssInfo
import com.dralania.mokeng.app.data.entity.newversion.PopularSelection
import com.dralania.mokeng.app.data.entity.newversion.PropInfo
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.data.entity.newversion.TabInfo
import com.dralania.mokeng.app.data.entity.newversion.TaskCoinRecord
import com.dralania.mokeng.app.data.entity.newversion.TicketFreeJump
import com.dralania.mokeng.app.data.entity.newversion.UserCenterSell
import com.dralania.mokeng.app.data.entity.newversion.UserDiamondInfo
import com.dralania.mokeng.app.data.entity.newversion.UserPlaying
import com.dralania.mokeng.app.data.entity.newversion.VipInfo
import com.dralania.mokeng.app.utils.network.SpecificTimeout
import com.dralania.mokeng.module.trading.bean.TradingListInfo
import com.dralania.mokeng.module.trading.bean.TradingMyProduct
import com.dralania.mokeng.module.trading.bean.TradingWantProduct
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody
import com.dralania.mokeng.app.data.entity.ReplyTotal
import com.dralania.mokeng.app.data.api.Api
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Holds no state. Retrofit.create builds the implementation, and each subscription to a returned
 * Observable runs its own HTTP call, so subscribing twice sends the request twice. Paths beginning
 * with "/" resolve from the host root of the configured base URL, dropping any path the base URL
 * has.
 */
interface CommonService {

    /**
     * A POST with no parameters still needs a body, so Retrofit sends it with an empty one; the
     * OssInfo payload comes back inside the envelope.
     */
    @POST("/common/getOssConfig")
    fun ossConfig(): Observable<CommonResponse<OssInfo>>

    /**
     * The Int type goes on the wire as its decimal text. Void means there is no payload to read,
     * so callers can only inspect the envelope's own status.
     */
    @FormUrlEncoded
    @POST("/common/shareCallback")
    fun shareCallBack(@Field("type") type: Int, @Field("targetId") id: String): Observable<CommonResponse<Void>>

    @GET("/common/checkVersion")
    fun checkVersion(): Observable<CommonResponse<VersionInfo>>

    /**
     * Any leaves the payload untyped. Whatever JSON arrives in the data field becomes the
     * converter's generic structure, so callers should not cast it to a specific class.
     */
    @GET("/common/silentDownloadBehavior")
    fun checkVersionAction(@Query("type") type: Int): Observable<CommonResponse<Any>>

    @GET("/common/indexJump")
    fun indexJump(): Observable<CommonResponse<JumpIndex>>

    /**
     * The single rid field is posted as given. The Boolean payload is the whole answer, with no
     * wrapping object.
     */
    @FormUrlEncoded
    @POST("/common/robotCheck")
    fun robotCheck(@Field("rid") rid: String): Observable<CommonResponse<Boolean>>

    @GET("/projectConfig/getAboutUs")
    fun aboutUs(): Observable<CommonResponse<MutableList<AboutUs>>>

    @GET("/projectConfig/switchManager")
    fun switchInfo(): Observable<CommonResponse<SwitchInfo>>

    /**
     * The Long is sent as plain decimal text; for example, a minute and a half is posted as
     * millisecond=90000.
     */
    @FormUrlEncoded
    @POST("/common/durationRecord")
    fun durationRecord(@Field("millisecond") millisecond: Long): Observable<CommonResponse<Void>>

    @GET("/avatarFrame/getList")
    fun frameList(): Observable<CommonResponse<MutableList<Frame>>>

    @GET("/customerService/getList")
    fun conversationPre(): Observable<CommonResponse<ConversationPre>>

    /**
     * The switch arrives as a bare Int payload, so callers compare numbers instead of reading
     * named flags.
     */
    @GET("/projectConfig/hwVerifySwitch")
    fun examineSwitch(): Observable<CommonResponse<Int>>

    /**
     * "geocoder" has no leading slash, so it resolves against the base URL's path, not its host
     * root. Retrofit only forwards the Domain-Name header; any change of host keyed on URL_BaiDu
     * has to be done by the OkHttp client. The body is parsed straight into BaiDu with no
     * CommonResponse envelope.
     */
    @GET("geocoder")
    @Headers("Domain-Name: URL_BaiDu")
    fun baidu(@Query("output") output: String, @Query("location") location: String): Observable<BaiDu>

    @Streaming
    @GET
    fun download(@Url url: String): Observable<ResponseBody>

    /**
     * tabId is sent exactly as given in the query string; an empty string still produces "tabId=".
     */
    @GET("/floor/getAppDownload")
    fun downloadInfo(@Query("tabId") tabId: String): Observable<CommonResponse<DownloadInfo>>

    /**
     * Shares the BannerInfo list type with activityList, so one rendering path can take either
     * result.
     */
    @GET("/banner/getList")
    fun bannerList(@Query("type") type: Int): Observable<CommonResponse<MutableList<BannerInfo>>>

    @GET("/order/agentOrderAlert")
    fun tbOrder(): Observable<CommonResponse<OrderDetail>>

    @GET("/activity/getList")
    fun activityList(): Observable<CommonResponse<MutableList<BannerInfo>>>

    @GET("/common/museumInfo")
    fun museumInfo(): Observable<CommonResponse<MuseumInfo>>

    @GET("/userProp/getMyPropList")
    fun myProp(): Observable<CommonResponse<MutableList<PropInfo>>>

    @GET("/userProp/getPropList")
    fun propList(): Observable<CommonResponse<MutableList<PropInfo>>>

    /**
     * Posts a single propId field. Success is known only from the envelope, since Void carries no
     * payload.
     */
    @FormUrlEncoded
    @POST("/userProp/use")
    fun propUse(@Field("propId") propId: String): Observable<CommonResponse<Void>>

    /**
     * num is sent as decimal text alongside propId; for example, buying three of one prop posts
     * propId=…&num=3.
     */
    @FormUrlEncoded
    @POST("/userProp/buy")
    fun propBuy(@Field("propId") propId: String, @Field("num") num: Int): Observable<CommonResponse<Void>>

    @GET("/proDiamond/getList")
    fun diamondProductList(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<MuseumProduct>>>

    @FormUrlEncoded
    @POST("/order3d/buy")
    fun diamondProductBuy(@Field("pId") pId: String, @Field("buyCounts") buyCounts: Int): Observable<CommonResponse<Void>>

    @GET("/userDiamondRecord/getDiamondInfo")
    fun diamondInfo(): Observable<CommonResponse<UserDiamondInfo>>

    @GET("/order3d/getMyList")
    fun myModel(): Observable<CommonResponse<MutableList<MuseumProduct>>>

    @GET("/ipClassify/getDefaultList")
    fun ipClassifyList(@Query("tabId") tabId: String): Observable<CommonResponse<TangramIconText>>

    @GET("/mokengTab2/getList")
    fun tab2List(): Observable<CommonResponse<TangramIconText>>

    /**
     * The composition request carries only the Int type. The reply is a list, so one call can
     * yield several LuckCongratulation entries.
     */
    @FormUrlEncoded
    @POST("/proPrizePool/compose")
    fun giftResult(@Field("type") type: Int): Observable<CommonResponse<MutableList<LuckCongratulation>>>

    /**
     * Both this and boughtProtoSearch take a caller-built map and return ProtoInfo lists. Paging
     * and filter keys live entirely in that map.
     */
    @GET("/prototype/v2/getBoughtProtoList")
    fun boughtProto(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<ProtoInfo>>>

    @GET("/prototype/search")
    fun boughtProtoSearch(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<ProtoInfo>>>

    @GET("/mokengTab/getTab")
    fun getTab(): Observable<CommonResponse<MutableList<TabInfo>>>

    @GET("/label/getHotLabel")
    fun getHotLabel(): Observable<CommonResponse<MutableList<String>>>

    @GET("/mokengTab/usersPlayList")
    fun userPlayList(): Observable<CommonResponse<MutableList<UserPlaying>>>

    @GET("/banner/getStartAdvert")
    fun bannerAd(): Observable<CommonResponse<BannerInfo>>

    /**
     * No parameters. The whole list of HomeData floors comes back in one envelope.
     */
    @GET("/floor/getFloorArr")
    fun initHome(): Observable<CommonResponse<MutableList<HomeData>>>

    @GET("/userProReserve/getReserveList")
    fun reserveList(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<ReserveInfo>>>

    /**
     * The paging and filter keys come from the caller's map. The result list may be empty when a
     * page has no entries.
     */
    @GET("/userNotice/getList")
    fun notificationList(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<NotificationInfo>>>

    @FormUrlEncoded
    @POST("/userNotice/read")
    fun notificationRead(@Field("id") id: String?): Observable<CommonResponse<Void>>

    @GET("/userNotice/getDynamicList")
    fun notificationDynamicList(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<NotificationDynamicInfo>>>

    /**
     * reserveCancel and reserveRead post the same reserveId key to different paths. Only the path
     * tells the server which action is meant.
     */
    @FormUrlEncoded
    @POST("/userProReserve/cancel")
    fun reserveCancel(@Field("reserveId") reserveId: String): Observable<CommonResponse<Void>>

    @FormUrlEncoded
    @POST("/userProReserve/reserveRead")
    fun reserveRead(@Field("reserveId") reserveId: String): Observable<CommonResponse<Void>>

    @GET("/user/vipInfo")
    fun vipInfo(): Observable<CommonResponse<VipInfo>>

    /**
     * Each map entry becomes one query parameter; the expected keys are not fixed by this
     * signature.
     */
    @GET("/userCoupon/getList")
    fun couponList(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<CouponInfo>>>

    /**
     * Each map entry becomes one form field. An empty map still sends the request, just with no
     * fields in its body.
     */
    @FormUrlEncoded
    @POST("/userScreenshotRecord/save")
    fun screenShotRecord(@FieldMap map: MutableMap<String, Any>): Observable<CommonResponse<Void>>

    /**
     * The password string is posted as one form field. The ShareResultInfo payload is what the
     * caller uses to decide where to go next.
     */
    @FormUrlEncoded
    @POST("/shareRecord/passwordJump")
    fun shareContent(@Field("password") password: String): Observable<CommonResponse<ShareResultInfo>>

    /**
     * Field order on the wire follows the parameter order here: targetId first, then type. The
     * String payload is returned as-is.
     */
    @FormUrlEncoded
    @POST("/shareRecord/getShareWord")
    fun shareWord(@Field("targetId") targetId: String, @Field("type") type: Int): Observable<CommonResponse<String>>

    @FormUrlEncoded
    @POST("/actionEventRecord/record")
    fun actionRecord(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<Void>>

    @GET("/avatarFrame/getSkinList")
    fun skinList(): Observable<CommonResponse<MutableList<Frame>>>

    @GET("luckReward/getBoxTab")
    fun cabinetControl(): Observable<CommonResponse<Int>>

    @GET("/userMedal/getMedals")
    fun medalList(): Observable<CommonResponse<MutableList<MedalInfo>>>

    @GET("/user/v2/getScore")
    fun integralDetail(): Observable<CommonResponse<IntegralDetail>>

    /**
     * The code is sent unchanged apart from url-encoding, so spaces or symbols in it are
     * percent-escaped.
     */
    @FormUrlEncoded
    @POST("/orderKb/exchange")
    fun exchangeKb(@Field("code") code: String): Observable<CommonResponse<Void>>

    @GET("/userCoupon/getOptimalCoupon2")
    fun couponAmount(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<CouponAmount>>

    /**
     * Takes the same kind of caller-built map as couponAmount, but parses its payload into
     * Express.
     */
    @GET("/orderPostage/getExpressMoney")
    fun expressMoney(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<Express>>

    @GET("/userCoinRecord/getList")
    fun coinRecordList(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<TaskCoinRecord>>>

    @FormUrlEncoded
    @POST("/avatarFrame/buyFrame")
    fun frameBuy(@Field("frameId") frameId: String): Observable<CommonResponse<Void>>

    /**
     * Posts frameId together with an Int type; the same frameId alone is what frameBuy sends.
     */
    @FormUrlEncoded
    @POST("/avatarFrame/chooseFrame")
    fun frameWear(@Field("frameId") frameId: String, @Field("type") type: Int): Observable<CommonResponse<Void>>

    @GET("/userPit/getMokengCoinData")
    fun coinHome(): Observable<CommonResponse<CoinHome>>

    /** The coin page's tasks of the day with the user's progress. */
    @GET("/userTask/getList")
    fun taskList(): Observable<CommonResponse<List<com.dralania.mokeng.app.data.entity.newversion.Task>>>

    @GET("/ticketFreeRecord/checkJump")
    fun ticketFreeJump(): Observable<CommonResponse<TicketFreeJump>>

    /**
     * orderId goes into the query string. The reply is a single Ticket, not a list.
     */
    @GET("/userTicket/getInfo")
    fun ticketInfo(@Query("orderId") orderId: String): Observable<CommonResponse<Ticket>>

    /**
     * The fragment count comes back as a bare Int payload, separate from the fuller
     * CabinetFragment record returned by giftFragmentInfo.
     */
    @GET("/proPrizePool/getFragmentNum")
    fun giftFragmentCount(): Observable<CommonResponse<Int>>

    @GET("/proPrizePool/getFragmentInfo")
    fun giftFragmentInfo(): Observable<CommonResponse<CabinetFragment>>

    @GET("/proPrizePool/getList")
    fun giftList(@Query("type") type: Int): Observable<CommonResponse<MutableList<ProtoInfo>>>

    /**
     * pitIds is a single form field holding the given string, url-encoded. Any joining of several
     * ids into that string happens before this call.
     */
    @FormUrlEncoded
    @POST("/proPrizePool/composeDf")
    fun giftFragmentCompose(@Field("pitIds") pitIds: String): Observable<CommonResponse<Void>>

    @GET("/prototype/v2/getPopList")
    fun popularSelection(): Observable<CommonResponse<MutableList<PopularSelection>>>

    /**
     * The relative path plus the Domain-Name header marks this as a request to another service.
     * Its JSON is expected to be a top-level array parsed into List<KuaiDi> with no envelope, so
     * there is no CommonResponse code to check on failure. The key is supplied by the caller on
     * every call.
     */
    @Headers("Domain-Name: URL_KuaiDi")
    @GET("autonumber/auto")
    fun kuadi(@Query("key") key: String, @Query("num") num: String): Observable<List<KuaiDi>>

    @GET("/prototype/v2/getVipList")
    fun vipProtoList(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<ProtoInfo>>>

    @FormUrlEncoded
    @POST("/vipCouponConfig/exchange")
    fun integralCouponExchange(@Field("couponId") couponId: String): Observable<CommonResponse<Void>>

    /**
     * tradingMeList and tradingList share one signature and one payload type and differ only in
     * path. Whichever is called decides whose listings come back.
     */
    @GET("/productTrade/getMyList")
    fun tradingMeList(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<TradingListInfo>>>

    @GET("/productTrade/getList")
    fun tradingList(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<TradingListInfo>>>

    @GET("/prototype/v2/getRecentHotList")
    fun wantProtoSearch(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<ProtoInfo>>>

    /**
     * Looks up one listing by id and returns the same TradingListInfo type used by the list
     * endpoints.
     */
    @GET("/productTrade/getInfo")
    fun tradingDetail(@Query("id") id: String): Observable<CommonResponse<TradingListInfo>>

    /**
     * tradingPublish and tradingOffer post a caller-built map as form fields, so the set of fields
     * is whatever the map holds at call time.
     */
    @FormUrlEncoded
    @POST("/productTrade/addTrade")
    fun tradingPublish(@FieldMap map: MutableMap<String, Any>): Observable<CommonResponse<Void>>

    @FormUrlEncoded
    @POST("/productTrade/cancel")
    fun tradingCancel(@Field("id") id: String): Observable<CommonResponse<Void>>

    @GET("/productTrade/getProList")
    fun tradingWantProduct(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<TradingWantProduct>>>

    @GET("/productTrade/getMyOrderList")
    fun tradingMyOrder(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<TradingMyProduct>>>

    @FormUrlEncoded
    @POST("/orderTrade/offerPrice")
    fun tradingOffer(@FieldMap map: MutableMap<String, Any>): Observable<CommonResponse<Void>>

    /**
     * Posts the listing id with an Int state. The meaning of each state number is set by the
     * caller and the server, not here.
     */
    @FormUrlEncoded
    @POST("/orderTrade/change")
    fun tradingAction(@Field("id") id: String, @Field("state") state: Int): Observable<CommonResponse<Void>>

    /**
     * month is passed through untouched, so its format is fixed entirely by the caller.
     */
    @GET("/prototype/calendarList")
    fun calendarList(@Query("month") month: String): Observable<CommonResponse<MutableList<CalendarSaleData>>>

    @GET("/product/v2/getHomeSellList")
    fun userCenterSell(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<UserCenterSell>>>

    @GET("/product/v2/getSellingProList")
    fun sellingProduct(@QueryMap map: MutableMap<String, Any>): Observable<CommonResponse<MutableList<UserCenterSell>>>

    @FormUrlEncoded
    @POST("/order/setHide")
    fun userCenterProductHide(@Field("skuId") couponId: String, @Field("type") type: Int): Observable<CommonResponse<Void>>

    /* 元宇宙 */
    @GET("/meta/laboratory")
    fun labMetaHome():Observable<CommonResponse<LabMeta>>
    /**
     * A GET with no parameters whose payload is typed Any, so any data field is left untyped.
     */
    @GET("/meta/sign")
    fun labMetaSign():Observable<CommonResponse<Any>>

    @GET("/aiPaint/aiAvatarInfo")
    fun labAiAvatarHome():Observable<CommonResponse<LabAiAvatar>>
    // ai 作画 基础信息
    @GET("/aiPaint/aiPaintInfo")
    fun labAiDrawHome():Observable<CommonResponse<LabAiDraw>>
    /**
     * Posts desStr as one form field and returns the server's text as the String payload.
     */
    @FormUrlEncoded
    @POST("/aiPaint/promptTranslate")
    fun LabAiDrawTranslate(@Field("desStr")desStr:String):Observable<CommonResponse<String>>
    // 关键字 随机
    @GET("/aiPaint/randomPrompt")
    fun labAiDrawPrompt():Observable<CommonResponse<String>>
    // 生成图片
    @SpecificTimeout(duration = 60, unit = TimeUnit.SECONDS)
    @FormUrlEncoded
    @POST("/aiPaint/createAiImage")
    fun labAiDraw(@Field("desStr")desStr:String, @Field("style")style:String):Observable<CommonResponse<LabAiDrawResult>>
    // 生成图片
    @SpecificTimeout(duration = 60, unit = TimeUnit.SECONDS)
    @FormUrlEncoded
    @POST("/aiPaint/createAiImage")
    fun labAiAvatar(@Field("imgUrl")imgUrl:String, @Field("style")style:String, @Field("type")type:Int):Observable<CommonResponse<LabAiDrawResult>>
    // 绘画记录 列表
    @GET("/aiPaint/aiPaintRecord")
    fun labAiDrawHistory(@QueryMap map:MutableMap<String,Any>):Observable<CommonResponse<MutableList<LabAiDrawResult>>>

    /** A target's comments (a prototype, product or order), each with its first replies. */
    @GET("/reply/getListV3")
    fun replyList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<ReplyTotal>>

    /** Praises or un-praises a target (a comment: type 0). */
    @FormUrlEncoded
    @POST("/praise/addPraise")
    fun dynamicPraise(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<Void>>

    @FormUrlEncoded
    @POST("/reply/deleteReply")
    fun replyDelete(@Field("id") id: String?): Observable<CommonResponse<Void>>

    /** Comments on a target (level 1 with type 1: a new comment from the comment page) or answers a comment (level 2). */
    @FormUrlEncoded
    @POST("/reply/addReply")
    fun replyAdd(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<Void>>
    // 交易 tab markets: the IP shortcuts over the lists
    @GET("/ipClassify/getList")
    fun ipClassify(): Observable<CommonResponse<List<com.dralania.mokeng.app.data.entity.newversion.IpClassify>>>

    /** The replies under a target (a post's comments, or a comment's answers), a page at a time. */
    @GET("/reply/getChildren")
    fun replyChildren(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<ReplyTotal>>
    // 个人主页 (MineInfoActivity): the profile, its counts, follow, and the tabs' lists
    @GET("/user/info")
    fun getUserInfo(@Query("targetId") targetId: String): Observable<CommonResponse<com.dralania.mokeng.app.data.entity.UserInfo>>

    @GET("/user/getHomepageNum")
    fun getUserHomepageNum(@Query("targetId") targetId: String): Observable<CommonResponse<com.dralania.mokeng.app.data.entity.UserHomePageNum>>

    /**
     * No Void here: the Int payload is the server's answer to the follow request, which callers
     * can read after success.
     */
    @FormUrlEncoded
    @POST("/userRelation/follow")
    fun follow(@Field("targetId") targetId: String): Observable<CommonResponse<Int>>

    @GET("/product/getHomeList")
    fun agentProductList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<List<com.dralania.mokeng.app.data.entity.AgentProduct>>>

    @GET("/dynamic/getHomeList")
    fun dynamicHomeList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<List<com.dralania.mokeng.app.data.entity.DynamicInfo>>>

    /**
     * Like replyDelete, a null id is omitted from the form instead of being sent as text.
     */
    @FormUrlEncoded
    @POST("/dynamic/deleteDynamic")
    fun dynamicDelete(@Field("id") id: String?): Observable<CommonResponse<Void>>

    /** The evaluations a seller's orders received (sellerId). */
    @GET("/orderComment/getList")
    fun commentList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<List<com.dralania.mokeng.app.data.entity.CommentInfo>>>
    // A second-hand product's page (ProductDetailActivity): its detail, and the want (collect) toggle
    @GET(Api.ProductDetail)
    fun productDetail(@Query("id") id: String): Observable<CommonResponse<com.dralania.mokeng.app.data.entity.ProductDetail>>

    /**
     * Api.ProductWant must be a compile-time constant to be usable in an annotation. The Int
     * payload is returned for the caller to read once the post succeeds.
     */
    @FormUrlEncoded
    @POST(Api.ProductWant)
    fun addWant(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<Int>>

    /** 删除订单 */
    @FormUrlEncoded
    @POST("/order/deleteOrder")
    fun orderDelete(@Field("orderId") orderId: String?, @Field("type") type: Int): Observable<CommonResponse<Any>>

    /** 新品预留列表 */
    @GET("/prototype/v2/getNewProtoList")
    fun newProtoList(@Query("pageNumber") pageNumber: Int, @Query("pageSize") pageSize: Int): Observable<CommonResponse<List<com.dralania.mokeng.app.data.entity.NewProtoInfo>>>

    /**
     * 原型列表 (Api.StudioPrototypeList), as the studio's new-works tab pages it
     */
    @GET("/prototype/v2/getList")
    fun studioPrototypeList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<List<StudioPrototype>>>

    /**
     * 原型的在售商品 by filterType (0 new, 1 spot, 2 players).
     */
    @GET("/product/v2/getProtoProductList")
    fun studioPrototypeProduct(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<List<ProductInfo>>>

    /**
     * The path comes from the Api.ProductList constant. The return type is a MutableList, so
     * callers can add to or trim the parsed list in place.
     */
    @GET(Api.ProductList)
    fun productList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<MutableList<ProductInfo>>>

    /** A studio prototype's detail page (StudioProtoTypeDetailActivity). */
    @GET(Api.ProtoTypeInfo)
    fun studioPrototypeInfo(@Query("id") id: String): Observable<CommonResponse<com.dralania.mokeng.app.data.entity.ProductDetail>>
}
