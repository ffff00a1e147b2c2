/*
 * Declares, for Retrofit, the account and money requests: sign-in and registration, profile reads
 * and edits, phone and account binding, studios, prototypes and agents, collections, recharge,
 * diamond, score and cash records, pay signatures, withdrawals, badges, addresses, red points,
 * push switches and follow lists. Each method returns a cold RxJava Observable that sends its
 * request when subscribed and wraps the parsed body in CommonResponse. @Query and @Field values go
 * out through toString, and Retrofit omits a null one from the query or form, while a null value
 * inside a @QueryMap or @FieldMap makes Retrofit throw. Several pairs share a request shape but
 * differ in path, such as the userCashRecord and creatorInfo cash calls.
 */
package com.dralania.mokeng.app.data.api.service

import com.dralania.mokeng.app.data.entity.newversion.CoinResult
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.AgentDetail
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.BadgeInfo
import com.dralania.mokeng.app.data.entity.ChatMemberInfo
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.FocusInfo
import com.dralania.mokeng.app.data.entity.RechargeConfig
import com.dralania.mokeng.app.data.entity.RechargeRecord
import com.dralania.mokeng.app.data.entity.RedPoint
import com.dralania.mokeng.app.data.entity.ScoreInfo
import com.dralania.mokeng.app.data.entity.ScoreRecord
import com.dralania.mokeng.app.data.entity.StudioCategory
import com.dralania.mokeng.app.data.entity.StudioDetail
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.StudioPrototype
import com.dralania.mokeng.app.data.entity.StudioSeries
import com.dralania.mokeng.app.data.entity.SwitchInfo
import com.dralania.mokeng.app.data.entity.TreeRecord1
import com.dralania.mokeng.app.data.entity.UserBand
import com.dralania.mokeng.app.data.entity.UserHomePageNum
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.newversion.DiamondCash
import com.dralania.mokeng.app.data.entity.newversion.EditNameData
import com.dralania.mokeng.app.data.entity.newversion.HistoryBrowse
import com.dralania.mokeng.app.data.entity.newversion.Income
import com.dralania.mokeng.app.data.entity.newversion.LuckyInfo
import com.dralania.mokeng.app.data.entity.newversion.PersonalHome
import com.dralania.mokeng.app.data.entity.newversion.UserCenterHomeContainer
import com.dralania.mokeng.app.data.entity.newversion.WithdrawalCash
import com.dralania.mokeng.app.pay.WeChatPayModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Lets Retrofit read the Map<String, Any> parameters without wildcards, which it would reject.
 */
@JvmSuppressWildcards
interface UserService {

    @POST("/user/initUser")
    fun initUser(): Observable<CommonResponse<String>>

    /**
     * accessToken travels in the form body, not the URL.
     */
    @FormUrlEncoded
    @POST("/user/fastRegister")
    fun fastRegister(@Field("accessToken") accessToken: String): Observable<CommonResponse<UserInfo>>

    /**
     * Every map entry becomes one form field, and the reply is parsed as UserInfo.
     */
    @FormUrlEncoded
    @POST("/user/loginOrRegister")
    fun login(@FieldMap params: Map<String, Any>): Observable<CommonResponse<UserInfo>>

    @GET("/user/info")
    fun getUserInfo(@Query("targetId") targetId: String): Observable<CommonResponse<UserInfo>>

    /**
     * Same GET as the overload above, with userId also sent as an HTTP header on this request
     * instead of as a parameter.
     */
    @GET("/user/info")
    fun getUserInfo(@Query("targetId") targetId: String, @Header("userId") userId: String): Observable<CommonResponse<UserInfo>>

    /**
     * Form fields come from the map; the reply is parsed as UserInfo, the type getUserInfo also
     * returns.
     */
    @FormUrlEncoded
    @POST("/user/editUser")
    fun updateUserInfo(@FieldMap params: Map<String, Any>): Observable<CommonResponse<UserInfo>>

    /**
     * A null targetId drops the parameter, so the request then carries no target.
     */
    @GET("/user/getHomepageNum")
    fun getUserHomepageNum(@Query("targetId") targetId: String?): Observable<CommonResponse<UserHomePageNum>>

