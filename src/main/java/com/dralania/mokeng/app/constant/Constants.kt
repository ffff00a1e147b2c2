/*
 * Groups the app's shared constants into nested classes, so code reads them as Constants.Key.ID,
 * Constants.PageRouter.Home and so on. Most string groups build their values by joining a private
 * prefix to a suffix, which gives each group its own namespace: "KEY_", "SP_", "TAG_", "URL_" and
 * "TYPE_". Every member is a const val, so the compiler works out each joined string ahead of time
 * and copies the value into every call site. Changing a value therefore reaches callers only once
 * they are recompiled. No member holds mutable state, and there are no methods, so no call order
 * applies.
 */
package com.dralania.mokeng.app.constant

object Constants {

    /**
     * Each public value here is the private prefix, an underscore and a suffix, so ID reads
     * "KEY_ID" and LIST reads "KEY_LIST". Code outside the class sees only the finished strings.
     */
    class Key {
        /**
         * The members live in the companion object, so callers reach them through the class name,
         * as in Constants.Key.NAME, and never need a Key instance. The nested class itself
         * declares nothing else.
         */
        companion object {
            /**
             * This prefix is private, so editing it renames every key in this group at once. The
             * joined strings are compile-time constants, so callers pick up the new names only
             * after recompiling.
             */
            private const val KEY = "KEY"

            const val BOOLEAN = KEY + "_BOOLEAN"
            const val ID = KEY + "_ID"
            const val ATTACH = KEY + "_ATTACH"
            const val OTHER = KEY + "_OTHER"
            const val POSITION = KEY + "_POSITION"
            const val NAME = KEY + "_NAME"
            const val URL = KEY + "_URL"
            /**
             * This TYPE reads "KEY_TYPE" and is unrelated to the Type group below, whose values
             * start "TYPE_". The two string spaces cannot collide.
             */
            const val TYPE = KEY + "_TYPE"
            /**
             * This URL reads "KEY_URL", while the HttpUrl group's values start "URL_". Their names
             * overlap, but their strings do not.
             */
            const val OBJECT = KEY + "_OBJECT"
            const val LIST = KEY + "_LIST"
        }
    }

    /**
     * Every value here starts with "SP_". The suffix often differs from the constant's name, so a
     * search by stored text must use the value, not the Kotlin name.
     */
    class SpKey {
        companion object {
            private const val SP = "SP"

            const val Phone = SP + "_Phone"
            const val OAID = SP + "_OAID"

            /**
             * The constant is called Token, but its string is "SP_UserInfo". Renaming the constant
             * leaves the string unchanged, and editing the string changes the key that any lookup
             * compares against.
             */
            const val Token = SP + "_UserInfo"
            /**
             * Reads "SP_Backup_UserId", the suffix exactly as the constant is named.
             */
            const val Backup_UserId = SP + "_Backup_UserId"

            const val Push_Setting = SP + "_Push_Setting"//推送设置

            const val History = SP + "_History"//其他人主页浏览记录
            const val History_Order = SP + "_History_Order"//我的记录

            const val Search_Tips = SP + "_Search_Tips"//搜索提示
            const val Share_Copy = SP + "_Share_Copy" //分享码
            const val Recommend_Style = SP + "_Recommend_Style"//推荐搭配

            /**
             * The value "SP_MoLi_Chat_Lucky" adds underscores that the constant name lacks. The
             * next two keys do the same, giving "SP_MoLi_Chat_Permission" and "SP_MoLi_Pay_Type".
             */
            const val MoLiChatLucky = SP + "_MoLi_Chat_Lucky" //摩粒畅聊概率
            const val MoLiChatPermission = SP + "_MoLi_Chat_Permission" //摩粒畅聊权限
            const val MoLiPayType = SP + "_MoLi_Pay_Type" //摩粒支付方式

            /**
             * Reads "SP_Examine_Switch". It is a separate key from SwitchInfo below, which reads
             * "SP_SwitchInfo".
             */
            const val Examine_Switch = SP + "_Examine_Switch"//审核开关

            const val About = SP + "_About"

            const val SwitchInfo = SP + "_SwitchInfo"
            /**
             * The value is "SP_Museum_Info", with an underscore that the name MuseumInfo lacks.
             */
            const val MuseumInfo = SP + "_Museum_Info"
            /**
             * Reads "SP_Ad_Info". It sits with SwitchInfo and MuseumInfo, but its suffix is
             * spelled independently of theirs.
             */
            const val Ad_Info = SP + "_Ad_Info"

            /**
             * Protocol, Protocol_Bounty and Protocol_Box are three distinct keys: "SP_Protocol",
             * "SP_Protocol_Bounty" and "SP_Protocol_Box". The first is not a shared prefix that
             * the others extend.
             */
            const val Protocol = SP + "_Protocol"
            const val Protocol_Bounty = SP + "_Protocol_Bounty"
            const val Protocol_Box = SP + "_Protocol_Box"
            const val Market_Score_Guide = SP + "_Market_Score_Guide" //应用商店好评引导
            const val Permission_Notification = SP + "_Permission_Notification" //系统通知栏权限
            const val Game_Quick_Sure = SP + "_Game_Quick_Sure"//快捷游戏是否包赢
            const val Game_Protective_Cover = SP + "_Game_Protective_Cover"//快捷游戏保护罩
            const val Game_Level = SP + "_Game_Level" //联盟开通
            const val FastPay_Tips = SP + "_FastPay_Tips"//免密支付

            /**
             * The value is "SP_ShoppingCar_Selected", which splits the constant's name with an
             * underscore.
             */
            const val ShoppingCarSelected = SP + "_ShoppingCar_Selected" //购物车选中key

            const val Deposit_Tips = SP + "_Deposit_Tips" //保证金查询提示
            const val Expensive_Tips = SP + "_Expensive_Tips" //溢价提示
            const val Agreement_Tips = SP + "_Agreement_Tips" //协议提示
            /**
             * Reads "SP_Pay_Type". It is distinct from MoLiPayType, which reads
             * "SP_MoLi_Pay_Type", even though both comments describe a payment method.
             */
            const val Pay_Type = SP + "_Pay_Type" //支付类型

            /**
             * The value is "SP_Trading_Agreement", not "SP_TradingAgreement".
             */
            const val TradingAgreement = SP + "_Trading_Agreement"//玩家交易-成交协议

            const val OssInfo = SP + "_OssInfo" //oss
            const val ShuMei_Time = SP + "_ShuMei_Time" //数美生成时间
        }
    }

