package com.dralania.mokeng.app.data.api.service

import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.newversion.AllianceDiscussion
import com.dralania.mokeng.app.data.entity.newversion.AllianceInfo
import com.dralania.mokeng.app.data.entity.newversion.AllianceMember
import com.dralania.mokeng.app.data.entity.newversion.BoardDetail
import com.dralania.mokeng.app.data.entity.newversion.BoardMy
import com.dralania.mokeng.app.data.entity.newversion.CastleInfo
import com.dralania.mokeng.app.data.entity.newversion.Coordinate
import com.dralania.mokeng.app.data.entity.newversion.DispatchInfo
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.data.entity.newversion.GameDispatchResult
import com.dralania.mokeng.app.data.entity.newversion.GameHomeData
import com.dralania.mokeng.app.data.entity.newversion.GameMining
import com.dralania.mokeng.app.data.entity.newversion.GameMiningResult
import com.dralania.mokeng.app.data.entity.newversion.GameProp
import com.dralania.mokeng.app.data.entity.newversion.GameRestPeople
import com.dralania.mokeng.app.data.entity.newversion.GameScoutResult
import com.dralania.mokeng.app.data.entity.newversion.GameStand
import com.dralania.mokeng.app.data.entity.newversion.GameStore
import com.dralania.mokeng.app.data.entity.newversion.IntegralCoupon
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit service for the land game: the pit map, the castle and its soldiers, mining, the
 * compete stands, game props and the alliance (gameUnion). Each call returns a cold Observable, so
 * nothing is sent until it is subscribed and every subscription sends the request again.
 *
 * Soldier counts are sent as the form field "num" throughout.
 */
interface GameService {

    /* 首页与地图 */

    /**
     * 游戏首页数据
     */
    @GET("/pit/getIndexData")
    fun gameHomeData(): Observable<CommonResponse<GameHomeData>>

    /**
     * 签到，结果为获得的积分
     */
    @GET("/userPit/sign")
    fun gameSign(): Observable<CommonResponse<String>>

    /**
     * 首页滚动消息
     */
    @GET("/gameUserNews/getIndexNews")
    fun gameNewsScroll(): Observable<CommonResponse<List<String>>>

    /**
     * 地图详情
     * @param level 地图等级
     */
    @GET("/pit/getMap")
    fun gameMap(
        @Query("level") level: Int
    ): Observable<CommonResponse<List<Coordinate>>>

    /**
     * 格子详情。x 或 y 为 null 时该参数不发送
     */
    @GET("/pit/getPitInfo")
    fun gameBoardDetail(
        @Query("x") x: String?,
        @Query("y") y: String?
    ): Observable<CommonResponse<BoardDetail>>

    /**
     * 可升级的次级格子列表
     */
    @GET("/userPit/getUserSecondaryPit2")
    fun gameSecondary(
        @Query("userPitId") userPitId: String
    ): Observable<CommonResponse<List<BoardDetail>>>

