/*
 * Stub backend (stubs/server): cart and checkout endpoints: cart stock check, order pre-check and
 * confirm (priced from the goods sent: full-cut, member price, postage, default coupon, wallet),
 * delivery times, order submit (stock, coupon and wallet are taken), coupon lists and redeem codes.
 */
package com.cytetor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Static endpoint handlers, wired up by register. Every priced endpoint reprices through price
 * from the server's goods data, not from prices the client sends. It then runs checkSoldOut.
 * confirm and submit add coupons, postage and the wallet on top. The old-checkout routes rename
 * their parameters and delegate to the V35 handlers.
 */
final class CartOrderApi {
    /** Pay types (config/Configuration): 0 cash on delivery, 1 Alipay, 2 WeChat, 3 CMB. */
    static final int PAY_COD = 0;

    private CartOrderApi() {
    }

    /**
     * BuildVersionTwo and BuildPreOrder share oldSubmit, so a pre-order is created as a full
     * order, with stock and coupon taken.
     */
    static void register(StubServer.Routes r) {
        r.add("/Order/GetShoppingCartGoodsStocks", CartOrderApi::stocks);
        r.user("/Order/FSubmitOrderDetailsV35", CartOrderApi::confirm);
        r.add("/order/delivertimes", CartOrderApi::deliveryTimes);
        r.user("/order/BuildNewVersionV35", CartOrderApi::submit);
        r.user("/Coupons/GetCouponsToUseForShopV35", CartOrderApi::couponsForOrder);
        r.user("/Coupons/FGetCouponsForUserV35", CartOrderApi::myCoupons);
        r.user("/Coupons/ExchangeCoupon", CartOrderApi::redeem);
        r.user("/Order/FSubmitOrderDetails", CartOrderApi::oldConfirm);
        r.user("/Order/BuildVersionTwo", CartOrderApi::oldSubmit);
        r.user("/Order/BuildPreOrder", CartOrderApi::oldSubmit);
        r.user("/Order/UploadSound", CartOrderApi::uploadSound);
    }

    // ---- pricing ----

    /** One priced order: its lines and amounts. */
    static final class Priced {
        /**
         * Only lines that passed the lookup, quantity and stock checks, in request order; gifts
         * are included at price 0.
         */
        final List<JsonObject> lines = new ArrayList<>();
        /**
         * Short lines are collected here rather than thrown at once, so checkSoldOut can report
         * every short line of the cart together.
         */
        final JsonArray soldOut = new JsonArray();
        double goods;      // spje: goods at retail price
        double booking;    // the booking goods' (smlx 1) part of goods
        double cut;        // spyhje: full-cut reduction
        double member;     // hyyfyhje: member price reduction
        double postage;    // yf
        /**
         * Sum of spsl over lines, gifts included; confirm shows it as the item count.
         */
        int count;

        /**
         * Example: goods 58, cut 10, member 3 gives 45. Callers subtract the coupon and add
         * postage themselves.
         */
        double amount() { // ddje: goods after reductions, postage not included
            return Json.money(goods - cut - member);
        }
    }

