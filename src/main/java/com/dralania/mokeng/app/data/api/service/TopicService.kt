/*
 * Declares, for Retrofit, the requests behind albums, topics, post feeds, praise, replies, the
 * creator center, news posts, invite pages, votes and circles. Reads are GETs whose @Query values
 * or @QueryMap entries become query parameters through toString; writes are mostly form-encoded
 * POSTs built from @Field or @FieldMap. Each method returns a cold RxJava Observable: nothing is
 * sent until subscription, and every new subscription sends the request again. Literal paths start
 * with a slash, so Retrofit resolves them from the root of the base URL's host and drops any path
 * the base URL carries; the newsDetail path comes from the Api constant, which has to be a
 * compile-time constant to sit in an annotation.
 */
package com.dralania.mokeng.app.data.api.service

import com.google.gson.JsonObject
import com.dralania.mokeng.app.data.entity.CircleApplyUser
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.CircleUserInteraction
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.NewsInfo
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.ReplyTotal
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.newversion.AuthorClockInMonth
import com.dralania.mokeng.app.data.entity.newversion.AuthorData
import com.dralania.mokeng.app.data.entity.newversion.AuthorGrowUp
import com.dralania.mokeng.app.data.entity.newversion.AuthorTaskEntity
import com.dralania.mokeng.app.data.entity.newversion.AuthorVideoCondition
import com.dralania.mokeng.app.data.entity.newversion.AuthorDataWeekly
import com.dralania.mokeng.app.data.entity.newversion.AuthorHome
import com.dralania.mokeng.app.data.entity.newversion.AuthorHotTopic
import com.dralania.mokeng.app.data.entity.newversion.InteractionNews
import com.dralania.mokeng.app.data.entity.newversion.InteractionNewsDetail
import com.dralania.mokeng.app.data.entity.newversion.AuthorIncome
import com.dralania.mokeng.app.data.entity.newversion.InviteHistory
import com.dralania.mokeng.app.data.entity.newversion.InviteHome
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.data.entity.newversion.Vote

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import com.dralania.mokeng.app.data.api.Api
import retrofit2.http.QueryMap

/**
 * Needed so Retrofit sees Map<String, Any> without a wildcard, since Retrofit refuses wildcard
 * parameter types.
 */
@JvmSuppressWildcards
interface TopicService {

    @GET("/dynamicCollect/getList")
    fun albumList(): Observable<CommonResponse<MutableList<Topic>>>

    /**
     * Retrofit drops a null query value, so albumList(null) sends exactly what the no-argument
     * overload sends.
     */
    @GET("/dynamicCollect/getList")
    fun albumList(@Query("userId") userId: String?): Observable<CommonResponse<MutableList<Topic>>>

    /**
     * A null id is left out of the form body, so the POST then carries no id field.
     */
    @FormUrlEncoded
    @POST("/dynamicCollect/remove")
    fun albumDelete(@Field("id") id: String?) : Observable<CommonResponse<Any>>

    /**
     * Each null argument is left out of the form rather than sent empty, so albumEdit(id, null)
     * sends only id.
     */
    @FormUrlEncoded
    @POST("/dynamicCollect/edit")
    fun albumEdit(@Field("id") id: String?,@Field("name") name: String?) : Observable<CommonResponse<Any>>

    /**
     * The new album comes back as a Topic, the row type albumList also returns.
     */
    @FormUrlEncoded
    @POST("/dynamicCollect/addCollect")
    fun albumAdd(@Field("name") name: String?) : Observable<CommonResponse<Topic>>

    /**
     * Map values go out through toString, so an Int 2 becomes "2"; Retrofit throws on a null
     * value, which the non-null Any keeps out of Kotlin callers.
     */
    @GET("/topic/getList")
    fun topicList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<Topic>>>

    /** The signature a video upload to the cloud VOD needs. */
    @GET("/dynamic/getVideoSign")
    fun videoSignature(): Observable<CommonResponse<String>>

    @FormUrlEncoded
    @POST("/topic/addTopic")
    fun topicNew(@Field("name") name: String): Observable<CommonResponse<Topic>>

    /**
     * The Kotlin parameter is named topicId, but the query key sent is targetId.
     */
    @GET("/topic/getInfo")
    fun topicInfo(@Query("targetId") topicId: String?): Observable<CommonResponse<Topic>>