    /**
     * Every value here starts with "TAG_", and each string in this group is distinct, so tags sent
     * and tags listened for can be told apart by plain string equality.
     */
    class EventTag {
        companion object {
            /**
             * This prefix is private, as in Key and SpKey. Other code sees only the joined
             * strings, such as "TAG_Login".
             */
            private const val TAG = "TAG"

            const val Address = TAG + "_Address"

            const val Follow = TAG + "_Follow"

            const val Interaction = TAG + "_Interaction"
            const val Interaction_Delete = TAG + "_Interaction_Delete"
            const val Click_Store = TAG + "_Click_Store"

            /**
             * The Refresh_ family reads "TAG_Refresh_Dynamic" through "TAG_Refresh_Trading". Each
             * tag is separate, and none of them covers the others.
             */
            const val Refresh_Dynamic = TAG + "_Refresh_Dynamic"
            const val Refresh_Tangram = TAG + "_Refresh_Tangram"
            const val Refresh_Order = TAG + "_Refresh_Order"
            const val Refresh_Home = TAG + "_Refresh_Home"
            const val Refresh_Store = TAG + "_Refresh_Store"
            const val Refresh_Product = TAG + "_Refresh_Product"
            const val Refresh_Trading = TAG + "_Refresh_Trading"

            const val Upload = TAG + "_Upload"
            /**
             * Reads "TAG_TimeOverRefresh" as one unsplit word, unlike the Refresh_ family above.
             */
            const val TimeOverRefresh = TAG + "_TimeOverRefresh"

            const val InteractionNewProto = TAG + "_InteractionNewProto"
            const val Alliance = TAG + "_Alliance"
            /**
             * The value is "TAG_Alliance_Expansion", which adds an underscore the constant name
             * lacks. Alliance above reads just "TAG_Alliance".
             */
            const val AllianceExpansion = TAG + "_Alliance_Expansion"

            const val Message = TAG + "_Message"
            const val Circle_State = TAG + "_Circle_State"
            const val Message_Receive = TAG + "_Message_Receive"

            const val Rong_Cloud = TAG + "_Rong_Cloud"
            const val Rong_Order = TAG + "_Rong_Order"
            const val Order_Receive = TAG + "_Order_Receive"
            const val Order_ID_Changed = TAG + "_Order_ID_Changed"
            /**
             * This string is "TAG_Order_Reason". DialogTag has a member with the same name whose
             * string is "Order_Reason", so which class is imported decides which text is used.
             */
            const val Order_Reason = TAG + "_Order_Reason"

            const val Login = TAG + "_Login"
            const val Logout = TAG + "_Logout"
            /**
             * The constant is UpdateConversationList, but the string is "TAG_Conversation_List".
             * The word "Update" appears only in the Kotlin name.
             */
            const val UpdateConversationList = TAG + "_Conversation_List"

            const val Pay = TAG + "_Pay"
            const val Recharge = TAG + "_Recharge"
            const val Frame = TAG + "_Frame"

            /**
             * The value reads "TAG_WeChartLogin", which is not simply the constant's name with the
             * prefix added. Anything that matches the raw string must use that exact spelling.
             */
            const val WeChatLogin = TAG + "_WeChartLogin"
            const val WeChatMiniProgram = TAG + "_WeChatMiniProgram"
            const val Search = TAG + "_Search"
            const val Share = TAG + "_Share"

            const val Drawer = TAG + "_Drawer"
            const val Drawer_TransSecond = TAG + "_Drawer_TransSecond"

            /**
             * Reads "TAG_MoLi". The MoLiChat tags below extend this text but remain separate
             * values, because matching is by the whole string.
             */
            const val MoLi = TAG + "_MoLi"
            const val BlindBox = TAG + "_BlindBox"
            const val MoLiChatReceive = TAG + "_MoLi_Chat_Receive"//有呼叫权限就得有接收权限
            const val MoLiChatReceiveCall = TAG + "_MoLi_Chat_Receive_Call"
            const val MoLiChatReceivePacket = TAG + "_MoLi_Chat_Receive_Packet"//摩粒接收红包权限
            const val MoLiChatRequest = TAG + "_MoLi_Chat_Request"//摩粒呼叫权限-写死
            /**
             * Reads "TAG_MoLi_Chat_Request_Login", which again inserts underscores absent from the
             * constant name.
             */
            const val MoLiChatRequestLogin = TAG + "_MoLi_Chat_Request_Login"//摩粒登陆全网通发起聊天

            const val UserCenterScroll = TAG + "_UserCenter_Scroll"//个人中心用户信息滑动

            /**
             * Reads "TAG_UserBand_Success", keeping the mixed case of the name.
             */
            const val UserBand_Success = TAG + "_UserBand_Success"

            /**
             * The constant is ProductDelete, and the value splits it as "TAG_Product_Delete".
             */
            const val ProductDelete = TAG + "_Product_Delete"

        }
    }

