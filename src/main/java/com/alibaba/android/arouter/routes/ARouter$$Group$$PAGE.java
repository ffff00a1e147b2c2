package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dralania.mokeng.module.home.MainActivity;
import com.dralania.mokeng.module.home.SearchGlobalActivity;
import com.dralania.mokeng.module.login.BandPhoneSmsActivity;
import com.dralania.mokeng.module.login.LoginActivity;
import com.dralania.mokeng.module.mine.MineSettingActivity;
import com.dralania.mokeng.module.main.TangramMoreActivity;
import com.dralania.mokeng.module.newversion.IpClassifyActivity;
import com.dralania.mokeng.module.newversion.ProductActivity;
import com.dralania.mokeng.module.shoppingcar.ShoppingCarOrderActivity;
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
        atlas.put("/PAGE/mokeng/lucky", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.newversion.MKLuckyListActivity.class, "/page/mokeng/lucky", "PAGE", null, -1, -2147483648));
        atlas.put("/PAGE/product/bounty/mokeng", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.BountyMKActivity.class, "/page/product/bounty/mokeng", "PAGE", params("KEY_OBJECT", 10), -1, -2147483648));
        atlas.put("/PAGE/product/bounty/order", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.BountyOrderActivity.class, "/page/product/bounty/order", "PAGE", params("KEY_OBJECT", 10, "KEY_ATTACH", 3, "KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/product/bounty/dialog5/mk", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.product.BountyMKDialog5Activity.class, "/page/product/bounty/dialog5/mk", "PAGE", params("KEY_LIST", 10, "KEY_ATTACH", 8, "KEY_OTHER", 8, "KEY_TYPE", 3), -1, -2147483648));
        atlas.put("/PAGE/mokeng/chat/room", RouteMeta.build(RouteType.ACTIVITY, com.dralania.mokeng.module.newversion.MKChatRoomActivity.class, "/page/mokeng/chat/room", "PAGE", null, -1, -2147483648));
    }

    private static Map<String, Integer> params(Object... pairs) {
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], (Integer) pairs[i + 1]);
        return map;
    }
}
