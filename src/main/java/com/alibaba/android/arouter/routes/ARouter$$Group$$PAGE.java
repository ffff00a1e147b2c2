package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dralania.mokeng.module.web.WebActivity;
import com.dralania.mokeng.module.web.WebFullActivity;
import com.dralania.mokeng.module.web.WebGameActivity;
import com.dralania.mokeng.module.web.WebWithLoginActivity;
import com.dralania.mokeng.module.home.MainActivity;
import com.dralania.mokeng.module.home.SearchGlobalActivity;
import com.dralania.mokeng.module.login.BandPhoneSmsActivity;
import com.dralania.mokeng.module.login.LoginActivity;
import com.dralania.mokeng.module.mine.MineSettingActivity;
import com.dralania.mokeng.module.main.TangramMoreActivity;
import com.dralania.mokeng.module.newversion.IpClassifyActivity;
import com.dralania.mokeng.module.newversion.ProductActivity;
import com.dralania.mokeng.module.newversion.ProductOperateActivity;
import com.dralania.mokeng.module.newversion.OperateOrderActivity;
import com.dralania.mokeng.module.newversion.ReducePickActivity;
import com.dralania.mokeng.module.shoppingcar.ShoppingCarOrderActivity;
import com.dralania.mokeng.module.main.TbOrderDialog;
import com.dralania.mokeng.module.interaction.InteractionDetailActivity;
import com.dralania.mokeng.module.interaction.InteractionExpertActivity;
import com.dralania.mokeng.module.interaction.InteractionNewsActivity;
import com.dralania.mokeng.module.reply.ReplyActivity;
import com.dralania.mokeng.module.buy.BuyHomeActivity;
import com.dralania.mokeng.module.buy.OrderDeliverActivity;
import com.dralania.mokeng.module.buy.OrderDepositRenewalActivity;
import com.dralania.mokeng.module.buy.OrderDetailActivity;
import com.dralania.mokeng.module.buy.OrderExpressActivity;
import com.dralania.mokeng.module.buy.OrderPayExpressMoneyActivity;
import com.dralania.mokeng.module.shoppingcar.ShoppingCarActivity;
import com.dralania.mokeng.module.shoppingcar.ShoppingCarSkuActivity;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's /PAGE/ routes (arouter-compiler's shape): each path the code navigates to, with the
 * class it opens and the extras its Autowired fields read (8 = String, 3 = int, 10 = Object).
 */
