/*
 * The castle game's part of the local backend stand-in (see MockServer): a plain stand-in, not the
 * game's rules. It keeps each user's state and answers from it: the board of pits per level
 * (table gamePits: level, x, y, prices; the owned ones in userPits: userId, pitId), the daily
 * sign-in (gameSigns), the news ticker (gameNews), the props on sale (gameProps) and each user's
 * backpack (gameUserProps: userId, propId, myNum). Props are bought with the user's mokengCoin.
 * A free pit is taken with one of the user's figures kept in the warehouse for the pit's capturePrice
 * in coins (userPits: userId, pitId, orderId, l, price) and sold back for what it was taken for.
 */
package server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import static server.MockServer.obj;
import static server.Store.integer;
import static server.Store.str;

final class GameRoutes {
    /** Coins a daily sign-in gives. */
    private static final int SIGN_COINS = 10;

    private GameRoutes() {
    }

    static void register(BiConsumer<String, MockServer.Handler> route, Store store) {
        route.accept("/pit/getIndexData", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            return obj("isSign", signedToday(store, uid) ? 1 : 0,
                    "userPitNum", store.find("userPits", x -> uid.equals(str(x, "userId"))).size(),
                    "coin", String.valueOf(integer(u, "mokengCoin", 0)),
                    "newsRead", store.find("gameNews", x -> uid.equals(str(x, "userId")) && integer(x, "read", 0) == 0).isEmpty() ? 1 : 0);
        });
        route.accept("/userPit/sign", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            if (signedToday(store, uid)) throw new MockServer.ApiError("401", "今天已经签到过了");
            store.insert("gameSigns", "gs", obj("userId", uid, "day", today()));
            u.addProperty("mokengCoin", integer(u, "mokengCoin", 0) + SIGN_COINS);
            u.addProperty("signDays", integer(u, "signDays", 0) + 1);
            return String.valueOf(SIGN_COINS);
        });
        route.accept("/gameUserNews/getIndexNews", r -> {
            String uid = r.viewerId();
            return store.find("gameNews", x -> str(x, "userId") == null || str(x, "userId").equals(uid)).stream()
                    .map(x -> str(x, "content")).collect(Collectors.toList());
        });
        route.accept("/pit/getMap", r -> {
            int level = r.i("level", 0);
            return store.find("gamePits", x -> integer(x, "level", 0) == level).stream()
                    .map(x -> obj("x", str(x, "x"), "y", str(x, "y"))).collect(Collectors.toList());
        });
        route.accept("/pit/getPitInfo", r -> {
            String x = r.need("x"), y = r.need("y"), uid = r.uid();
            JsonObject pit = store.first("gamePits", p -> x.equals(str(p, "x")) && y.equals(str(p, "y")));
            if (pit == null) throw new MockServer.ApiError("401", "该地块不存在");
            JsonObject owned = store.first("userPits", p -> str(pit, "id").equals(str(p, "pitId")));
            JsonObject out = obj("pitId", str(pit, "id"), "x", x, "y", y, "coordinate", x + "-" + y, "nowPrice", str(pit, "nowPrice"),
                    "capturePrice", str(pit, "capturePrice"), "rate", integer(pit, "rate", 0), "gameType", 0,
                    "t", owned == null ? 0 : uid.equals(str(owned, "userId")) ? 2 : 1);
            if (owned != null) {
                JsonObject owner = store.byId("users", str(owned, "userId"));
                out.addProperty("userPitId", str(owned, "id"));
                out.addProperty("userId", str(owner, "id"));
                out.addProperty("userName", str(owner, "nickName"));
                out.addProperty("userAvatar", str(owner, "avatar"));
                out.addProperty("l", integer(owned, "l", 1));
            }
            return out;
        });
        // Figures kept in the warehouse (orders with depositMokeng 1) are sent to pits; one figure holds one pit.
        route.accept("/userPit/getDispatchList", r -> {
            String uid = r.uid();
            List<JsonObject> figures = store.find("orders", o -> uid.equals(str(o, "userId")) && integer(o, "depositMokeng", 0) == 1);
            return MockServer.page(figures, r).stream().map(o -> obj("orderId", str(o, "id"), "coverPic", str(o, "coverPic"),
                    "todayPrice", Store.num(o, "orderMoney", 0), "isDispatch", dispatched(store, str(o, "id")) ? 1 : 0)).collect(Collectors.toList());
        });
        route.accept("/userPit/capture", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject pit = store.byId("gamePits", r.need("pitId"));
            if (pit == null) throw new MockServer.ApiError("401", "该地块不存在");
            if (store.first("userPits", p -> str(pit, "id").equals(str(p, "pitId"))) != null) throw new MockServer.ApiError("401", "该地块已被占领");
            JsonObject order = store.byId("orders", r.need("orderId"));
            if (order == null || !uid.equals(str(order, "userId")) || integer(order, "depositMokeng", 0) != 1) throw new MockServer.ApiError("401", "该手办不可派遣");
            if (dispatched(store, str(order, "id"))) throw new MockServer.ApiError("401", "该手办已驻守其它地块");
            int price = integer(pit, "capturePrice", 0), coins = integer(u, "mokengCoin", 0);
            if (coins < price) throw new MockServer.ApiError("401", "魔坑币不足");
            u.addProperty("mokengCoin", coins - price);
            store.insert("userPits", "up", obj("userId", uid, "pitId", str(pit, "id"), "orderId", str(order, "id"), "l", 1, "price", price));
            return str(pit, "x") + "-" + str(pit, "y");
        });
        route.accept("/userPit/getMyPit", r -> {
            String uid = r.uid();
            List<JsonObject> mine = store.find("userPits", x -> uid.equals(str(x, "userId")));
            List<JsonObject> rows = MockServer.page(mine, r).stream().map(x -> {
                JsonObject pit = store.byId("gamePits", str(x, "pitId"));
                JsonObject order = store.byId("orders", str(x, "orderId"));
                return obj("userPitId", str(x, "id"), "coordinate", str(pit, "x") + "-" + str(pit, "y"), "signNum", integer(x, "signNum", 0),
                        "s", str(pit, "nowPrice"), "todayPrice", str(pit, "rate"), "l", integer(x, "l", 1), "coverPic", str(order, "coverPic"),
                        "toysPic", List.of(), "capturePrice", integer(x, "price", 0));
            }).collect(Collectors.toList());
            return obj("total", mine.size(), "records", rows);
        });
        // A sale gives back the coins each pit was taken for and frees the pits and their figures.
        route.accept("/userPit/soldPit", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            List<JsonObject> sold = new java.util.ArrayList<>();
            for (String id : r.need("ids").split(",")) {
                JsonObject up = store.byId("userPits", id.trim());
                if (up == null || !uid.equals(str(up, "userId"))) throw new MockServer.ApiError("401", "地块不存在");
                if (!sold.contains(up)) sold.add(up);
            }
            int total = sold.stream().mapToInt(x -> integer(x, "price", 0)).sum();
            store.removeIf("userPits", sold::contains);
            u.addProperty("mokengCoin", integer(u, "mokengCoin", 0) + total);
            return String.valueOf(total);
        });
        route.accept("/gameUserMining/getResult", r -> {
            String uid = r.uid();
            List<JsonObject> done = store.find("gameMiningResults", x -> uid.equals(str(x, "userId")));
            store.removeIf("gameMiningResults", x -> uid.equals(str(x, "userId")));
            return done;
        });

        route.accept("/gameProp/getStoreList", r -> store.table("gameProps"));
        route.accept("/gameUserProp/getList", r -> {
            String uid = r.uid();
            return store.find("gameUserProps", x -> uid.equals(str(x, "userId")) && integer(x, "myNum", 0) > 0).stream().map(x -> {
                JsonObject p = store.byId("gameProps", str(x, "propId")).deepCopy();
                p.addProperty("myNum", integer(x, "myNum", 0));
                return p;
            }).collect(Collectors.toList());
        });
        route.accept("/gameUserProp/buy", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject p = store.byId("gameProps", r.need("propId"));
            if (p == null) throw new MockServer.ApiError("401", "道具不存在");
            int price = integer(p, "price", 0), coins = integer(u, "mokengCoin", 0);
            if (coins < price) throw new MockServer.ApiError("401", "魔坑币不足");
            u.addProperty("mokengCoin", coins - price);
            JsonObject mine = store.first("gameUserProps", x -> uid.equals(str(x, "userId")) && str(p, "id").equals(str(x, "propId")));
            if (mine == null) mine = store.insert("gameUserProps", "gup", obj("userId", uid, "propId", str(p, "id"), "myNum", 0));
            mine.addProperty("myNum", integer(mine, "myNum", 0) + 1);
            return null;
        });
    }

    private static String today() {
        return Store.fmt(System.currentTimeMillis()).substring(0, 10);
    }

    private static boolean dispatched(Store store, String orderId) {
        return store.first("userPits", p -> orderId.equals(str(p, "orderId"))) != null;
    }

    private static boolean signedToday(Store store, String uid) {
        String day = today();
        return store.first("gameSigns", x -> uid.equals(str(x, "userId")) && day.equals(str(x, "day"))) != null;
    }
}