    /** The goods lines of an spxx parameter: {"1": [...], "2": [...]} or a plain list. */
    static List<JsonObject> spxx(Req q) {
        // Groups of an object are flattened in entry order. A group that is not an array is
        // skipped. Each element must be a JSON object, or getAsJsonObject throws.
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = q.json("spxx");
        if (e == null) {
            throw Json.fail(Json.ERR_MISS_PARAM, "请选择要购买的商品");
        }
        List<JsonElement> groups = new ArrayList<>();
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> g : e.getAsJsonObject().entrySet()) {
                groups.add(g.getValue());
            }
        } else {
            groups.add(e);
        }
        for (JsonElement g : groups) {
            if (g != null && g.isJsonArray()) {
                for (JsonElement it : g.getAsJsonArray()) {
                    out.add(it.getAsJsonObject());
                }
            }
        }
        // An spxx with only empty or non-array groups fails the same way as a missing one.
        if (out.isEmpty()) {
            throw Json.fail(Json.ERR_MISS_PARAM, "请选择要购买的商品");
        }
        return out;
    }

    static boolean isVip(JsonObject u) {
        // Membership is hyzt 1; a null user is never a member, so member prices are not applied.
        return u != null && Json.integer(u, "hyzt") == 1;
    }

    /**
     * Compares by reference, so g counts as a gift only if it is the very JsonObject held in
     * shop.gifts; an equal copy does not.
     */
    static boolean isGift(JsonObject shop, JsonObject g) {
        for (JsonElement e : Json.list(shop, "gifts")) {
            if (e.getAsJsonObject() == g) {
                return true;
            }
        }
        return false;
    }

    /** Prices the lines with the server's own goods data; ddlx 4 pays the postage apart (postageApart). */
    static Priced price(State st, JsonObject user, JsonObject shop, List<JsonObject> items, int ddlx) {
        Priced p = new Priced();
        double giftable = 0;
        JsonObject fullGift = null;
        for (JsonObject it : items) {
            // spid is preferred; the barcode sptm is the fallback when spid is empty.
            String id = Json.str(it, "spid").isEmpty() ? Json.str(it, "sptm") : Json.str(it, "spid");
            JsonObject g = st.goodsOrNull(shop, id);
            int n = Json.integer(it, "spsl");
            // Unknown goods and zero or negative quantities are dropped silently. If every item is
            // dropped, lines stays empty, which submit rejects.
            if (g == null || n <= 0) {
                continue;
            }
            boolean gift = isGift(shop, g);
            int stock = Json.integer(g, "stock");
            // goodstate 1 means none left and 2 means too few. Example: stock 3 and spsl 5 gives
            // "…库存仅剩3件".
            if (stock < n) {
                p.soldOut.add(Json.obj("spid", Json.str(g, "spid"), "hdlx", Json.integer(it, "hdlx"),
                        "gmspid", Json.str(it, "gmspid"), "goodstate", stock <= 0 ? 1 : 2,
                        "statemsg", stock <= 0 ? Json.str(g, "spmc") + "已售罄" : Json.str(g, "spmc") + "库存仅剩" + stock + "件"));
                continue;
            }
            int limit = Json.integer(g, "mrxgsl");
            // The daily limit ignores gifts and fails at once with -102, unlike stock shortages,
            // which are collected.
            if (!gift && limit > 0 && n > limit) {
                throw Json.fail(-102, Json.str(g, "spmc") + "每日限购" + limit + "件");
            }
            // Gifts cost 0 and add nothing to goods or giftable.
            double unit = gift ? 0 : Json.num(g, "lsj");
            JsonObject line = Json.obj("spid", Json.str(g, "spid"), "sptm", Json.str(g, "sptm"), "spmc", Json.str(g, "spmc"),
                    "ggxh", Json.str(g, "ggxh"), "jldw", Json.str(g, "jldw"), "sptp", Json.str(g, "sptp"), "spsl", n,
                    "lsj", unit, "spje", Json.money(unit * n), "hdlx", Json.integer(g, "hdlx"), "sfzp", gift ? 1 : 0,
                    "gmspid", gift ? Json.str(g, "gmspid") : "0", "isActivity", Json.integer(g, "isActivity"));
            p.lines.add(line);
            p.goods += unit * n;
            p.booking += Json.integer(g, "smlx") == 1 ? unit * n : 0;
            p.count += n;
            // Per unit, retail minus member price, for members only. Example: lsj 10, hyj 8, spsl
            // 3 adds 6.
            if (!gift && isVip(user) && Json.num(g, "hyj") > 0) {
                p.member += (Json.num(g, "lsj") - Json.num(g, "hyj")) * n;
            }
            // A gift with no gmspid is a full-amount gift; if several are sent, the last one is
            // checked. Buy-with gifts are left out of giftable like any gift.
            if (gift && Json.str(g, "gmspid").isEmpty()) {
                fullGift = g;
            } else if (!gift) {
                giftable += unit * n;
            }
        }
        // Totals are rounded once after summing, so the thresholds below compare rounded amounts.
        p.goods = Json.money(p.goods);
        p.member = Json.money(p.member);
        // The full-cut is the largest DisCountAmount whose Amount threshold goods reaches;
        // activities do not add up. Example: 50→5 and 100→15 with goods 120 gives 15, and with
        // goods 80 gives 5.
        for (JsonElement e : Json.list(shop, "decCashActivitys")) {
            JsonObject a = e.getAsJsonObject();
            if (p.goods >= Json.num(a, "Amount") && Json.num(a, "DisCountAmount") > p.cut) {
                p.cut = Json.num(a, "DisCountAmount");
            }
        }
        if (fullGift != null) {
            boolean met = false;
            for (JsonElement e : Json.list(shop, "fullGrantActivitys")) {
                JsonObject a = e.getAsJsonObject();
                // Met when any activity names this gift and the non-gift goods, less the whole
                // cut, reach its Amount.
                met |= Json.str(a, "gift").equals(Json.str(fullGift, "spid")) && giftable - p.cut >= Json.num(a, "Amount");
            }
            if (!met) {
                String msg = "订单金额未达到满赠条件，请删除赠品" + Json.str(fullGift, "spmc");
                // Code -107 carries the gift in soldoutsptm so the client can mark it for removal.
                throw Json.fail(-107, msg, Json.obj("soldoutsptm", Json.arr(Json.obj("spid", Json.str(fullGift, "spid"),
                        "sptm", Json.str(fullGift, "sptm"), "hdlx", Json.integer(fullGift, "hdlx"), "message", msg))));
            }
        }
        if (ddlx == 4) {
            postageApart(shop, p);
        } else {
            // A single threshold on goods after the cut; the member reduction does not count.
            // Example: meby 30, yf 5, goods 28 gives postage 5.
            p.postage = p.goods - p.cut >= Json.num(shop, "meby") ? 0 : Json.num(shop, "yf");
        }
        return p;
    }

    /**
     * ddlx 4 orders the spot and the booking goods apart (spxx "1" and "2"): each part pays the
     * postage when it is below meby after its share of the full-cut.
     */
    static void postageApart(JsonObject shop, Priced p) {
        // The cut is shared in proportion to value. Example: goods 100, booking 40, cut 10, meby
        // 50, yf 5. bookingCut is 4 and spot is 54, so spot is free. Booking is 36, below 50, so
        // it pays 5, and postage is 5.
        double bookingCut = p.goods > 0 ? p.cut * p.booking / p.goods : 0;
        double spot = p.goods - p.booking - (p.cut - bookingCut);
        double meby = Json.num(shop, "meby");
        p.postage = (spot >= meby ? 0 : Json.num(shop, "yf")) + (p.booking - bookingCut >= meby ? 0 : Json.num(shop, "yf"));
    }

    /** Sold-out lines answer ERR_SERVER_SOLD_OUT with data.soldoutsptm (GoodsStateInfo list). */
    static void checkSoldOut(Priced p) {
        if (p.soldOut.size() > 0) {
            // The message is the first short line's statemsg; all of them go in data.
            throw Json.fail(Json.ERR_SOLD_OUT, Json.str(p.soldOut.get(0).getAsJsonObject(), "statemsg"),
                    Json.obj("soldoutsptm", p.soldOut));
        }
    }

    // ---- endpoints ----

    /** /Order/GetShoppingCartGoodsStocks (shzh, goods): stock and state of each cart line. */
    static JsonObject stocks(Req q) {
        State st = q.st;
        JsonObject shop = st.shop(q.need("shzh"));
        JsonArray stock = new JsonArray();
        JsonArray state = new JsonArray();
        // A missing or non-array goods answers two empty lists.
        JsonElement goods = q.json("goods");
        if (goods != null && goods.isJsonArray()) {
            for (JsonElement e : goods.getAsJsonArray()) {
                JsonObject it = e.getAsJsonObject();
                JsonObject g = st.goodsOrNull(shop, Json.str(it, "spid"));
                int left = g == null ? 0 : Json.integer(g, "stock");
                String gmspid = Json.str(it, "gmspid");
                stock.add(Json.obj("spid", Json.str(it, "spid"), "spkcl", left, "isActivity", Json.integer(it, "isActivity"),
                        "hdlx", Json.integer(it, "hdlx"), "gmspid", gmspid));
                // Unknown goods read as stock 0 and "商品已下架". A partial shortage gets a message but
                // goodstate 0 here, where price uses 2.
                String msg = g == null ? "商品已下架" : left <= 0 ? Json.str(g, "spmc") + "已售罄"
                        : left < Json.integer(it, "spsl") ? Json.str(g, "spmc") + "库存仅剩" + left + "件" : "";
                state.add(Json.obj("spid", Json.str(it, "spid"), "hdlx", Json.integer(it, "hdlx"), "gmspid", gmspid,
                        "goodstate", g == null || left <= 0 ? 1 : 0, "statemsg", msg));
            }
        }
        return Json.ok(Json.obj("goodstock", stock, "goodstate", state));
    }

    /**
     * /Order/FSubmitOrderDetailsV35 (shzh, spxx, latitude, longitude, ddlx): checks the goods
     * (sold out answers -101 with data.soldoutsptm) and answers OrderConfirmVO.
     */
    static JsonObject confirm(Req q) {
        State st = q.st;
        JsonObject u = q.user();
        JsonObject shop = st.shop(q.need("shzh"));
        // ddlx defaults to 1. Pricing failures (limit, full gift) surface here before the sold-out
        // check.
        Priced p = price(st, u, shop, spxx(q), q.i("ddlx", 1));
        checkSoldOut(p);
        // The minimum order qsje is compared with goods before any reduction; the message shows
        // qsje as an integer.
        if (p.goods < Json.num(shop, "qsje")) {
            throw Json.fail("商品金额未达到起送金额" + Json.integer(shop, "qsje") + "元");
        }
        // Preselects the usable coupon with the largest je for the reduced amount.
        JsonObject coupon = bestCoupon(u, Json.str(shop, "shzh"), p.amount());
        double couponAmount = coupon == null ? 0 : Json.num(coupon, "je");
        double balance = Json.num(u, "yhye");
        // Example: amount 45, coupon 10, postage 5 gives due 40. With a balance of 25, qbje offers
        // 25.
        double due = Math.max(0, p.amount() - couponAmount + p.postage);
        JsonArray coupons = new JsonArray();
        // Only usable coupons are listed, so couponHintMsg counts these alone.
        for (JsonObject c : usableCoupons(u, Json.str(shop, "shzh"), p.amount())) {
            coupons.add(Json.obj("yhqbh", Json.str(c, "yhqbh"), "je", Json.num(c, "je"), "yxkssj", Json.str(c, "yxkssj"),
                    "yxjssj", Json.str(c, "yxjssj"), "sfyx", "1", "qyje", Json.num(c, "qyje"), "type", Json.integer(c, "type")));
        }
        int ddlx = q.i("ddlx", 1);
        JsonObject shsj = new JsonObject();
        // For ddlx 4, the spot part's time goes under "1" and the booking part's under "2". Other
        // types use their own number as key.
        shsj.add(String.valueOf(ddlx == 4 ? 1 : ddlx), firstDeliveryTime(shop, ddlx));
        if (ddlx == 4) {
            shsj.add("2", firstDeliveryTime(shop, 2));
        }
        // sfxyh is true while the user has no orders. isshowxjq is true for any stored coupon,
        // usable or not.
        JsonObject vo = Json.obj("shdz", UserApi.defaultAddress(st, u, shop), "xjq", coupons,
                "zffslist", st.seed().get("payMethods").deepCopy(), "mrzffs", PAY_COD,
                "spje", p.goods, "spyhje", p.cut, "hyyfyhje", p.member, "ddje", p.amount(), "yf", p.postage,
                "yhqje", couponAmount, "mrxjqbh", coupon == null ? "" : Json.str(coupon, "yhqbh"),
                "isshowxjq", Json.list(u, "coupons").size() > 0, "couponHintState", coupon == null ? 0 : 1,
                "couponHintMsg", coupons.size() + "张可用", "canUseCouponAmount", couponAmount,
                "isAllowUseWallet", balance > 0, "isSetWalletPass", !Json.str(u, "walletPass").isEmpty(),
                "yhqbye", balance, "qbje", Json.money(Math.min(balance, due)), "useWalletAmount", 0,
                "sfyxzt", false, "sfxyh", st.orders(Json.str(u, "phone")).isEmpty(), "VoicemailSwitch", false,
                "ddms", p.count + "件商品", "shsj", shsj);
        return Json.ok(vo);
    }

    /** The default delivery time of an order type: now when the shop is open, else its next slot. */
    static JsonObject firstDeliveryTime(JsonObject shop, int ddlx) {
        // Walks days in order, then slots. Today's ASAP slot (id 0) counts only for ddlx 1 while
        // the shop is open. Another slot today counts if it ends after now. Any later day takes
        // its first non-ASAP slot. Example: hours 08:00–22:00 at 23:00 gives tomorrow's
        // 08:00-10:00.
        JsonObject days = deliveryTimeVo(shop, ddlx).getAsJsonObject("DeliverTimes");
        JsonArray times = days.getAsJsonArray("times");
        int hhmmss = nowHhmmss();
        for (JsonElement d : days.getAsJsonArray("days")) {
            int dayId = Json.integer(d.getAsJsonObject(), "id");
            for (JsonElement t : times) {
                JsonObject tt = t.getAsJsonObject();
                int id = Json.integer(tt, "id");
                boolean ok = dayId == 0 ? (id == 0 ? ddlx == 1 && open(shop, hhmmss) : Json.num(tt, "jssj") > hhmmss) : id != 0;
                if (ok) {
                    return Json.obj("dayid", dayId, "timeid", id,
                            "label", Json.str(d.getAsJsonObject(), "label") + " " + Json.str(tt, "label"));
                }
            }
        }
        // Reached only when no day has a timed slot, for example when opening hours are shorter
        // than two hours.
        return Json.obj("dayid", 1, "timeid", 1, "label", "明天");
    }

    static int nowHhmmss() {
        // Local time of the default time zone, packed as HHMMSS. Example: 14:05:09 gives 140509.
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
    }

    /**
     * Reads "H:M" into HHMM00, ignoring any seconds: "08:30" gives 83000. Text without a colon
     * throws.
     */
    static int hhmm(String s) {
        String[] p = s.split(":");
        return Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100;
    }

    /**
     * Open hours are half-open: the opening time counts, the closing time does not.
     */
    static boolean open(JsonObject shop, int hhmmss) {
        return hhmmss >= hhmm(Json.str(shop, "yykssj")) && hhmmss < hhmm(Json.str(shop, "yyjssj"));
    }

    /** ExceptDeliveryTimeVO of a shop: today and two more days, two-hour slots over its opening hours. */
    static JsonObject deliveryTimeVo(JsonObject shop, int ddlx) {
        JsonArray days = new JsonArray();
        String[] names = {"今天", "明天", "后天"};
        // Type 2 orders start tomorrow, so their days list has no "今天".
        for (int i = ddlx == 2 ? 1 : 0; i < names.length; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i);
            days.add(Json.obj("id", i, "label", names[i] + "(" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日)"));
        }
        JsonArray times = new JsonArray();
        // The ASAP slot spans the whole day; firstDeliveryTime decides when it applies.
        times.add(Json.obj("id", 0, "label", "尽快送达", "kssj", 0, "jssj", 235959));
        // Minutes are dropped by the division. Example: 08:30–21:00 gives slots 8-10 up to 18-20,
        // ids 1 to 6; 20-22 would pass closing.
        int from = hhmm(Json.str(shop, "yykssj")) / 10000;
        int to = hhmm(Json.str(shop, "yyjssj")) / 10000;
        int id = 1;
        for (int h = from; h + 2 <= to; h += 2) {
            times.add(Json.obj("id", id++, "label", String.format("%02d:00-%02d:00", h, h + 2), "kssj", h * 10000,
                    "jssj", (h + 2) * 10000));
        }
        return Json.obj("DeliverTimeDelayMinuteConfig", "30", "delayTime", 30, "DeliverTimes", Json.obj("days", days, "times", times));
    }

    /** /order/delivertimes (shzh, ddlx, longitude, latitude). */
    static JsonObject deliveryTimes(Req q) {
        JsonObject shop = q.st.shop(q.need("shzh"));
        return Json.ok(deliveryTimeVo(shop, q.i("ddlx", 1)));
    }

    /**
     * /order/BuildNewVersionV35: creates the order from the goods sent. Checks stock, address and
     * delivery range, takes the coupon (coupons) and the wallet part (yezfje, with the wallet
     * password yezfmm), lowers the stock. The same mark gives the same order back.
     */
    static JsonObject submit(Req q) {
        State st = q.st;
        JsonObject u = q.user();
        String phone = Json.str(u, "phone");
        // A repeated mark from the same phone returns the stored order without repricing or taking
        // stock again.
        if (q.has("mark")) {
            for (JsonObject o : st.orders) {
                if (Json.str(o, "mark").equals(q.s("mark")) && Json.str(o, "phone").equals(phone)) {
                    return Json.ok(submitted(o));
                }
            }
        }
        JsonObject shop = st.shop(q.need("shzh"));
        Priced p = price(st, u, shop, spxx(q), q.i("ddlx", 1));
        checkSoldOut(p);
        // Empty when price dropped every item as unknown or of zero quantity.
        if (p.lines.isEmpty()) {
            throw Json.fail("请选择要购买的商品");
        }
        if (p.goods < Json.num(shop, "qsje")) {
            throw Json.fail("商品金额未达到起送金额" + Json.integer(shop, "qsje") + "元");
        }
        if (!q.has("rname") || !q.has("rmobile") || !q.has("raddress")) {
            throw Json.fail("请填写收货地址！");
        }
        double lat = q.d("shdzwd", 0);
        double lng = q.d("shdzjd", 0);
        // The range check is skipped when both coordinates are 0, meaning none were sent.
        if ((lat != 0 || lng != 0)
                && State.distanceKm(lat, lng, Json.num(shop, "lat"), Json.num(shop, "lng")) > Json.num(shop, "radiusKm")) {
            throw Json.fail("收货地址超出门店配送范围");
        }
        double amount = p.amount();
        JsonObject coupon = null;
        // The code must be among the coupons usable for this amount; any other fails. With
        // duplicate codes the last one wins.
        if (q.has("coupons")) {
            for (JsonObject c : usableCoupons(u, Json.str(shop, "shzh"), amount)) {
                if (Json.str(c, "yhqbh").equals(q.s("coupons"))) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                throw Json.fail("优惠券不可用");
            }
        }
        // The coupon is capped at the amount, so it never eats into postage. Example: amount 8,
        // coupon 10, postage 5 gives coupon 8 and total 5.
        double couponAmount = coupon == null ? 0 : Math.min(Json.num(coupon, "je"), amount);
        double total = Json.money(Math.max(0, amount - couponAmount) + p.postage);
        // The wallet part is capped at the total. The password and balance are checked only when
        // some wallet money is used.
        double wallet = Json.money(Math.min(q.d("yezfje", 0), total));
        if (wallet > 0) {
            PayApi.checkWalletPass(u, q.s("yezfmm"));
            if (Json.num(u, "yhye") < wallet) {
                throw Json.fail("钱包余额不足");
            }
        }
        int payMode = q.i("paymode", PAY_COD);
        double due = Json.money(total - wallet);
        // The dashes are removed from Json.date's text and the next id is appended.
        String tid = Json.date(System.currentTimeMillis()).replace("-", "") + st.nextId();
        // State 1 (awaiting payment) only when money is due and the pay type is not cash on
        // delivery; paid when nothing is due.
        JsonObject o = Json.obj("tid", tid, "phone", phone, "mark", q.s("mark"), "shzh", Json.str(shop, "shzh"),
                "shmc", Json.str(shop, "shmc"), "shdh", Json.str(shop, "lxsj"), "ddlx", q.i("ddlx", 1),
                "sfys", p.booking > 0 ? 1 : 0, // booking goods in it
                "goods", Json.arr(p.lines), "spsl", p.count, "spje", p.goods, "spyhje", p.cut, "hyyfyhje", p.member,
                "yf", p.postage, "yhqje", Json.money(couponAmount), "yhqbh", coupon == null ? "" : Json.str(coupon, "yhqbh"),
                "ddje", total, "yezfje", wallet, "yfje", due, "fkfs", payMode, "sfzt", q.i("sfzt", 0),
                "state", due > 0 && payMode != PAY_COD ? 1 : 0, "paid", due <= 0,
                "shrxm", q.s("rname"), "shrsj", q.s("rmobile"), "shrsf", q.s("rstate"), "shrcs", q.s("rcity"),
                "shrdq", q.s("rdistrict"), "shrdz", q.s("raddress"), "dwdz", q.s("dwdz"), "dzlx", q.i("dzlx", 0),
                "xb", q.i("xb", 0), "dtwd", lat, "dtjd", lng, "memo", q.s("memo"),
                "shsj", shsjLabel(q), "xdsj", Json.time(System.currentTimeMillis()), "created", System.currentTimeMillis());
        // Stock and sales change only after every check has passed, so a rejected order leaves
        // goods untouched.
        for (JsonObject line : p.lines) {
            JsonObject g = st.goods(shop, Json.str(line, "spid"));
            g.addProperty("stock", Json.integer(g, "stock") - Json.integer(line, "spsl"));
            g.addProperty("spxl", Json.num(g, "spxl") + Json.integer(line, "spsl"));
        }
        if (coupon != null) {
            // Either value takes the coupon out of usableCoupons, which only takes zt 0; 2 marks
            // it held by an unpaid order.
            coupon.addProperty("zt", Json.integer(o, "state") == 1 ? 2 : 1);
            coupon.addProperty("tid", tid);
        }
        if (wallet > 0) {
            PayApi.walletChange(st, u, -wallet, "订单支付 " + tid);
        }
        int n = 1;
        for (JsonElement l : o.getAsJsonArray("goods")) {
            // Line ids are the tid plus a two-digit index from 01.
            l.getAsJsonObject().addProperty("oid", tid + String.format("%02d", n++));
        }
        // The submit event comes before the state event, so the order's history starts with it.
        OrderAfterApi.event(o, "订单已提交", 0, "订单号：" + tid);
        stateEvent(o);
        st.orders.add(o);
        UserApi.addressUsed(st, u, q);
        UserApi.message(st, u, "订单已提交", "您在" + Json.str(shop, "shmc") + "的订单" + tid + "已提交。", 1, tid);
        return Json.ok(submitted(o));
    }

    /** The status node an unpaid order has in its state: waiting for payment (1) or for the shop. */
    static void stateEvent(JsonObject o) {
        // State 1 awaits payment; state 0 goes straight to waiting for the shop.
        if (Json.integer(o, "state") == 1) {
            OrderAfterApi.event(o, "等待付款", 2, "请在30分钟内完成支付");
        } else {
            OrderAfterApi.event(o, "等待商户接单", 1, "商家将尽快确认您的订单");
        }
    }

    private static String shsjLabel(Req q) {
        // Takes the label of the first object-valued entry of shsj, whatever its key; otherwise
        // ASAP.
        JsonElement e = q.json("shsj");
        if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (en.getValue().isJsonObject()) {
                    return Json.str(en.getValue().getAsJsonObject(), "label");
                }
            }
        }
        return "尽快送达";
    }

    /** SubmitOrderVO: the order number, the amount to pay online and whether to go pay. */
    static JsonObject submitted(JsonObject o) {
        // goPay follows state 1. The due amount and the flag are each sent under two names.
        boolean goPay = Json.integer(o, "state") == 1;
        return Json.obj("orderNo", Json.str(o, "tid"), "tid", Json.str(o, "tid"), "payMoney", Json.num(o, "yfje"),
                "yfje", Json.num(o, "yfje"), "goPay", goPay, "isGoPay", goPay);
    }

    // ---- the old checkout (BaseOrderActivity) ----

    /** The old checkout's parameter names read as the V35 ones (the pre-order sends shr* and ddbz). */
    private static void oldNames(Req q) {
        // Old names are copied only when the V35 name is absent, so a V35 parameter sent alongside
        // wins.
        String[][] keys = {{"shopid", "shzh"}, {"goods", "spxx"}, {"shrxm", "rname"}, {"shrsj", "rmobile"},
                {"shrsf", "rstate"}, {"shrcs", "rcity"}, {"shrdq", "rdistrict"}, {"shrdz", "raddress"}, {"ddbz", "memo"}};
        for (String[] k : keys) {
            if (q.has(k[0]) && !q.has(k[1])) {
                q.params.put(k[1], q.all(k[0]));
            }
        }
    }

    /**
     * /Order/FSubmitOrderDetails (shopid, spxx, longitude, latitude, OrderType): as V35, ddje with the postage;
     * a user with no address gets shdz with dzxh 0, which the old pages read as none.
     */
    static JsonObject oldConfirm(Req q) {
        // confirm's ddje leaves out postage, but the old pages expect it in. Example: ddje 45 with
        // yf 5 becomes 50.
        oldNames(q);
        JsonObject r = confirm(q);
        JsonObject d = r.getAsJsonObject("data");
        // A null shdz means defaultAddress found none.
        if (d.get("shdz").isJsonNull()) {
            d.add("shdz", Json.obj("dzxh", 0, "yhzh", Json.str(q.user(), "phone")));
        }
        d.addProperty("ddje", Json.money(Json.num(d, "ddje") + Json.num(d, "yf")));
        return r;
    }

    /**
     * /Order/BuildVersionTwo and /Order/BuildPreOrder (shopid, goods, address, paymode, coupons,
     * yezfje, memo, soundurl, soundtime, mark): the V35 order; OrderSubmitResponse (data the tid,
     * payMoney, goPay 1/0).
     */
    static JsonObject oldSubmit(Req q) {
        oldNames(q);
        JsonObject d = submit(q).getAsJsonObject("data");
        // The voice remark is attached after submit. For a repeated mark it overwrites the stored
        // order's remark.
        if (q.has("soundurl")) {
            JsonObject o = q.st.order(q.user(), Json.str(d, "tid"));
            o.addProperty("soundurl", q.s("soundurl"));
            o.addProperty("soundtime", q.i("soundtime", 0));
        }
        // The old response puts the tid in data, with payMoney and goPay at top level; goPay is
        // sent as 1 or 0.
        JsonObject r = Json.ok(Json.str(d, "tid"));
        r.addProperty("payMoney", Json.num(d, "payMoney"));
        r.addProperty("goPay", d.get("goPay").getAsBoolean() ? 1 : 0);
        return r;
    }

    /** /Order/UploadSound (file): the voice remark is kept; data is its url. */
    static JsonObject uploadSound(Req q) {
        // Only the first uploaded file is kept.
        if (q.files.isEmpty()) {
            throw Json.fail(Json.ERR_MISS_PARAM, "请选择语音文件");
        }
        Req.Part p = q.files.get(0);
        return Json.ok(q.st.storeUpload(p.fileName, p.bytes));
    }

    // ---- coupons ----

    static boolean valid(JsonObject c) {
        // Compares time strings as text, so it orders correctly only while yxjssj has the same
        // fixed-width form as Json.time.
        return Json.str(c, "yxjssj").compareTo(Json.time(System.currentTimeMillis())) >= 0;
    }

    /** Unused, unexpired coupons of the user that apply to the shop and the amount. */
    static List<JsonObject> usableCoupons(JsonObject u, String shzh, double amount) {
        // zt 0 is unused, and an empty shzh fits every shop. Example: qyje 30 with amount 28 is
        // left out.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.list(u, "coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (Json.integer(c, "zt") == 0 && valid(c) && amount >= Json.num(c, "qyje")
                    && (Json.str(c, "shzh").isEmpty() || Json.str(c, "shzh").equals(shzh))) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * Ties keep the earlier coupon; null when none is usable.
     */
    static JsonObject bestCoupon(JsonObject u, String shzh, double amount) {
        JsonObject best = null;
        for (JsonObject c : usableCoupons(u, shzh, amount)) {
            if (best == null || Json.num(c, "je") > Json.num(best, "je")) {
                best = c;
            }
        }
        return best;
    }

    /** A coupon as CashCoupon reads it, usable (enabled 1) or not with the reason. */
    static JsonObject couponView(JsonObject c, boolean usable, String why) {
        // Works on a deep copy, so view fields never reach the stored coupon. yxjssj must have at
        // least 10 characters.
        JsonObject v = c.deepCopy();
        v.addProperty("enabled", usable ? 1 : 0);
        v.addProperty("sfyx", valid(c) ? 1 : 0);
        v.addProperty("statemsg", usable ? Json.str(c, "title") : why);
        v.addProperty("exptimemsg", "有效期至" + Json.str(c, "yxjssj").substring(0, 10));
        return v;
    }

    /** /Coupons/GetCouponsToUseForShopV35 (shzh, spxx, ddlx, ddje): the user's coupons for this order. */
    static JsonObject couponsForOrder(Req q) {
        State st = q.st;
        JsonObject u = q.user();
        JsonObject shop = st.shop(q.need("shzh"));
        // With spxx, the amount is repriced, which can throw limit or gift errors. Without it, the
        // client's ddje is trusted.
        double amount = q.has("spxx") ? price(st, u, shop, spxx(q), q.i("ddlx", 1)).amount() : q.d("ddje", 0);
        List<JsonObject> usable = usableCoupons(u, Json.str(shop, "shzh"), amount);
        JsonArray out = new JsonArray();
        for (JsonObject c : usable) {
            out.add(couponView(c, true, ""));
        }
        // The unusable coupons are listed after the usable ones, each with its reason: below the
        // threshold, else another shop's.
        for (JsonElement e : Json.list(u, "coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!usable.contains(c) && Json.integer(c, "zt") == 0 && valid(c)) {
                out.add(couponView(c, false, amount < Json.num(c, "qyje") ? "满" + Json.integer(c, "qyje") + "元可用" : "本店不可用"));
            }
        }
        return Json.ok(out);
    }

    /** /Coupons/FGetCouponsForUserV35 (dqbm): the user's coupons not yet used, newest first. */
    static JsonObject myCoupons(Req q) {
        JsonObject u = q.user();
        JsonArray out = new JsonArray();
        JsonArray all = Json.list(u, "coupons");
        // Walks backwards because coupons are appended, so the newest comes first.
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (Json.integer(c, "zt") != 1) {
                // Used coupons (zt 1) are hidden. Held (zt 2) or expired ones are listed disabled
                // with their reason.
                out.add(couponView(c, Json.integer(c, "zt") == 0 && valid(c), valid(c) ? "待支付订单使用中" : "已过期"));
            }
        }
        // Clears the new-coupon flag that redeem sets.
        q.st.users.get(Json.str(u, "phone")).addProperty("xyhq", 0);
        return Json.ok(out);
    }

    /** /Coupons/ExchangeCoupon (code): a redeem code of the seed gives its coupon, once per user. */
    static JsonObject redeem(Req q) {
        State st = q.st;
        JsonObject u = q.user();
        // The code is upper-cased and then compared case-insensitively both to the seed and to
        // stored coupons.
        String code = q.need("code").toUpperCase();
        for (JsonElement e : st.seed().getAsJsonArray("redeemCodes")) {
            JsonObject r = e.getAsJsonObject();
            if (Json.str(r, "code").equalsIgnoreCase(code)) {
                // Once per user: any stored coupon carrying the code blocks it.
                for (JsonElement c : Json.list(u, "coupons")) {
                    if (code.equalsIgnoreCase(Json.str(c.getAsJsonObject(), "code"))) {
                        throw Json.fail("该兑换码已使用");
                    }
                }
                long now = System.currentTimeMillis();
                // An empty shzh makes the coupon valid in every shop. Expiry is now plus the
                // code's days, e.g. 7 days later.
                JsonObject c = Json.obj("yhqbh", "Q" + st.nextId(), "code", code, "je", Json.num(r, "je"),
                        "qyje", Json.num(r, "qyje"), "title", Json.str(r, "title"), "explain", Json.str(r, "explain"),
                        "type", 1, "zt", 0, "shzh", "", "yxkssj", Json.time(now),
                        "yxjssj", Json.time(now + Json.integer(r, "days") * 86400000L), "inputTime", now);
                Json.list(u, "coupons").add(c);
                u.addProperty("xyhq", 1);
                return Json.ok(Json.obj("je", Json.num(c, "je"), "yxjssj", Json.str(c, "yxjssj")));
            }
        }
        throw Json.fail("兑换码无效");
    }
}