    /**
     * 我的格子
     */
    @GET("/userPit/getMyPit")
    fun gameBoardMy(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<BoardMy>>

    /**
     * 出售格子，结果为提示文案
     * @param ids 逗号分隔的格子 id
     */
    @POST("/userPit/soldPit")
    @FormUrlEncoded
    fun gameBoardSell(
        @Field("ids") ids: String
    ): Observable<CommonResponse<String>>

    /**
     * 占领格子
     */
    @POST("/userPit/capture")
    @FormUrlEncoded
    fun gameCapture(
        @Field("pitId") pitId: String,
        @Field("orderId") orderId: String
    ): Observable<CommonResponse<String>>

    /**
     * 合并格子
     * @param orderIds 逗号分隔的手办订单 id
     */
    @POST("/userPit/mergePit")
    @FormUrlEncoded
    fun gameMerge(
        @Field("userPitId1") userPitId1: String,
        @Field("userPitId2") userPitId2: String,
        @Field("orderIds") orderIds: String
    ): Observable<CommonResponse<String>>

    /**
     * 可派遣手办列表
     */
    @GET("/userPit/getDispatchList")
    fun gameDispatchList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<DispatchInfo>>>

    /**
     * 合并时可派遣手办列表
     */
    @GET("/userPit/getMergeDispatchList")
    fun gameDispatchMergeList(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<DispatchInfo>>>

    /* 挖矿 */

    /**
     * 获取挖矿信息
     */
    @GET("/gameUserMining/getInfo")
    fun gameMiningInfo(): Observable<CommonResponse<GameMining>>

    /**
     * 按派遣人数计算挖矿时长
     */
    @GET("/gameUserMining/getHour")
    fun gameMiningHour(
        @Query("num") num: Int
    ): Observable<CommonResponse<Int>>

    /**
     * 获取挖矿结果
     */
    @GET("/gameUserMining/getResult")
    fun gameMiningResult(): Observable<CommonResponse<List<GameMiningResult>>>

    /**
     * 派遣挖矿
     */
    @POST("/gameUserMining/wak")
    @FormUrlEncoded
    fun gameMiningWak(
        @Field("num") num: Int
    ): Observable<CommonResponse<Void>>

    /* 城堡与士兵 */

    /**
     * 城堡首页，每座建筑一条
     */
    @GET("/gameUserSoldier/getHomeData")
    fun gameCastleHome(): Observable<CommonResponse<List<CastleInfo>>>

    /**
     * 建筑详情
     * @param type 类型 0城市，1强盗，2工兵，3保镖，4医院，5侦察
     */
    @GET("/gameUserSoldier/getSoldierInfo")
    fun gameCastleInfo(
        @Query("type") type: Long
    ): Observable<CommonResponse<CastleInfo>>

    /**
     * 各兵种空闲人数
     */
    @GET("/gameUserSoldier/getRestPeople")
    fun gameRestPeople(): Observable<CommonResponse<GameRestPeople>>

    /**
     * 训练士兵
     */
    @POST("/gameUserSoldier/train")
    @FormUrlEncoded
    fun gameTrain(
        @Field("type") type: Long,
        @Field("num") num: Int
    ): Observable<CommonResponse<Void>>

    /**
     * 升级建筑
     */
    @POST("/gameUserSoldier/upgrade")
    @FormUrlEncoded
    fun gameUpgrade(
        @Field("type") type: Long
    ): Observable<CommonResponse<Void>>

    /**
     * 治疗伤兵
     */
    @POST("/gameUserSoldier/cure")
    @FormUrlEncoded
    fun gameCure(
        @Field("type") type: Int,
        @Field("num") num: Int
    ): Observable<CommonResponse<Void>>

    /**
     * 金币加速
     * @param completeType 1训练，2疗伤，其它为升级
     */
    @POST("/gameUserSoldier/speedUp")
    @FormUrlEncoded
    fun gameQuick(
        @Field("type") type: Long,
        @Field("completeType") completeType: Int
    ): Observable<CommonResponse<Void>>

    /**
     * 完成升级、训练或疗伤
     * @param completeType 1训练，2疗伤，其它为升级
     */
    @POST("/gameUserSoldier/complete")
    @FormUrlEncoded
    fun gameComplete(
        @Field("type") type: Long,
        @Field("completeType") completeType: Int
    ): Observable<CommonResponse<Void>>

    /**
     * 侦察格子
     */
    @POST("/gameUserSoldier/scout")
    @FormUrlEncoded
    fun gameScout(
        @Field("userPitId") userPitId: String
    ): Observable<CommonResponse<GameScoutResult>>

    /**
     * 拆迁
     * @param orderIds 逗号分隔的手办订单 id
     */
    @POST("/gameUserSoldier/fight")
    @FormUrlEncoded
    fun gameFight(
        @Field("userPitId") userPitId: String,
        @Field("num") num: Int,
        @Field("orderIds") orderIds: String
    ): Observable<CommonResponse<GameDispatchResult>>

    /**
     * 驻守
     */
    @POST("/gameUserSoldier/station")
    @FormUrlEncoded
    fun gameStation(
        @Field("userPitId") userPitId: String,
        @Field("num") num: Int
    ): Observable<CommonResponse<GameDispatchResult>>

    /**
     * 偷劫
     */
    @POST("/gameUserSoldier/thief")
    @FormUrlEncoded
    fun gameThief(
        @Field("userPitId") userPitId: String,
        @Field("num") num: Int
    ): Observable<CommonResponse<GameDispatchResult>>

    /**
     * 召回一个格子里的强盗，结果为带回的收益
     */
    @POST("/gameUserSoldier/thiefRecall")
    @FormUrlEncoded
    fun gameThiefBack(
        @Field("userPitId") userPitId: String
    ): Observable<CommonResponse<String>>

    /**
     * 全部召回
     * @param type 1偷劫，2挖矿，3拆迁
     */
    @POST("/gameUserSoldier/recallAll")
    @FormUrlEncoded
    fun gameBackAll(
        @Field("type") type: Long
    ): Observable<CommonResponse<String>>

    /* 争夺 */

    /**
     * 争夺点信息
     */
    @GET("/gameUserCompete/getInfo")
    fun gameStandInfo(
        @Query("x") x: String,
        @Query("y") y: String
    ): Observable<CommonResponse<GameStand>>

    /**
     * 争夺点派兵
     * @param type 0 派兵，1 调整驻守兵力
     */
    @POST("/gameUserCompete/station")
    @FormUrlEncoded
    fun gameStandDispatch(
        @Field("pitId") pitId: String,
        @Field("num") num: Int,
        @Field("type") type: Int
    ): Observable<CommonResponse<GameDispatchResult>>

    /**
     * 侦察争夺点
     */
    @POST("/gameUserCompete/scout")
    @FormUrlEncoded
    fun gameScoutStand(
        @Field("userPitId") userPitId: String
    ): Observable<CommonResponse<GameScoutResult>>

    /* 道具与配置 */

    /**
     * 获取游戏配置
     */
    @GET("/gameConfig/getConfig")
    fun gameConfig(): Observable<CommonResponse<List<GameConfig>>>

    /**
     * 获取游戏道具列表
     * @param type 0保护罩，1升级加速，2训练加速，3疗伤加速
     */
    @GET("/gameProp/getList")
    fun gamePropList(
        @Query("type") type: Int
    ): Observable<CommonResponse<List<GameProp>>>

    /**
     * VIP 券
     */
    @GET("/vipCouponConfig/getList")
    fun gameCoupon(
        @Query("type") type: Int
    ): Observable<CommonResponse<MutableList<IntegralCoupon>>>

    /**
     * 商店在售的道具
     */
    @GET("/gameProp/getStoreList")
    fun gameStore(): Observable<CommonResponse<List<GameStore>>>

    /**
     * 我的背包里的道具与数量
     */
    @GET("/gameUserProp/getList")
    fun gameStoreMy(): Observable<CommonResponse<List<GameStore>>>

    /**
     * 购买道具。propId 为 null 时该字段不发送
     */
    @POST("/gameUserProp/buy")
    @FormUrlEncoded
    fun gameStoreBuy(
        @Field("propId") propId: String?
    ): Observable<CommonResponse<Void>>

    /**
     * 使用道具，结果为加速的次数
     *
     * Values are nullable because callers build the map from nullable ids. @FieldMap rejects a
     * null value at call time, so a missing id fails before anything is sent.
     */
    @POST("/gameUserProp/use")
    @FormUrlEncoded
    fun gameUse(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<CommonResponse<Int>>

    /**
     * 购买并使用道具，结果为加速的次数。map 同 gameUse
     */
    @POST("/gameUserProp/buyAndUse")
    @FormUrlEncoded
    fun gameBuyAndUser(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<CommonResponse<Int>>

    /* 联盟 */

    /**
     * 游戏公会的信息
     */
    @GET("/gameUnion/getInfo")
    fun gameAllianceInfo(
        @Query("targetId") targetId: String
    ): Observable<CommonResponse<AllianceInfo>>

    /**
     * 获取游戏公会联盟成员
     */
    @GET("/gameUnionMember/getList")
    fun gameAllianceMember(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<AllianceMember>>>

    /**
     * 转让权限
     */
    @POST("/gameUnionMember/transfer")
    @FormUrlEncoded
    fun gameAllianceLeaderTransfer(
        @Field("targetId") targetId: String,
        @Field("userId") userId: String
    ): Observable<CommonResponse<Void>>

    /**
     * 删除联盟成员
     */
    @POST("/gameUnionMember/remove")
    @FormUrlEncoded
    fun gameAllianceMemberRemove(
        @Field("targetId") targetId: String,
        @Field("userId") userId: String
    ): Observable<CommonResponse<Void>>

    /**
     * 讨论区列表。type 0 为公共讨论区，1 为联盟讨论区（带 unionId）
     *
     * Api has no constant for the discussion board; this uses the reply list path, the nearest
     * one by meaning.
     */
    @GET("/reply/getListV3")
    fun gameAllianceDiscussion(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Observable<CommonResponse<List<AllianceDiscussion>>>

    /**
     * 发表讨论
     *
     * Api has no constant for posting to the discussion board; this uses the reply add path, the
     * nearest one by meaning. Values are nullable because one caller builds a Map<String, Any?>;
     * @FieldMap rejects a null value at call time.
     */
    @POST("/reply/addReply")
    @FormUrlEncoded
    fun gameAllianceDiscussionAdd(
        @FieldMap map: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<CommonResponse<Void>>

    /**
     * 联盟扩充人数 (Api.GameAllianceExpansion)
     */
    @POST("/gameUnion/expandPerson2")
    @FormUrlEncoded
    fun gameAllianceExpansion(
        @Field("targetId") targetId: String
    ): Observable<CommonResponse<Void>>

    /**
     * 修改联盟简介 (Api.GameAllianceIntro)
     */
    @POST("/gameUnion/edit")
    @FormUrlEncoded
    fun gameAllianceIntro(
        @Field("targetId") targetId: String,
        @Field("intro") intro: String
    ): Observable<CommonResponse<Void>>

    /**
     * 退出联盟 (Api.GameAllianceQuit)
     */
    @POST("/gameUnionMember/quit")
    @FormUrlEncoded
    fun gameAllianceQuit(
        @Field("targetId") targetId: String
    ): Observable<CommonResponse<Void>>

}
