/*
 * Holds the backend request paths the app calls, as string constants with one constant per
 * endpoint, loosely grouped by feature under banner comments. They sit in the companion object of
 * an interface that declares nothing else, so callers write Api.Name and need no instance. Each is
 * a const val, so it is a compile-time String that is inlined where it is used and may appear as
 * an annotation argument. Most paths start with a slash, then a controller segment such as /user
 * or /order, then an action name; a few have no leading slash. There is no shared state and no
 * required call order, because every value is fixed at build time.
 */
package com.dralania.mokeng.app.data.api

/**
 * Declares no abstract members of its own and serves only as the namespace for the constants
 * below.
 */
interface Api {

    /**
     * Everything is declared const val, so changing a string changes every call site at its next
     * compile. Renaming a constant changes no request, but editing a string changes which server
     * action is reached.
     */
    companion object {

        /**
         * The constant name says Update but the action segment is editUser. Callers go by the
         * constant, so the two names can differ without any effect on the request.
         */
        const val UpdateUserInfo = "/user/editUser"

        /**
         * 获取用户信息
         */
        const val getUserInfo = "/user/info"

        /**
         * 获取用户信息 获取融云 token
         */
        const val getUserInfoRy = "/user/getRyUser"


        /**
         * This path sits under userBrowseRecord rather than /user. Many paths in this object end
         * in getList, so only the controller segment tells them apart. Copying a getList path to a
         * new constant therefore needs the controller checked as well.
         */
        const val historyBrowse = "/userBrowseRecord/getList"

        /**
         * 获取用户小金库信息和优惠券
         */
        const val getMoney = "/user/getMoney"


        /**
         * 获取用户积分信息和积分记录
         */
        const val getUserScore = "/user/getScore"

        /**
         * This is one of several read paths under /user, next to getUserInfo, getMoney and
         * getScore, and each names a separate server action.
         */
        const val getUserHomepageNum = "/user/getHomepageNum"


        /**
         * This is the same getScore action as getUserScore with a v2 segment inserted after the
         * controller. The two are distinct paths, so swapping one for the other changes which
         * endpoint answers.
         */
        const val IntegralDetail = "/user/v2/getScore"

        /**
         * The score records use their own vipScoreRecord controller, apart from the /user score
         * paths above.
         */
        const val scoreRecord = "/vipScoreRecord/getList"


        /**
         * The two payment-sign paths differ in both controller (alipay versus wxpay) and action
         * (getPaySign versus getAppPaySign). Neither can be derived from the other by substituting
         * one segment.
         */
        const val aLiPaySign = "/alipay/getPaySign"

        /**
         * This WeChat Pay counterpart of aLiPaySign adds App to its action name, while the Alipay
         * one does not.
         */
        const val wePaySign = "/wxpay/getAppPaySign"


        /**
         * 获取个人主页信息
         */
        const val PersonalHome = "/user/getPersonalHome"


        /**
         * This path and the two below share the /user controller, but each is its own action. The
         * init, fast-register and login-or-register flows are separate requests.
         */
        const val InitUser = "/user/initUser"


        /**
         * This fast-registration action is distinct from loginOrRegister below, so the two cannot
         * be used interchangeably.
         */
        const val FastRegister = "/user/fastRegister"

        /**
         * The action name loginOrRegister shows that one endpoint covers both signing in and
         * creating an account.
         */
        const val Login = "/user/loginOrRegister"

        /**
         * This path and AliLogin end in the same checkBand action under different controllers
         * (wxauth and aliauth). Only the controller segment selects the provider.
         */
        const val WeLogin = "/wxauth/checkBand"

        const val AliLogin = "/aliauth/checkBand"

        /**
         * This path shares the aliauth controller with AliLogin but requests an auth sign rather
         * than the band check.
         */
        const val AliLoginSign = "/aliauth/getAliAuthSign"

        /**
         * Account deletion has its own userDelete controller instead of living under /user.
         */
        const val DeleteUser = "/userDelete/deleteUser"


        const val editNameData = "/user/editNameData"


        /**
         * The real-name authentication path sits under /user next to editNameData, but it is a
         * separate action.
         */
        const val UserAuth = "/user/realAuth"


        /**
         * The list and the roll-text list share the proVitality controller. VitalityDetail
         * switches to vitalityRecord, so the three paths do not share one prefix.
         */
        const val VitalityList = "/proVitality/getList"

        const val VitalityRoll = "/proVitality/getRollTextList"

        /**
         * Despite the Detail name, this path is a getList action on a record controller.
         */
        const val VitalityDetail = "/vitalityRecord/getList"

        /**
         * This path forms a pair with MineSwitchEdit on the pushSwitch controller, one reading the
         * switch list and the other editing a switch.
         */
        const val MineSwitchList = "/pushSwitch/getSwitchList"
        const val MineSwitchEdit = "/pushSwitch/editSwitch"

        /**
         * The projectConfig controller also serves SwitchInfo and ExamineSwitch further down.
         */
        const val MineAboutUs = "/projectConfig/getAboutUs"

        const val MineAddressList = "/userAddress/getList"

        /**
         * A single saveOrUpdateAddress action handles both new and edited addresses, so no
         * separate edit path exists in this object.
         */
        const val MineAddressNew = "/userAddress/saveOrUpdateAddress"

        /**
         * The three address paths share userAddress, covering list, save-or-update and delete.
         */
        const val MineAddressDelete = "/userAddress/deleteAddress"

        const val MineCoupon = "/userCoupon/getList"

        /**
         * This path ends in getOptimalCoupon2. AuctionCoupon uses a separate
         * getOptimalCouponAuction action on the same userCoupon controller.
         */
        const val CouponAmount = "/userCoupon/getOptimalCoupon2"

        const val MineMedal = "/userMedal/getMedals"

        /**
         * The red-point list is served by the /order controller rather than a user or message
         * controller.
         */
        const val MineRedPoint = "/order/getRedPointList"

        /**
         * This is the general order list. Many other order reads below, such as getBoxList,
         * getDepositList and getTransferList, are separate actions on the same controller.
         */
        const val OrderList = "/order/getList"


        /**---------------------  首页  ---------------------**/


        const val GiftList = "/proPrizePool/getList"

        /**
         * This path sits under /order with the action getUnreadList2. OrderMoliUnread1 further
         * down points to a proPrizePool path instead.
         */
        const val OrderMoliUnread = "/order/getUnreadList2"

        /**
         * 获取首页tab
         */
        const val GetTab = "/mokengTab/getTab"

        /**
         * This path uses a separate mokengTab2 controller, not the mokengTab controller of GetTab
         * and UserPlayList.
         */
        const val Tab2List = "/mokengTab2/getList"


        /**
         * This path shares the mokengTab controller with GetTab.
         */
        const val UserPlayList = "/mokengTab/usersPlayList"

        /**
         * 获取播放广告
         */
        const val BannerAd = "/banner/getStartAdvert"


        /**
         * The app download info and InitHome both live under the floor controller.
         */
        const val DownloadInfo = "/floor/getAppDownload"

        /**
         * 获取首页列表
         */
        const val InitHome = "/floor/getFloorArr"

        /**
         * This is the auction list. AuctionDetail and the other auction actions appear in the
         * auction section further down.
         */
        const val AuctionList = "/auction/getList"

        /**
         * This path is a v2 prototype action. BoughtProtoSearch near the end uses the non-v2
         * prototype controller.
         */
        const val BoughtProto = "/prototype/v2/getBoughtProtoList"


        /**---------------------  商品  ---------------------**/

        /**
         * 获取推荐
         */
        const val ProductRecommend = "/product/getRecommendList"

        /**
         * 获取搜索结果
         */
        const val ProductSearch = "/product/searchList"

        /**
         * The plain product list differs from the recommend and search paths above only in its
         * action segment.
         */
        const val ProductList = "/product/getList"

        /**
         * The action segment reads adminOffproduct, which is separate from the ProductOffShelves
         * action further down.
         */
        const val ProductAdminDelete = "/product/adminOffproduct"

        /**
         * 二手商品详情
         */
        const val ProductDetail = "/product/getInfo"

        /**
         * The close-today list is one of several product lists under the same controller.
         */
        const val ProductCloseToday = "/product/getCloseTodayList"

        /**
         * 获取商品大卖列表
         */
        const val ProductHotSell = "/product/getHotSellList"

        /**
         * This path is a v2 product action named getCashSku. BuyDemandSku uses the v2 getWantSku
         * action on the same controller.
         */
        const val ProductFastSellList = "/product/v2/getCashSku"


        /**
         * This transInfo action differs from ProductTransferInfo's getTransferEditInfo even though
         * both sit under /product.
         */
        const val TransSpot = "/product/transInfo"

        /**---------------------  系统配置  ---------------------**/


        const val InviteHome = "/cck/getIndexData"

        /**
         * This path and InvitePrizeHistory share the cck controller with InviteHome.
         */
        const val InviteHelpHistory = "/cck/helpList"

        /**
         * The action segment here is freeList, while InviteHelpHistory uses helpList.
         */
        const val InvitePrizeHistory = "/cck/freeList"


        /**
         * 获取IP分类
         */
        const val IpClassifyList = "/ipClassify/getDefaultList"

        /**
         * 获取banner
         */
        const val BannerList = "/banner/getList"

        /**
         * 获取行为记录
         */
        const val ActionRecord = "/actionEventRecord/record"

        /**
         * This path and ActionRecord both end in a record action, on different controllers
         * (searchActRecord and actionEventRecord).
         */
        const val SearchRecord = "/searchActRecord/record"

        /**
         * 获取开关设置
         */
        const val SwitchInfo = "/projectConfig/switchManager"

        /**
         * This path sits on the projectConfig controller with SwitchInfo, but it is a separate
         * action named hwVerifySwitch.
         */
        const val ExamineSwitch = "/projectConfig/hwVerifySwitch"

        /**
         * 获取设备时长
         */
        const val DurationRecord = "/common/durationRecord"

        /**
         * Screenshot records are written with a save action, unlike the record action used by the
         * two recorders above.
         */
        const val ScreenShotRecord = "/userScreenshotRecord/save"

        /**
         * The action segment is passwordJump under shareRecord. ShareWord uses the same controller
         * further down.
         */
        const val ShareContent = "/shareRecord/passwordJump"


        /**
         * 获取标签条件列表
         */
        const val ConditionList = "/tag/getConditionList"

        /**
         * 获取热门标签
         */
        const val HotLabel = "/label/getHotLabel"


        /**
         * 获取搜索联想
         */
        const val SearchLabel = "/search/getText"

        /**
         * 获取搜索结果
         */
        const val SearchGlobal = "/search/searchByType"

        /**
         * 专家
         */
        const val SearchKol = "/search/kolInfo"

        /**---------------------  博物馆  ---------------------**/


        const val ConversationPre = "/customerService/getList"

        /**
         * This path is one of several order actions named for alerts or unread items. This one is
         * agentOrderAlert.
         */
        const val TbOrder = "/order/agentOrderAlert"

        /**
         * 获取奖池记录
         */
        const val DfRecord = "/proPrizePool/getDfRecords"


        /**
         * 获取古树列表
         */
        const val LuckList1 = "/proPit/getTreeList"

        /**
         * The proPit controller serves this path, TreeResult and LuckRecord1, all alongside the
         * getTreeList path above.
         */
        const val TreeDetail = "/proPit/getInfo"

        const val TreeResult = "/proPit/getResult"

        /**
         * This path is a getRecords action on proPit and is distinct from LuckRecord, which uses
         * luckReward.
         */
        const val LuckRecord1 = "/proPit/getRecords"

        /**
         * 获取抽签 购买
         */
        const val LuckMK = "/order/addMlsOrder"

        /**
         * 获取试玩
         */
        const val LuckTry = "/luckReward/tryTake"


        /**
         * This path and MoLiPacketGet form a put and receive pair on the redPacket controller.
         */
        const val MoLiPacket = "/redPacket/putPacket"

        const val MoLiPacketGet = "/redPacket/receivePacket"

        /**
         * 获取魔粒列表
         */
        const val MoliList = "/proPrizePool/getMlzList"

        /**
         * 魔粒兑换奖池点
         */
        const val MoliExchange = "/proPrizePool/exchangeMlz"

        /**
         * 魔力榜排名
         */
        const val MoLiRank = "/magicRank/getRankList"

        /**
         * 魔力榜信息
         */
        const val MoLiRankDetail = "/magicRank/getInfo"

        /**
         * 领取魔力榜奖励
         */
        const val MoLiRankPrize = "/magicRank/getPrize"


        /**
         * 获取魔粒优选盒子列表
         */
        const val ShangBox = "/luckReward/getYfsBoxList"

        /**
         * 获取卡牌列表
         */
        const val CardList = "/luckReward/getCardList"

        /**
         * 获取卡牌详情
         */
        const val CardDetail = "/luckReward/getCardInfo"

        /**
         * 获取商品列表
         */
        const val LuckList = "/luckReward/getProList"

        /**
         * This path is the card classification action on luckReward, separate from CardList and
         * CardDetail above.
         */
        const val CardListClassify = "/luckReward/getCardClassify"

        /**
         * This path and CardRecoverTips share the /order controller. The second one counts the
         * recover money rather than performing the recover.
         */
        const val CardRecover = "/order/cardRecover"

        const val CardRecoverTips = "/order/countCardRecoverMoney"

        /**
         * 快销回收
         */
        const val CardFastSellSubmit = "/order/addWantCardOrder"

        /**
         * Card delivery uses the orderPostage controller, like the other deliver and postage paths
         * below.
         */
        const val CardDeliver = "/orderPostage/cardDeliver"


        /**
         * 解压详情
         */
        const val LuckDetail = "/luckReward/getInfo"


        /**
         * 自助下单
         */
        const val LuckAddOrder1 = "/order/addTreeOrder"
        /**
         * 自助下单
         */
        const val LuckAddOrder = "/order/addLuckOrder"

        /**
         * 魔粒动态分类
         */
        const val MoLiClassify = "/luckReward/getMlsClassify"

        /**
         * 魔粒详情
         */
        const val MoLiListInfo = "/luckReward/getMlsIndex"

        /**
         * 魔粒卡牌
         */
        const val MoLiLuckyInfo = "/luckReward/mlsLuckyInfo"

        /**
         * 提交卡牌
         */
        const val MoLiLuckySubmit = "/luckReward/mlsLuckCall"

        /**
         * 元队尊
         */
        const val MoLiKing = "/luckReward/mlsKingInfo"

        /**
         * The wish action lives on its own proWish controller, not on luckReward like its
         * neighbours.
         */
        const val MoLiWish = "/proWish/wish"


        /**
         * 解压记录
         */
        const val LuckRecord = "/luckReward/getLuckRecordList"


        /**
         * The action segment reads dslShare and it sits on luckReward.
         */
        const val MoLiShare = "/luckReward/dslShare"


        /**
         * 获取后备箱
         */
        const val CabinetCardList = "/luckReward/getCardIndexList"


        /**
         * 获取控制器数据
         */
        const val CabinetControl = "luckReward/getBoxTab"

        /**
         * 获取订单
         */
        const val OrderBoxCabinet = "/order/getBoxList"

        /**
         * The constant name suggests an order read, but the path is a getDfResult action on
         * proPrizePool.
         */
        const val OrderMoliUnread1 = "/proPrizePool/getDfResult"


        /**
         * This path is a v2 product action that, by its action name, checks deposit status.
         */
        const val OrderDepositVisible = "/product/v2/isDepositMokeng"


        /**
         * The compose action on proPrizePool is separate from GiftFragmentCompose's composeDf on
         * the same controller.
         */
        const val GiftResult = "/proPrizePool/compose"

        /**
         * 获取交易列表
         */
        const val TradingList = "/productTrade/getList"

        /**
         * Publishing a trade uses addTrade on productTrade. Counter-offers and acceptances further
         * down move to the orderTrade controller.
         */
        const val TradingPublish = "/productTrade/addTrade"

        /**
         * 我的交易商品
         */
        const val TradingMeList = "/productTrade/getMyList"

        /**
         * Cancelling a trade is a cancel action on productTrade, separate from OrderCancel on
         * /order.
         */
        const val TradingCancel = "/productTrade/cancel"

        /**
         * 获取交易详情
         */
        const val TradingDetail = "/productTrade/getInfo"

        /**
         * 我可以求购的商品
         */
        const val TradingWantProduct = "/productTrade/getProList"

        /**
         * 买家接受还价
         */
        const val TradingAction  = "/orderTrade/change"

        /**
         * 报价
         */
        const val TradingOffer = "/orderTrade/offerPrice"

        /**
         * 我的交易订单
         */
        const val TradingMyOrder = "/productTrade/getMyOrderList"

        /**
         * Transfer orders are listed here, and OrderTransferAdd below creates one on the same
         * controller.
         */
        const val OrderTransferList = "/order/getTransferList"

        /**
         * 获取补贴单
         */
        const val OrderSupplement = "/order/addSupplementOrder"

        /**
         * 获取转魔包单
         */
        const val OrderTransferAdd = "/order/addTransferOrder"

        /**
         * This deposit list path sits on /order with the transfer list, apart from ProductDeposit
         * on /product.
         */
        const val OrderDepositList = "/order/getDepositList"

        /**
         * Most shopping cart paths share the shoppingCart controller. Turning a cart into an order
         * is the exception, since ShoppingCarOrderCreate goes to /order/addCartOrder.
         */
        const val ShoppingCarList = "/shoppingCart/list"

        /**
         * The total count is its own action, separate from list, so the item list and the total
         * number are two requests.
         */
        const val ShoppingCarTotal = "/shoppingCart/totalCartNum"

        /**
         * The choose action sits on shoppingCart beside list and totalCartNum.
         */
        const val ShoppingCarChoose = "/shoppingCart/choose"

        /**
         * Confirming a cart and updating a confirmed cart (the next constant) are separate actions
         * on the same controller.
         */
        const val ShoppingCarOrder = "/shoppingCart/confirmCart"

        /**
         * 确认修改估价单
         */
        const val ShoppingCarOrderUpdate = "/shoppingCart/updateConfirmCart"


        /**
         * 删除购物车
         */
        const val ShoppingCarDelete = "/shoppingCart/deleteCarts"

        /**
         * 购物车 skuChange
         */
        const val ShoppingCarSkuChange = "/shoppingCart/updateAttr"

        /**
         * Quantity changes go through updateCart, while attribute changes use updateAttr above.
         */
        const val ShoppingCarCount = "/shoppingCart/updateCart"

        /**
         * 购物车添加跟卖
         */
        const val ShoppingCarAdd = "/shoppingCart/addCart"

        /**
         * Cart order creation leaves the shoppingCart controller and uses addCartOrder on /order.
         */
        const val ShoppingCarOrderCreate = "/order/addCartOrder"


        /**
         * 获取订单合并信息
         */
        const val OrderMerge = "/order/getMergeList"

        /**
         * 获取合并信息
         */
        const val OrderMergeOrder = "/order/mergeOrderCheck"

        /**
         * 获取月租
         */
        const val OrderDepositRenewal = "/renewalOrder/addOrder"

        /**
         * 获取免单开购卡
         */
        const val OrderMoliFree = "/ticketFreeRecord/freeOrder"

        /**
         * 获取免单跳转
         */
        const val TicketFreeJump = "/ticketFreeRecord/checkJump"

        /**
         * This path is one of several supplement-order actions on /order, next to
         * addSupplementOrder and addWantSuppOrder.
         */
        const val OrderReserveSupplement = "/order/addReserveSuppOrder"

        /**
         * Editing an order uses editOrder, which is distinct from the refund edit action further
         * down.
         */
        const val OrderUpdate = "/order/editOrder"

        /**
         * 继续缴纳 运费
         */
        const val DepositPayExpress = "/orderPostage/depositPayExpr"

        /**
         * The express fee query sits on orderPostage with the deposit pay and deliver actions.
         */
        const val ExpressMoney = "/orderPostage/getExpressMoney"

        /**
         * 确认寄出
         */
        const val DepositDeliver = "/orderPostage/depositConfirmDeliver"

        /**
         * 确认卡牌回收
         */
        const val OrderBoxRecover = "/order/confirmRecover"

        /**
         * 获取回收记录
         */
        const val OrderBoxMoLiRecover = "/order/getRecoverList"

        /**
         * 确认寄出
         */
        const val OrderBoxDeliver = "/orderPostage/confirmDeliver"

        /**
         * The postage count path carries a V2 suffix in its action name rather than a v2 segment.
         */
        const val OrderBoxPostageV2 = "/orderPostage/countPostageV2"

        /**
         * This path reserves a card through the /order controller.
         */
        const val OrderBookCard = "/order/addReserveCard"

        /**
         * Cancel, delete and confirm for orders are three separate actions on /order.
         */
        const val OrderCancel = "/order/cancelOrder"

        /**
         * 删除订单
         */
        const val OrderDelete = "/order/deleteOrder"

        /**
         * The confirm action is separate from OrderConfirm-like cart paths such as confirmCart.
         */
        const val OrderConfirm = "/order/confirmOrder"

        /**
         * 获取专柜单
         */
        const val OrderBusinessList = "/order/getBusinessList"


        /**
         * This delivery action sits on /order, while the deliver paths for boxes and deposits use
         * orderPostage.
         */
        const val OrderDelivery = "/order/delivery"


        /**
         * 获取订单详情
         */
        const val OrderDetail = "/order/getInfo"


        /**
         * Plain, box and luck orders each have their own add action on /order, so choosing the
         * wrong constant creates a different order type.
         */
        const val OrderAdd = "/order/addOrder"


        /**
         * This box order creation path is distinct from OrderAdd above.
         */
        const val OrderAddBox = "/order/addBoxOrder"


        /**
         * After-sale apply and info share the orderAfterSale controller.
         */
        const val OrderAfterSaleApply = "/orderAfterSale/applyAfterSale"


        /**
         * This path reads the after-sale info that OrderAfterSaleApply creates.
         */
        const val OrderAfterSaleInfo = "/orderAfterSale/getAfterSaleInfo"


        /**
         * The refund reasons come from a separate refundReason controller.
         */
        const val OrderRefundReason = "/refundReason/getList"


        /**
         * This path and the six refund constants after it share the orderRefund controller and
         * differ only in their action segment, covering apply, edit, cancel, detail, agree, refuse
         * and ahead-reserve refund.
         */
        const val OrderRefundApply = "/orderRefund/applyRefund"


        /**
         * Editing a refund is a separate action from applying for one.
         */
        const val OrderRefundEdit = "/orderRefund/editRefund"


        /**
         * Cancelling a refund is a separate action from OrderCancel on /order.
         */
        const val OrderRefundCancel = "/orderRefund/cancelRefund"


        /**
         * This path reads refund details on orderRefund.
         */
        const val OrderRefundDetail = "/orderRefund/getRefundInfo"


        /**
         * This path and OrderRefundRefuse are the opposite outcomes on the same controller.
         */
        const val OrderRefundAgree = "/orderRefund/agreeRefund"


        /**
         * The refuse action on orderRefund pairs with OrderRefundAgree above.
         */
        const val OrderRefundRefuse = "/orderRefund/refuseRefund"


        /**
         * The ahead-reserve refund sits on orderRefund with the other refund actions.
         */
        const val OrderRefundAHeadReserve = "/orderRefund/aheadReserveRefund"


        /**
         * This exchange path and GameCoupon both use the vipCouponConfig controller.
         */
        const val IntegralCouponExchange = "/vipCouponConfig/exchange"


        /**
         * 获取金额
         */
        const val RechargeConfig = "/rechargeConfig/getList"


        /**
         * 获取充值记录
         */
        const val RechargeRecord = "/userMoneyRecord/getList"


        /**
         * 充值
         */
        const val RechargeOrder = "/orderRecharge/addOrder"


        /**
         * 获取充值账号
         */
        const val RechargeAccountRecord = "/userMoneyRecord/getAccountList"


        /**
         * 用户卡信息
         */
        const val TicketInfo  = "/userTicket/getInfo"

        /**
         * This path lists the user's own props. PropList further down uses getPropList on the same
         * userProp controller.
         */
        const val MyProp  = "/userProp/getMyPropList"

        /**
         * This path lists the user's 3D orders on the order3d controller, which DiamondProductBuy
         * also uses.
         */
        const val MyModel  = "/order3d/getMyList"

        /**
         * 钱包转运费
         */
        const val WalletExchange  = "/userMoneyRecord/transfer"

        /**
         * Avatar frames, skins, purchase and wear share the avatarFrame controller.
         */
        const val FrameList  = "/avatarFrame/getList"


        /**
         * 加载皮肤
         */
        const val SkinList  = "/avatarFrame/getSkinList"


        /**
         * 购买皮肤或者表情
         */
        const val FrameBuy  = "/avatarFrame/buyFrame"


        /**
         * 穿戴头像
         */
        const val FrameWear  = "/avatarFrame/chooseFrame"


        /**
         * 加载道具列表
         */
        const val PropList  = "/userProp/getPropList"

        /**
         * 购买使用道具
         */
        const val PropBuy  = "/userProp/buy"

        /**
         * 使用道具
         */
        const val PropUse  = "/userProp/use"


        /**
         * 获取阿里云配置
         */
        const val OssConfig = "/common/getOssConfig"


        /**
         * 挑剔发送验证码
         */
        const val SendCode = "/userConfig/sendCode"


        /**
         * This path sits on the common controller, which also serves the version check, robot
         * check and other shared utilities.
         */
        const val IndexJump = "/common/indexJump"


        /**
         * This robot check path sits on common.
         */
        const val RobotCheck = "/common/robotCheck"

        /**
         * This path and CheckVersionAction both sit on common.
         */
        const val CheckVersion = "/common/checkVersion"


        /**
         * 绑定手机号码
         */
        const val BandPhone = "/user/bandUser"

        /**
         * The action name silentDownloadBehavior is separate from checkVersion, so a version check
         * and its download report are two requests.
         */
        const val CheckVersionAction = "/common/silentDownloadBehavior"


        /**
         * This path has no leading slash. Under standard URL resolution against a base path such
         * as /api/, a path starting with a slash replaces the base path entirely (giving
         * /user/info), while geocoder is appended after the last slash (giving /api/geocoder).
         */
        const val BaiDu = "geocoder"


        /**---------------------  动态交互  ---------------------**/


        /**
         * 秒预约
         */
        const val ReserveAdd = "/userProReserve/reserve"

        /**
         * 取消秒预约
         */
        const val MineReserveCancel = "/userProReserve/cancel"

        /**
         * 设置预约已读
         */
        const val MineReserveRead = "/userProReserve/reserveRead"


        /**
         * The reservation list shares userProReserve with the reserve, cancel and read actions.
         */
        const val MineReserveList = "/userProReserve/getReserveList"


        /**
         * 添加动态评论
         */
        const val ReplyAdd = "/reply/addReply"

        /**
         * 删除动态评论
         */
        const val ReplyDelete = "/reply/deleteReply"

        /**
         * 获取动态评论
         */
        const val ReplyList = "/reply/getListV3"


        /**
         * 获取动态评论的子评论
         */
        const val ReplyChildren = "/reply/getChildren"


        /**
         * 发表话题
         */
        const val TopicNew = "/topic/addTopic"


        /**
         * 搜索话题
         */
        const val TopicList = "/topic/getList"

        /**
         * 获取话题详情
         */
        const val TopicInfo = "/topic/getInfo"


        /**
         * 添加点赞
         */
        const val DynamicPraise = "/praise/addPraise"
        /**
         * 点赞列表
         */
        const val DynamicPraiseList = "/praise/getList"

        /**
         * Following is a follow action on userRelation, the controller that also serves the follow
         * and fan lists.
         */
        const val Follow = "/userRelation/follow"

        /**
         * This path and OqRecord share the userOqRecord controller, splitting a single info read
         * from a list read.
         */
        const val OqInfo = "/userOqRecord/getInfo"


        /**
         * This path is the list counterpart of OqInfo.
         */
        const val OqRecord = "/userOqRecord/getList"

        /**
         * 关注列表
         */
        const val FollowList = "/userRelation/getFollowList"

        /**
         * 粉丝列表
         */
        const val FansList = "/userRelation/getFansList"

        /**
         * Fans and follows combined are a third userRelation action, apart from the separate fan
         * and follow lists.
         */
        const val FansFollowList = "/userRelation/getFansAndFollows"


        /**
         * The vote action sits on its own userVoteRecord controller.
         */
        const val Vote = "/userVoteRecord/vote"


        /**
         * 专家列表
         */
        const val DynamicExpertList = "/dynamic/getExpertList"

        /**
         * 话题列表
         */
        const val DynamicTopicList = "/dynamic/getTopicList"

        /**
         * The follow feed is a dynamic action and is distinct from FollowList on userRelation.
         */
        const val DynamicFollowList = "/dynamic/getFollowList"

        /**
         * 分享动态列表列表
         */
        const val DynamicShareList = "/dynamic/getShareList"


        /**
         * 官方号列表
         */
        const val DynamicOfficialList = "/dynamic/getOfficialList"

        /**
         * 获取首页推荐动态列表
         */
        const val DynamicHomeList = "/dynamic/getHomeList"

        /**
         * 获取动态详情
         */
        const val DynamicDetail = "/dynamic/getInfo"


        /**
         * 删除动态
         */
        const val DynamicDelete = "/dynamic/deleteDynamic"


        /**
         * 添加动态
         */
        const val DynamicAdd = "/dynamic/addDynamic"


        /**
         * 编辑动态
         */
        const val DynamicEdit = "/dynamic/editDynamic"


        /**
         * 动态资讯列表
         */
        const val DynamicNewsList = "/dynamicZx/getList"


        /**
         * 动态的详情
         */
        const val DynamicNewsDetail = "/dynamicZx/getInfo"


        /**
         * News items use a dynamicZx controller, so praising one goes here rather than to
         * DynamicPraise on praise.
         */
        const val DynamicNewsPraise = "/dynamicZx/praise"


        /**
         * 获取抖音列表
         */
        const val DynamicTikTok = "/dynamic/getVideoList"


        /**
         * 抖音事件
         */
        const val DynamicTikTokEvent = "/dynamic/videoRead"


        /**
         * 收藏列表
         */
        const val CollectList = "/dynamicCollect/getList"

        /**
         * 添加收藏
         */
        const val CollectAdd = "/dynamicCollect/addCollect"

        /**
         * 删除收藏
         */
        const val CollectDelete = "/dynamicCollect/remove"

        /**
         * 修改收藏夹
         */
        const val CollectEdit = "/dynamicCollect/edit"


        /**----------------------    专题   ------------------**/


        /**
         * 获取对应专题
         */
        const val AuctionSubjectDetail = "/auctionSpecial/getInfo"


        /**
         * The auction special list and AuctionSubjectDetail share the auctionSpecial controller.
         */
        const val AuctionSubject = "/auctionSpecial/getList"


        /**
         * This sign action sits on userPit, which the game section also uses.
         */
        const val GameSign = "/userPit/sign"


        /**----------------------    代理商品   ------------------**/


        /**
         * 新品发布
         */
        const val AgentProductList = "/product/getHomeList"

        /**
         * 置顶推广
         */
        const val AgentTopProductList = "/product/getHomeTopList"

        /**
         * This path and getIncome share the agent controller.
         */
        const val AgentDetail = "/agent/getInfo"

        /**
         * 获取代理商信息
         */
        const val getIncome = "/agent/getProfitInfo"


        /**----------------------    社交广场   ------------------**/


        /**
         * 获取原型列表
         */
        const val ProtoToday = "/prototype/v2/getTodayList"


        /**
         * 获取新人报单
         */
        const val ProtoNewPeople = "/prototype/v2/getNewPeopleList"


        /**
         * 获取热搜列表
         */
        const val HotSell = "/prototype/v2/getRankList"


        /**
         * 获取周展列表
         */
        const val CalendarList = "/prototype/calendarList"


        /**
         * This path, StudioListNew and StudioCategoryList are separate. The first two differ only
         * in their getList and getListV2 actions.
         */
        const val StudioList = "/studio/getList"


        /**
         * This path is the V2 variant of StudioList on the same controller.
         */
        const val StudioListNew = "/studio/getListV2"


        /**
         * Studio categories come from their own stuCategory controller.
         */
        const val StudioCategoryList = "/stuCategory/getList"


        /**
         * 获取中奖名单
         */
        const val GameNewsScroll = "/gameUserNews/getIndexNews"


        /**
         * 聚光灯
         */
        const val PopularSelection = "/prototype/v2/getPopList"


        /**
         * VIP 私品
         */
        const val VipProtoList = "/prototype/v2/getVipList"


        /**
         * 获取知名工作室
         */
        const val StudioDetail = "/studio/getInfo"


        /**
         * 通知公告
         */
        const val StudioNotice = "/bigFactoryNotice/getList"


        /**
         * 获取单个工作室产品列表
         */
        const val StudioPrototypeList = "/prototype/v2/getList"

        /**
         * 获取单个工作室产品列表
         */
        const val StudioPrototypeList1 = "/prototype/getList"

        /**
         * 获取系列名称
         */
        const val StudioSeries = "/studioSeries/getList"




        /**
         * This path and the ProtoType constants below, apart from the last, read from v2
         * controllers. Info comes from prototype/v2, while reserve, second-hand, spot, presell and
         * transfer come from product/v2.
         */
        const val ProtoTypeInfo = "/prototype/v2/info"


        /**
         * This path and the next four are parallel product/v2 getters, named getProtoReserve,
         * getHouseSpotList, getProtoSpot, getProtoPresell and getProtoTransfer.
         */
        const val ProtoTypeReserve = "/product/v2/getProtoReserve"


        const val ProtoTypeSecondHand = "/product/v2/getHouseSpotList"


        const val ProtoTypeSpot = "/product/v2/getProtoSpot"


        const val ProtoTypePresell = "/product/v2/getProtoPresell"


        const val ProtoTypeTransfer = "/product/v2/getProtoTransfer"


        /**
         * Recommendations for a prototype come from the search controller, not from prototype or
         * product.
         */
        const val ProtoTypeRecommend = "/search/getRecommendList"


        /**
         * The activity list sits on its own activity controller.
         */
        const val ActivityList = "/activity/getList"


        /**
         * This path and UserBand share userBand, one checking a band and the other performing it.
         */
        const val checkUserBand = "/userBand/checkUserBand"
        const val UserBand = "/userBand/goBand"


        /**
         * VIP info sits on /user.
         */
        const val VipInfo = "/user/vipInfo"



        /**----------------------    拍卖 ( ゚ 3 ゚)  ---------------------**/


        const val AuctionDetail = "/auction/getInfo"

        /**
         * 开始出价
         */
        const val AuctionGivePrice = "/auction/givePrice"

        /**
         * The seller info path sits on the auction controller with detail, bids and listing
         * actions.
         */
        const val AuctionMySeller = "/auction/getSellerInfo"

        /**
         * 获取基本信息
         */
        const val AuctionBasic = "/auction/getBasicInfo"

        /**
         * This coupon query is an auction-specific action on userCoupon, separate from
         * CouponAmount's getOptimalCoupon2.
         */
        const val AuctionCoupon = "/userCoupon/getOptimalCouponAuction"

        /**
         * 竞拍提醒
         */
        const val AuctionRemind = "/userRemindRecord/setRemind"

        /**
         * Bid records use a separate auctionRecord controller.
         */
        const val AuctionRecord = "/auctionRecord/getList"

        /**
         * 竞拍结果
         */
        const val AuctionWaitPay = "/auctionSuccOrder/getInfo"

        /**
         * This path and AuctionWaitPay share auctionSuccOrder, one reading the result and the
         * other placing the order.
         */
        const val AuctionOrder = "/auctionSuccOrder/addOrder"

        /**
         * 用户自己保证金
         */
        const val AuctionBondSelf = "/auctionBondOrder/addOrderSeller"


        /**
         * The bond detail shares auctionBondOrder with addOrder and addOrderSeller.
         */
        const val AuctionBondDetail = "/auctionBondOrder/getInfo"


        /**
         * 发起保证金
         */
        const val AuctionBond = "/auctionBondOrder/addOrder"


        /**
         * Taking an auction off shelves is its own action, distinct from ProductOffShelves on
         * /product.
         */
        const val AuctionOffShelves = "/auction/offShelves"

        /**
         * 获取上架分类
         */
        const val AuctionNewClassify = "/auction/getClassify"

        /**
         * 发布产品
         */
        const val AuctionNew = "/auction/addAuction"

        /**
         * 我的拍卖
         */
        const val AuctionMy = "/auction/getSelfList"






        /**
         * 获取分享文案
         */
        const val ShareWord = "/shareRecord/getShareWord"

        /**
         * 分享回调
         */
        const val ShareCallBack = "/common/shareCallback"


        /**
         * The comment action carries a V2 suffix in its name (addCommentV2).
         */
        const val OrderCommentAddNew = "/orderComment/addCommentV2"



        /**
         * The user-centre paths sit on /order (and setHide there as well), except UserCenterSell,
         * which is a product/v2 action.
         */
        const val UserCenterHome = "/order/getHomeOwnList"

        const val UserCenterProduct = "/order/getOwnOrderInfo"

        const val UserCenterProductHide = "/order/setHide"


        /**
         * This path and SellingProduct are two different product/v2 sell-list actions.
         */
        const val UserCenterSell = "/product/v2/getHomeSellList"


        const val SellingProduct = "/product/v2/getSellingProList"


        /**
         * The coin home data path sits on userPit, while CoinRecordList uses userCoinRecord.
         */
        const val CoinHome =  "/userPit/getMokengCoinData"


        const val CoinRecordList =  "/userCoinRecord/getList"


        /**
         * The three Hk paths and the fragment paths below all sit on proPrizePool.
         */
        const val BackCardLotteryOpen =  "/proPrizePool/openHk"

        const val BackCardLottery =  "/proPrizePool/getHkInfo"

        const val BackCardLotteryRecord =  "/proPrizePool/getHkRecord"


        const val GiftFragmentInfo =  "/proPrizePool/getFragmentInfo"

        /**
         * This path composes fragments with composeDf, a separate action from GiftResult's
         * compose.
         */
        const val GiftFragmentCompose =  "/proPrizePool/composeDf"

        const val GiftFragmentCount =  "/proPrizePool/getFragmentNum"


        /**
         * This activity path sits on the alipay controller beside aLiPaySign.
         */
        const val AliActivity =  "/alipay/getActivity"


        /**
         * Home recommendations come from the pdRelation controller.
         */
        const val HomeRecommend = "/pdRelation/getRecommendList"


        const val MuseumInfo = "/common/museumInfo"


        /**
         * This path and ProductWant share userCollect, one listing and the other adding.
         */
        const val MineWantList = "/userCollect/getList"


        const val ProductWant = "/userCollect/addColl"


        /**
         * Reading the transfer edit info and adding a transfer product are two separate product
         * actions.
         */
        const val ProductTransferInfo = "/product/getTransferEditInfo"


        const val ProductAddTransfer = "/product/addTransferProduct"


        /**
         * This path and the edit, add and warn paths share /product.
         */
        const val ProductOffShelves = "/product/offShelves"


        const val ProductEdit = "/product/editProduct"


        const val ProductAdd = "/product/addProduct"

        /**
         * 发布二手商品的提示
         */
        const val ProductWarn = "/product/getWarn"


        /**
         * The deposit action name reads addMokengHousePro.
         */
        const val ProductDeposit = "/product/addMokengHousePro"


        /**
         * This cash-info read sits on productWant, while submitting it goes to /order/addWantOrder
         * next.
         */
        const val ProductFastSellDetail = "/productWant/cashInfo"


        const val ProductFastSellSubmit = "/order/addWantOrder"


        /**
         * The buy-demand paths mostly sit on productWant. Submitting a demand order moves to
         * /order/addWantSuppOrder, and the SKU list comes from product/v2/getWantSku.
         */
        const val BuyDemandOrderPageInfo = "/productWant/wantInfo"


        const val BuyDemandOrderGiveUp = "/productWant/giveUp"


        /**
         * Order info for a buy demand is getOrderInfo on productWant, not OrderDetail on /order.
         */
        const val BuyDemandOrder = "/productWant/getOrderInfo"


        const val BuyDemandOrderDelete = "/productWant/delete"


        /**
         * Changing a demand's price uses editPrice on productWant.
         */
        const val BuyDemandEdit = "/productWant/editPrice"


        const val BuyDemandDetail = "/productWant/info"


        /**
         * This submission path is a supplement-order action on /order.
         */
        const val BuyDemandOrderSubmit = "/order/addWantSuppOrder"


        /**
         * Creating, listing, history and user-centre reads for buy demands are four separate
         * productWant actions.
         */
        const val BuyDemandCreate = "/productWant/addWant"


        const val BuyDemandList = "/productWant/getList"


        const val BuyDemandHistory = "/productWant/getOrderList"


        const val BuyDemandSku = "/product/v2/getWantSku"


        /**
         * This path is the home list variant on productWant.
         */
        const val BuyDemandUserCenter = "/productWant/getHomeList"

        /**
         * 兑换运费L
         */
        const val ExchangeKb  = "/orderKb/exchange"


        /**
         * 申请提现
         */
        const val applyCash = "/userCashRecord/applyCash"


        /**
         * 申请提现验证
         */
        const val applyCashVerify = "/userCashRecord/verifyCash"


        /**
         * This path and userCashInfo1 share the cashInfo action name but use different controllers
         * (userCashRecord and creatorInfo). The same split applies to applyCash and applyCash1,
         * and to applyCashVerify and applyCashVerify1.
         */
        const val userCashInfo =  "/userCashRecord/cashInfo"

        /**
         * This cash path is the creatorInfo counterpart of userCashInfo.
         */
        const val userCashInfo1 =  "/creatorInfo/cashInfo"


        /**
         * 申请提现验证
         */
        const val applyCashVerify1 = "/creatorInfo/verifyCash"


        /**
         * 申请提现
         */
        const val applyCash1 = "/creatorInfo/applyCash"



        /**
         * Creator paths sit on creatorInfo, except AuthorHotTopic, which uses topic/getHotList.
         */
        const val AuthorHomeData = "/creatorInfo/getIndexData"

        const val AuthorDynamic = "/creatorInfo/getDynamicList"

        const val AuthorData = "/creatorInfo/getDataCenter"

        const val AuthorDataWeekly = "/creatorInfo/getWeekly"

        /**
         * Hot topics come from the topic controller, not creatorInfo.
         */
        const val AuthorHotTopic = "/topic/getHotList"

        const val AuthorClockInCalendar = "/creatorInfo/getCalendarList"


        /**
         * The creator sign action is separate from GameSign on userPit and LabMetaSign on meta.
         */
        const val AuthorSign = "/creatorInfo/sign"


        /**
         * This path has no leading slash, so it resolves relative to the base path's last segment,
         * in the same way as BaiDu.
         */
        const val KuaiDi = "autonumber/auto"


        /**
         * 徽章列表
         */
        const val badgeList = "/userBadge/getBadges"


        /**
         * 徽章详情
         */
        const val badgeDetail = "/userBadge/getBadgeByType"



        /**
         * The game home data sits on pit, while the user's own pits, capture and merge sit on
         * userPit.
         */
        const val GameHomeData = "/pit/getIndexData"

        /**
         * 地图详情
         */
        const val GameMap  = "/pit/getMap"

        /**
         * 地图详情
         */
        const val GameSecondary2  = "/userPit/getUserSecondaryPit2"


        /**
         * Board detail is getPitInfo on pit.
         */
        const val GameBoardDetail  = "/pit/getPitInfo"


        /**
         * This path and the sell, capture and merge paths below share userPit.
         */
        const val GameBoardMy  = "/userPit/getMyPit"


        const val GameBoardSell  = "/userPit/soldPit"


        const val GameCapture  = "/userPit/capture"


        const val GameMerge  = "/userPit/mergePit"


        /**
         * Dispatch and merge-dispatch lists are two separate userPit actions.
         */
        const val GameDispatchList  = "/userPit/getDispatchList"


        const val GameDispatchMergeList  = "/userPit/getMergeDispatchList"

        /**
         * 获取挖矿信息
         */
        const val GameMiningInfo  = "/gameUserMining/getInfo"

        /**
         * 获取挖矿记录
         */
        const val GameMiningHour  = "/gameUserMining/getHour"

        /**
         * 获取挖矿记录
         */
        const val GameMiningResult  = "/gameUserMining/getResult"


        /**
         * The mining info, hour, result and wak actions share gameUserMining.
         */
        const val GameMiningWak  = "/gameUserMining/wak"


        /**
         * This path and the soldier actions below (train, upgrade, cure, speed-up, complete,
         * scout, fight, station, thief and recall) share gameUserSoldier.
         */
        const val GameCastleHome  = "/gameUserSoldier/getHomeData"


        const val GameCastleInfo  = "/gameUserSoldier/getSoldierInfo"


        const val GameRestPeople  = "/gameUserSoldier/getRestPeople"


        const val GameTrain  = "/gameUserSoldier/train"


        const val GameUpgrade  = "/gameUserSoldier/upgrade"


        const val GameCure  = "/gameUserSoldier/cure"


        /**
         * The constant is named Quick but the action segment reads speedUp.
         */
        const val GameQuick  = "/gameUserSoldier/speedUp"


        const val GameComplete  = "/gameUserSoldier/complete"


        const val GameScout  = "/gameUserSoldier/scout"


        const val GameFight  = "/gameUserSoldier/fight"


        const val GameStation  = "/gameUserSoldier/station"


        const val GameThief  = "/gameUserSoldier/thief"


        /**
         * The thief recall and recall-all are two separate gameUserSoldier actions.
         */
        const val GameThiefBack  = "/gameUserSoldier/thiefRecall"


        const val GameBackAll  = "/gameUserSoldier/recallAll"


        /**
         * Compete info, station and scout sit on gameUserCompete. The scout action here differs
         * from GameScout on gameUserSoldier.
         */
        const val GameStandInfo  = "/gameUserCompete/getInfo"


        const val GameStandDispatch  = "/gameUserCompete/station"


        const val GameScoutStand  = "/gameUserCompete/scout"


        /**
         * 获取游戏道具列表
         */
        const val GamePropList  = "/gameProp/getList"

        /**
         * 获取游戏配置
         */
        const val GameConfig  = "/gameConfig/getConfig"


        /**
         * The store list sits on gameProp, while the user's owned props, buy, use and buy-and-use
         * sit on gameUserProp.
         */
        const val GameStore  = "/gameProp/getStoreList"

        const val GameStoreMy  = "/gameUserProp/getList"

        /**
         * VIP 券
         */
        const val GameCoupon  = "/vipCouponConfig/getList"


        /**
         * 购买道具
         */
        const val GameStoreBuy  = "/gameUserProp/buy"


        /**
         * Using a prop is separate from GameBuyAndUser, which combines purchase and use in one
         * request.
         */
        const val GameUse  = "/gameUserProp/use"

        /**
         * 购买道具
         */
        const val GameBuyAndUser  = "/gameUserProp/buyAndUse"


        /**
         * Diamond info, records, score exchange and union info share userDiamondRecord.
         */
        const val DiamondInfo  = "/userDiamondRecord/getDiamondInfo"


        const val DiamondRecord  = "/userDiamondRecord/getList"


        const val DiamondScore  = "/userDiamondRecord/exchangeUnionScore"


        const val DiamondScoreInfo  = "/userDiamondRecord/getUnionInfo"


        /**
         * The diamond product list sits on proDiamond, and buying one goes to order3d/buy.
         */
        const val DiamondProductList  = "/proDiamond/getList"


        const val DiamondProductBuy  = "/order3d/buy"


        /**
         * The constant is named Intro but the action is edit on gameUnion.
         */
        const val GameAllianceIntro  = "/gameUnion/edit"


        /**
         * 联盟标识列表
         */
        const val GameAllianceFlag  = "/gameUnion/getFlagList"


        /**
         * Create, info, rank, manager info, rank info and badge grant share the gameUnion
         * controller.
         */
        const val GameAllianceCreate  = "/gameUnion/create"

        /**
         * 游戏公会的信息
         */
        const val GameAllianceInfo  = "/gameUnion/getInfo"

        /**
         * 联盟等级排行榜
         */
        const val GameRank  = "/gameUnion/getRankList"


        /**
         * The expansion action carries a 2 suffix (expandPerson2).
         */
        const val GameAllianceExpansion  = "/gameUnion/expandPerson2"


        /**
         * 获取游戏联盟地图
         */
        const val GameAllianceArea  = "/gameUnionPit/getMapV2"

        /**
         * 获取联盟中签列表
         */
        const val GameAllianceAreaNumber  = "/gameUnionPit/getNumList"


        /**
         * The alliance prize paths spread across gameUnionFight, gameUnionPriceRecord and
         * gameUnionMatch, so one feature spans several controllers.
         */
        const val GameAlliancePrizeBoost  = "/gameUnionFight/getUserList"

        const val GameAlliancePrizeBig  = "/gameUnionPriceRecord/getBigInfo"

        /**
         * 抢钻石加成
         */
        const val GameAlliancePrizeScramble  = "/gameUnionFight/getMyInfo"

        /**
         * Prize info and match are two gameUnionMatch actions.
         */
        const val GameAlliancePrize  = "/gameUnionMatch/getPrizeInfo"

        const val GameAllianceMatch  = "/gameUnionMatch/getMatch"

        /**
         * 获取联盟记录
         */
        const val GameAllianceRecord  = "/gameUnionPriceRecord/getRecords"


        /**
         * This path reads a single record on gameUnionPriceRecord, the controller that also sets
         * the distribution type and distributes.
         */
        const val GameAllianceRecordPrize  = "/gameUnionPriceRecord/getRecordInfo"

        /**
         * 发放联盟晶钻
         */
        const val GameAllianceCrystalReceive  = "/gameUnionDiamondRecord/receive"


        /**
         * 获取联盟中获取晶钻人
         */
        const val GameAllianceCrystalMember  = "/gameUnionDiamondRecord/getList"

        /**
         * 获取联盟授予
         */
        const val GameAllianceBadge  = "/gameUnion/grantBadge"

        /**
         * 转让权限
         */
        const val GameAllianceLeaderTransfer  = "/gameUnionMember/transfer"

        /**
         * 获取游戏联盟列表
         */
        const val GameAllianceList  = "/gameUnion/getList"


        /**
         * 获取游戏公会联盟成员
         */
        const val GameAllianceMember  = "/gameUnionMember/getList"

        /**
         * 退出联盟
         */
        const val GameAllianceQuit  = "/gameUnionMember/quit"


        /**
         * 联盟 盟内抢
         */
        const val GameAllianceDistributeScramble  = "/gameUnionPriceRecord/setDisType"


        /**
         * Invites and applications share gameUnionApply, covering the new-invite check, agree
         * invite, invite list, apply list, apply and agree apply.
         */
        const val GameAllianceNewInvite  = "/gameUnionApply/isNewInvite"


        const val GameAllianceAgreeInvite  = "/gameUnionApply/agreeInvite"



        /**
         * Distributing to members is a gameUnionPriceRecord action, separate from setDisType
         * above.
         */
        const val GameAllianceDistributeMember  = "/gameUnionPriceRecord/distribution"

        /**
         * 联盟 我的仙钻
         */
        const val GameAllianceRecordMy  = "/gameUnionContRecord/getMyList"


        /**
         * 联盟管理
         */
        const val GameAllianceManagerInfo  = "/gameUnion/getManagerInfo"

        /**
         * 删除联盟成员
         */
        const val GameAllianceMemberRemove  = "/gameUnionMember/remove"


        /**
         * Rank info is a gameUnion action and differs from GameRank's getRankList.
         */
        const val GameAllianceRankInfo  = "/gameUnion/getRankInfo"

        /**
         * 我的贡献
         */
        const val GameAllianceRecordMyInfo  = "/gameUnionContRecord/getMyData"


        /**
         * 获取公会的联盟邀请
         */
        const val GameAllianceInviteList  = "/gameUnionApply/getInviteList"

        /**
         * 获取申请列表
         */
        const val GameAllianceApplyList  = "/gameUnionApply/getApplyList"

        /**
         * This path is the apply action. GameAllianceAgreeApply below accepts an application on
         * the same controller.
         */
        const val GameAllianceApply  = "/gameUnionApply/apply"


        /**
         * This search path uses the non-v2 prototype controller, while WantProtoSearch uses the v2
         * one.
         */
        const val BoughtProtoSearch  = "/prototype/search"


        const val WantProtoSearch  = "/prototype/v2/getRecentHotList"


        const val GameAllianceAgreeApply  = "/gameUnionApply/agreeApply"


        /**
         * This path and SubjectInfo share the subject controller.
         */
        const val SubjectList = "/subject/getList"


        const val SubjectInfo = "/subject/getInfo"


        /**
         * The code action sits on userFreeLottery, while detail, all and own lists sit on
         * freeLottery.
         */
        const val LotteryCode = "/userFreeLottery/obtainCode"


        const val LotteryDetail = "/freeLottery/getInfo"


        const val LotteryAll = "/freeLottery/getList"


        const val LotteryMy = "/freeLottery/getOwnList"


        /**
         * This path and LabMetaSign share the meta controller.
         */
        const val LabMetaHome = "/meta/laboratory"


        const val LabMetaSign = "/meta/sign"


        /**
         * The AI paint paths share aiPaint, covering info, avatar info, create, record, random
         * prompt and prompt translate.
         */
        const val LabAiDrawHome = "/aiPaint/aiPaintInfo"


        const val LabAiAvatarHome = "/aiPaint/aiAvatarInfo"


        const val LabAiDraw = "/aiPaint/createAiImage"


        const val LabAiDrawHistory = "/aiPaint/aiPaintRecord"


        const val LabAiDrawPrompt = "/aiPaint/randomPrompt"


        /**
         * Prompt translation is the last aiPaint action here and is a separate request from
         * createAiImage.
         */
        const val LabAiDrawTranslate = "/aiPaint/promptTranslate"
    }
}