public class ARouter$$Group$$PAGE implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/PAGE/base/home", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/page/base/home", "PAGE", params("KEY_JUMP", 8, "KEY_TYPE", 8), -1, -2147483648));
        atlas.put("/PAGE/IpClassify", RouteMeta.build(RouteType.ACTIVITY, IpClassifyActivity.class, "/page/ipclassify", "PAGE", params("KEY_ID", 8, "KEY_NAME", 8, "KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/base/search/global", RouteMeta.build(RouteType.ACTIVITY, SearchGlobalActivity.class, "/page/base/search/global", "PAGE", params("KEY_NAME", 8, "KEY_POSITION", 3), -1, -2147483648));
        // Callers open a prototype's detail at /PAGE/prssoduct; /PAGE/Home/Product is the class's own path.
        atlas.put("/PAGE/prssoduct", RouteMeta.build(RouteType.ACTIVITY, ProductActivity.class, "/page/prssoduct", "PAGE", params("KEY_ID", 8, "KEY_OTHER", 8, "fromType", 3), -1, -2147483648));
        atlas.put("/PAGE/Home/Product", RouteMeta.build(RouteType.ACTIVITY, ProductActivity.class, "/page/home/product", "PAGE", params("KEY_ID", 8, "KEY_OTHER", 8, "fromType", 3), -1, -2147483648));
        atlas.put("/PAGE/shoppingcar/order", RouteMeta.build(RouteType.ACTIVITY, ShoppingCarOrderActivity.class, "/page/shoppingcar/order", "PAGE", params("KEY_ID", 8), -1, -2147483648));
        atlas.put("/PAGE/base/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/page/base/login", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/base/login/sms", RouteMeta.build(RouteType.ACTIVITY, BandPhoneSmsActivity.class, "/page/base/login/sms", "PAGE", params("KEY_PHONE", 8, "KEY_ID", 8, "KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/tangram/more", RouteMeta.build(RouteType.ACTIVITY, TangramMoreActivity.class, "/page/tangram/more", "PAGE", params("KEY_OBJECT", 10, "KEY_ID", 8), -1, -2147483648));
        atlas.put("/PAGE/mine/setting", RouteMeta.build(RouteType.ACTIVITY, MineSettingActivity.class, "/page/mine/setting", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/base/wallet", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.main.WalletActivity.class, "/page/base/wallet", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/base/recharge/record", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.main.RechargeRecordActivity.class, "/page/base/recharge/record", "PAGE", params("KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/base/wallet/exchange", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.main.WalletExchangeActivity.class, "/page/base/wallet/exchange", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/base/withdrawal", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.main.WithdrawalActivity.class, "/page/base/withdrawal", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/base/withdrawal/result", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.main.WithdrawalResultActivity.class, "/page/base/withdrawal/result", "PAGE", params("nickName", 8, "money", 8), -1, -2147483648));
        atlas.put("/PAGE/mine/diamond/recharge", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.DiamondRechargeActivity.class, "/page/mine/diamond/recharge", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/mine/diamond/score", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.Diamond2ScoreActivity.class, "/page/mine/diamond/score", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/vip/center", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.vip.VipCenterActivity.class, "/page/vip/center", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/base/web", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/page/base/web", "PAGE", params("KEY_URL", 8), -1, -2147483648));
        atlas.put("/PAGE/base/web/full", RouteMeta.build(RouteType.ACTIVITY, WebFullActivity.class, "/page/base/web/full", "PAGE", params("KEY_URL", 8), -1, -2147483648));
        atlas.put("/PAGE/base/web/game", RouteMeta.build(RouteType.ACTIVITY, WebGameActivity.class, "/page/base/web/game", "PAGE", params("KEY_URL", 8), -1, -2147483648));
        atlas.put("/PAGE/base/web/login", RouteMeta.build(RouteType.ACTIVITY, WebWithLoginActivity.class, "/page/base/web/login", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/global/dialog/tbOrder", RouteMeta.build(RouteType.ACTIVITY, TbOrderDialog.class, "/page/global/dialog/tborder", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/mine/address", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineAddressActivity.class, "/page/mine/address", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/mine/address/new", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineAddressNewActivity.class, "/page/mine/address/new", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/mine/address/pick", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineAddressPickActivity.class, "/page/mine/address/pick", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/mine/about", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineAboutActivity.class, "/page/mine/about", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/mine/notification", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineNotificationActivity.class, "/page/mine/notification", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/mine/reserve", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineReserveListActivity.class, "/page/mine/reserve", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/interaction/detail", RouteMeta.build(RouteType.ACTIVITY, InteractionDetailActivity.class, "/page/interaction/detail", "PAGE", params("KEY_ID", 8, "KEY_ATTACH", 0, "KEY_TYPE", 3, "KEY_NAME", 8, "KEY_BOOLEAN", 0), -1, -2147483648));
        atlas.put("/PAGE/interaction/expert", RouteMeta.build(RouteType.ACTIVITY, InteractionExpertActivity.class, "/page/interaction/expert", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/dynamic/news", RouteMeta.build(RouteType.ACTIVITY, InteractionNewsActivity.class, "/page/dynamic/news", "PAGE", params("KEY_ID", 8), -1, -2147483648));
        atlas.put("/PAGE/product/reply", RouteMeta.build(RouteType.ACTIVITY, ReplyActivity.class, "/page/product/reply", "PAGE", params("KEY_ID", 8, "KEY_NAME", 8, "KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/buy/home", RouteMeta.build(RouteType.ACTIVITY, BuyHomeActivity.class, "/page/buy/home", "PAGE", params("KEY_TYPE", 3, "KEY_BOOLEAN", 0), -1, -2147483648));
        atlas.put("/PAGE/order/detail", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/page/order/detail", "PAGE", params("KEY_ID", 8, "KEY_BOOLEAN", 0), -1, -2147483648));
        atlas.put("/PAGE/order/express", RouteMeta.build(RouteType.ACTIVITY, OrderExpressActivity.class, "/page/order/express", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/order/deliver", RouteMeta.build(RouteType.ACTIVITY, OrderDeliverActivity.class, "/page/order/deliver", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/order/pay/express/money", RouteMeta.build(RouteType.ACTIVITY, OrderPayExpressMoneyActivity.class, "/page/order/pay/express/money", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/order/deposit/renewal", RouteMeta.build(RouteType.ACTIVITY, OrderDepositRenewalActivity.class, "/page/order/deposit/renewal", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/shoppingcar/sku", RouteMeta.build(RouteType.ACTIVITY, ShoppingCarSkuActivity.class, "/page/shoppingcar/sku", "PAGE", params("KEY_ID", 8, "KEY_LIST", 10), -1, -2147483648));
        atlas.put("/PAGE/shoppingcar/main", RouteMeta.build(RouteType.ACTIVITY, ShoppingCarActivity.class, "/page/shoppingcar/main", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/prssoduct/operate", RouteMeta.build(RouteType.ACTIVITY, ProductOperateActivity.class, "/page/prssoduct/operate", "PAGE", params("KEY_ID", 8, "KEY_URL", 8, "KEY_POSITION", 3, "KEY_TYPE", 3, "KEY_OTHER", 8), -1, -2147483648));
        atlas.put("/PAGE/prssoduct/operate/order", RouteMeta.build(RouteType.ACTIVITY, OperateOrderActivity.class, "/page/prssoduct/operate/order", "PAGE", params("KEY_OBJECT", 10, "KEY_TYPE", 3, "KEY_OTHER", 8), -1, -2147483648));
        atlas.put("/PAGE/reduce/pick", RouteMeta.build(RouteType.ACTIVITY, ReducePickActivity.class, "/page/reduce/pick", "PAGE", params("KEY_OBJECT", 10, "KEY_ATTACH", 8, "KEY_BOOLEAN", 0), -1, -2147483648));
        atlas.put("/PAGE/trading/detail", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.trading.TradingHomeDetailActivity.class, "/page/trading/detail", "PAGE", params("KEY_ID", 8), -1, -2147483648));
        atlas.put("/PAGE/trading/chujia", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.trading.TradingMyProductActivity.class, "/page/trading/chujia", "PAGE", params("KEY_ID", 8, "KEY_TYPE", 3, "KEY_ATTACH", 3, "KEY_OTHER", 3, "KEY_LIST", 10), -1, -2147483648));
        atlas.put("/PAGE/mokeng/lucky", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.newversion.MKLuckyListActivity.class, "/page/mokeng/lucky", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/product/bounty/mokeng", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.BountyMKActivity.class, "/page/product/bounty/mokeng", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/product/bounty/order", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.BountyOrderActivity.class, "/page/product/bounty/order", "PAGE", params("KEY_OBJECT", 10, "KEY_ATTACH", 3, "KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/product/bounty/dialog5/mk", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.BountyMKDialog5Activity.class, "/page/product/bounty/dialog5/mk", "PAGE", params("KEY_LIST", 10, "KEY_ATTACH", 8, "KEY_OTHER", 8, "KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/mokeng/chat/room", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.newversion.MKChatRoomActivity.class, "/page/mokeng/chat/room", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/blindBox/cabinet", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.blindbox.BlindBoxCabinetActivity.class, "/page/blindbox/cabinet", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/auction/bond", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.auction.AuctionBondActivity.class, "/page/auction/bond", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/blindBox/order", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.blindbox.BlindBoxOrderActivity.class, "/page/blindbox/order", "PAGE", params("KEY_LIST", 11, "KEY_ATTACH", 3), -1, -2147483648));
        atlas.put("/PAGE/product/comment", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.buy.OrderCommentActivity.class, "/page/product/comment", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/global/dialog/commentprize", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.widget.CommentPrizeDialog.class, "/page/global/dialog/commentprize", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/order/refund", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.buy.OrderRefundActivity.class, "/page/order/refund", "PAGE", params("KEY_OBJECT", 10, "KEY_BOOLEAN", 0), -1, -2147483648));
        atlas.put("/PAGE/order/refund/refuse", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.buy.OrderRefundRefuseActivity.class, "/page/order/refund/refuse", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/order/after/sale", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.buy.OrderAfterSaleActivity.class, "/page/order/after/sale", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/product/reply/new1", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.reply.ReplyNewActivity1.class, "/page/product/reply/new1", "PAGE", params("KEY_ID", 8, "KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/product/evaluation/detail", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.reply.EvaluationDetailActivity.class, "/page/product/evaluation/detail", "PAGE", params("KEY_ID", 8), -1, -2147483648));
        atlas.put("/PAGE/product/reply/detail", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.reply.ReplyDetailActivity.class, "/page/product/reply/detail", "PAGE", params("KEY_OBJECT", 10, "KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/mine/edit", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineEditActivity.class, "/page/mine/edit", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/mine/edit/nick", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineEditNiceNameActivity.class, "/page/mine/edit/nick", "PAGE", params("KEY_NAME", 8, "KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/base/recharge", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.main.RechargeActivity.class, "/page/base/recharge", "PAGE", null, -1, -2147483648));
        // The studio list: the store's and markets' jump type 13 opens /PAGE/product/new/studio1.
        atlas.put("/PAGE/studio/all", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.main.StudioAllActivity.class, "/page/studio/all", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/product/new/studio1", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.main.StudioAllActivity.class, "/page/product/new/studio1", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/studio/home", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.studio.StudioHomeActivity.class, "/page/studio/home", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/game/home", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.game.GameHomeActivity.class, "/page/game/home", "PAGE", params("KEY_ATTACH", 8, "KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/game/store", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.game.GameStoreActivity.class, "/page/game/store", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/game/castle", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.game.castle.GameCastleActivity.class, "/page/game/castle", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/game/castle/main", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.game.castle.GameMainActivity.class, "/page/game/castle/main", "PAGE", params("KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/game/castle/hospital", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.game.castle.GameHospitalActivity.class, "/page/game/castle/hospital", "PAGE", params("KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/game/castle/scout", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.game.castle.GameScoutActivity.class, "/page/game/castle/scout", "PAGE", params("KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/game/castle/thief", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.game.castle.GameThiefActivity.class, "/page/game/castle/thief", "PAGE", params("KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/game/castle/demolition", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.game.castle.GameDemolitionActivity.class, "/page/game/castle/demolition", "PAGE", params("KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/game/castle/bouncer", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.game.castle.GameBouncerActivity.class, "/page/game/castle/bouncer", "PAGE", params("KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/dynamic/new", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.dynamic.DynamicNewActivity.class, "/page/dynamic/new", "PAGE", params("KEY_PARCELABLE", 10, "KEY_STRING", 8), -1, -2147483648));
        atlas.put("/PAGE/dynamic/detail", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.dynamic.DynamicDetailActivity.class, "/page/dynamic/detail", "PAGE", params("KEY_OBJECT", 11, "KEY_ATTACH", 0), -1, -2147483648));
        atlas.put("/PAGE/prssoduct/buydemand", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.newversion.ProductBuyDemandActivity.class, "/page/prssoduct/buydemand", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/prssoduct/buydemand/ready", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.newversion.ProductBuyDemandReadyActivity.class, "/page/prssoduct/buydemand/ready", "PAGE", params("KEY_ID", 8, "KEY_ATTACH", 8, "KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/lab/center", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.home.LabCenterActivity.class, "/page/lab/center", "PAGE", params("KEY_BOOLEAN", 0, "KEY_POSITION", 3, "KEY_ATTACH", 8), -1, -2147483648));
        atlas.put("/PAGE/lab/center/aidraw", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.home.LabAiDrawDetailActivity.class, "/page/lab/center/aidraw", "PAGE", params("KEY_TYPE", 3, "TYPESTRING", 8, "KEY_ATTACH", 8, "KEY_OTHER", 8, "KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/agent/home", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.agent.AgentHomeActivity.class, "/page/agent/home", "PAGE", params("KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/author/home", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.author.AuthorActivity.class, "/page/author/home", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/author/income", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.author.AuthorIncomeRewardActivity.class, "/page/author/income", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/auction/new1", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.auction.AuctionNewStepOneActivity.class, "/page/auction/new1", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/auction/new2", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.auction.AuctionNewStepTwoActivity.class, "/page/auction/new2", "PAGE", params("KEY_OBJECT", 11, "KEY_ATTACH", 11, "KEY_LIST", 11), -1, -2147483648));
        atlas.put("/PAGE/mine/information", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineInfoActivity.class, "/page/mine/information", "PAGE", params("KEY_ID", 8), -1, -2147483648));
        atlas.put("/PAGE/product/bounty/backcard", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.blindbox.card.BountyCardActivity.class, "/page/product/bounty/backcard", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/product/bounty/dialog/card", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.blindbox.card.BountyCardResultActivity.class, "/page/product/bounty/dialog/card", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/auction", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.auction.AuctionDetailActivity.class, "/page/auction", "PAGE", params("KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/auction/list", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.auction.AuctionListActivity.class, "/page/auction/list", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/auction/agreement", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.auction.AuctionAgreementActivity.class, "/page/auction/agreement", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/usercenter", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.usercenter.UserCenterActivity.class, "/page/usercenter", "PAGE", params("KEY_ID", 8, "KEY_OTHER", 8), -1, -2147483648));
        atlas.put("/PAGE/mine/want", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineWantActivity.class, "/page/mine/want", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/vitality/list", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.vitality.VitalityListActivity.class, "/page/vitality/list", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/mine/badge/detail", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineBadgeDetailActivity.class, "/page/mine/badge/detail", "PAGE", params("KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/mine/badge", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.mine.MineBadgeActivity.class, "/page/mine/badge", "PAGE", params("KEY_ID", 8, "KEY_BOOLEAN", 0), -1, -2147483648));
        atlas.put("/PAGE/usercenter/frame", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.usercenter.UserCenterFrameActivity.class, "/page/usercenter/frame", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/mokeng/moli", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.newversion.MoliListActivity.class, "/page/mokeng/moli", "PAGE", params("KEY_ATTACH", 8), -1, -2147483648));
        atlas.put("/PAGE/mokeng/moli/detail", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.newversion.MoliDetailActivity.class, "/page/mokeng/moli/detail", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/product/bounty", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.BountyActivity.class, "/page/product/bounty", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/product/bounty/dialog1", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.BountyDialog1Activity.class, "/page/product/bounty/dialog1", "PAGE", params("KEY_LIST", 10, "KEY_OBJECT", 10, "KEY_BOOLEAN", 0), -1, -2147483648));
        atlas.put("/PAGE/product/bounty/dialog2", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.BountyDialog2Activity.class, "/page/product/bounty/dialog2", "PAGE", params("KEY_LIST", 10, "KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/product/detail", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.ProductDetailActivity.class, "/page/product/detail", "PAGE", params("KEY_ID", 8), -1, -2147483648));
        atlas.put("/PAGE/product/new", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.productCreate.ProductNewActivity.class, "/page/product/new", "PAGE", params("KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/interaction/tiktok", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.tiktok.TikTokActivity.class, "/page/interaction/tiktok", "PAGE", params("KEY_ID", 8, "KEY_TYPE", 3, "KEY_OTHER", 8), -1, -2147483648));
        atlas.put("/PAGE/interaction/tiktok/comment", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.tiktok.TikTokCommentActivity.class, "/page/interaction/tiktok/comment", "PAGE", params("KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/auction/subject", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.auction.AuctionSubjectActivity.class, "/page/auction/subject", "PAGE", params("KEY_ID", 8), -1, -2147483648));
        atlas.put("/PAGE/product/new/price", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.productCreate.ProductPriceActivity.class, "/page/product/new/price", "PAGE", params("KEY_TYPE", 3, "KEY_OBJECT", 3, "KEY_ATTACH", 7), -1, -2147483648));
        atlas.put("/PAGE/product/new/label", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.productCreate.ProductLabelActivity.class, "/page/product/new/label", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/base/edit", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.home.EditActivity.class, "/page/base/edit", "PAGE", params("KEY_TYPE", 8, "KEY_NAME", 8, "KEY_OTHER", 8, "KEY_ATTACH", 3), -1, -2147483648));
        atlas.put("/PAGE/prssoduct/buydemand/detail", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.newversion.ProductBuyDemandDetailActivity.class, "/page/prssoduct/buydemand/detail", "PAGE", params("KEY_OBJECT", 11), -1, -2147483648));
        atlas.put("/PAGE/game/gongratulation", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.game.GameDialogActivity.class, "/page/game/gongratulation", "PAGE", params("KEY_LIST", 11), -1, -2147483648));
    }

    private static Map<String, Integer> params(Object... pairs) {
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], (Integer) pairs[i + 1]);
        return map;
    }
}
