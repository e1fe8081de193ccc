/*
 * Stub backend (stubs/server): home page and goods endpoints: home modules, the shop shelf by
 * catalog and sorted, search, goods detail and pictures, shop info and comments, shop activities
 * (full-cut, full-gift), gift lists, add-on goods, promotion lists, reminders, view logs,
 * ingenuity stories (a shop's goods told in topics) with their bookings, likes and comments.
 */
package com.cytetor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class GoodsApi {
    private GoodsApi() {
    }

    static void register(StubServer.Routes r) {
        r.add("/Home/AppHomeV35", GoodsApi::home);
        r.add("/Home/AppHomeV2", GoodsApi::homeV2);
        r.add("/Home/GetAppHomeShopDetails", GoodsApi::shelfInit);
        r.add("/goods/InitSelectGoodInterFace", GoodsApi::shelfInit);
        r.add("/Goods/ManyCategoryGoodListOneV35", GoodsApi::byCatalogs);
        r.add("/Goods/ManyCategoryGoodListTwoV35", GoodsApi::sorted);
        r.add("/Shop/GetShopActivitys", GoodsApi::shopActivities);
        r.add("/Goods/GetFullGoodAndGiftGood", GoodsApi::allGifts);
        r.add("/Goods/FullGiveGoodList", GoodsApi::fullGifts);
        r.add("/Goods/BuyGiveGoodList", GoodsApi::buyGifts);
        r.add("/Goods/GetAlternativeGoods", GoodsApi::alternatives);
        r.add("/Goods/GetMoreGoods", GoodsApi::moreGoods);
        r.add("/User/GetSearchInfo", GoodsApi::searchInfo);
        r.add("/Goods/SearchShopGoodsV3", GoodsApi::search);
        r.add("/Goods/SearchShopGoods", GoodsApi::search);
        r.add("/Goods/GetShopGoodsDetailV35", GoodsApi::detail);
        r.add("/Goods/GetShopGoodsGraphic", GoodsApi::graphic);
        r.add("/Goods/ShopGoodLog", GoodsApi::goodsLog);
        r.add("/Shop/GetShopInfo", GoodsApi::shopInfo);
        r.add("/Shop/GetShopRateList", GoodsApi::shopComments);
        r.add("/Goods/GetShopGoodRateList", GoodsApi::goodsComments);
        r.user("/Shop/ShopFeedback", GoodsApi::shopFeedback);
        r.user("/common/FAddAppRemind", GoodsApi::remind);
        r.add("/Performance/MultipleRequest", q -> batch(r, q));
        r.add("/Goods/ManyCategoryGoodList", GoodsApi::firstCatalogs);
        r.add("/Goods/GetShopCategoryList", GoodsApi::shopCatalogs);
        r.add("/Goods/ListVersionTwoPointTwo", GoodsApi::catalogTree);
        r.add("/Shop/GetShopDetails", GoodsApi::shopInfo);
        r.add("/Shop/ShopVisitLog", q -> Json.ok());
        r.add("/Originality/GetOriginalityList", GoodsApi::originalityList);
        r.add("/Originality/GetOriginalityDetail", GoodsApi::originalityDetail);
        r.user("/Originality/OriginalityReserve", GoodsApi::originalityReserve);
        r.user("/Originality/SetOriginalityRate", GoodsApi::originalityRate);
    }

    // ---- goods as the app reads them (applicationclass/ShopGoods) ----

    /** A goods record as ShopGoods reads it, with its catalog name and sale state. */
    static JsonObject view(JsonObject shop, JsonObject g) {
        JsonObject v = g.deepCopy();
        for (JsonElement c : Json.list(shop, "catalogs")) {
            if (Json.str(c.getAsJsonObject(), "lmxh").equals(Json.str(g, "lmxh"))) {
                v.addProperty("lmmc", Json.str(c.getAsJsonObject(), "lmmc"));
            }
        }
        boolean soldOut = Json.integer(g, "stock") <= 0;
        v.addProperty("goodstate", soldOut ? 1 : Json.integer(g, "goodstate"));
        v.addProperty("statemsg", soldOut ? "已售罄" : "");
        String start = Json.str(g, "hdkssj");
        if (!soldOut && start.compareTo(Json.time(System.currentTimeMillis())) > 0) {
            v.addProperty("goodstate", 3); // the promotion has not begun
            v.addProperty("statemsg", start.substring(11, 16) + " 开抢");
        }
        v.addProperty("saleexplain", Json.str(g, "saleexplain"));
        v.remove("spms");
        v.remove("ppbm");
        return v;
    }

    static JsonArray views(JsonObject shop, List<JsonObject> goods) {
        JsonArray a = new JsonArray();
        for (JsonObject g : goods) {
            a.add(view(shop, g));
        }
        return a;
    }

    /** Shop goods in catalog order (catalog catenum, then seed order); xsxh=1 keeps goods in stock. */
    static List<JsonObject> shelf(State st, JsonObject shop, boolean inStockOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : Json.list(shop, "catalogs")) {
            for (JsonObject g : st.goods(shop)) {
                if (Json.str(g, "lmxh").equals(Json.str(c.getAsJsonObject(), "lmxh"))
                        && (!inStockOnly || Json.integer(g, "stock") > 0)) {
                    out.add(g);
                }
            }
        }
        return out;
    }

    static JsonArray catalogs(JsonObject shop, List<JsonObject> goods) {
        JsonArray a = new JsonArray();
        for (JsonElement ce : Json.list(shop, "catalogs")) {
            JsonObject c = ce.getAsJsonObject().deepCopy();
            int n = 0;
            for (JsonObject g : goods) {
                if (Json.str(g, "lmxh").equals(Json.str(c, "lmxh"))) {
                    n++;
                }
            }
            c.addProperty("spsl", n);
            c.addProperty("lmdmc", Json.str(c, "lmmc"));
            c.addProperty("sjlmxh", Json.str(c, "lmxh"));
            a.add(c);
        }
        return a;
    }

    /** The shops that deliver to a point, nearest first; with no point, every shop of the city. */
    static List<JsonObject> shopsNear(State st, double lat, double lng) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st.shops()) {
            if ((lat == 0 && lng == 0)
                    || State.distanceKm(lat, lng, Json.num(s, "lat"), Json.num(s, "lng")) <= Json.num(s, "radiusKm")) {
                out.add(s);
            }
        }
        out.sort(Comparator.comparingDouble(s -> State.distanceKm(lat, lng, Json.num(s, "lat"), Json.num(s, "lng"))));
        return out;
    }

    /** HomeShopModel of a shop, with the distance to the point. */
    static JsonObject shopHead(JsonObject s, double lat, double lng) {
        JsonObject h = Json.obj("shzh", Json.str(s, "shzh"), "shmc", Json.str(s, "shmc"), "shbt", Json.str(s, "shbt"),
                "shtp", Json.str(s, "shtp"), "pjsl", Json.list(s, "comments").size(), "meby", Json.num(s, "meby"),
                "qsje", Json.num(s, "qsje"), "yf", Json.num(s, "yf"), "yykssj", Json.str(s, "yykssj"),
                "yyjssj", Json.str(s, "yyjssj"), "dptsxx", Json.str(s, "dptsxx"), "xsfw", Json.str(s, "xsfw"),
                "newusercouponsuse", s.get("newusercouponsuse"), "oldusercouponsuse", s.get("oldusercouponsuse"));
        if (lat != 0 || lng != 0) {
            h.addProperty("jl", Json.money(State.distanceKm(lat, lng, Json.num(s, "lat"), Json.num(s, "lng"))));
        }
        return h;
    }

    // ---- home ----

    /**
     * /Home/AppHomeV35 (longitude, latitude, dqbm, pageSize, shzh): the shops near the point and,
     * for the current shop (shzh when it delivers there, else the nearest), the banner, menus,
     * ad, shop recommendations, today's promotions and best sellers; and the shop's own modules of
     * seed home.shops (merge, time axis, group purchase, more ads, group buy goods, catalogs as
     * ordinary modules).
     */
    static JsonObject home(Req q) {
        State st = q.st;
        double lat = q.d("latitude", 0);
        double lng = q.d("longitude", 0);
        List<JsonObject> shops = shopsNear(st, lat, lng);
        JsonArray heads = new JsonArray();
        for (JsonObject s : shops) {
            heads.add(shopHead(s, lat, lng));
        }
        JsonObject data = Json.obj("listTenantShop", heads);
        JsonObject home = st.seed().getAsJsonObject("home");
        data.add("appHomeActivity", Json.obj("px", 1, "data", home.get("banners").deepCopy()));
        if (shops.isEmpty()) {
            return Json.ok(data);
        }
        JsonObject shop = shops.get(0);
        for (JsonObject s : shops) {
            if (Json.str(s, "shzh").equals(q.s("shzh"))) {
                shop = s;
            }
        }
        String shzh = Json.str(shop, "shzh");
        data.addProperty("shzh", shzh);
        data.add("homeMenuList", Json.obj("px", 2,
                "data", JsonParser.parseString(home.get("menus").toString().replace("{shop}", shzh))));
        JsonArray custom = Json.arr(Json.obj("px", 3, "mblx", 0, "data", home.get("ad").deepCopy()));
        JsonObject own = home.getAsJsonObject("shops").getAsJsonObject(shzh);
        if (own != null) {
            custom.addAll(own.getAsJsonArray("customModules").deepCopy());
            data.add("mergeModules", own.get("mergeModules").deepCopy());
            data.add("groupPurchaseGoods", own.get("groupPurchaseGoods").deepCopy());
            data.add("timeAxis", timeAxis(st, shop, own.getAsJsonObject("timeAxis")));
            JsonObject group = own.getAsJsonObject("groupbuyGoods").deepCopy();
            JsonArray groupGoods = new JsonArray();
            for (JsonElement e : Json.list(group, "goods")) {
                JsonObject v = view(shop, st.goods(shop, Json.str(e.getAsJsonObject(), "spid")));
                v.addProperty("tgjg", Json.num(e.getAsJsonObject(), "tgjg"));
                v.addProperty("tgqyrs", Json.integer(e.getAsJsonObject(), "tgqyrs"));
                v.addProperty("spjg", Json.num(v, "lsj"));
                v.addProperty("tgxgurl", st.baseUrl() + "/h5/groupbuy?spid=" + Json.str(v, "spid"));
                groupGoods.add(v);
            }
            group.remove("goods");
            group.add("goodsList", groupGoods);
            data.add("groupbuyGoods", group);
            JsonArray ordinary = new JsonArray();
            for (JsonElement e : Json.list(own, "ordinaryGoods")) {
                JsonObject m = module(st, shop, Json.integer(e.getAsJsonObject(), "lmxh"));
                ordinary.add(Json.obj("id", m.get("id"), "title", m.get("title"), "showMore", true,
                        "px", Json.integer(e.getAsJsonObject(), "px"), "goodsList", m.get("data")));
            }
            data.add("ordinaryGoods", ordinary);
        }
        data.add("customModules", custom);
        List<JsonObject> all = st.goods(shop);
        List<JsonObject> promo = new ArrayList<>();
        List<JsonObject> recommend = new ArrayList<>();
        for (JsonObject g : all) {
            if (Json.integer(g, "hdlx") == 11 && Json.integer(g, "stock") > 0) {
                promo.add(g);
            }
            if (Json.integer(g, "sftj") == 1) {
                recommend.add(g);
            }
        }
        if (!promo.isEmpty()) {
            data.add("preferentialGoods", Json.arr(Json.obj("id", 11, "title", "今日促销", "showMore", true, "px", 4,
                    "sortOrder", 4, "goodsList", views(shop, promo))));
        }
        data.add("recommendedGoods", Json.obj("px", 5, "data", views(shop, recommend)));
        List<JsonObject> best = new ArrayList<>(all);
        best.sort(Comparator.comparingDouble(g -> -Json.num(g, "spxl")));
        int n = Math.max(1, Math.min(best.size(), q.i("pageSize", 20) / 2));
        data.add("guessYouLikeGoods", views(shop, best.subList(0, n)));
        return Json.ok(data);
    }

    /**
     * The time axis of a shop's home: each slot's goods (lx 1) or picture (lx 2), its hours as
     * HHmmss numbers and, for the countdown, today's start and end of the slot.
     */
    static JsonObject timeAxis(State st, JsonObject shop, JsonObject axis) {
        String today = Json.date(System.currentTimeMillis()) + " ";
        JsonArray slots = new JsonArray();
        for (JsonElement e : Json.list(axis, "data")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject g = st.goodsOrNull(shop, Json.str(s, "goods"));
            JsonObject t = g == null ? s.deepCopy() : view(shop, g);
            if (g != null) {
                t.addProperty("spfbt", Json.str(g, "spms"));
                t.addProperty("mark", Json.str(g, "hdzy"));
            }
            t.addProperty("lx", g == null ? 2 : 1);
            t.addProperty("mc", Json.str(s, "mc"));
            t.addProperty("kssj", Integer.parseInt(Json.str(s, "kssj").replace(":", "")));
            t.addProperty("jssj", Integer.parseInt(Json.str(s, "jssj").replace(":", "")));
            t.addProperty("hdkssj", today + Json.str(s, "kssj"));
            t.addProperty("hdjssj", today + Json.str(s, "jssj"));
            slots.add(t);
        }
        return Json.obj("px", Json.integer(axis, "px"), "data", slots);
    }

    /**
     * /Home/AppHomeV2 (longitude, latitude, dqbm, pageSize): the old home (HomeFragment32F): as
     * V35 with the banners and menus as plain lists, and mainShop the nearest shop's details
     * (/Home/GetAppHomeShopDetails).
     */
    static JsonObject homeV2(Req q) {
        JsonObject data = home(q).getAsJsonObject("data");
        data.add("appHomeActivity", data.getAsJsonObject("appHomeActivity").get("data"));
        if (data.has("shzh")) {
            data.add("homeMenuList", data.getAsJsonObject("homeMenuList").get("data"));
            q.params.put("shzh", java.util.Collections.singletonList(Json.str(data, "shzh")));
            data.add("mainShop", shelfInit(q).get("data"));
        }
        return Json.ok(data);
    }

    // ---- shelf ----

    /**
     * /goods/InitSelectGoodInterFace (shzh, pageSize, xsxh): the shop, its full-cut rules, its
     * catalogs and the goods of the first catalogs, whole catalogs until pageSize goods.
     */
    static JsonObject shelfInit(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        boolean inStock = q.i("xsxh", 0) == 1;
        List<JsonObject> goods = shelf(st, shop, inStock);
        int pageSize = q.i("pageSize", 20);
        JsonObject byCatalog = new JsonObject();
        int count = 0;
        for (JsonElement ce : Json.list(shop, "catalogs")) {
            if (count >= pageSize) {
                break;
            }
            String lmxh = Json.str(ce.getAsJsonObject(), "lmxh");
            JsonArray list = new JsonArray();
            for (JsonObject g : goods) {
                if (Json.str(g, "lmxh").equals(lmxh)) {
                    list.add(view(shop, g));
                }
            }
            byCatalog.add(lmxh, list);
            count += list.size();
        }
        JsonArray cats = catalogs(shop, goods);
        return Json.ok(Json.obj("shopInfo", shopHead(shop, 0, 0),
                "decCashActivitys", Json.list(shop, "decCashActivitys").deepCopy(),
                "categoryList", cats, "goodsList", Json.obj("category", cats.deepCopy(), "goods", byCatalog)));
    }

    /** /Goods/ManyCategoryGoodListOneV35 (shzh, lmxhs repeated, xsxh): the goods of those catalogs. */
    static JsonObject byCatalogs(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        List<JsonObject> goods = shelf(st, shop, q.i("xsxh", 0) == 1);
        JsonObject byCatalog = new JsonObject();
        for (String lmxh : q.all("lmxhs")) {
            boolean known = false;
            for (JsonElement ce : Json.list(shop, "catalogs")) {
                known |= Json.str(ce.getAsJsonObject(), "lmxh").equals(lmxh);
            }
            if (!known) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (JsonObject g : goods) {
                if (Json.str(g, "lmxh").equals(lmxh)) {
                    list.add(view(shop, g));
                }
            }
            byCatalog.add(lmxh, list);
        }
        return Json.ok(Json.obj("goods", byCatalog, "category", catalogs(shop, goods)));
    }

    /**
     * /Goods/ManyCategoryGoodListTwoV35 (shzh, orderKey 1 price / 0 sales, order 0 ascending /
     * 1 descending, xsxh, pagesize, pageindex): one page of all goods in that order.
     */
    static JsonObject sorted(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        List<JsonObject> goods = shelf(st, shop, q.i("xsxh", 0) == 1);
        String key = q.i("orderKey", 0) == 1 ? "lsj" : "spxl";
        Comparator<JsonObject> c = Comparator.comparingDouble(g -> Json.num(g, key));
        goods.sort(q.i("order", 0) == 1 ? c.reversed() : c);
        return Json.ok(Json.obj("goods", views(shop, page(goods, q.i("pageindex", 1), q.i("pagesize", 20)))));
    }

    static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(0, (index - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- old shop lists (ShopGoodsListActivityV3 / V31) ----

    /**
     * /Performance/MultipleRequest (param: JSON [{url, param}]): runs each named endpoint with its
     * param object as the form and answers each reply under its url.
     */
    static JsonObject batch(StubServer.Routes r, Req q) {
        JsonElement list = q.json("param");
        if (list == null || !list.isJsonArray()) {
            throw Json.fail(Json.ERR_MISS_PARAM, "缺少参数param");
        }
        JsonObject reply = Json.ok();
        for (JsonElement e : list.getAsJsonArray()) {
            String url = Json.str(e.getAsJsonObject(), "url");
            StringBuilder form = new StringBuilder();
            for (java.util.Map.Entry<String, JsonElement> p : e.getAsJsonObject().getAsJsonObject("param").entrySet()) {
                for (JsonElement v : p.getValue().isJsonArray() ? p.getValue().getAsJsonArray() : Json.arr(p.getValue())) {
                    form.append('&').append(p.getKey()).append('=')
                            .append(java.net.URLEncoder.encode(v.getAsString(), java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            StubServer.Handler h = r.map.get(url.toLowerCase());
            JsonObject sub;
            try {
                Req one = new Req(url, form.toString(), null, new java.io.ByteArrayInputStream(new byte[0]), q.st);
                sub = h == null ? Json.envelope(Json.ERR_COMMON, "接口不存在: " + url) : h.handle(one);
            } catch (Json.ApiError err) {
                sub = err.reply();
            } catch (java.io.IOException err) {
                throw new IllegalStateException(err);
            }
            reply.add(url, sub);
        }
        return reply;
    }

    /** /Goods/GetShopCategoryList (shzh): the shop's catalogs with their goods counts. */
    static JsonObject shopCatalogs(Req q) {
        JsonObject shop = q.st.shop(q.need("shzh"));
        return Json.ok(catalogs(shop, shelf(q.st, shop, false)));
    }

    /**
     * /Goods/ListVersionTwoPointTwo (shzh): the two-level catalog tree (CatalogModel: one the
     * groups, two the children by sjlmxh); the seed's catalogs are flat, so each is a group with
     * itself as its one child, both the same catalog (sjlmxh its own lmxh) as the goods answers name.
     */
    static JsonObject catalogTree(Req q) {
        JsonObject shop = q.st.shop(q.need("shzh"));
        JsonArray groups = catalogs(shop, shelf(q.st, shop, false));
        return Json.ok(Json.obj("category", Json.obj("one", groups, "two", groups.deepCopy())));
    }

    /**
     * /Goods/ManyCategoryGoodList (shzh, lmxhs repeated, pagesize): the goods of those catalogs;
     * with no lmxhs, of the first catalogs, whole catalogs until pagesize goods; category names
     * the catalogs answered.
     */
    static JsonObject firstCatalogs(Req q) {
        JsonObject shop = q.st.shop(q.need("shzh"));
        List<JsonObject> goods = shelf(q.st, shop, false);
        JsonObject byCatalog = new JsonObject();
        JsonArray answered = new JsonArray();
        int count = 0;
        for (JsonElement c : catalogs(shop, goods)) {
            String lmxh = Json.str(c.getAsJsonObject(), "lmxh");
            boolean asked = q.all("lmxhs").isEmpty() ? count < q.i("pagesize", 20) : q.all("lmxhs").contains(lmxh);
            if (asked) {
                JsonArray list = new JsonArray();
                for (JsonObject g : goods) {
                    if (Json.str(g, "lmxh").equals(lmxh)) {
                        list.add(view(shop, g));
                    }
                }
                byCatalog.add(lmxh, list);
                answered.add(c);
                count += list.size();
            }
        }
        return Json.ok(Json.obj("goods", byCatalog, "category", answered));
    }

    // ---- shop activities and gifts ----

    /** /Shop/GetShopActivitys (shzh): thresholds, full-cut and full-gift rules, usable coupons. */
    static JsonObject shopActivities(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        JsonArray fullGifts = new JsonArray();
        for (JsonElement e : Json.list(shop, "fullGrantActivitys")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("amount", Json.num(a, "Amount"));
            a.addProperty("title", Json.str(a, "Title"));
            fullGifts.add(a);
        }
        JsonArray coupons = new JsonArray();
        JsonObject u = q.userOrNull();
        if (u != null) {
            for (JsonElement c : Json.list(u, "coupons")) {
                if (Json.integer(c.getAsJsonObject(), "zt") == 0) {
                    coupons.add(c.deepCopy());
                }
            }
        }
        return Json.ok(Json.obj("shopInfo", Json.obj("qsje", Json.num(shop, "qsje"), "meby", Json.num(shop, "meby")),
                "decCashActivitys", Json.list(shop, "decCashActivitys").deepCopy(), "fullGrantActivitys", fullGifts,
                "couponInfoList", coupons));
    }

    /** A gift goods as the gift picker reads it. */
    static JsonObject giftView(JsonObject shop, JsonObject gift, boolean selectable, String why) {
        JsonObject v = view(shop, gift);
        v.addProperty("ylsj", Json.num(gift, "original_lsj"));
        v.addProperty("goodstate", selectable && Json.integer(gift, "stock") > 0 ? 0 : 1);
        v.addProperty("selectStatus", selectable ? 0 : 2);
        if (!selectable) {
            v.addProperty("statemsg", why);
        }
        return v;
    }

    /** A full gift of an activity as the picker reads it: msje the activity's amount. */
    static JsonObject fullGiftView(JsonObject shop, JsonObject a, JsonObject gift, boolean selectable, String why) {
        JsonObject v = giftView(shop, gift, selectable, why);
        v.addProperty("msje", Json.num(a, "Amount"));
        return v;
    }

    /** /Goods/GetFullGoodAndGiftGood (shzh): full-gift goods by threshold, buy-gift goods by main goods. */
    static JsonObject allGifts(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        JsonObject full = new JsonObject();
        String title = "";
        for (JsonElement e : Json.list(shop, "fullGrantActivitys")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject gift = st.goodsOrNull(shop, Json.str(a, "gift"));
            JsonArray list = new JsonArray();
            if (gift != null) {
                list.add(fullGiftView(shop, a, gift, true, ""));
            }
            String amount = new java.text.DecimalFormat("##0.##").format(Json.num(a, "Amount"));
            full.add(amount, Json.obj("title", Json.str(a, "Title"), "giftgoodlist", list));
            title = Json.str(a, "Title");
        }
        JsonObject buy = new JsonObject();
        for (JsonElement e : Json.list(shop, "gifts")) {
            JsonObject gift = e.getAsJsonObject();
            String main = Json.str(gift, "gmspid");
            if (!main.isEmpty()) {
                if (!buy.has(main)) {
                    buy.add(main, new JsonArray());
                }
                buy.getAsJsonArray(main).add(giftView(shop, gift, true, ""));
            }
        }
        return Json.ok(Json.obj("fullgood", full, "giftgood", buy, "popuptitle", title));
    }

    /** /Goods/FullGiveGoodList (shzh, ddje): the full-gift goods; those of tiers above ddje can't be picked. */
    static JsonObject fullGifts(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        double amount = q.d("ddje", 0);
        JsonArray out = new JsonArray();
        boolean anyMet = false;
        for (JsonElement e : Json.list(shop, "fullGrantActivitys")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject gift = st.goodsOrNull(shop, Json.str(a, "gift"));
            boolean met = amount >= Json.num(a, "Amount");
            anyMet |= met;
            if (gift != null) {
                out.add(fullGiftView(shop, a, gift, met, "满" + Json.integer(a, "Amount") + "元可选"));
            }
        }
        if (out.size() == 0 || !anyMet) {
            throw Json.fail("订单金额未达到满赠条件");
        }
        return Json.ok(out);
    }

    /** /Goods/BuyGiveGoodList (shzh, spid): the gifts of a buy-gift goods. */
    static JsonObject buyGifts(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        String spid = q.need("spid");
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.list(shop, "gifts")) {
            if (Json.str(e.getAsJsonObject(), "gmspid").equals(spid)) {
                out.add(giftView(shop, e.getAsJsonObject(), true, ""));
            }
        }
        if (out.size() == 0) {
            throw Json.fail("该商品暂无赠品");
        }
        return Json.ok(out);
    }

    /**
     * /Goods/GetAlternativeGoods (shzh, goods JSON of the cart, spje missing amount, pxlx 1
     * ascending / 2 descending price, cdlx 1 spot / 2 booking goods only): goods in stock and not
     * in the cart, the ones that alone cover spje first.
     */
    static JsonObject alternatives(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        Set<String> inCart = new HashSet<>();
        JsonElement cart = q.json("goods");
        if (cart != null && cart.isJsonArray()) {
            for (JsonElement e : cart.getAsJsonArray()) {
                inCart.add(Json.str(e.getAsJsonObject(), "spid"));
            }
        }
        double gap = q.d("spje", 0);
        int cdlx = q.i("cdlx", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : shelf(st, shop, true)) {
            if (!inCart.contains(Json.str(g, "spid")) && (cdlx == 0 || Json.integer(g, "smlx") == cdlx - 1)) {
                list.add(g);
            }
        }
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(g -> Json.num(g, "lsj"));
        if (q.i("pxlx", 2) == 2) {
            byPrice = byPrice.reversed();
        }
        Comparator<JsonObject> covers = Comparator.comparingInt(g -> Json.num(g, "lsj") >= gap ? 0 : 1);
        list.sort(covers.thenComparing(byPrice));
        return Json.ok(views(shop, page(list, 1, 20)));
    }

    /**
     * A home goods module by id: 11 today's promotions, a catalog number (a home ordinary module)
     * that catalog's goods, else the activity goods.
     */
    static JsonObject module(State st, JsonObject shop, int id) {
        String catalog = "";
        for (JsonElement c : Json.list(shop, "catalogs")) {
            if (Json.str(c.getAsJsonObject(), "lmxh").equals(String.valueOf(id))) {
                catalog = Json.str(c.getAsJsonObject(), "lmmc");
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : st.goods(shop)) {
            if (id == 11 ? Json.integer(g, "hdlx") == 11
                    : catalog.isEmpty() ? Json.integer(g, "isActivity") == 1 : Json.str(g, "lmxh").equals(String.valueOf(id))) {
                list.add(g);
            }
        }
        return Json.obj("id", id, "title", id == 11 ? "今日促销" : catalog.isEmpty() ? "活动商品" : catalog, "data", views(shop, list));
    }

    /** /Goods/GetMoreGoods (shzh, id): the whole list of a home module. */
    static JsonObject moreGoods(Req q) {
        return Json.ok(module(q.st, q.st.shop(q.need("shzh")), q.i("id", 0)));
    }

    // ---- search ----

    /** /User/GetSearchInfo (shzh): hot keys (the shop's best sellers' names) and recommended goods. */
    static JsonObject searchInfo(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        JsonArray keys = new JsonArray();
        for (JsonElement k : st.seed().getAsJsonArray("hotSearchKeys")) {
            keys.add(k);
        }
        List<JsonObject> recommend = new ArrayList<>();
        for (JsonObject g : st.goods(shop)) {
            if (Json.integer(g, "sftj") == 1) {
                recommend.add(g);
            }
        }
        return Json.ok(Json.obj("recommendedSearchKeys", keys, "recommendedGoods", views(shop, recommend)));
    }

    /**
     * /Goods/SearchShopGoodsV3 and the old /Goods/SearchShopGoods (shzh, keyword, pageIndex,
     * pageSize): goods whose name, brand, catalog or barcode holds the keyword; data.goods is the
     * JSON text {search, category}.
     */
    static JsonObject search(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        String kw = q.s("keyword").toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : shelf(st, shop, false)) {
            JsonObject v = view(shop, g);
            String text = (Json.str(g, "spmc") + " " + Json.str(g, "ppbm") + " " + Json.str(v, "lmmc") + " " + Json.str(g, "sptm")).toLowerCase();
            if (!kw.isEmpty() && text.contains(kw)) {
                hits.add(g);
            }
        }
        List<JsonObject> pageHits = page(hits, q.i("pageIndex", 1), q.i("pageSize", 20));
        JsonArray cats = new JsonArray();
        for (JsonElement c : catalogs(shop, pageHits)) {
            if (Json.integer(c.getAsJsonObject(), "spsl") > 0) {
                cats.add(c);
            }
        }
        JsonObject result = Json.obj("search", views(shop, pageHits), "category", cats);
        return Json.ok(Json.obj("goods", Json.GSON.toJson(result), "total", hits.size()));
    }

    // ---- detail ----

    /** /Goods/GetShopGoodsDetailV35 (spid, shzh, hdlx): the goods detail and its latest comment. */
    static JsonObject detail(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        JsonObject g = st.goods(shop, q.need("spid"));
        JsonObject d = view(shop, g);
        d.addProperty("spkcl", Json.integer(g, "stock"));
        d.addProperty("ppbm", Json.str(g, "ppbm"));
        d.addProperty("spms", Json.str(g, "spms"));
        d.addProperty("isActivity", String.valueOf(Json.integer(g, "isActivity")));
        d.add("spft", Json.arr(Json.str(g, "sptp")));
        d.addProperty("dzs", Json.str(g, "keeperSays"));
        d.addProperty("sharetitle", Json.str(g, "spmc"));
        d.addProperty("sharecontent", Json.str(g, "spms"));
        d.addProperty("shareurl", st.baseUrl() + "/h5/goods?spid=" + Json.str(g, "spid"));
        d.add("gx", new JsonArray());
        d.add("sptd", Json.arr(Json.obj("title", "商品特点", "content", Json.str(g, "spms"))));
        d.add("spxx", Json.arr(Json.obj("leftContent", "品牌", "rightContent", Json.str(g, "ppbm")),
                Json.obj("leftContent", "规格", "rightContent", Json.str(g, "ggxh")),
                Json.obj("leftContent", "单位", "rightContent", Json.str(g, "jldw"))));
        JsonArray gives = new JsonArray();
        for (JsonElement e : Json.list(shop, "gifts")) {
            if (Json.str(e.getAsJsonObject(), "gmspid").equals(Json.str(g, "spid"))) {
                gives.add(giftView(shop, e.getAsJsonObject(), true, ""));
            }
        }
        d.add("buythisgive", gives);
        d.add("buygivethis", new JsonArray());
        JsonObject eval = null;
        List<JsonObject> comments = comments(st, shop, Json.str(g, "spid"));
        if (!comments.isEmpty()) {
            JsonObject c = comments.get(0);
            eval = Json.obj("pjzs", String.valueOf(comments.size()), "pjsj", Json.str(c, "pjsj"), "yhzh", Json.str(c, "yhzh"),
                    "pjnr", Json.str(c, "pjnr"), "yhxm", Json.str(c, "yhxm"), "pjtps", c.get("pjtp").deepCopy(),
                    "shsfhfpj", Json.str(c, "shhf").isEmpty() ? 0 : 1, "shpjhfnr", Json.str(c, "shhf"), "txurl", "");
        }
        return Json.ok(Json.obj("goods", d, "goodsEvaluation", eval));
    }

    /** /Goods/GetShopGoodsGraphic (spid, shzh): the picture-and-text description as HTML. */
    static JsonObject graphic(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        JsonObject g = st.goods(shop, q.need("spid"));
        String html = "<h3>" + Json.str(g, "spmc") + "</h3><p>" + Json.str(g, "spms") + "</p><img src=\"" + Json.str(g, "sptp")
                + "\" width=\"100%\"/>";
        return Json.ok(html);
    }

    /** /Goods/ShopGoodLog (shopid, sptm, hdxh): counts a view of the goods. */
    static JsonObject goodsLog(Req q) {
        q.st.goodsViews.add(Json.obj("shopid", q.s("shopid"), "sptm", q.s("sptm"), "hdxh", q.s("hdxh"),
                "time", System.currentTimeMillis()));
        return Json.ok();
    }

    // ---- shop info and comments ----

    /** /Shop/GetShopInfo (shzh): ShopModeV3: the shop, its full-cut rules, its recommendations. */
    static JsonObject shopInfo(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        JsonObject info = shopHead(shop, 0, 0);
        for (String k : new String[]{"sjgg", "lxsj", "shdz", "yyzt", "star", "sfxsgnq"}) {
            info.add(k, shop.get(k).deepCopy());
        }
        int orders = 0;
        for (JsonObject o : st.orders) {
            if (Json.str(o, "shzh").equals(Json.str(shop, "shzh"))) {
                orders++;
            }
        }
        info.addProperty("ddzs", Json.integer(shop, "ddzs") + orders);
        List<JsonObject> recommend = new ArrayList<>();
        for (JsonObject g : st.goods(shop)) {
            if (Json.integer(g, "sftj") == 1) {
                recommend.add(g);
            }
        }
        JsonObject data = info.deepCopy();
        data.add("shopInfo", info);
        data.add("decCashActivitys", Json.list(shop, "decCashActivitys").deepCopy());
        data.add("recommendedGoods", views(shop, recommend));
        return Json.ok(data);
    }

    /** Comments of a shop (all goods when spid is empty), newest first, as CommentGoods. */
    static List<JsonObject> comments(State st, JsonObject shop, String spid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.list(shop, "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!spid.isEmpty() && !Json.str(c, "spid").equals(spid)) {
                continue;
            }
            JsonObject v = c.deepCopy();
            if (!v.has("pjsj")) {
                v.addProperty("pjsj", Json.time(System.currentTimeMillis() - Json.integer(c, "daysAgo") * 86400000L));
            }
            JsonObject g = st.goodsOrNull(shop, Json.str(c, "spid"));
            v.addProperty("shzh", Json.str(shop, "shzh"));
            v.addProperty("spmc", Json.str(g, "spmc"));
            v.addProperty("sptp", Json.str(g, "sptp"));
            v.addProperty("sptm", Json.str(g, "sptm"));
            v.addProperty("spje", Json.num(g, "lsj"));
            if (!v.has("pjtp")) {
                v.add("pjtp", new JsonArray());
            }
            out.add(v);
        }
        out.sort(Comparator.comparing((JsonObject c) -> Json.str(c, "pjsj")).reversed());
        return out;
    }

    /** /Shop/GetShopRateList (shzh, pageIndex, pageSize): a page of comments, their total and the shop's average scores. */
    static JsonObject shopComments(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        List<JsonObject> all = comments(st, shop, "");
        double[] sum = new double[4];
        for (JsonObject c : all) {
            sum[0] += Json.num(c, "ddsdpf");
            sum[1] += Json.num(c, "ddfwpf");
            sum[2] += Json.num(c, "ddzlpf");
            sum[3] += Json.num(c, "pjjb");
        }
        int n = Math.max(1, all.size());
        JsonObject reply = Json.ok(Json.arr(page(all, q.i("pageIndex", 1), q.i("pageSize", 10))));
        reply.addProperty("total", all.size());
        reply.add("data2", Json.obj("ddsdpf", Json.money(sum[0] / n), "ddfwpf", Json.money(sum[1] / n),
                "ddzlpf", Json.money(sum[2] / n), "pjjg", Json.money(sum[3] / n)));
        return reply;
    }

    /** /Goods/GetShopGoodRateList (shzh, spid, pageIndex, pageSize): a page of one goods' comments. */
    static JsonObject goodsComments(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        return Json.ok(Json.arr(page(comments(st, shop, q.need("spid")), q.i("pageIndex", 1), q.i("pageSize", 10))));
    }

    /** /Shop/ShopFeedback (shzh, lynr): a message to the shop. */
    static JsonObject shopFeedback(Req q) {
        JsonObject shop = q.st.shop(q.need("shzh"));
        q.st.shopMessages.add(Json.obj("shzh", Json.str(shop, "shzh"), "lynr", q.need("lynr"),
                "phone", Json.str(q.user(), "phone"), "time", Json.time(System.currentTimeMillis())));
        return Json.ok();
    }

    /** /common/FAddAppRemind (dqbm, hdKssj, spmc, sptm): remind the user when a promotion starts. */
    static JsonObject remind(Req q) {
        q.st.reminders.add(Json.obj("phone", Json.str(q.user(), "phone"), "sptm", q.need("sptm"), "spmc", q.s("spmc"),
                "hdKssj", q.s("hdKssj"), "dqbm", q.city()));
        return Json.ok();
    }

    // ---- ingenuity stories ----

    /** A story of the seed by id; an unknown id answers a failure. */
    static JsonObject story(State st, int id) {
        for (JsonElement e : st.seed().getAsJsonArray("originality")) {
            if (Json.integer(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        throw Json.fail("该专题不存在");
    }

    /**
     * A story as IngenuityGoods reads it: its goods' name and picture, spid the goods' barcode
     * (IngenuityGoods.spid is a number; the goods endpoints take a barcode for spid), ydrs the
     * seeded bookings plus those made here.
     */
    static JsonObject storyView(State st, JsonObject s) {
        JsonObject shop = st.shop(Json.str(s, "shzh"));
        JsonObject g = st.goods(shop, Json.str(s, "goods"));
        int booked = 0;
        for (JsonObject r : st.originalityReserves) {
            booked += Json.integer(r, "id") == Json.integer(s, "id") ? 1 : 0;
        }
        return Json.obj("id", Json.integer(s, "id"), "dqbm", Integer.parseInt(st.cityCode()), "zqbt", Json.str(s, "zqbt"),
                "dtlj", Json.str(s, "dtlj"), "xtlj", Json.str(s, "xtlj"), "sssj", Json.str(s, "sssj"),
                "ydrs", Json.integer(s, "ydrs") + booked, "spmc", Json.str(g, "spmc"), "sptm", Json.str(g, "sptm"),
                "sptp", Json.str(g, "sptp"), "spid", Long.parseLong(Json.str(g, "sptm")), "hdlx", Json.integer(g, "hdlx"));
    }

    /** /Originality/GetOriginalityList (shzh): the shop's stories. */
    static JsonObject originalityList(Req q) {
        State st = q.st;
        String shzh = Json.str(st.shop(q.need("shzh")), "shzh");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seed().getAsJsonArray("originality")) {
            if (Json.str(e.getAsJsonObject(), "shzh").equals(shzh)) {
                out.add(storyView(st, e.getAsJsonObject()));
            }
        }
        return Json.ok(out);
    }

    /**
     * /Originality/GetOriginalityDetail (id, shzh, pageindex, pagesize): the story (data) and a
     * page of its topics, newest first, each with its likes and comments (data2).
     */
    static JsonObject originalityDetail(Req q) {
        State st = q.st;
        JsonObject s = story(st, q.i("id", 0));
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement e : Json.list(s, "topics")) {
            JsonObject t = e.getAsJsonObject();
            long at = System.currentTimeMillis() - Json.integer(t, "daysAgo") * 86400000L;
            JsonArray rates = new JsonArray();
            String last = Json.time(at);
            for (JsonObject r : st.originalityRates) {
                if (Json.integer(r, "diaryid") == Json.integer(t, "id")) {
                    rates.add(Json.obj("diaryid", Json.integer(r, "diaryid"), "pllx", Json.integer(r, "pllx"),
                            "plnr", Json.str(r, "plnr"), "yhxm", Json.str(r, "yhxm")));
                    last = Json.str(r, "time");
                }
            }
            topics.add(Json.obj("id", Json.integer(t, "id"), "mainid", Json.integer(s, "id"), "fwsj", Json.time(at),
                    "fwzz", Json.str(t, "fwzz"), "fxbt", Json.str(t, "fxbt"), "fxnr", Json.str(t, "fxnr"),
                    "fxurl", st.baseUrl() + "/h5/originality?id=" + Json.integer(t, "id"), "wznr", Json.str(t, "wznr"),
                    "jlsj", last, "tp", Json.list(t, "tp").deepCopy(), "diaryrecordlist", rates));
        }
        topics.sort(Comparator.comparing((JsonObject t) -> Json.str(t, "fwsj")).reversed());
        JsonObject reply = Json.ok(storyView(st, s));
        reply.add("data2", Json.arr(page(topics, q.i("pageindex", 1), q.i("pagesize", 10))));
        return reply;
    }

    /** /Originality/OriginalityReserve (id): the user books the story's goods, once. */
    static JsonObject originalityReserve(Req q) {
        State st = q.st;
        int id = Json.integer(story(st, q.i("id", 0)), "id");
        String phone = Json.str(q.user(), "phone");
        for (JsonObject r : st.originalityReserves) {
            if (Json.integer(r, "id") == id && Json.str(r, "phone").equals(phone)) {
                return Json.ok();
            }
        }
        st.originalityReserves.add(Json.obj("id", id, "phone", phone, "time", Json.time(System.currentTimeMillis())));
        return Json.ok();
    }

    /** /Originality/SetOriginalityRate (diaryid, ratetype 1 like / 2 comment, content): a like (once) or a comment on a topic. */
    static JsonObject originalityRate(Req q) {
        State st = q.st;
        int diaryid = q.i("diaryid", 0);
        boolean known = false;
        for (JsonElement e : st.seed().getAsJsonArray("originality")) {
            for (JsonElement t : Json.list(e.getAsJsonObject(), "topics")) {
                known |= Json.integer(t.getAsJsonObject(), "id") == diaryid;
            }
        }
        if (!known) {
            throw Json.fail("该帖子不存在");
        }
        int type = q.i("ratetype", 0);
        JsonObject u = q.user();
        if (type == 2 && !q.has("content")) {
            throw Json.fail("评论内容不能为空");
        }
        if (type != 1 && type != 2) {
            throw Json.fail("评论类型不正确");
        }
        for (JsonObject r : st.originalityRates) {
            if (type == 1 && Json.integer(r, "pllx") == 1 && Json.integer(r, "diaryid") == diaryid
                    && Json.str(r, "phone").equals(Json.str(u, "phone"))) {
                throw Json.fail("您已经赞过了");
            }
        }
        String name = Json.str(u, "yhxm");
        String masked = name.isEmpty() ? "" : name.charAt(0) + "*".repeat(name.length() - 1);
        st.originalityRates.add(Json.obj("diaryid", diaryid, "pllx", type, "plnr", type == 2 ? q.s("content") : "",
                "yhxm", masked, "phone", Json.str(u, "phone"), "time", Json.time(System.currentTimeMillis())));
        JsonObject reply = Json.ok();
        reply.addProperty("msg", type == 1 ? "点赞成功" : "评论成功");
        return reply;
    }
}