    /**
     * sendType goes out as its decimal string; a null mobile is left out of the form.
     */
    @FormUrlEncoded
    @POST("/userConfig/sendCode")
    fun sendCode(
        @Field("sendType") sendType: Int,
        @Field("mobile") mobile: String?
    ): Observable<CommonResponse<Void>>

    /**
     * Returns UserInfo, while userBand below answers only with a Boolean.
     */
    @FormUrlEncoded
    @POST("/user/bandUser")
    fun bandPhone(@FieldMap params: Map<String, Any>): Observable<CommonResponse<UserInfo>>

    @FormUrlEncoded
    @POST("/userBand/goBand")
    fun userBand(@FieldMap params: Map<String, Any>): Observable<CommonResponse<Boolean>>

    /**
     * Another empty-body POST; the bindings come back as a list of UserBand.
     */
    @POST("/userBand/checkUserBand")
    fun checkUserBand(): Observable<CommonResponse<MutableList<UserBand>>>


    @GET("/user/getRyUser")
    fun getUserInfoRy(@Query("targetId") targetid: String): Observable<CommonResponse<UserInfo>>

    /**
     * The map allows null values, yet Retrofit throws on any null value in a QueryMap, so absent
     * keys must be left out instead of mapped to null.
     */
    @GET("/prototype/getList")
    fun studioPrototypeList(@QueryMap params: Map<String, Any?>): Observable<CommonResponse<MutableList<StudioPrototype>>>