    /**
     * Unlike the groups above, this one has no private prefix. Some values begin with "Dialog_"
     * and others are bare, so the constant name alone does not show the string's shape.
     */
    class DialogTag {
        companion object {
            /**
             * App_Share is "Dialog_App_Share" while Share below is just "Share". The two stay
             * distinct because only one of them carries the "Dialog_" text.
             */
            const val App_Share = "Dialog_App_Share"
            /**
             * The bare string "Share" differs from EventTag.Share, which reads "TAG_Share". Both
             * are called Share in Kotlin, so the enclosing class decides which one is meant.
             */
            const val Share = "Share"
            const val User_Center_More = "User_Center_More" //更多
            const val User_Center_Product = "User_Center_Product" //商品
            const val User_Center_Sell = "User_Center_Sell"

            const val Dynamic_Product = "Dynamic_Product" //商品
            const val Dynamic_Vote = "Dynamic_Vote" //投票

            const val Interaction_Share = "Dialog_Interaction_Share" //游戏分享
            const val Interaction_Tool = "Dialog_Interaction_Tool"

            const val Game_UpGrade = "Game_UpGrade" //市场价征卡
            const val Game_Detail = "Game_Detail" //市场摩粒详情
            /**
             * Game_Detail1 and Game_Detail2 are siblings of Game_Detail, with the digit appended
             * directly: "Game_Detail1" and "Game_Detail2".
             */
            const val Game_Detail1 = "Game_Detail1" //摩粒详情加入联盟摩粒
            const val Game_Detail2 = "Game_Detail2" //摩粒详情删除联盟摩粒
            const val Game_Pick = "Game_Pick" //征卡提取
            const val Game_Pick_Merge = "Game_Pick_Merge" //征卡提取合成
            const val Game_Seize = "Game_Seize"//征卡抢摩粒
            const val Game_Result = "Game_Result"//游戏结果
            const val Game_Alert = "Game_Alert"//游戏保护
            const val Game_My = "Game_My"//游戏我的

            /**
             * Both Proto_ tags carry the "Dialog_" text, giving "Dialog_Proto_Sell" and
             * "Dialog_Proto_Reserve", unlike the Game_ and Order_ tags.
             */
            const val Proto_Sell = "Dialog_Proto_Sell" //下一轮开售提醒
            const val Proto_Reserve = "Dialog_Proto_Reserve" //盲盒预约成功提醒

            const val Order_Share = "Order_Share" //订单分享
            /**
             * The value ends in a lowercase "copy", giving "Order_Share_copy", so it does not
             * mirror the constant's casing.
             */
            const val Order_Share_Copy = "Order_Share_copy" //订单分享复制文案
            const val Order_Transfer = "Order_Transfer" //订单转让
            const val Order_Confirm = "Order_Confirm" //确认订单
            const val Order_Sku = "Order_Sku" //选择规格
            /**
             * The value likewise ends in a lowercase "result": "Order_Sku_result".
             */
            const val Order_Sku_Result = "Order_Sku_result" //加入购物车结果
            /**
             * "Order_Reason" has no "TAG_" in front, so it never equals EventTag.Order_Reason even
             * though the two share a name.
             */
            const val Order_Reason = "Order_Reason" //售后原因
            const val Order_Pay = "Order_Pay" //订单提付运费确认框
            const val Order_Create = "Order_Create" //发布商品
            const val Order_Express = "Order_Express" //确认退/换货
            const val Order_AfterSale = "Order_AfterSale" //售后

            const val Reduce_Detail = "Dialog_Reduce_Detail" //降价详情
            const val Detail = "Dialog_Detail" //详情
            const val Vip_Pay = "Dialog_Vip_Pay" //支付提示
            const val Progress = "Dialog_Progress"

            const val Band_Ali = "Band_Ali" //绑定支付宝成功

            /**
             * Every BlindBox_ tag here carries the "Dialog_" text, for example
             * "Dialog_BlindBox_Again".
             */
            const val BlindBox_Again = "Dialog_BlindBox_Again" //再来一次
            const val BlindBox_Reserve = "Dialog_BlindBox_Reserve" //预约成功提醒文案
            const val BlindBox_Pay = "Dialog_BlindBox_Pay" //支付订单提示余额, 充值订单提示身份证
            const val BlindBox_Recovery_Tips = "Dialog_BlindBox_Recovery_Tips"//提示回收时间
            /**
             * Deposit_Tip is the bare string "Deposit_Tip" with no "Dialog_" text. It is also
             * distinct from SpKey.Deposit_Tips, which reads "SP_Deposit_Tips".
             */
            const val Deposit_Tip = "Deposit_Tip"//保证金提示

            const val Studio_Agent_Info = "Studio_Agent_Info"
        }
    }

    /**
     * Despite the class name, these values are not addresses. They are labels that join "URL" with
     * a suffix, such as "URL_KuaiDi".
     */
    class HttpUrl {
        companion object {
            private const val URL = "URL"

            const val KUAIDI = URL + "_KuaiDi"
            const val BAIDU = URL + "_BaiDu"
        }
    }

    /**
     * Values start "TYPE_", for example "TYPE_ALLIANCE_NOTIFICATION". Nothing here overlaps
     * Key.TYPE, which reads "KEY_TYPE".
     */
    class Type {
        companion object {
            private const val TYPE = "TYPE"

            const val DESC = TYPE + "_DESC"
            const val DESC_USER = TYPE + "_DESC_USER"
            const val MESSAGE = TYPE + "_MESSAGE"
            const val ALLIANCE_NOTIFICATION = TYPE + "_ALLIANCE_NOTIFICATION"
            const val REMARK_MOC = TYPE + "_REMARK_MOC"//购物车下单备注提示
        }
    }

