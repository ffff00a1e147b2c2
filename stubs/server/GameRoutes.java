/*
 * The castle game's part of the local backend stand-in (see MockServer): a plain stand-in, not the
 * game's rules. It keeps each user's state and answers from it: the board of pits per level
 * (table gamePits: level, x, y, prices; the owned ones in userPits: userId, pitId), the daily
 * sign-in (gameSigns), the news ticker (gameNews), the props on sale (gameProps) and each user's
 * backpack (gameUserProps: userId, propId, myNum). Props are bought with the user's mokengCoin.
 * A free pit is taken with one of the user's figures kept in the warehouse for the pit's capturePrice
 * in coins (userPits: userId, pitId, orderId, l, price) and sold back for what it was taken for; two
 * of a user's pits of one level merge into one a level up, held by that many figures (orderIds).
 * The castle keeps one row per user and building type (gameCastles: userId, type 0 city, 1 thieves,
 * 2 demolition, 3 guards, 4 hospital, 5 scouts; level, limitPeople = soldiers owned, a running
 * training/treatment or upgrade as its people and end time; the hospital's wounded waiting and in
 * treatment per kind). Costs, times and capacities come from gameConfigs (buildConfig: one
 * "coin|seconds|people" entry per level; trainConfig: "coin|seconds|speed-up coin", the hospital's
 * seconds by count band "<1000,<10000,<100000,more"). A timer that ran out (or was sped up with
 * coins) is settled through /complete. The field (scouting, guards, thieves and their recall, demolition,
 * protective covers and speed-up props) is in fieldRoutes.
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
                int thieves = integer(owned, "thiefNum", 0);
                out.addProperty("safeSoldierNum", integer(owned, "safeNum", 0));
                out.addProperty("thiefSoldierNum", thieves);
                if (thieves > 0) out.addProperty("thiefUserId", str(owned, "thiefUserId"));
                out.addProperty("thiefIncomePrice", thieves > 0 ? income(store, owned) : 0);
                out.addProperty("isScout", Store.strings(owned, "scoutedBy").contains(uid) ? 1 : 0);
                out.addProperty("shieldEndTime", shieldEnd(owned));
                out.addProperty("haveShield", shielded(store, uid) ? 1 : 0);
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
        // A pit of level l is merged with another of the user's pits of that level into one of level l + 1,
        // held by l + 1 figures from the warehouse (those on the two pits may stay); the other pit is freed.
        route.accept("/userPit/getUserSecondaryPit2", r -> {
            JsonObject first = ownPit(store, r.uid(), r.need("userPitId"));
            return store.find("userPits", x -> str(first, "userId").equals(str(x, "userId")) && x != first
                    && integer(x, "l", 1) == integer(first, "l", 1)).stream().map(x -> {
                JsonObject pit = store.byId("gamePits", str(x, "pitId"));
                return obj("userPitId", str(x, "id"), "pitId", str(pit, "id"), "x", str(pit, "x"), "y", str(pit, "y"), "l", integer(x, "l", 1),
                        "coverPic", str(store.byId("orders", str(x, "orderId")), "coverPic"));
            }).collect(Collectors.toList());
        });
        route.accept("/userPit/getMergeDispatchList", r -> {
            String uid = r.uid();
            List<String> pair = List.of(r.need("userPitId1"), r.need("userPitId2"));
            List<JsonObject> figures = store.find("orders", o -> uid.equals(str(o, "userId")) && integer(o, "depositMokeng", 0) == 1);
            return MockServer.page(figures, r).stream().map(o -> {
                JsonObject on = holder(store, str(o, "id"));
                return obj("orderId", str(o, "id"), "coverPic", str(o, "coverPic"), "todayPrice", Store.num(o, "orderMoney", 0),
                        "isDispatch", on != null && !pair.contains(str(on, "id")) ? 1 : 0);
            }).collect(Collectors.toList());
        });
        route.accept("/userPit/mergePit", r -> {
            String uid = r.uid();
            JsonObject first = ownPit(store, uid, r.need("userPitId1")), second = ownPit(store, uid, r.need("userPitId2"));
            int l = integer(first, "l", 1);
            if (first == second || integer(second, "l", 1) != l) throw new MockServer.ApiError("401", "只能合并两块同级的地");
            if (l >= 6) throw new MockServer.ApiError("401", "已经是最高等级");
            List<String> ids = java.util.Arrays.stream(r.need("orderIds").split(",")).map(String::trim).distinct().collect(Collectors.toList());
            if (ids.size() != l + 1) throw new MockServer.ApiError("401", "需派遣" + (l + 1) + "个驻场手办");
            for (String id : ids) {
                JsonObject o = store.byId("orders", id), on = holder(store, id);
                if (o == null || !uid.equals(str(o, "userId")) || integer(o, "depositMokeng", 0) != 1) throw new MockServer.ApiError("401", "该手办不可派遣");
                if (on != null && on != first && on != second) throw new MockServer.ApiError("401", "该手办已驻守其它地块");
            }
            store.removeIf("userPits", x -> x == second);
            first.addProperty("l", l + 1);
            first.addProperty("price", integer(first, "price", 0) + integer(second, "price", 0));
            first.addProperty("orderId", ids.get(0));
            com.google.gson.JsonArray held = new com.google.gson.JsonArray();
            ids.forEach(held::add);
            first.add("orderIds", held);
            JsonObject pit = store.byId("gamePits", str(first, "pitId"));
            return str(pit, "x") + "-" + str(pit, "y");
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
        castleRoutes(route, store);
        fieldRoutes(route, store);
    }

    private static void castleRoutes(BiConsumer<String, MockServer.Handler> route, Store store) {
        route.accept("/gameConfig/getConfig", r -> store.table("gameConfigs"));
        route.accept("/gameUserSoldier/getHomeData", r -> {
            String uid = r.uid();
            List<JsonObject> out = new java.util.ArrayList<>();
            for (int type = 0; type <= 5; type++) out.add(castleInfo(store, uid, type));
            return out;
        });
        route.accept("/gameUserSoldier/getSoldierInfo", r -> castleInfo(store, r.uid(), r.i("type", -1)));
        route.accept("/gameUserSoldier/train", r -> {
            JsonObject u = r.user();
            int type = r.i("type", -1), num = r.i("num", 0);
            JsonObject c = castle(store, str(u, "id"), type);
            if (type == 0 || type == 4) throw new MockServer.ApiError("401", "该建筑不能训练");
            if (c.has("trainEnd")) throw new MockServer.ApiError("401", "正在训练中");
            if (num <= 0 || num > capacity(store, c) - integer(c, "limitPeople", 0)) throw new MockServer.ApiError("401", "训练人数超出上限");
            String[] train = str(config(store, type), "trainConfig").split("\\|");
            pay(u, num * Integer.parseInt(train[0]));
            if (type == 5) c.addProperty("limitPeople", integer(c, "limitPeople", 0) + num);
            else start(c, "train", num, num * Long.parseLong(train[1]));
            return null;
        });
        route.accept("/gameUserSoldier/upgrade", r -> {
            JsonObject u = r.user();
            JsonObject c = castle(store, str(u, "id"), r.i("type", -1));
            int level = integer(c, "level", 1);
            String[] levels = str(config(store, integer(c, "type", 0)), "buildConfig").split(",");
            if (c.has("upgradeEnd")) throw new MockServer.ApiError("401", "正在升级中");
            if (level >= levels.length) throw new MockServer.ApiError("401", "已经是最高等级");
            String[] next = levels[level].split("\\|");
            pay(u, Integer.parseInt(next[0]));
            start(c, "upgrade", 0, Long.parseLong(next[1]));
            return null;
        });
        // The hospital treats its waiting wounded of one kind (1 guards, 2 demolition, 3 thieves) or all of them (0).
        route.accept("/gameUserSoldier/cure", r -> {
            JsonObject h = castle(store, r.uid(), 4);
            int type = r.i("type", -1), num = r.i("num", 0);
            if (type < 0 || type > 3) throw new MockServer.ApiError("401", "类型错误");
            if (h.has("trainEnd")) throw new MockServer.ApiError("401", "正在治疗中");
            int waiting = 0;
            for (int k = 1; k <= 3; k++) if (type == 0 || type == k) waiting += integer(h, "waitCure" + KINDS[k], 0);
            if (num <= 0 || num > waiting) throw new MockServer.ApiError("401", "治疗人数超出待治疗人数");
            for (int k = 1, left = num; k <= 3; k++) {
                if (type != 0 && type != k) continue;
                int n = Math.min(left, integer(h, "waitCure" + KINDS[k], 0));
                h.addProperty("waitCure" + KINDS[k], integer(h, "waitCure" + KINDS[k], 0) - n);
                h.addProperty("cure" + KINDS[k], n);
                left -= n;
            }
            String[] bands = str(config(store, 4), "trainConfig").split("\\|")[1].split(",");
            start(h, "train", num, Long.parseLong(bands[num < 1000 ? 0 : num < 10000 ? 1 : num < 100000 ? 2 : 3]));
            return null;
        });
        // Coins end a running timer at once: its seconds left times the building's speed-up coin (trainConfig's third part).
        route.accept("/gameUserSoldier/speedUp", r -> {
            JsonObject u = r.user();
            int type = r.i("type", -1), completeType = r.i("completeType", 0);
            JsonObject c = castle(store, str(u, "id"), type);
            String k = completeType == 1 || completeType == 2 ? "train" : "upgrade";
            if (!c.has(k + "End")) throw new MockServer.ApiError("401", "没有可加速的项目");
            long now = System.currentTimeMillis(), left = Math.max(0, (c.get(k + "End").getAsLong() - now) / 1000);
            pay(u, (int) (left * Long.parseLong(str(config(store, type), "trainConfig").split("\\|")[2])));
            c.addProperty(k + "End", now);
            return null;
        });
        // The speed-up props of a kind (1 upgrade, 2 training, 3 treatment) with how many the user has.
        route.accept("/gameProp/getList", r -> {
            String uid = r.uid();
            int type = r.i("type", -1);
            return store.find("gameProps", p -> integer(p, "type", -1) == type).stream().map(p -> {
                JsonObject mine = store.first("gameUserProps", x -> uid.equals(str(x, "userId")) && str(p, "id").equals(str(x, "propId")));
                return obj("id", str(p, "id"), "price", str(p, "price"), "intro", str(p, "intro"), "smallImg", str(p, "img"), "myNum", integer(mine, "myNum", 0),
                        "action", str(p, "action"));
            }).collect(Collectors.toList());
        });
        // Ends a training (completeType 1), a treatment (2) or an upgrade (others) whose time is up.
        route.accept("/gameUserSoldier/complete", r -> {
            String uid = r.uid();
            JsonObject c = castle(store, uid, r.i("type", -1));
            int completeType = r.i("completeType", 0);
            String k = completeType == 1 || completeType == 2 ? "train" : "upgrade";
            if (!c.has(k + "End") || c.get(k + "End").getAsLong() > System.currentTimeMillis()) throw new MockServer.ApiError("401", "尚未完成");
            if (k.equals("upgrade")) c.addProperty("level", integer(c, "level", 1) + 1);
            else if (completeType == 1) c.addProperty("limitPeople", integer(c, "limitPeople", 0) + integer(c, "trainPeople", 0));
            else for (int kind = 1; kind <= 3; kind++) {
                JsonObject home = castle(store, uid, KIND_HOMES[kind]);
                home.addProperty("limitPeople", integer(home, "limitPeople", 0) + integer(c, "cure" + KINDS[kind], 0));
                c.remove("cure" + KINDS[kind]);
            }
            for (String f : new String[]{"Start", "End", "People"}) c.remove(k + f);
            return null;
        });
    }

    /*
     * The field: guards (castle type 3) stationed on one's own pits (userPits.safeNum), thieves (type 1) on
     * another's pit (thiefUserId, thiefNum, thiefSince), demolition crews (type 2) out after a fight
     * (gameCastles.outPeople), scouting (scoutedBy) and protective covers (shieldEnd, in seconds). A clash
     * is the stand-in's plain rule: each side loses as many as the smaller side has, the attackers win
     * with more people than the defenders, and the lost go to their owners' hospitals.
     */
    private static void fieldRoutes(BiConsumer<String, MockServer.Handler> route, Store store) {
        route.accept("/gameUserSoldier/getRestPeople", r -> {
            String uid = r.uid();
            return obj("safe", rest(store, uid, 3), "thief", rest(store, uid, 1), "fight", rest(store, uid, 2));
        });
        // Scouting another's pit costs the scouts' coin (trainConfig's second part) and needs one scout.
        route.accept("/gameUserSoldier/scout", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            JsonObject up = othersPit(store, uid, r.need("userPitId"));
            if (integer(castle(store, uid, 5), "limitPeople", 0) < 1) throw new MockServer.ApiError("401", "没有侦察兵");
            pay(u, Integer.parseInt(str(config(store, 5), "trainConfig").split("\\|")[1]));
            com.google.gson.JsonArray by = up.has("scoutedBy") ? up.getAsJsonArray("scoutedBy") : new com.google.gson.JsonArray();
            if (!Store.strings(up, "scoutedBy").contains(uid)) by.add(uid);
            up.add("scoutedBy", by);
            return obj("stationThiefNum", integer(up, "thiefNum", 0), "stationSafeNum", integer(up, "safeNum", 0));
        });
        route.accept("/gameUserSoldier/thief", r -> {
            String uid = r.uid();
            JsonObject up = othersPit(store, uid, r.need("userPitId"));
            int num = r.i("num", 0);
            if (integer(up, "thiefNum", 0) > 0) throw new MockServer.ApiError("401", "该地块已被入侵");
            unshielded(up);
            if (num <= 0) throw new MockServer.ApiError("401", "派遣人数不能为0");
            if (num > rest(store, uid, 1)) throw new MockServer.ApiError("401", "派遣人数超出空闲人数");
            breakShields(store, uid);
            int loss = clash(store, uid, 1, num, str(up, "userId"), 3, integer(up, "safeNum", 0));
            up.addProperty("safeNum", integer(up, "safeNum", 0) - loss);
            if (num > loss) {
                up.addProperty("thiefUserId", uid);
                up.addProperty("thiefNum", num - loss);
                up.addProperty("thiefSince", System.currentTimeMillis());
            }
            return obj("state", num > loss ? 1 : 0, "weLossNum", loss, "enemyLossNum", loss, "weSurplusNum", num - loss);
        });
        // Guards go to one's own pit: they drive out thieves there, else the pit's guards become num.
        route.accept("/gameUserSoldier/station", r -> {
            String uid = r.uid();
            JsonObject up = ownPit(store, uid, r.need("userPitId"));
            int num = r.i("num", 0), thieves = integer(up, "thiefNum", 0), here = integer(up, "safeNum", 0);
            if (num < 0 || num > rest(store, uid, 3) + (thieves > 0 ? 0 : here)) throw new MockServer.ApiError("401", "派遣人数超出空闲人数");
            if (thieves == 0) {
                if (num == 0 && here == 0) throw new MockServer.ApiError("401", "派遣人数不能为0");
                up.addProperty("safeNum", num);
                return obj("state", 1, "weSurplusNum", num, "weLossNum", 0, "enemyLossNum", 0);
            }
            if (num == 0) throw new MockServer.ApiError("401", "派遣人数不能为0");
            int loss = clash(store, uid, 3, num, str(up, "thiefUserId"), 1, thieves);
            up.addProperty("thiefNum", thieves - loss);
            if (thieves == loss) for (String f : new String[]{"thiefUserId", "thiefNum", "thiefSince"}) up.remove(f);
            up.addProperty("safeNum", here + num - loss);
            return obj("state", num > loss ? 1 : 0, "weLossNum", loss, "enemyLossNum", loss, "weSurplusNum", here + num - loss);
        });
        route.accept("/gameUserSoldier/thiefRecall", r -> {
            JsonObject u = r.user();
            JsonObject up = store.byId("userPits", r.need("userPitId"));
            if (up == null || !str(u, "id").equals(str(up, "thiefUserId"))) throw new MockServer.ApiError("401", "该地块没有你的强盗");
            return String.valueOf(recall(store, u, up));
        });
        // Calls back all thieves (1) with their takings or all demolition crews (3); nothing mines here (2).
        route.accept("/gameUserSoldier/recallAll", r -> {
            JsonObject u = r.user();
            String uid = str(u, "id");
            int type = r.i("type", 0);
            if (type == 1) {
                List<JsonObject> pits = store.find("userPits", x -> uid.equals(str(x, "thiefUserId")));
                if (pits.isEmpty()) throw new MockServer.ApiError("401", "没有在外的强盗");
                int total = 0;
                for (JsonObject up : pits) total += recall(store, u, up);
                return String.valueOf(total);
            }
            JsonObject c = castle(store, uid, 2);
            if (type != 3 || integer(c, "outPeople", 0) == 0) throw new MockServer.ApiError("401", "没有可召回的人员");
            int back = integer(c, "outPeople", 0);
            c.addProperty("outPeople", 0);
            return String.valueOf(back);
        });
        // Demolition: num crews against the pit's guards; a win takes the pit with the picked figures (as many as its level).
        route.accept("/gameUserSoldier/fight", r -> {
            String uid = r.uid();
            JsonObject up = othersPit(store, uid, r.need("userPitId"));
            int num = r.i("num", 0), l = integer(up, "l", 1);
            unshielded(up);
            if (num <= 0 || num > rest(store, uid, 2)) throw new MockServer.ApiError("401", "派遣人数超出空闲人数");
            List<String> ids = java.util.Arrays.stream(r.need("orderIds").split(",")).map(String::trim).distinct().collect(Collectors.toList());
            if (ids.size() != l) throw new MockServer.ApiError("401", "需派遣" + l + "个驻场手办");
            for (String id : ids) {
                JsonObject o = store.byId("orders", id);
                if (o == null || !uid.equals(str(o, "userId")) || integer(o, "depositMokeng", 0) != 1) throw new MockServer.ApiError("401", "该手办不可派遣");
                if (dispatched(store, id)) throw new MockServer.ApiError("401", "该手办已驻守其它地块");
            }
            breakShields(store, uid);
            int loss = clash(store, uid, 2, num, str(up, "userId"), 3, integer(up, "safeNum", 0));
            JsonObject c = castle(store, uid, 2);
            c.addProperty("outPeople", integer(c, "outPeople", 0) + num - loss);
            if (num > loss) {
                for (String f : new String[]{"safeNum", "thiefUserId", "thiefNum", "thiefSince", "scoutedBy", "shieldEnd", "orderIds"}) up.remove(f);
                up.addProperty("userId", uid);
                up.addProperty("orderId", ids.get(0));
                com.google.gson.JsonArray held = new com.google.gson.JsonArray();
                ids.forEach(held::add);
                up.add("orderIds", held);
            } else up.addProperty("safeNum", integer(up, "safeNum", 0) - loss);
            return obj("state", num > loss ? 1 : 0, "weLossNum", loss, "enemyLossNum", loss, "weSurplusNum", num - loss);
        });
        // A prop from the backpack (use) or bought with coins at once (buyAndUse): a cover prop (type 0) on
        // one's own pit adds its action in hours to the pit's cover; a speed-up prop (1 upgrade, 2 training,
        // 3 treatment) takes its action in minutes off the building's running timer. Answers the seconds left.
        route.accept("/gameUserProp/use", r -> useProp(store, r, false));
        route.accept("/gameUserProp/buyAndUse", r -> useProp(store, r, true));
    }

    private static int useProp(Store store, MockServer.Req r, boolean buy) {
        JsonObject u = r.user();
        String uid = str(u, "id");
        JsonObject p = store.byId("gameProps", r.need("propId"));
        if (p == null) throw new MockServer.ApiError("401", "道具不存在");
        int kind = integer(p, "type", -1), action = integer(p, "action", 0);
        JsonObject up = null, c = null;
        String k = kind == 1 ? "upgrade" : "train";
        long now = System.currentTimeMillis();
        if (kind == 0) up = ownPit(store, uid, r.need("userPitId"));
        else {
            c = castle(store, uid, r.i("type", -1));
            if (!c.has(k + "End") || c.get(k + "End").getAsLong() <= now) throw new MockServer.ApiError("401", "没有可加速的项目");
        }
        JsonObject mine = store.first("gameUserProps", x -> uid.equals(str(x, "userId")) && str(p, "id").equals(str(x, "propId")));
        if (buy) pay(u, integer(p, "price", 0));
        else if (integer(mine, "myNum", 0) < 1) throw new MockServer.ApiError("401", "道具数量不足");
        else mine.addProperty("myNum", integer(mine, "myNum", 0) - 1);
        if (up != null) {
            up.addProperty("shieldEnd", Math.max(now / 1000, shieldEnd(up)) + action * 3600L);
            return (int) (shieldEnd(up) - now / 1000);
        }
        long end = Math.max(now, c.get(k + "End").getAsLong() - action * 60_000L);
        c.addProperty(k + "End", end);
        return (int) ((end - now) / 1000);
    }

    /** Thieves called back from a pit: their takings are paid in coins and they are free again. */
    private static int recall(Store store, JsonObject u, JsonObject up) {
        int income = income(store, up);
        u.addProperty("mokengCoin", integer(u, "mokengCoin", 0) + income);
        for (String f : new String[]{"thiefUserId", "thiefNum", "thiefSince"}) up.remove(f);
        return income;
    }

    /** The takings of a pit's thieves: the pit's rate (in %) of its price for each full hour they stay. */
    private static int income(Store store, JsonObject up) {
        if (!up.has("thiefSince")) return 0;
        JsonObject pit = store.byId("gamePits", str(up, "pitId"));
        long hours = (System.currentTimeMillis() - up.get("thiefSince").getAsLong()) / 3_600_000L;
        return (int) (hours * Store.num(pit, "nowPrice", 0) * integer(pit, "rate", 0) / 100);
    }

    /** A clash of num attackers of the user's building type against the defenders; the lost go to the hospitals. */
    private static int clash(Store store, String uid, int type, int num, String enemy, int enemyType, int defenders) {
        int loss = Math.min(num, defenders);
        wound(store, uid, type, loss);
        wound(store, enemy, enemyType, loss);
        return loss;
    }

    private static void wound(Store store, String uid, int type, int n) {
        if (n == 0) return;
        JsonObject c = castle(store, uid, type), h = castle(store, uid, 4);
        c.addProperty("limitPeople", integer(c, "limitPeople", 0) - n);
        String k = "waitCure" + KINDS[type == 3 ? 1 : type == 2 ? 2 : 3];
        h.addProperty(k, integer(h, k, 0) + n);
    }

    /** People of a building type out on the field: guards on one's pits, thieves on others', crews after a fight. */
    private static int out(Store store, String uid, int type) {
        if (type == 3) return store.find("userPits", x -> uid.equals(str(x, "userId"))).stream().mapToInt(x -> integer(x, "safeNum", 0)).sum();
        if (type == 1) return store.find("userPits", x -> uid.equals(str(x, "thiefUserId"))).stream().mapToInt(x -> integer(x, "thiefNum", 0)).sum();
        return type == 2 ? integer(castle(store, uid, 2), "outPeople", 0) : 0;
    }

    private static int rest(Store store, String uid, int type) {
        return integer(castle(store, uid, type), "limitPeople", 0) - out(store, uid, type);
    }

    /** The pits where a building's people stand: thieves (1) on others' pits, guards (3) on one's own. */
    private static List<JsonObject> stations(Store store, String uid, int type) {
        if (type != 1 && type != 3) return List.of();
        return store.find("userPits", x -> type == 1 ? uid.equals(str(x, "thiefUserId")) : uid.equals(str(x, "userId")) && integer(x, "safeNum", 0) > 0)
                .stream().map(x -> {
                    JsonObject pit = store.byId("gamePits", str(x, "pitId"));
                    return obj("id", str(x, "id"), "coordinate", str(pit, "x") + "-" + str(pit, "y"), "m", integer(pit, "level", 0),
                            "thiefSoldierNum", integer(x, "thiefNum", 0), "safeSoldierNum", integer(x, "safeNum", 0),
                            "thiefIncomePrice", income(store, x), "coverPic", str(store.byId("orders", str(x, "orderId")), "coverPic"), "type", type);
                }).collect(Collectors.toList());
    }

    private static JsonObject othersPit(Store store, String uid, String userPitId) {
        JsonObject up = store.byId("userPits", userPitId);
        if (up == null) throw new MockServer.ApiError("401", "地块不存在");
        if (uid.equals(str(up, "userId"))) throw new MockServer.ApiError("401", "这是你自己的地块");
        return up;
    }

    private static void unshielded(JsonObject up) {
        if (shieldEnd(up) * 1000 > System.currentTimeMillis()) throw new MockServer.ApiError("401", "该地块有保护罩");
    }

    /** Whether the user has a pit under a cover (haveShield: an attack breaks the attacker's covers). */
    private static boolean shielded(Store store, String uid) {
        return store.first("userPits", x -> uid.equals(str(x, "userId")) && shieldEnd(x) * 1000 > System.currentTimeMillis()) != null;
    }

    private static void breakShields(Store store, String uid) {
        store.find("userPits", x -> uid.equals(str(x, "userId"))).forEach(x -> x.remove("shieldEnd"));
    }

    private static long shieldEnd(JsonObject up) {
        return up.has("shieldEnd") ? up.get("shieldEnd").getAsLong() : 0;
    }

    /** The hospital's kinds of wounded (1 guards, 2 demolition, 3 thieves) and the building each returns to. */
    private static final String[] KINDS = {null, "SafeNum", "FightNum", "ThiefNum"};
    private static final int[] KIND_HOMES = {-1, 3, 2, 1};

    /** The user's building of this type, made at level 1 on first use. */
    private static JsonObject castle(Store store, String uid, int type) {
        if (type < 0 || type > 5) throw new MockServer.ApiError("401", "建筑不存在");
        JsonObject c = store.first("gameCastles", x -> uid.equals(str(x, "userId")) && integer(x, "type", -1) == type);
        return c != null ? c : store.insert("gameCastles", "gc", obj("userId", uid, "type", type, "level", 1, "limitPeople", 0));
    }

    private static JsonObject config(Store store, int type) {
        return store.first("gameConfigs", x -> integer(x, "type", -1) == type);
    }

    /** The people a building holds at its level. */
    private static int capacity(Store store, JsonObject c) {
        String[] levels = str(config(store, integer(c, "type", 0)), "buildConfig").split(",");
        return Integer.parseInt(levels[Math.min(integer(c, "level", 1), levels.length) - 1].split("\\|")[2]);
    }

    private static void pay(JsonObject u, int cost) {
        int coins = integer(u, "mokengCoin", 0);
        if (coins < cost) throw new MockServer.ApiError("401", "魔坑币不足");
        u.addProperty("mokengCoin", coins - cost);
    }

    /** Starts a training/treatment ("train") or an upgrade that ends after the given seconds. */
    private static void start(JsonObject c, String k, int people, long seconds) {
        long now = System.currentTimeMillis();
        c.addProperty(k + "People", people);
        c.addProperty(k + "Start", now);
        c.addProperty(k + "End", now + seconds * 1000);
    }

    private static JsonObject castleInfo(Store store, String uid, int type) {
        JsonObject c = castle(store, uid, type), h = castle(store, uid, 4);
        int soldiers = integer(c, "limitPeople", 0), wounded = 0, away = out(store, uid, type);
        for (int k = 1; k <= 3; k++) wounded += integer(h, "waitCure" + KINDS[k], 0) + integer(h, "cure" + KINDS[k], 0);
        int kind = type == 1 ? 3 : type == 2 ? 2 : type == 3 ? 1 : 0;
        JsonObject out = obj("type", type, "level", integer(c, "level", 1), "limitPeople", type == 4 ? wounded : soldiers,
                "totalPeople", capacity(store, c), "restPeople", soldiers - away, "fightPeople", away, "stationList", stations(store, uid, type),
                "hospitalPeople", String.valueOf(kind == 0 ? 0 : integer(h, "waitCure" + KINDS[kind], 0)),
                "trainState", c.has("trainEnd") ? 1 : 0, "upgradeState", c.has("upgradeEnd") ? 1 : 0, "trainPeople", integer(c, "trainPeople", 0));
        for (int k = 1; k <= 3 && type == 4; k++) {
            out.addProperty("waitCure" + KINDS[k], integer(h, "waitCure" + KINDS[k], 0));
            out.addProperty("cure" + KINDS[k], integer(h, "cure" + KINDS[k], 0));
        }
        long now = System.currentTimeMillis();
        for (String k : new String[]{"train", "upgrade"}) {
            if (!c.has(k + "End")) continue;
            long begin = c.get(k + "Start").getAsLong(), end = c.get(k + "End").getAsLong();
            out.addProperty(k + "EndSecond", Math.max(0, (end - now + 999) / 1000));
            out.addProperty(k + "Progress", end <= now ? 100 : (int) (100 * (now - begin) / Math.max(1, end - begin)));
        }
        return out;
    }

    private static String today() {
        return Store.fmt(System.currentTimeMillis()).substring(0, 10);
    }

    private static boolean dispatched(Store store, String orderId) {
        return holder(store, orderId) != null;
    }

    /** The pit a figure holds (a merged pit is held by several). */
    private static JsonObject holder(Store store, String orderId) {
        return store.first("userPits", p -> orderId.equals(str(p, "orderId")) || Store.strings(p, "orderIds").contains(orderId));
    }

    private static JsonObject ownPit(Store store, String uid, String userPitId) {
        JsonObject up = store.byId("userPits", userPitId);
        if (up == null || !uid.equals(str(up, "userId"))) throw new MockServer.ApiError("401", "地块不存在");
        return up;
    }

    private static boolean signedToday(Store store, String uid) {
        String day = today();
        return store.first("gameSigns", x -> uid.equals(str(x, "userId")) && day.equals(str(x, "day"))) != null;
    }
}