    //获取首页推荐列表
    @GET("/pdRelation/getRecommendList")
    fun homeRecommend(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<NewsInfo>>>

    //推荐动态列表
    @GET("/dynamic/getRecommendList")
    fun dynamicRecommendList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>

    /**
     * This and the feed calls below all parse rows as InteractionInfo and differ only in path, so
     * a screen can swap one feed for another without changing its row handling.
     */
    @GET("/dynamic/getHomeList")
    fun dynamicHomeList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>

    //我的关注动态文章列表
    @GET("/dynamic/getFollowList")
    fun dynamicFollowList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>

    @GET("/dynamic/getExpertList")
    fun dynamicExpertList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>

    @GET("/dynamic/getOfficialList")
    fun dynamicOfficialList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>


    @GET("/dynamic/getVideoList")
    fun dynamicTikTok(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>

    @GET("/dynamic/getTopicList")
    fun dynamicTopicList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>


    /**
     * Same path, parameters and result type as dynamicHomeList.
     */
    @GET("/dynamic/getHomeList")
    fun dynamicHomeList1(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>

    @GET("/dynamic/getShareList")
    fun dynamicShareList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>

    /**
     * The data type is Void, so callers can read no payload from it; a null targetId drops the
     * parameter.
     */
    @GET("/dynamic/videoRead")
    fun dynamicTikTokEvent(@Query("targetId") targetId: String?): Observable<CommonResponse<Void>>


    /**
     * Fetches one post, using the id given as targetId.
     */
    @GET("/dynamic/getInfo")
    fun interactionDetail(@Query("targetId") id: String?): Observable<CommonResponse<InteractionInfo>>


    /**
     * Returns no payload (Void); the id goes in the form body, not the URL.
     */
    @FormUrlEncoded
    @POST("/dynamic/deleteDynamic")
    fun dynamicDelete(@Field("id") id: String?): Observable<CommonResponse<Void>>

    /**
     * Fields come from the map's values through toString; the result is a raw Gson JsonObject, so
     * callers read its keys by name with no typed model.
     */
    @FormUrlEncoded
    @POST("/dynamic/addDynamic")
    fun dynamicAdd(@FieldMap params: Map<String, Any>): Observable<CommonResponse<JsonObject>>

    /**
     * Same form and raw JsonObject result as dynamicAdd.
     */
    @FormUrlEncoded
    @POST("/dynamic/editDynamic")
    fun dynamicEdit(@FieldMap params: Map<String, Any>): Observable<CommonResponse<JsonObject>>

    @FormUrlEncoded
    @POST("/praise/addPraise")
    fun dynamicPraise(@FieldMap params: Map<String, Any>): Observable<CommonResponse<Void>>

    /**
     * Praise rows are parsed as Reply, the same type the reply lists use.
     */
    @GET("/praise/getList")
    fun dynamicPraiseList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<Reply>>>

    /**
     * Returns a ReplyTotal container rather than a bare list; replyChildren fills the same type.
     */
    @GET("/reply/getListV3")
    fun replyList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<ReplyTotal>>

    @GET("/reply/getChildren")
    fun replyChildren(@QueryMap params: Map<String, Any>): Observable<CommonResponse<ReplyTotal>>

    /**
     * Form fields come from the map; no payload comes back, so showing the new reply needs another
     * list call.
     */
    @FormUrlEncoded
    @POST("/reply/addReply")
    fun replyAdd(@FieldMap params: Map<String, Any>): Observable<CommonResponse<Void>>

    @FormUrlEncoded
    @POST("/reply/deleteReply")
    fun replyDelete(@Field("id") id: String?): Observable<CommonResponse<Void>>

    @GET("/creatorInfo/getIndexData")
    fun authorHomeData(): Observable<CommonResponse<AuthorHome>>

    /**
     * time goes out as its decimal string, so 7 is sent as time=7.
     */
    @GET("/creatorInfo/getDataCenter")
    fun authorData(@Query("time") time: Int): Observable<CommonResponse<AuthorData>>

    @GET("/creatorInfo/getWeekly")
    fun authorDataWeekly(): Observable<CommonResponse<AuthorDataWeekly>>

    /**
     * month is passed through as text unchanged, so its format is whatever the caller builds.
     */
    @GET("/creatorInfo/getCalendarList")
    fun authorClockInCalendar(@Query("month") month: String): Observable<CommonResponse<MutableList<AuthorClockInMonth>>>

    /**
     * A GET on the sign path; data is typed Any, so no shape is promised to callers.
     */
    @GET("/creatorInfo/sign")
    fun authorSign(): Observable<CommonResponse<Any>>

    @GET("/creatorInfo/getDynamicList")
    fun authorDynamic(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>

    @GET("/creatorInfo/getIncome")
    fun authorIncome(@Query("type") type: Int): Observable<CommonResponse<AuthorIncome>>

    /**
     * Reads from the topic path, though it returns the creator-side AuthorHotTopic rows.
     */
    @GET("/topic/getHotList")
    fun authorHotTopic(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<AuthorHotTopic>>>

    @GET("/creatorInfo/getGrowUp")
    fun authorGrowUp(): Observable<CommonResponse<AuthorGrowUp>>

    @GET("/creatorInfo/getMissionList")
    fun authorTask(): Observable<CommonResponse<AuthorTaskEntity>>

    @GET("/creatorInfo/getVideoCondition")
    fun authorVideoSignUpCondition(): Observable<CommonResponse<MutableList<AuthorVideoCondition>>>

    @POST("/creatorInfo/videoSignUp")
    fun authorVideoSignUp(): Observable<CommonResponse<Any>>

    //资讯动态列表
    @GET("/dynamicZx/getList")
    fun dynamicNewsList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionNews>>>

    /**
     * The detail is parsed as InteractionNewsDetail, a different type from the InteractionNews
     * list rows; a null targetId drops the parameter.
     */
    @GET("/dynamicZx/getInfo")
    fun dynamicNewsDetail(@Query("targetId") targetId: String?): Observable<CommonResponse<InteractionNewsDetail>>

    /**
     * type is sent as a decimal string beside targetId; a null targetId is left out of the form.
     */
    @FormUrlEncoded
    @POST("/dynamicZx/praise")
    fun dynamicNewsPraise(
        @Field("targetId") targetId: String?,
        @Field("type") type: Int
    ): Observable<CommonResponse<Any>>


    @GET("/cck/getIndexData")
    fun inviteHome(): Observable<CommonResponse<InviteHome>>

    /**
     * invitePrize and inviteHelp parse rows into the same InviteHistory type and differ only in
     * path.
     */
    @GET("/cck/freeList")
    fun invitePrize(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InviteHistory>>>

    @GET("/cck/helpList")
    fun inviteHelp(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InviteHistory>>>

    /**
     * A null id is left out of the form; the server's reply is parsed as a Vote.
     */
    @FormUrlEncoded
    @POST("/userVoteRecord/vote")
    fun vote(
        @Field("titleId") titleId: String?,
        @Field("optionId") optionId: String?
    ): Observable<CommonResponse<Vote>>


    //热门动态（名人圈）
    @GET("/dynamic/getHotList")
    fun dynamicHotList(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>

    //热门名人圈
    @GET("/circle/getHotList")
    fun circleHot(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<CircleInfo>>>

    //我加入的名人圈
    @GET("/circle/getMyList")
    fun circleMy(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<CircleInfo>>>

    //推荐名人圈
    @GET("/circle/getRecommendList")
    fun circleRecommend(): Observable<CommonResponse<MutableList<CircleInfo>>>

    //申请加入名人圈，结果为新的申请状态
    @FormUrlEncoded
    @POST("/circle/apply")
    fun circleApply(@Field("targetId") targetId: String, @Field("content") content: String): Observable<CommonResponse<Int>>

    //卖家收到的评价（sellerId），与 CommonService.commentList 同一接口
    @GET("/orderComment/getList")
    fun commentList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<List<com.dralania.mokeng.app.data.entity.CommentInfo>>>

    //名人圈详情，未加入的私密圈答 401
    @GET("/circle/getInfo")
    fun circleDetail(@Query("targetId") targetId: String): Observable<CommonResponse<CircleInfo>>

    //名人圈的动态（targetId 为圈子）
    @GET("/circle/getDynamicList")
    fun circleDynamic(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>

    //退出名人圈
    @FormUrlEncoded
    @POST("/circle/quit")
    fun circleQuit(@Field("targetId") targetId: String): Observable<CommonResponse<Any>>

    //名人圈成员（targetId，keyword 可选）
    @GET("/circle/getMemberList")
    fun circleMemberList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<MutableList<UserExpertInfo>>>

    //圈主修改名人圈（id 与要改的字段）
    @FormUrlEncoded
    @POST("/circle/update")
    fun circleSetting(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Observable<CommonResponse<Any>>

    //加入名人圈的申请（targetId 为圈子）
    @GET("/circle/getApplyList")
    fun circleApplyList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<MutableList<CircleApplyUser>>>

    //处理申请（id 为申请，type 1 通过、2 拒绝）
    @FormUrlEncoded
    @POST("/circle/applyManage")
    fun circleApplyManage(@Field("id") id: String?, @Field("type") type: Number): Observable<CommonResponse<Any>>

    //设为或取消管理员，结果为新的管理员标记
    @FormUrlEncoded
    @POST("/circle/setAdmin")
    fun circleAdmin(@Field("targetId") targetId: String, @Field("userId") userId: String): Observable<CommonResponse<Int>>

    //移出成员
    @FormUrlEncoded
    @POST("/circle/removeUser")
    fun circleUserRemove(@Field("targetId") targetId: String, @Field("userId") userId: String): Observable<CommonResponse<Any>>

    //禁言成员（circleId，targetUserId，timeLength 天）
    @FormUrlEncoded
    @POST("/circle/talk")
    fun circleTalk(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<Any>>

    //成员在圈内的动态（targetId 为圈子，targetUserId）
    @GET("/circle/getUserDynamicList")
    fun circleUserInteraction(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<CommonResponse<CircleUserInteraction>>

    //我管理的名人圈
    @GET("/circle/getMyManageList")
    fun circleMyManage(@QueryMap params: Map<String, Any>): Observable<CommonResponse<MutableList<CircleInfo>>>

    //资讯详情
    @GET(Api.DynamicNewsDetail)
    fun newsDetail(@Query("targetId") targetId: String): Observable<CommonResponse<InteractionInfo>>

    //工作室公告详情
    @GET("/bigFactoryNotice/getInfo")
    fun studioNoticeDetail(@Query("targetId") targetId: String): Observable<CommonResponse<InteractionInfo>>
}
