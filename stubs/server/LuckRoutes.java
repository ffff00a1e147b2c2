/*
 * The MoLi blind-box lottery of the local backend stand-in (see MockServer), registered into its
 * dispatcher table. Boxes live in table mlsBoxes (each with its skuList, whose availableStock is
 * what is left to draw), categories in mlsClassify. A paid draw (/order/addLuckOrder) takes the
 * price from the user's balance (less the best coupon), draws each item at random weighted by the
 * stock left, lowers that stock, and keeps the won items in table cabinet (the user's box cabinet)
 * and the draw in luckRecords (the box's public record). A trial draw (/luckReward/tryTake) takes
 * nothing and is only remembered in mlsTries (it decides firstTry).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import static server.MockServer.money;
import static server.MockServer.obj;
import static server.MockServer.page;
import static server.Store.integer;
import static server.Store.num;
import static server.Store.str;

final class LuckRoutes {
    private final Store store;
    private final Random random = new Random();

    private LuckRoutes(Store store) {
        this.store = store;
    }

    static void register(BiConsumer<String, MockServer.Handler> route, Store store) {
        LuckRoutes l = new LuckRoutes(store);
        route.accept("/luckReward/getMlsIndex", r -> {
            JsonObject u = r.userOrNull();
            String uid = str(u, "id");
            boolean tried = uid != null && (store.first("mlsTries", t -> uid.equals(str(t, "userId"))) != null
                    || store.first("luckRecords", t -> uid.equals(str(t, "userId"))) != null);
            JsonArray products = new JsonArray();
            l.sortedBoxes(0).stream().filter(b -> l.stock(b) > 0).forEach(b -> products.add(l.luckInfo(b)));
            return obj("firstTry", tried ? 1 : 0, "shareRule", "", "diamondNum", String.valueOf(integer(u, "diamond", 0)),
                    "userMoney", String.format(Locale.ROOT, "%.2f", u == null ? 0.0 : num(u, "money", 0)),
                    "shareText", str(store.config, "mlsShareText"), "shareImg", "", "magicNum", String.valueOf(integer(u, "magicNum", 0)),
                    "productList", products, "magicRollList", new JsonArray());
        });
        route.accept("/luckReward/getMlsClassify", r -> store.table("mlsClassify"));
        route.accept("/magicRank/getPrize", r -> {
            String uid = r.viewerId();
            return store.find("mlsRankPrizes", p -> uid != null && uid.equals(str(p, "userId")) && integer(p, "received", 0) == 0);
        });
        route.accept("/luckReward/getMlsList", r -> {
            List<String> classes = new ArrayList<>();
            String ids = r.s("classifyIds");
            if (ids != null) for (String s : ids.split(",")) if (!s.trim().isEmpty()) classes.add(s.trim());
            List<JsonObject> rows = l.sortedBoxes(r.i("sort", 0)).stream()
                    .filter(b -> classes.isEmpty() || classes.contains(str(b, "classifyId"))).collect(Collectors.toList());
            return page(rows, r).stream().map(b -> obj("id", str(b, "id"), "content", str(b, "name"), "coverPic", str(b, "coverPic"),
                    "coverWidth", 300, "coverHeight", 300, "price", new java.math.BigDecimal(String.valueOf(num(b, "presentPrice", 0))).stripTrailingZeros().toPlainString(), "type", 2,
                    "sellout", l.stock(b) == 0, "isMoli", true)).collect(Collectors.toList());
        });
        route.accept("/luckReward/getInfo", r -> l.detail(l.box(r.need("pId")), r.userOrNull()));
        route.accept("/luckReward/tryTake", r -> {
            JsonObject u = r.user();
            JsonObject b = l.box(r.need("pId"));
            store.insert("mlsTries", "mt", obj("userId", str(u, "id"), "pId", str(b, "id")));
            JsonArray out = new JsonArray();
            out.add(l.congratulation(l.pick(b, false)));
            return out;
        });
        route.accept("/luckReward/getLuckRecordList", r -> {
            String pId = r.need("pId");
            return page(store.find("luckRecords", x -> pId.equals(str(x, "pId"))).stream()
                    .sorted(Comparator.comparingLong((JsonObject x) -> x.get("createTimeStamp").getAsLong()).reversed())
                    .collect(Collectors.toList()), r);
        });
        route.accept("/userCoupon/getOptimalCoupon2", r -> {
            JsonObject u = r.user();
            JsonObject b = l.box(r.need("pId"));
            JsonObject c = l.bestCoupon(str(u, "id"), num(b, "presentPrice", 0) * Math.max(1, r.i("buyCounts", 1)));
            return c == null ? obj("frozenMoney", 0) : obj("frozenMoney", 0, "discountAmount", num(c, "discountAmount", 0), "couponId", str(c, "id"), "isPullPay", 0);
        });
        route.accept("/order/addLuckOrder", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject b = l.box(r.need("pId"));
            int count = r.i("buyCounts", 0);
            if (count < 1) throw new MockServer.ApiError("401", "请选择抽取次数");
            if (count > l.stock(b)) throw new MockServer.ApiError("401", "库存不足");
            double total = num(b, "presentPrice", 0) * count;
            String couponId = r.s("couponId");
            JsonObject coupon = null;
            if (couponId != null) {
                coupon = store.byId("coupons", couponId);
                if (coupon == null || !uid.equals(str(coupon, "userId")) || coupon.has("usedOrderId") || num(coupon, "totalMoney", 0) > total)
                    throw new MockServer.ApiError("401", "优惠券不可用");
            }
            double pay = money(Math.max(0, total - (coupon == null ? 0 : num(coupon, "discountAmount", 0))));
            if (pay > num(u, "money", 0)) throw new MockServer.ApiError("406", "余额不足");
            String orderId = store.newId("lo");
            u.addProperty("money", money(num(u, "money", 0) - pay));
            if (coupon != null) coupon.addProperty("usedOrderId", orderId);
            JsonArray won = new JsonArray();
            for (int i = 0; i < count; i++) {
                JsonObject sku = l.pick(b, true);
                store.insert("cabinet", "cb", obj("userId", uid, "orderId", orderId, "pId", str(b, "id"), "pName", str(b, "name"),
                        "skuId", str(sku, "id"), "skuProperties", str(sku, "skuProperties"), "skuPicture", str(sku, "skuPicture"),
                        "skuName", str(sku, "skuName"), "sort", integer(sku, "sort", 0), "price", num(sku, "price", 0), "state", 0));
                store.insert("luckRecords", "lr", obj("pId", str(b, "id"), "userId", uid, "userName", str(u, "nickName"),
                        "targetName", str(sku, "skuName"), "skuProperties", str(sku, "skuProperties"), "childType", 1,
                        "createTimeMinStr", new SimpleDateFormat("MM-dd HH:mm", Locale.ROOT).format(new Date())));
                won.add(l.congratulation(sku));
            }
            store.insert("luckOrders", "lo", obj("id", orderId, "userId", uid, "pId", str(b, "id"), "buyCounts", count,
                    "orderMoney", pay, "couponId", couponId, "items", won));
            return won;
        });
        // The result screens report a shared prize (an orange or gold one the user has drawn); kept in mlsShares.
        route.accept("/luckReward/dslShare", r -> {
            String uid = str(r.user(), "id");
            String skuId = r.need("targetId");
            if (store.first("cabinet", c -> uid.equals(str(c, "userId")) && skuId.equals(str(c, "skuId"))) == null)
                throw new MockServer.ApiError("401", "未抽中该奖品");
            store.insert("mlsShares", "ms", obj("userId", uid, "targetId", skuId));
            return null;
        });
    }

    /**
     * The box cabinet: luckReward/getBoxTab says which tab layout to show, /order/getBoxList lists
     * the user's items still in the cabinet (state 0; type 3 is the MoLi lottery, which drawn
     * items without a type belong to), /order/confirmRecover takes the given items out (state 2)
     * and credits the user: type 1 in diamonds, otherwise in balance.
     */
    static void registerCabinet(BiConsumer<String, MockServer.Handler> route, Store store) {
        route.accept("/luckReward/getBoxTab", r -> { r.user(); return 2; });
        route.accept("/order/getBoxList", r -> {
            String uid = str(r.user(), "id");
            int type = r.i("type", 3);
            JsonArray out = new JsonArray();
            for (JsonObject c : store.find("cabinet", c -> uid.equals(str(c, "userId")) && integer(c, "state", 0) == 0
                    && integer(c, "type", 3) == type)) {
                double price = num(c, "price", 0);
                out.add(obj("id", str(c, "id"), "pId", str(c, "pId"), "pName", str(c, "pName"), "boxId", str(c, "pId"),
                        "skuProperties", str(c, "skuProperties"), "coverPic", str(c, "skuPicture"), "targetName", str(c, "skuName"),
                        "orderMoney", price, "recoverMoney", money(price * 0.8), "recoverDiamond", String.valueOf((int) price),
                        "state", integer(c, "state", 0)));
            }
            return out;
        });
        route.accept("/order/confirmRecover", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            int type = r.i("type", 0);
            List<JsonObject> items = new ArrayList<>();
            for (String id : r.need("ids").split(",")) {
                JsonObject c = store.byId("cabinet", id);
                if (c == null || !uid.equals(str(c, "userId")) || integer(c, "state", 0) != 0)
                    throw new MockServer.ApiError("401", "商品不可回收");
                items.add(c);
            }
            for (JsonObject c : items) {
                double price = num(c, "price", 0);
                c.addProperty("state", 2);
                if (type == 1) u.addProperty("diamond", integer(u, "diamond", 0) + (int) price);
                else u.addProperty("money", money(num(u, "money", 0) + money(price * 0.8)));
            }
            return null;
        });
        // Shipping won items: the postage is BOX_POSTAGE a parcel, free from BOX_FREE_POSTAGE_COUNT items
        // on; the balance pays as far as balanceMoney goes, the rest is an unpaid order for the pay signs.
        route.accept("/orderPostage/countPostageV2", r -> {
            List<JsonObject> items = shippable(r, store);
            return obj("expressType", items.size() >= BOX_FREE_POSTAGE_COUNT ? 0 : 2, "expressPrice", BOX_POSTAGE,
                    "money", items.size() >= BOX_FREE_POSTAGE_COUNT ? 0.0 : BOX_POSTAGE);
        });
        route.accept("/orderPostage/confirmDeliver", r -> {
            JsonObject u = r.user();
            List<JsonObject> items = shippable(r, store);
            JsonObject a = store.byId("addresses", r.need("addressId"));
            double fee = items.size() >= BOX_FREE_POSTAGE_COUNT ? 0 : BOX_POSTAGE;
            double use = Math.min(Math.min(Math.max(0, r.d("balanceMoney", 0)), fee), num(u, "money", 0));
            double rest = money(fee - use);
            u.addProperty("money", money(num(u, "money", 0) - use));
            String orderId = store.newId("o");
            JsonArray rows = new JsonArray();
            for (JsonObject c : items) {
                rows.add(obj("pName", str(c, "pName"), "skuProperties", str(c, "skuProperties"), "coverPic", str(c, "skuPicture"),
                        "skuPrice", num(c, "price", 0), "buyCount", 1, "pId", str(c, "pId")));
                c.addProperty("deliverOrderId", orderId);
                if (rest <= 0) c.addProperty("state", 1);
            }
            store.insert("orders", "o", obj("id", orderId, "orderId", orderId, "userId", str(u, "id"), "orderType", 60, "kind", "boxDeliver",
                    "buyCounts", items.size(), "orderMoney", fee, "balanceMoney", use, "realOrderMoney", rest, "state", rest > 0 ? 0 : 1,
                    "addressId", str(a, "id"), "fullAddress", str(a, "fullAddress"), "reciver", str(a, "reciver"), "mobile", str(a, "mobile"),
                    "remark", r.s("remark"), "items", rows));
            return obj("orderId", orderId, "id", orderId, "goPay", rest > 0 ? 1 : 0, "orderMoney", rest);
        });
    }

    static final double BOX_POSTAGE = 12.0;
    static final int BOX_FREE_POSTAGE_COUNT = 5;

    /** The user's cabinet items named by ids, each still in the cabinet, and the user's address named by addressId. */
    private static List<JsonObject> shippable(MockServer.Req r, Store store) {
        String uid = str(r.user(), "id");
        JsonObject a = store.byId("addresses", r.need("addressId"));
        if (a == null || !uid.equals(str(a, "userId"))) throw new MockServer.ApiError("401", "请选择收货地址");
        List<JsonObject> items = new ArrayList<>();
        for (String id : r.need("ids").split(",")) {
            JsonObject c = store.byId("cabinet", id);
            if (c == null || !uid.equals(str(c, "userId")) || integer(c, "state", 0) != 0)
                throw new MockServer.ApiError("401", "商品不可发货");
            items.add(c);
        }
        return items;
    }

    /**
     * The card blind box (table cardBoxes; the first row is the pool that /proPrizePool/getHkInfo
     * shows): its cards are skus with a card type (cardTypeList). /order/addMlsOrder draws like a
     * MoLi order, paid in diamonds (isDiamond 1, the box's diamondPrice each) or from the balance;
     * the draw is kept in table mlsUnread until /order/getUnreadList2 hands it out once.
     */
    static void registerCards(BiConsumer<String, MockServer.Handler> route, Store store) {
        LuckRoutes l = new LuckRoutes(store);
        route.accept("/proPrizePool/getHkInfo", r -> {
            List<JsonObject> boxes = store.table("cardBoxes");
            if (boxes.isEmpty()) throw new MockServer.ApiError("401", "暂无活动");
            return l.detail(boxes.get(0), r.userOrNull());
        });
        route.accept("/luckReward/getCardList", r -> {
            String type = r.s("type");
            JsonArray cards = new JsonArray();
            for (JsonObject s : skus(l.box(r.need("pId")))) if (type == null || type.equals(str(s, "type"))) cards.add(s.deepCopy());
            JsonObject out = new JsonObject();
            out.add("cardList", cards);
            return out;
        });
        route.accept("/order/addMlsOrder", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject b = l.box(r.need("pId"));
            int count = r.i("buyCounts", 0);
            if (count < 1) throw new MockServer.ApiError("401", "请选择抽取次数");
            if (count > l.stock(b)) throw new MockServer.ApiError("401", "库存不足");
            boolean diamond = r.i("isDiamond", 0) == 1;
            if (diamond) {
                int cost = (int) Math.round(num(b, "diamondPrice", 0) * count);
                if (cost > integer(u, "diamond", 0)) throw new MockServer.ApiError("407", "钻石不足");
                u.addProperty("diamond", integer(u, "diamond", 0) - cost);
            } else {
                double pay = money(num(b, "presentPrice", 0) * count);
                if (pay > num(u, "money", 0)) throw new MockServer.ApiError("406", "余额不足");
                u.addProperty("money", money(num(u, "money", 0) - pay));
            }
            String orderId = store.newId("lo");
            JsonArray won = new JsonArray();
            for (int i = 0; i < count; i++) {
                JsonObject sku = l.pick(b, true);
                store.insert("cabinet", "cb", obj("userId", uid, "orderId", orderId, "pId", str(b, "id"), "pName", str(b, "name"),
                        "skuId", str(sku, "id"), "skuProperties", str(sku, "skuProperties"), "skuPicture", str(sku, "skuPicture"),
                        "skuName", str(sku, "skuName"), "sort", integer(sku, "sort", 0), "price", num(sku, "price", 0), "state", 0));
                won.add(obj("id", str(sku, "id"), "skuProperties", str(sku, "skuProperties"), "coverPic", str(sku, "skuPicture"),
                        "remark", str(sku, "remark"), "childType", integer(sku, "sort", 0), "pId", str(b, "id")));
            }
            store.insert("luckOrders", "lo", obj("id", orderId, "userId", uid, "pId", str(b, "id"), "buyCounts", count,
                    "isDiamond", diamond ? 1 : 0, "items", won));
            store.insert("mlsUnread", "mu", obj("userId", uid, "pId", str(b, "id"), "orderId", orderId, "list", won));
            return obj("orderId", orderId, "id", orderId, "goPay", 0, "buyCounts", count);
        });
        route.accept("/order/getUnreadList2", r -> {
            String uid = str(r.user(), "id");
            JsonObject u = store.first("mlsUnread", x -> uid.equals(str(x, "userId")));
            if (u == null) return null;
            store.table("mlsUnread").remove(u);
            return obj("magicNum", 0, "fragmentNum", 0, "pId", str(u, "pId"), "list", u.get("list"));
        });
    }

    /**
     * The magic-value exchange (table mlzItems): an item costs price magic value (the user's
     * magicNum) and leaves stock; the exchanged item goes into the user's cabinet.
     */
    static void registerMoliExchange(BiConsumer<String, MockServer.Handler> route, Store store) {
        route.accept("/proPrizePool/getMlzList", r -> page(store.table("mlzItems"), r));
        route.accept("/proPrizePool/exchangeMlz", r -> {
            JsonObject u = r.user();
            JsonObject m = store.byId("mlzItems", r.need("id"));
            if (m == null || integer(m, "stock", 0) < 1) throw new MockServer.ApiError("401", "商品已兑完");
            int price = integer(m, "price", 0), have = integer(u, "magicNum", 0);
            if (price > have) throw new MockServer.ApiError("401", "模力值不足");
            u.addProperty("magicNum", have - price);
            m.addProperty("stock", integer(m, "stock", 0) - 1);
            store.insert("cabinet", "cb", obj("userId", str(u, "id"), "pId", str(m, "id"), "pName", str(m, "name"),
                    "skuProperties", str(m, "name"), "skuPicture", str(m, "avatar"), "skuName", str(m, "name"), "price", num(m, "worth", 0), "state", 0));
            return obj("id", str(m, "id"), "num", have - price);
        });
    }

    /**
     * The bounty (赏金) boxes (table bountyBoxes, drawn like MoLi boxes by /order/addLuckOrder):
     * /luckReward/getYfsBoxList lists the boxes of one draw (rows sharing drawId), numbered.
     */
    static void registerBounty(BiConsumer<String, MockServer.Handler> route, Store store) {
        LuckRoutes l = new LuckRoutes(store);
        route.accept("/luckReward/getYfsBoxList", r -> {
            String draw = str(l.box(r.need("pId")), "drawId");
            JsonArray out = new JsonArray();
            for (JsonObject b : store.find("bountyBoxes", x -> draw != null && draw.equals(str(x, "drawId"))))
                out.add(obj("id", str(b, "id"), "num", String.valueOf(out.size() + 1), "totalStock", l.stock(b),
                        "totalStockAll", String.valueOf(skus(b).stream().mapToInt(s -> integer(s, "availableStockAll", 0)).sum())));
            return out;
        });
    }

    private JsonObject box(String id) {
        JsonObject b = store.byId("mlsBoxes", id);
        if (b == null) b = store.byId("cardBoxes", id);
        if (b == null) b = store.byId("bountyBoxes", id);
        if (b == null) b = store.byId("lucks", id);
        if (b == null) throw new MockServer.ApiError("401", "商品已下架");
        return b;
    }

    private static List<JsonObject> skus(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        if (b.has("skuList")) for (JsonElement e : b.getAsJsonArray("skuList")) out.add(e.getAsJsonObject());
        return out;
    }

    private int stock(JsonObject b) {
        return skus(b).stream().mapToInt(s -> integer(s, "availableStock", 0)).sum();
    }

    /** sort: 1 heat, 3 price high to low, 4 low to high, 5 newest, 6 oldest, else the boxes' own order. */
    private List<JsonObject> sortedBoxes(int sort) {
        Comparator<JsonObject> c;
        switch (sort) {
            case 1: c = Comparator.comparingInt((JsonObject b) -> store.find("luckRecords", x -> str(b, "id").equals(str(x, "pId"))).size()).reversed(); break;
            case 3: c = Comparator.comparingDouble((JsonObject b) -> num(b, "presentPrice", 0)).reversed(); break;
            case 4: c = Comparator.comparingDouble((JsonObject b) -> num(b, "presentPrice", 0)); break;
            case 5: c = Comparator.comparingLong((JsonObject b) -> b.get("createTimeStamp").getAsLong()).reversed(); break;
            case 6: c = Comparator.comparingLong((JsonObject b) -> b.get("createTimeStamp").getAsLong()); break;
            default: c = Comparator.comparingInt((JsonObject b) -> integer(b, "sort", 0));
        }
        return store.table("mlsBoxes").stream().sorted(c).collect(Collectors.toList());
    }

    private JsonObject luckInfo(JsonObject b) {
        return obj("id", str(b, "id"), "type", integer(b, "type", 9), "name", str(b, "name"), "coverPic", str(b, "coverPic"),
                "presentPrice", num(b, "presentPrice", num(b, "price", 0)), "state", 1, "totalStock", stock(b), "stockState", stock(b) > 0 ? 1 : 0,
                "totalStockAll", skus(b).stream().mapToInt(s -> integer(s, "availableStockAll", 0)).sum(), "coverHeight", 300, "coverWidth", 300,
                "orderNum", store.find("luckRecords", x -> str(b, "id").equals(str(x, "pId"))).size(), "isDiscount", 0);
    }

    private JsonObject detail(JsonObject b, JsonObject u) {
        String uid = str(u, "id");
        JsonObject d = luckInfo(b);
        JsonArray list = new JsonArray();
        for (JsonObject s : skus(b)) list.add(s.deepCopy());
        for (String k : new String[]{"userId", "userName", "shareText", "title", "subTitle", "description"}) d.addProperty(k, str(b, k));
        d.add("skuList", list);
        d.addProperty("userMoney", u == null ? 0.0 : num(u, "money", 0));
        d.addProperty("isColl", uid != null && store.first("collects", c -> uid.equals(str(c, "userId")) && str(b, "id").equals(str(c, "targetId"))) != null ? 1 : 0);
        d.addProperty("magicNum", String.valueOf(integer(u, "magicNum", 0)));
        d.addProperty("childType", 1);
        d.addProperty("isFree", 0);
        d.addProperty("isDsl", 0);
        d.addProperty("isTicket", 0);
        d.addProperty("ticketTemplateId", "");
        d.addProperty("doubleLucky1", 0);
        d.addProperty("doubleLucky2", 10);
        d.addProperty("doubleLuckyLevel", 0);
        d.addProperty("doubleLuckyText", "");
        d.addProperty("isShowRecord", 1);
        d.addProperty("surplusBoxNum", integer(b, "surplusBoxNum", 1));
        d.addProperty("nowBoxNum", integer(b, "nowBoxNum", 1));
        d.addProperty("releasePrice", num(b, "presentPrice", 0));
        d.add("cardTypeList", b.has("cardTypeList") ? b.get("cardTypeList").deepCopy() : new JsonArray());
        d.addProperty("isDiamond", integer(b, "isDiamond", 0));
        d.addProperty("diamondPrice", num(b, "diamondPrice", 0));
        d.addProperty("diamondNum", integer(u, "diamond", 0));
        return d;
    }

    /** One sku at random, weighted by the stock left; taking lowers its stock. */
    private JsonObject pick(JsonObject b, boolean take) {
        List<JsonObject> skus = skus(b);
        int n = random.nextInt(Math.max(1, stock(b)));
        for (JsonObject s : skus) {
            int left = integer(s, "availableStock", 0);
            if (n < left) {
                if (take) s.addProperty("availableStock", left - 1);
                return s;
            }
            n -= left;
        }
        if (take) throw new MockServer.ApiError("401", "库存不足");
        return skus.get(random.nextInt(skus.size()));
    }

    private JsonObject congratulation(JsonObject s) {
        return obj("id", str(s, "id"), "skuProperties", str(s, "skuProperties"), "skuPicture", str(s, "skuPicture"),
                "skuName", str(s, "skuName"), "remark", str(s, "remark"), "sort", integer(s, "sort", 0), "weight", 0);
    }

    private JsonObject bestCoupon(String uid, double total) {
        return store.find("coupons", c -> uid.equals(str(c, "userId")) && !c.has("usedOrderId") && num(c, "totalMoney", 0) <= total).stream()
                .max(Comparator.comparingDouble(c -> num(c, "discountAmount", 0))).orElse(null);
    }
}