    /**
     * Same row type as studioList, but read from the getListV2 path.
     */
    @GET("/studio/getListV2")
    fun studioListNew(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<StudioInfo>>>

    /**
     * Sends type as a query parameter; the overload below sends no type parameter at all.
     */
    @GET("/stuCategory/getList")
    fun studioCategoryList(@Query("type") type: Int): Observable<CommonResponse<MutableList<StudioCategory>>>

    /** Every studio category (the publish form's studio picker asks without a type). */
    @GET("/stuCategory/getList")
    fun studioCategoryList(): Observable<CommonResponse<MutableList<StudioCategory>>>

    @GET("/studio/getList")
    fun studioList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<StudioInfo>>>

    /**
     * This and agentDetail take a free-form map, and each entry becomes one query parameter.
     */
    @GET("/studio/getInfo")
    fun studioDetail(@QueryMap params: Map<String, Any>): Observable<CommonResponse<StudioDetail>>

    @GET("/agent/getInfo")
    fun agentDetail(@QueryMap params: Map<String, Any>): Observable<CommonResponse<AgentDetail>>

    @GET("/agent/getList")
    fun agentList(@QueryMap params: Map<String, *>): Observable<CommonResponse<MutableList<AgentInfo>>>

    /**
     * Both query parameters are required from Kotlin; type goes out as its decimal string.
     */
    @GET("/studioSeries/getList")
    fun studioSeries(@Query("targetId") targetId: String, @Query("type") type: Int): Observable<CommonResponse<StudioSeries>>

    /**
     * Rows are parsed as HistoryBrowse, the type historyBrowse also returns.
     */
    @GET("/userCollect/getList")
    fun wantList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<HistoryBrowse>>>

    /**
     * targetId and type go in the form, and the reply data is an Int parsed from the body.
     */
    @FormUrlEncoded
    @POST("/userCollect/addColl")
    fun addWant(
        @Field("targetId") targetId: String,
        @Field("type") type: Int
    ): Observable<CommonResponse<Int>>


    /**
     * This, diamondRecord, rechargeRecord and rechargeAccountRecord all parse rows as
     * RechargeRecord and differ only in path.
     */
    @GET("/userOqRecord/getList")
    fun oqRecord(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<RechargeRecord>>>

    @GET("/userOqRecord/getInfo")
    fun oqInfo(): Observable<CommonResponse<LuckyInfo>>

    @GET("/proPrizePool/getHkRecord")
    fun backCardLotteryRecord(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<TreeRecord1>>>

    @GET("/userDiamondRecord/getList")
    fun diamondRecord(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<RechargeRecord>>>

    @GET("/userDiamondRecord/getUnionInfo")
    fun diamondScoreInfo(): Observable<CommonResponse<DiamondCash>>

    /**
     * diamond is text, so its formatting reaches the server unchanged; a null is left out of the
     * form.
     */
    @FormUrlEncoded
    @POST("/userDiamondRecord/exchangeUnionScore")
    fun diamondScore(@Field("diamond") diamond: String?): Observable<CommonResponse<Void>>

    @GET("/rechargeConfig/getList")
    fun rechargeConfig(@Query("type") type: Int): Observable<CommonResponse<RechargeConfig>>

    @GET("/userMoneyRecord/getList")
    fun rechargeRecord(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<RechargeRecord>>>

    @GET("/userMoneyRecord/getAccountList")
    fun rechargeAccountRecord(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<RechargeRecord>>>

    @GET("/user/getPersonalHome")
    fun personalHome(): Observable<CommonResponse<PersonalHome>>

    /**
     * A GET that puts the amount in the query string; money is text, so "10.50" goes out as
     * written, and a null drops the parameter.
     */
    @GET("/userMoneyRecord/transfer")
    fun walletExchange(@Query("money") money: String?): Observable<CommonResponse<Void>>

    /**
     * orderId and type go in the form; the reply is parsed into WeChatPayModel, whereas aLiSign
     * returns its signature as a plain String.
     */
    @FormUrlEncoded
    @POST("/wxpay/getAppPaySign")
    fun weSign(
        @Field("orderId") orderId: String?,
        @Field("type") type: Int
    ): Observable<CommonResponse<WeChatPayModel>>

    @FormUrlEncoded
    @POST("/alipay/getPaySign")
    fun aLiSign(
        @Field("orderId") orderId: String?,
        @Field("type") type: Int
    ): Observable<CommonResponse<String>>

    @GET("/vipScoreRecord/getList")
    fun scoreRecord(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<ScoreRecord>>>

    @GET("/user/getScore")
    fun userScore(): Observable<CommonResponse<ScoreInfo>>

    @GET("/user/getMoney")
    fun getMoney(): Observable<CommonResponse<UserInfo>>

    /**
     * userCashInfo and userCashInfo1 parse the same WithdrawalCash type from two paths.
     */
    @GET("/userCashRecord/cashInfo")
    fun userCashInfo(): Observable<CommonResponse<WithdrawalCash>>

    @GET("/creatorInfo/cashInfo")
    fun userCashInfo1(): Observable<CommonResponse<WithdrawalCash>>

    /**
     * money goes in the form as text, and the data comes back as a plain String.
     */
    @FormUrlEncoded
    @POST("/userCashRecord/applyCash")
    fun applyCash(@Field("money") money: String): Observable<CommonResponse<String>>

    /**
     * Same as applyCash on the creatorInfo path, with an added type field sent as its decimal
     * string.
     */
    @FormUrlEncoded
    @POST("/creatorInfo/applyCash")
    fun applyCash1(
        @Field("type") type: Int,
        @Field("money") money: String
    ): Observable<CommonResponse<String>>

    /**
     * Both fields are required from Kotlin; the data is typed Any, so no shape is promised.
     */
    @FormUrlEncoded
    @POST("/userCashRecord/verifyCash")
    fun applyCashVerify(
        @Field("cashId") cashId: String,
        @Field("code") code: String
    ): Observable<CommonResponse<Any>>

    /**
     * Same form as applyCashVerify, sent to the creatorInfo path.
     */
    @FormUrlEncoded
    @POST("/creatorInfo/verifyCash")
    fun applyCashVerify1(
        @Field("cashId") cashId: String,
        @Field("code") code: String
    ): Observable<CommonResponse<Any>>

    @GET("/order/getHomeOwnList")
    fun userCenterHome(@QueryMap params: Map<String, Any>): Observable<CommonResponse<UserCenterHomeContainer>>

    /**
     * realName and cardNum go in the form body rather than the URL.
     */
    @FormUrlEncoded
    @POST("/user/realAuth")
    fun userAuth(@Field("realName") realName: String,@Field("cardNum") cardNum: String): Observable<CommonResponse<Any>>

    @GET("/agent/getProfitInfo")
    fun getIncome(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<Income>>>

    @GET("/userBadge/getBadgeByType")
    fun badgeDetail(@Query("type") type: Int): Observable<CommonResponse<MutableList<BadgeInfo>>>

    @GET("/userBadge/getBadges")
    fun badgeList(@Query("targetId") targetId: String): Observable<CommonResponse<MutableList<BadgeInfo>>>

    @GET("/userAddress/getList")
    fun addressList(): Observable<CommonResponse<MutableList<AddressInfo>>>

    /**
     * Form fields come from the map; the Void data leaves no payload, so a caller wanting the
     * saved list must call addressList again.
     */
    @FormUrlEncoded
    @POST("/userAddress/saveOrUpdateAddress")
    fun addressUpdate(@FieldMap params: Map<String, Any>): Observable<CommonResponse<Void>>

    /**
     * A null id is left out of the form, so the POST then carries no id.
     */
    @FormUrlEncoded
    @POST("/userAddress/deleteAddress")
    fun addressDelete(@Field("id") id: String?): Observable<CommonResponse<Void>>

    /**
     * weLogin and aliLogin send the same kind of map and both parse UserInfo, differing only in
     * path.
     */
    @FormUrlEncoded
    @POST("/wxauth/checkBand")
    fun weLogin(@FieldMap params: Map<String, Any>): Observable<CommonResponse<UserInfo>>

    @FormUrlEncoded
    @POST("/aliauth/checkBand")
    fun aliLogin(@FieldMap params: Map<String, Any>): Observable<CommonResponse<UserInfo>>

    /**
     * Empty-body POST; the data comes back as a plain String.
     */
    @POST("/aliauth/getAliAuthSign")
    fun aliLoginSign(): Observable<CommonResponse<String>>

    @GET("/user/editNameData")
    fun editNameData(): Observable<CommonResponse<EditNameData>>

    @GET("/userBrowseRecord/getList")
    fun historyBrowse(): Observable<CommonResponse<MutableList<HistoryBrowse>>>

    /**
     * code is required and is sent in the form body.
     */
    @FormUrlEncoded
    @POST("/userDelete/deleteUser")
    fun deleteUser(@Field("code") code: String): Observable<CommonResponse<Any>>

    /**
     * roleType goes out as its decimal string, so 1 becomes roleType=1.
     */
    @GET("/order/getRedPointList")
    fun redPoint(@Query("roleType") roleType: Int): Observable<CommonResponse<MutableList<RedPoint>>>

    @GET("/pushSwitch/getSwitchList")
    fun switchList(): Observable<CommonResponse<MutableList<SwitchInfo>>>

    @GET("/userRelation/getFansAndFollows")
    fun fansFollowList(): Observable<CommonResponse<ChatMemberInfo>>

    /**
     * followList and fansList parse the same FocusInfo rows and differ only in path.
     */
    @GET("/userRelation/getFollowList")
    fun followList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<FocusInfo>>>

    @GET("/userRelation/getFansList")
    fun fansList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<FocusInfo>>>

    /** The experts (达人), with whether the viewer follows each. */
    @GET("/user/getExpertList")
    fun getUserExpertList(@QueryMap params: Map<String, Any?>): Observable<CommonResponse<MutableList<UserExpertInfo>>>

    /**
     * targetId goes in the form, and the data is an Int parsed from the body.
     */
    @FormUrlEncoded
    @POST("/userRelation/follow")
    fun follow(@Field("targetId") targetId: String): Observable<CommonResponse<Int>>

    /**
     * status goes out as its decimal string; a null id is left out of the form.
     */
    @FormUrlEncoded
    @POST("/pushSwitch/editSwitch")
    fun switchEdit(@Field("id") id: String?, @Field("status") status: Int): Observable<CommonResponse<Void>>

    /**
     * Gives coin coins to a user's post (type).
     */
    @FormUrlEncoded
    @POST("/userCoinRecord/give")
    fun giveCoin(@Field("targetId") targetId: String, @Field("type") type: Int, @Field("coin") coin: Int): Observable<CommonResponse<CoinResult>>

}