    /**
     * Holds two kinds of string. The JS_ members are bare names such as "jumpToMeta", and the
     * Page_ members are relative paths with no scheme or host.
     */
    class WebSite {
        companion object {
            /**
             * The JS_ values carry no prefix and are matched as exact text, so "jumpToMeta" and a
             * differently cased form would be different strings.
             */
            const val JS_Meta_Page = "jumpToMeta" //溢价规则
            const val JS_Prototype_Detail = "jumpPrototypeInfo" //原型详情
            const val JS_News_Page = "jumpNewsPage" //推荐限量新闻
            const val JS_Publish_Page = "jumpPublishPage" //发布页面
            const val JS_Kill_Page = "killPage" //关闭輪播提示
            const val JS_Museum_Store = "jumpMuseumStore" //我的周边

            /**
             * Most Page_ paths sit under "agreement/" and end in ".html", for example
             * "agreement/freeLotteryAgreement.html". None of them starts with a slash.
             */
            const val Page_Agreement_Lottery = "agreement/freeLotteryAgreement.html"  //抽奖协议
            const val Page_Agreement_Alliance_Reward = "agreement/gameUnionReward.html"  //联盟开通征卡配比
            const val Page_Agreement_Alliance = "agreement/gameUnionRule.html" //联盟制度
            /**
             * Unlike its neighbours, "lottery_share" has neither a directory nor a file extension.
             */
            const val Page_Share_Lottery = "lottery_share" //点击分享好友页面
            const val Page_Union_Lottery_Rule = "agreement/gameUnionLotteryRule.html" //联盟抽奖

            const val Page_Agreement_Recharge = "agreement/rechargeAgreement.html"//充值协议
            const val Page_Agreement_Vitality = "agreement/vitalityAgreement.html"//活力协议
            /**
             * "shareKeng" is likewise a bare name with no directory or extension.
             */
            const val Page_Share_Vitality = "shareKeng" //点击分享好友页面

            const val Page_Agreement_User = "agreement/userAgreement.html" //用户协议
            const val Page_Agreement = "agreement/agreement.html" //协议
            const val Page_Agreement_MoLi = "agreement/mlsRule.html" //摩粒协议
            const val Page_Agreement_MKLucky = "agreement/mksAgreement.html"
            const val Page_Agreement_Deposit = "agreement/mokengDepositAgreement.html" //保证金协议
            const val Page_Agreement_Box = "agreement/boxAgreement.html" //盲盒协议
            const val Page_Agreement_Auction = "agreement/auctionAgreement.html" //竞拍协议
            const val Page_Agreement_Reserve = "agreement/reserveAgreement.html" //盲盒预约协议
            const val Page_Creator_Rule = "agreement/creator.html" //创作者收益规则
            const val Page_Agreement_TreeRule = "agreement/duobaoRule.html"
            const val Page_Agreement_HKRule = "agreement/hkRule.html"
            const val Page_Agreement_Trade = "agreement/tradeRule.html"
            const val Page_Agreement_Personal = "agreement/personal_info.html"
            const val Page_Agreement_ThirdParty = "agreement/thirdParty_info.html"
            const val Page_Invite_Free_Rule = "agreement/cckRule.html"
            /**
             * "skip.html" sits at the top level, not under "agreement/".
             */
            const val Page_Share = "skip.html"

        }
    }

    /**
     * Shared fallback values. Every numeric default except CODE is minus one, so a genuine
     * minus-one value cannot be told apart from "not set".
     */
    class DefaultValue {
        companion object {
            const val STRING = ""
            const val BOOLEAN = false
            /**
             * FLOAT is typed Float and DOUBLE is typed Double. Both equal minus one, but each must
             * be compared against a value of its own type.
             */
            const val FLOAT = -1.0f
            const val DOUBLE = -1.0
            /**
             * CODE is 1, the only positive value in this group, so it cannot serve as a "missing"
             * marker the way INT's minus one can.
             */
            const val CODE = 1
            const val INT = -1
            const val LONG = -1L
        }
    }

    /**
     * The codes fall into two separate ranges, 6000–6006 and 1–5, so code that switches on one int
     * can tell every member apart.
     */
    class RequestCode {
        companion object {
            /**
             * Product_Price through Product_Label run from 6000 to 6006 without gaps. A new code
             * in this series would take 6007 to stay distinct.
             */
            const val Product_Price = 6000//发货价格
            const val Edit = 6001
            const val Address_New = 6002
            const val Address_Choose = 6003
            const val Product_Studio = 6004
            const val Edit_Nick = 6005
            const val Product_Label = 6006
            /**
             * Permission_1 to Permission_5 equal 1 to 5, so each constant's number matches its
             * suffix.
             */
            const val Permission_1 = 1
            const val Permission_2 = 2
            const val Permission_3 = 3
            const val Permission_4 = 4
            const val Permission_5 = 5

        }
    }

    /**
     * Route strings. Every value starts with "/PAGE" and adds slash-separated segments, and child
     * routes extend their parent's path, as Login_Sms does with "/PAGE/base/login/sms".
     */
    class PageRouter {
        companion object {
            /**
             * Unlike the other prefixes in this object, PAGE is public and is itself a route
             * value, "/PAGE". The first routes below are built from it, while later ones spell
             * "/PAGE" out directly.
             */
            const val PAGE = "/PAGE"

            const val Home = PAGE + "/base/home"
            const val Login = PAGE + "/base/login"
            /**
             * Login_Sms, Login_Phone and Login_Invite_Code each add segments after
             * "/PAGE/base/login", so each differs from Login only in its trailing segments.
             */
            const val Login_Sms = PAGE + "/base/login/sms"
            const val Login_Phone = PAGE + "/base/login/phone"
            const val Login_Invite_Code = PAGE + "/base/login/invite/code"
            const val Recharge = PAGE + "/base/recharge"
            const val Recharge_Record = PAGE + "/base/recharge/record"
            const val Wallet = PAGE + "/base/wallet"
            const val Edit = PAGE + "/base/edit"
            const val Search = PAGE + "/base/search"
            const val Search_Global = PAGE + "/base/search/global"
            const val Search_Studio = PAGE + "/base/search/studio"
            const val Web = PAGE + "/base/web"
            const val Web_Game = PAGE + "/base/web/game"
            const val Web_Login = PAGE + "/base/web/login"
            const val Web_Full = PAGE + "/base/web/full"
            const val Wallet_Exchange = PAGE + "/base/wallet/exchange"
            const val Withdrawal = PAGE + "/base/withdrawal"
            /**
             * Withdrawal1 adds a segment, giving "/PAGE/base/withdrawal/1". Withdrawal_Result1
             * likewise adds one after its parent: "/PAGE/base/withdrawal/result/1".
             */
            const val Withdrawal1 = PAGE + "/base/withdrawal/1"
            const val Withdrawal_Auth = PAGE + "/base/withdrawal/auth"
            const val Withdrawal_Result = PAGE + "/base/withdrawal/result"
            const val Withdrawal_Result1 = PAGE + "/base/withdrawal/result/1"

            const val Studio_Home = PAGE + "/studio/home"
            const val Studio_All = PAGE + "/studio/all"
            const val Studio_All_New = PAGE + "/studio/all/new"
            const val Studio_Proto_Type = PAGE + "/studio/prototype" //原型

            const val Mine_Edit = PAGE + "/mine/edit"
            /**
             * The constant is Mine_Edit_Nice, but its path ends in "/nick".
             */
            const val Mine_Edit_Nice = PAGE + "/mine/edit/nick"
            const val Mine_Coupon = PAGE + "/mine/coupon" //优惠券
            const val Mine_Setting = PAGE + "/mine/setting"
            const val Mine_Reserve = PAGE + "/mine/reserve" //我的预约
            const val Mine_Want = PAGE + "/mine/want" //我的想要
            const val Mine_Diamond = PAGE + "/mine/diamond" //我的钻石
            const val Mine_Diamond_Record = PAGE + "/mine/diamond/record" //钻石记录
            const val Mine_Diamond_Score = PAGE + "/mine/diamond/score" //钻石社区分
            const val Mine_Diamond_Recharge = PAGE + "/mine/diamond/recharge" //钻石充值
            const val Mine_Focus = PAGE + "/mine/focus" //我的关注
            const val Mine_Address = PAGE + "/mine/address" //收货地址
            /**
             * This route shares Mine_Address's comment but differs in its path, which adds "/new".
             */
            const val Mine_Address_New = PAGE + "/mine/address/new" //收货地址
            const val Mine_Address_Pick = PAGE + "/mine/address/pick" //选择收货地址
            const val Mine_Badge = PAGE + "/mine/badge" //我的徽章
            const val Mine_Badge_Detail = PAGE + "/mine/badge/detail" //我的徽章详情
            const val Mine_Badge_Dialog = PAGE + "/mine/badge/dialog" //徽章展示
            const val Mine_Income = PAGE + "/mine/income" //我的收益
            const val Mine_Invite_Code = PAGE + "/mine/invite/code" //邀请码
            const val Mine_Backpack = PAGE + "/mine/backpack"
            const val Mine_Lucky_Value = PAGE + "/mine/lucky/value"
            const val Mine_Lucky_Record = PAGE + "/mine/lucky/record"
            const val Mine_Task_Record = PAGE + "/mine/task/record"
            const val Mine_Integral = PAGE + "/mine/integral" // 我的积分
            const val Mine_Integral_Detail = PAGE + "/mine/integral/detail" // 我的积分详情
            const val Mine_Integral_Record = PAGE + "/mine/integral/record" // 积分记录
            const val Mine_Switch = PAGE + "/mine/switch"
            const val Mine_About = PAGE + "/mine/about"

            /**
             * From here on, most routes write "/PAGE" as literal text instead of joining PAGE. If
             * PAGE were changed, these paths would not follow it.
             */
            const val UserCenter = "/PAGE/usercenter"
            const val UserCenterProduct = "/PAGE/usercenter/product"
            const val UserFrame = "/PAGE/usercenter/frame"
            const val UserCenterHomeSearch = "/PAGE/usercenter/home/search"
            const val UserCenterAlbum = "/PAGE/usercenter/setting/album"
            const val UserCenterSettingSecret = "/PAGE/usercenter/setting/secret"

            /**
             * The shopping-car routes end in "/main", "/sku" and "/order" under
             * "/PAGE/shoppingcar".
             */
            const val ShoppingCar = "/PAGE/shoppingcar/main"
            const val ShoppingCarSku = "/PAGE/shoppingcar/sku"
            const val ShoppingCarOrder = "/PAGE/shoppingcar/order"

            /**
             * The Order_ routes return to building from PAGE, so they track its value, unlike the
             * literal routes just above.
             */
            const val Order_Detail = PAGE + "/order/detail"
            const val Order_Detail_Sell = PAGE + "/order/detail/sell"
            const val Order_Search = PAGE + "/order/search"
            const val Order_Refund = PAGE + "/order/refund"
            const val Order_Express = PAGE + "/order/express"
            const val Order_Deliver = PAGE + "/order/deliver"
            const val Order_Detail_Refund = PAGE + "/order/detail/refund" //退货详情
            const val Order_Refund_Refuse = PAGE + "/order/refund/refuse"
            const val Order_Fast_Pay = PAGE + "/order/fastpay" //极简支付
            const val Order_AfterSale = PAGE + "/order/after/sale"
            const val Order_Transfer = PAGE + "/order/transfer" //转让
            const val Order_Deposit_Renewal = PAGE + "/order/deposit/renewal" //订单续租
            const val Order_Pay_Express_Money = PAGE + "/order/pay/express/money" //支付运费

            const val Vip_Center = PAGE + "/vip/center"
            const val Deposit_Center = PAGE + "/deposit/center"

            /**
             * The routes from Product_Proto through Product_BuyDemand_Ready live under "/PAGE/prssoduct",
             * a separate tree from "/PAGE/product" used further down. Product_Trans_Spot and
             * Proto_BuyDemand sit elsewhere again, and Proto_BuyDemand ("/PAGE/proto/buydemand") differs
             * from Product_BuyDemand ("/PAGE/prssoduct/buydemand") only in its second segment.
             */
            const val Product_Proto = "/PAGE/prssoduct"
            const val Product_Operate = "/PAGE/prssoduct/operate"
            const val Product_Operate_Result = "/PAGE/prssoduct/operate/result"
            const val Product_Operate_Win = "/PAGE/prssoduct/operate/win"
            const val Product_Operate_Order = "/PAGE/prssoduct/operate/order"
            const val Product_Sell = "/PAGE/prssoduct/sell" //寄卖
            const val Product_Order_Balance = "/PAGE/prssoduct/order/balance" //我的寄卖列表
            const val Product_Trans_Spot =
                "/PAGE/transAndSpot" //转让和现货 => TS（信息）           （trans： 转让）    （spot：现货）
            const val Product_BuyDemand_Detail = "/PAGE/prssoduct/buydemand/detail" //求购详情
            const val Product_Sell_Fast = "/PAGE/prssoduct/sell/fast" //快捷卖
            const val Product_BuyDemand_Order = "/PAGE/prssoduct/buydemand/order" //求购订单编辑
            const val Proto_BuyDemand = "/PAGE/proto/buydemand" //求购下单
            const val Product_BuyDemand = "/PAGE/prssoduct/buydemand" //发布求购
            const val Product_BuyDemand_Ready = "/PAGE/prssoduct/buydemand/ready" //发布需求审核预览
            /**
             * Product_Transfer lives in the "/PAGE/product/new" tree. It is a different path from
             * Product_Trans_Spot, whose comment uses the same words.
             */
            const val Product_Transfer = "/PAGE/product/new/transfer"//转让和现货
            const val Product_Studio1 = "/PAGE/product/new/studio1"
            const val Product_Bounty = "/PAGE/product/bounty" //悬赏
            const val Product_Bounty_Order = "/PAGE/product/bounty/order" //悬赏-交易订单详情
            /**
             * Product_Bounty_MK's path ends in "/mokeng", not "/mk", unlike the dialog routes that
             * follow.
             */
            const val Product_Bounty_MK = "/PAGE/product/bounty/mokeng" //摩珂籍
            const val Product_Bounty_Dialog1 = "/PAGE/product/bounty/dialog1" //悬赏-弹窗1
            const val Product_Bounty_Dialog2 = "/PAGE/product/bounty/dialog2" //悬赏-弹窗2
            const val Product_Bounty_Dialog_Card = "/PAGE/product/bounty/dialog/card" //悬赏-选择书签
            const val Product_Bounty_Dialog_Brave = "/PAGE/product/bounty/dialog/brave" //悬赏-选择独立勇者令牌
            const val Product_Bounty_BackCard = "/PAGE/product/bounty/backcard"//悬赏-请回卡
            /**
             * In the MK dialogs the number sits in the segment before "/mk", as in
             * "/PAGE/product/bounty/dialog1/mk". This is a child of Product_Bounty_Dialog1's path,
             * not the same path.
             */
            const val Product_Bounty_Dialog1_MK = "/PAGE/product/bounty/dialog1/mk" //摩珂籍-弹窗1
            const val Product_Bounty_Dialog2_MK = "/PAGE/product/bounty/dialog2/mk" //摩珂籍-弹窗2
            const val Product_Bounty_Dialog3_MK = "/PAGE/product/bounty/dialog3/mk" //摩珂籍-弹窗3
            const val Product_Bounty_Dialog4_MK = "/PAGE/product/bounty/dialog4/mk" //摩珂籍-弹窗4
            const val Product_Bounty_Dialog5_MK = "/PAGE/product/bounty/dialog5/mk" //摩珂籍-弹窗5
            const val Product_Bounty_Dialog6_MK = "/PAGE/product/bounty/dialog6/mk" //摩珂籍-弹窗6
            const val Product_Bounty_Sku = "/PAGE/product/bounty/sku" //悬赏商品详情
            /**
             * Sku2 is a sibling of Product_Bounty_Sku, with "sku2" as a single segment, and it
             * carries the same comment.
             */
            const val Product_Bounty_Sku2 = "/PAGE/product/bounty/sku2" //悬赏商品详情
            const val Product_Bounty_Result = "/PAGE/product/bounty/result"

            const val Product_Book_Card = "/PAGE/product/book/card" //书签抽签

            const val Product_Share = "/PAGE/product/share"
            const val Product_Comment = "/PAGE/product/comment" //评论
            const val Product_Label = "/PAGE/product/new/label"
            const val Product_Pick = "/PAGE/product/pick"

            const val Product_Share_Dialog = "/PAGE/product/share/dialog"

            const val ReducePick = "/PAGE/reduce/pick"

            const val InteractionTikTok = "/PAGE/interaction/tiktok"
            const val InteractionTikTokComment = "/PAGE/interaction/tiktok/comment"

            /**
             * Reply lives under "/PAGE/product/reply" even though its name has no Product.
             * Reply_New ends in "new1", not "new".
             */
            const val Reply = "/PAGE/product/reply"
            const val Reply_New = "/PAGE/product/reply/new1"
            const val Reply_Detail = "/PAGE/product/reply/detail"

            const val Interaction_Detail = "/PAGE/interaction/detail"
            const val Interaction_Expert = "/PAGE/interaction/expert"
            const val Buy = "/PAGE/buy/home"
            const val Sell = "/PAGE/sell/home"
            const val Agent_Home = "/PAGE/agent/home"
            const val Business = "/PAGE/business/home"

            const val AuthorCenter = "/PAGE/author/home"
            const val AuthorData = "/PAGE/author/data"
            const val AuthorDataWeekly = "/PAGE/author/data/weekly"
            const val AuthorIncome = "/PAGE/author/income"

            /**
             * The BuyDemand routes here sit under "/PAGE/buymemand". That is a third tree
             * alongside "/PAGE/prssoduct/buydemand" and "/PAGE/proto/buydemand".
             */
            const val BuyDemandHistory = "/PAGE/buymemand/history"
            const val BuyDemandOrder = "/PAGE/buymemand/order"
            const val BuyDemandSells = "/PAGE/buymemand/sells"

            const val TradingChuJia = "/PAGE/trading/chujia"
            const val TradingDetail = "/PAGE/trading/detail"
            const val TradingPublish = "/PAGE/trading/publish"
            const val TradingWantProduct = "/PAGE/trading/wantproduct"

            const val InviteFree = "/PAGE/invite/free"
            const val InviteFreeMe = "/PAGE/invite/free/me"

            const val ShuMei = "/PAGE/shumei"

            const val MKLuckyList = "/PAGE/mokeng/lucky"//摩珂抽奖
            /**
             * MKLuckyList1 is "/PAGE/mokeng/lucky1", a sibling of MKLuckyList, not a child of it.
             */
            const val MKLuckyList1 = "/PAGE/mokeng/lucky1"//摩珂抽奖

            const val MKChatRoom = "/PAGE/mokeng/chat/room"//摩珂聊天室
            const val MKChatRoomRedPacket = "/PAGE/mokeng/chat/room/redpacket"

            const val Lab_Center = "/PAGE/lab/center" //ai实验室
            const val Lab_Center_Ai_Draw = "/PAGE/lab/center/aidraw" //ai实验室 ai绘画
            const val Lab_Center_Ai_Draw_History = "/PAGE/lab/center/aidraw/history" //ai实验室 ai绘画 绘画历史

            const val LuckyList = "/PAGE/lucky"//大家的拼手气

            const val Dynamic_All_Topic = "/PAGE/dynamic/all/topic" //所有话题
            const val Dynamic_New = "/PAGE/dynamic/new" //动态发布
            const val Dynamic_Edit = "/PAGE/dynamic/edit" //动态编辑
            /**
             * This path keeps capitals in "/Video/Snapshot". Compared as plain strings, it differs
             * from an all-lowercase spelling.
             */
            const val Dynamic_New_Video_Snapshot = "/PAGE/dynamic/new/Video/Snapshot" //发布动态选视频
            const val Dynamic_New_Proto = "/PAGE/dynamic/new/proto" //发布动态选新品
            const val Dynamic_New_Topic = "/PAGE/dynamic/new/topic" //发布动态选主题
            const val Dynamic_Detail_Topic = "/PAGE/dynamic/detail/topic"
            const val Dynamic_News = "/PAGE/dynamic/news" //锁品消息中心

            const val SubjectList = "/PAGE/subject/list"
            /**
             * The constant is HistoryBrowse, but its path is "/PAGE/History", with a capital H.
             */
            const val HistoryBrowse = "/PAGE/History"

            const val PopularSelection = "/PAGE/popular/selection" //人气精选
            const val SubjectHome = "/PAGE/subject/home" //专题详情

            const val TodayNew = "/PAGE/proto/todaynew" //公告详情

            const val LotteryHome = "/PAGE/lottery/home"//资格抽奖-首页
            const val LotteryCode = "/PAGE/lottery/code"//资格抽奖-抽奖码
            const val LotteryMy = "/PAGE/lottery/my"//资格抽奖-我的
            const val LotteryResult = "/PAGE/lottery/result"//资格抽奖-抽奖结果

            const val Chat_List = "/PAGE/chat/list" //聊天列表
            const val Chat_Recent_Contact = "/PAGE/chat/recent/contact" //最近联系人
            const val Chat_Discussion_Name = "/PAGE/chat/discussion/name" //讨论组名字
            const val Chat_Pre = "/PAGE/chat/pre" //预备讨论组
            const val Chat_Member_Choose = "/PAGE/chat/member/choose" //选择讨论组成员
            const val Chat_Setting = "/PAGE/chat/setting" //聊天设置详情
            const val Chat_Search = "/PAGE/chat/search" //聊天记录搜索

            const val Calendar = "/PAGE/calendar"
            /**
             * MoliList sits under "/PAGE/mokeng/moli", while the MoLiRank routes further down sit
             * under "/PAGE/rank/moli".
             */
            const val MoliList = "/PAGE/mokeng/moli" //摩粒列表
            const val MoliDetail = "/PAGE/mokeng/moli/detail" //摩粒详情

            const val Vitality_Help = "/PAGE/vitality/help"

            const val BlindBox_Order = "/PAGE/blindBox/order" //互动中盲盒订单
            const val BlindBox_Dialog = "/PAGE/blindBox/dialog" //再来一次，选择购买盒数
            const val BlindBox_Deal = "/PAGE/blindBox/deal" //成交
            const val BlindBox_Deal_Moli = "/PAGE/blindBox/deal/moli" //摩粒
            const val BlindBox_Deal_Moli_Diamond = "/PAGE/blindBox/deal/moli/diamond" //转钻石
            const val BlindBox_MoLi_Deliver = "/PAGE/blindBox/moli/deliver" //摩粒寄卖

            const val BlindBox_Cabinet = "/PAGE/blindBox/cabinet"
            const val MuseumStoreBuy = "/PAGE/museum/store/buy" //周边商城兑换

            /**
             * Auction is the base "/PAGE/auction". AuctionNew1 and AuctionNew2, like AuctionBond
             * and AuctionBond2, are sibling single segments.
             */
            const val Auction = "/PAGE/auction"
            const val AuctionList = "/PAGE/auction/list"
            const val AuctionBiddingHall = "/PAGE/auction/biddinghall" //竞价大厅
            const val AuctionNew1 = "/PAGE/auction/new1"
            const val AuctionNew2 = "/PAGE/auction/new2"
            const val AuctionMy = "/PAGE/auction/my" //我的拍卖
            const val AuctionWaitPay = "/PAGE/auction/waitpay" //我的拍卖-上传打款证明
            const val AuctionSeller = "/PAGE/auction/seller" //拍卖商家页面
            const val AuctionSubject = "/PAGE/auction/subject" //拍卖专题页面
            const val AuctionSubjectList = "/PAGE/auction/subject/list" //拍卖专题列表页面
            const val AuctionRecord = "/PAGE/auction/record" //出价纪录
            const val AuctionAgreement = "/PAGE/auction/agreement" //拍卖协议和流程
            const val AuctionBond = "/PAGE/auction/bond"
            const val AuctionBond2 = "/PAGE/auction/bond2"

            const val CrystalDialog = "/PAGE/game/crystal/dialog"

            const val Global_Dialog = "/PAGE/global/dialog" //全局弹窗
            const val Global_Dialog_TbOrder = "/PAGE/global/dialog/tbOrder" //全局弹窗
            const val Global_Dialog_Activity = "/PAGE/global/dialog/activity" //全局弹窗-活动
            const val Global_Dialog_CommentPrize = "/PAGE/global/dialog/commentprize" //全局弹窗-返现活动

            const val Ticket = "/PAGE/ticket"

            const val ProtoList = "/PAGE/proto/list" //新品原型列表
            const val ProtoRank = "/PAGE/proto/rank"

            const val Vitality_List = "/PAGE/vitality/list" //活力兑换
            const val Vitality_Detail = "/PAGE/vitality/detail" //活力兑换详情

            /**
             * The path's last segment is spelled "gongratulation", so anything matching the
             * literal route must use that text, not the constant's name.
             */
            const val GameCongratulation = "/PAGE/game/gongratulation" //征卡弹窗
            const val GameMedalAward = "/PAGE/game/medal/award" //征卡获得徽章弹窗

            /**
             * MoLiRankDetail and MoLiRankDetail1 share the same comment but are distinct paths
             * ending in "detail" and "detail1".
             */
            const val MoLiRank = "/PAGE/rank/moli" //摩粒资产排行
            const val MoLiRankDetail = "/PAGE/rank/moli/detail" //摩粒资产排行榜
            const val MoLiRankDetail1 = "/PAGE/rank/moli/detail1" //摩粒资产排行榜
            const val MoLiRankPrizeRule = "/PAGE/rank/moli/rule" //摩粒资产排行榜规则
            const val MoLiOuqi = "/PAGE/rank/moli/ouqi" //欧气排行榜

            /**
             * GameRank is "/PAGE/game/rank", separate from the "/PAGE/rank/moli" tree above.
             */
            const val GameRank = "/PAGE/game/rank" //征卡排行和欧气排行

            /**
             * Every alliance route extends "/PAGE/game/alliance". The distribute routes nest one
             * level deeper, under "/distribute".
             */
            const val GameAlliance = "/PAGE/game/alliance" //联盟
            const val GameAllianceCreate = "/PAGE/game/alliance/create" //创建联盟
            const val GameAllianceJoin = "/PAGE/game/alliance/join" //加入联盟
            const val GameAllianceDetail = "/PAGE/game/alliance/detail" //联盟详情
            const val GameAllianceList = "/PAGE/game/alliance/list" //联盟列表
            const val GameAllianceMember = "/PAGE/game/alliance/member" //联盟成员
            const val GameAllianceBoost = "/PAGE/game/alliance/boost" //联盟加成
            const val GameAllianceScramble = "/PAGE/game/alliance/scramble" //摩粒抢夺
            const val GameAllianceArea = "/PAGE/game/alliance/area" //领地选择
            /**
             * "areanumber" is a single segment, not a child of GameAllianceArea's "/area" path.
             */
            const val GameAllianceAreaNumber = "/PAGE/game/alliance/areanumber" //领地个数 人数
            const val GameAllianceDistributeModel = "/PAGE/game/alliance/distribute/model" //分配模式
            const val GameAllianceDistributeMember = "/PAGE/game/alliance/distribute/member" //选择成员
            /**
             * The path ends in "/flage", not "/flag".
             */
            const val GameAllianceFlag = "/PAGE/game/alliance/flage" //联盟标识
            const val GameAllianceRecord1 = "/PAGE/game/alliance/record1" //我的摩粒征卡记录-1
            const val GameAllianceRecord2 = "/PAGE/game/alliance/record2" //我的摩粒征卡记录-2
            const val GameAllianceRecordDetail = "/PAGE/game/alliance/record/detail" //征卡记录详情
            /**
             * GameAllianceRecordMy is "/PAGE/game/alliance/record/my", a child of the record path.
             * GameAllianceRecord1 and GameAllianceRecord2 instead append a digit to the segment,
             * as "record1" and "record2".
             */
            const val GameAllianceRecordMy = "/PAGE/game/alliance/record/my" //我的摩粒征卡记录
        }
    }
}
