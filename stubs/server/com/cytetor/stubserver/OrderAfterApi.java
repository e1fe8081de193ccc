/*
 * Stub backend (stubs/server): orders after submit: order lists by state, order detail with its
 * status nodes and buttons, cancel, confirm receipt, buy again, receiver change; after-sales
 * returns and their progress, complaints, order comments, picture uploads; group-buy orders'
 * members, share and group page. The shop side (accept, ship, answer a return) and the group-buy
 * web pages have no client here: tests drive them through State.acceptOrder/shipOrder/handleReturn/
 * groupBuyOrder.
 */
package com.cytetor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class OrderAfterApi {
    /** Order states (config/Configuration TRADE_*). */
    static final int CLOSED = -100, WAIT_ACCEPT = 0, WAIT_PAY = 1, WAIT_SEND = 100, WAIT_RECEIVE = 200,
            WAIT_COMMENT = 350, FINISHED = 300;
    /** Return states (Configuration.returnGoodsStatus) and progress steps (ReturnGoodsProcessViewFactory). */
    static final int RET_WAIT = 0, RET_AGREED = 100, RET_REFUSED = -100, RET_DONE = 200, RET_CLOSED = -300;
    /** Group-buy order type (Configuration.ORDER_TYPE_GROUP). */
    static final int GROUP = 3;

    private OrderAfterApi() {
    }

    static void register(StubServer.Routes r) {
        r.user("/Order/ListNewVersionVtwoV35", OrderAfterApi::list);
        r.user("/order/GetOrderBtnInfo", OrderAfterApi::stateButtons);
        r.user("/Order/isUnfinishedVersion", OrderAfterApi::unfinished);
        r.user("/Order/showtowV35", OrderAfterApi::detail);
        r.user("/Order/Cancel", OrderAfterApi::cancel);
        r.user("/Order/ConfirmOrder", OrderAfterApi::confirmReceipt);
        r.user("/Order/BuyAgain", OrderAfterApi::buyAgain);
        r.user("/Order/UpdateOrderReceiver", OrderAfterApi::updateReceiver);
        r.user("/Order/ReturnReason", OrderAfterApi::returnReasons);
        r.user("/Order/ReturnApply", OrderAfterApi::returnApply);
        r.user("/Order/ReturnUpdate", OrderAfterApi::returnApply);
        r.user("/Order/ReturnOrderInfo", OrderAfterApi::returnInfo);
        r.user("/Order/ReturnMessageInfo", OrderAfterApi::returnMessages);
        r.user("/Order/ReturnMessage", OrderAfterApi::returnMessage);
        r.user("/Order/CustomerServiceRightApply", OrderAfterApi::returnServiceApply);
        r.user("/Order/ReturnCancel", OrderAfterApi::returnCancel);
        r.user("/Order/ReturnConfirm", OrderAfterApi::returnTakeDelivery);
        r.user("/order/SetReturnOrderReturnAccountNumber", OrderAfterApi::returnAccount);
        r.user("/Order/ReturnEvaluation", OrderAfterApi::returnEvaluate);
        r.user("/Order/ReturnOrderEvaluationInfo", OrderAfterApi::returnEvaluation);
        r.user("/Order/GetOrderComplainReasonList", OrderAfterApi::complainReasons);
        r.user("/Order/OrderComplain", OrderAfterApi::complain);
        r.add("/Order/UploadEvaluationImage", OrderAfterApi::upload);
        r.user("/Order/EvaluationOrder", OrderAfterApi::evaluate);
        r.user("/order/UpdateEvaluationOrder", OrderAfterApi::evaluate);
        r.user("/Order/GetOrderEvaluation", OrderAfterApi::evaluation);
        r.user("/order/UpdateOrderGoodEvaluation", OrderAfterApi::updateGoodsEvaluation);
    }

    // ---- order views ----

    static void event(JsonObject o, String title, int pic, String msg) {
        if (!o.has("events")) {
            o.add("events", new JsonArray());
        }
        o.getAsJsonArray("events").add(Json.obj("title", title, "picNumber", pic,
                "msgList", Json.arr(msg.isEmpty() ? Json.time(System.currentTimeMillis()) : msg),
                "time", Json.time(System.currentTimeMillis())));
    }

    static String stateText(int s) {
        switch (s) {
            case CLOSED: return "交易关闭";
            case WAIT_ACCEPT: return "等待商户接单";
            case WAIT_PAY: return "等待买家付款";
            case WAIT_SEND: return "等待商户发货";
            case WAIT_RECEIVE: return "等待买家收货";
            case WAIT_COMMENT: return "等待评价";
            case FINISHED: return "交易完成";
            default: return "";
        }
    }

    static JsonObject returnOf(State st, JsonObject line) {
        String thid = Json.str(line, "thid");
        for (JsonObject r : st.returns) {
            if (Json.str(r, "thid").equals(thid)) {
                return r;
            }
        }
        return null;
    }

    /** An order line as OrderInfoOrderId / GoodsResponse read it, with its return state. */
    static JsonObject lineView(State st, JsonObject o, JsonObject line) {
        JsonObject v = line.deepCopy();
        int s = Json.integer(o, "state");
        JsonObject ret = returnOf(st, line);
        boolean delivered = s == WAIT_RECEIVE || s == WAIT_COMMENT || s == FINISHED;
        boolean canReturn = delivered && Json.integer(line, "sfzp") == 0
                && (ret == null || Json.integer(ret, "thzt") == RET_CLOSED);
        v.addProperty("tid", Json.str(o, "tid"));
        v.addProperty("shzh", Json.str(o, "shzh"));
        v.addProperty("ddzt", s);
        v.addProperty("thid", ret == null || Json.integer(ret, "thzt") == RET_CLOSED ? "" : Json.str(ret, "thid"));
        v.addProperty("sfsqth", ret != null && Json.integer(ret, "thzt") != RET_CLOSED ? 1 : 0);
        v.addProperty("sfyxth", canReturn ? 1 : 0);
        v.addProperty("thsp", ret != null && Json.integer(ret, "thzt") != RET_CLOSED ? 1 : 0);
        v.addProperty("zdthje", Json.num(line, "spje"));
        v.addProperty("yxthyxq", "签收后7天内");
        v.addProperty("stateinfo", ret != null && Json.integer(ret, "thzt") != RET_CLOSED ? returnStateText(Json.integer(ret, "thzt"))
                : canReturn ? "" : Json.integer(line, "sfzp") == 1 ? "赠品不支持退货" : "订单未收货");
        v.addProperty("thsqlx", ret == null ? "" : Json.integer(ret, "sqlx") == 1 ? "退货" : "换货");
        v.addProperty("sfyxpj", ret != null && Json.integer(ret, "thzt") == RET_DONE && Json.integer(ret, "sqlx") == 1 ? 0 : 1);
        v.addProperty("zje", String.valueOf(Json.num(line, "spje")));
        v.addProperty("fkfs", String.valueOf(Json.integer(o, "fkfs")));
        return v;
    }

    static String returnStateText(int thzt) {
        switch (thzt) {
            case RET_WAIT: return "等待商家处理";
            case RET_AGREED: return "商家同意";
            case RET_REFUSED: return "商家拒绝";
            case RET_DONE: return "退货成功";
            default: return "退货关闭";
        }
    }

    static JsonArray lines(State st, JsonObject o) {
        JsonArray a = new JsonArray();
        for (JsonElement e : Json.list(o, "goods")) {
            a.add(lineView(st, o, e.getAsJsonObject()));
        }
        return a;
    }

    /** The fields the list item (OrderInfo) and the detail (OrderDataResponse) share. */
    static JsonObject common(State st, JsonObject o) {
        int s = Json.integer(o, "state");
        JsonObject v = Json.obj("tid", Json.str(o, "tid"), "cjsj", Json.str(o, "xdsj"), "shzh", Json.str(o, "shzh"),
                "shopid", Json.str(o, "shzh"), "shmc", Json.str(o, "shmc"), "yhzh", Json.str(o, "phone"),
                "fkfs", Json.integer(o, "fkfs"), "yf", Json.num(o, "yf"), "yfje", Json.num(o, "yfje"),
                "ddbz", Json.str(o, "memo"), "ddzt", s, "state", stateText(s), "shsj", Json.str(o, "shdh"),
                "lxsj", Json.str(o, "shdh"), "qbdq", Json.num(o, "yezfje"), "ddje", Json.num(o, "ddje"),
                "spje", Json.num(o, "spje"), "ddspzsl", Json.integer(o, "spsl"), "ddzsl", Json.list(o, "goods").size(),
                "fkzt", Json.str(o, "paid").equals("true") ? 1 : 0, "sfys", Json.integer(o, "sfys"), "ddlx", Json.integer(o, "ddlx"),
                "qrsh", s == WAIT_COMMENT || s == FINISHED ? 1 : 0, "showConfirmBtn", s == WAIT_RECEIVE ? 1 : 0,
                "pjnr", Json.str(o, "pjnr"), "pjjg", Json.integer(o, "pjjg"), "jdsj", Json.str(o, "jdsj"),
                "shygxm", Json.str(o, "kdyxm"), "shygsj", Json.str(o, "kdydh"));
        for (String k : new String[]{"shrxm", "shrsj", "shrsf", "shrcs", "shrdq", "shrdz", "dwdz"}) {
            v.addProperty(k, Json.str(o, k));
        }
        v.add("oid", lines(st, o));
        return v;
    }

    /** OrderInfo of the lists. */
    static JsonObject orderInfo(State st, JsonObject o) {
        JsonObject v = common(st, o);
        v.addProperty("zje", String.valueOf(Json.num(o, "ddje")));
        v.addProperty("yhqxfje", String.valueOf(Json.num(o, "yhqje")));
        v.addProperty("sfzdhp", 0);
        v.addProperty("sfyxth", canApplyAfterSale(st, o) ? 1 : 0);
        return v;
    }

    /** OrderDataResponse of the detail. */
    static JsonObject orderData(State st, JsonObject o) {
        JsonObject v = common(st, o);
        v.addProperty("zje", Json.num(o, "ddje"));
        v.addProperty("yhqxfje", Json.num(o, "yhqje"));
        v.addProperty("ordercoupons", Json.num(o, "yhqje"));
        v.addProperty("couponsnum", Json.str(o, "yhqbh").isEmpty() ? 0 : 1);
        v.addProperty("yhje", Json.num(o, "spyhje"));
        v.addProperty("tjddsj", Json.str(o, "xdsj"));
        v.addProperty("sdjdsj", Json.str(o, "jdsj"));
        v.addProperty("sdfhsj", Json.str(o, "fhsj"));
        v.addProperty("qrshsj", Json.str(o, "qrshsj"));
        v.addProperty("ddqxsj", Json.str(o, "qxsj"));
        v.addProperty("fksj", Json.str(o, "fksj"));
        v.addProperty("pjsj", Json.str(o, "pjsj"));
        v.addProperty("kdyxm", Json.str(o, "kdyxm"));
        v.addProperty("kdydh", Json.str(o, "kdydh"));
        v.addProperty("yjfhsj", Json.str(o, "shsj"));
        v.addProperty("xb", Json.integer(o, "xb"));
        v.addProperty("dzlx", Json.integer(o, "dzlx"));
        v.addProperty("sfmd", 0);
        return v;
    }

    static boolean canApplyAfterSale(State st, JsonObject o) {
        for (JsonElement l : lines(st, o)) {
            if (Json.integer(l.getAsJsonObject(), "sfyxth") == 1) {
                return true;
            }
        }
        return false;
    }

    static boolean hasReturn(State st, JsonObject o) {
        for (JsonObject r : st.returns) {
            if (Json.str(r, "tid").equals(Json.str(o, "tid"))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject btn(int type, String name) {
        return Json.obj("type", type, "btnName", name, "param", new JsonObject());
    }

    /** Bottom buttons by state (Configuration.ORDER_STATUS_BUTTON_*). */
    static JsonArray buttons(State st, JsonObject o) {
        JsonArray b = new JsonArray();
        int s = Json.integer(o, "state");
        if (groupLack(o) > 0 && s != WAIT_PAY) {
            if (s == WAIT_ACCEPT) {
                b.add(btn(3, "取消拼团"));
            }
            JsonObject invite = btn(13, "邀请好友");
            invite.add("param", groupShare(st, o));
            b.add(invite);
            JsonObject page = Json.list(o, "groupMembers").size() > 1 ? btn(17, "继续邀请好友") : btn(14, "再次开启拼团");
            page.add("param", Json.obj("groupBuyUrl", groupUrl(st, o)));
            b.add(page);
            return b;
        }
        if (s == WAIT_ACCEPT || s == WAIT_PAY) {
            b.add(btn(2, "取消订单"));
        }
        if (s == WAIT_PAY) {
            b.add(btn(4, "立即支付"));
        }
        if (s == WAIT_ACCEPT || s == WAIT_SEND) {
            b.add(btn(1, "联系商家"));
        }
        if (s == WAIT_SEND || s == WAIT_RECEIVE) {
            b.add(btn(8, "投诉"));
        }
        if (s == WAIT_RECEIVE) {
            b.add(btn(10, "联系配送员"));
            b.add(btn(5, "确认收货"));
        }
        if (s == WAIT_COMMENT) {
            b.add(btn(12, "评价订单"));
        }
        if (hasReturn(st, o)) {
            b.add(btn(9, "退款信息"));
        } else if (canApplyAfterSale(st, o)) {
            b.add(btn(11, "申请售后"));
        }
        if (s == CLOSED || s == WAIT_COMMENT || s == FINISHED) {
            b.add(btn(6, "再次购买"));
        }
        return b;
    }

    /** Members a group-buy order still waits for; 0 for other orders and closed ones. */
    static int groupLack(JsonObject o) {
        return Json.integer(o, "state") == CLOSED ? 0 : Math.max(0, Json.integer(o, "groupSize") - Json.list(o, "groupMembers").size());
    }

    /** The web page of a group buy (the server's own pages open and join it). */
    static String groupUrl(State st, JsonObject o) {
        return st.baseUrl() + "/h5/groupbuy?tid=" + Json.str(o, "tid");
    }

    /** Button 13's param, the order's share: Title, Content, Pic, TitleGoToWeChatFriend, Url. */
    static JsonObject groupShare(State st, JsonObject o) {
        JsonObject first = Json.list(o, "goods").get(0).getAsJsonObject();
        List<String> names = new ArrayList<>();
        for (JsonElement e : Json.list(o, "goods")) {
            names.add(Json.str(e.getAsJsonObject(), "spmc"));
        }
        String title = "一起拼" + Json.str(first, "spmc");
        String content = String.join("、", names) + "，还差" + groupLack(o) + "人成团";
        return Json.obj("Title", title, "Content", content, "Pic", Json.str(first, "sptp"),
                "TitleGoToWeChatFriend", title + "，" + content, "Url", groupUrl(st, o));
    }

    /** The group node (OrderStatusGroupOnNode, type 2) of a group-buy order: its members and the places still open. */
    static JsonObject groupNode(State st, JsonObject o) {
        JsonArray members = new JsonArray();
        for (JsonElement p : Json.list(o, "groupMembers")) {
            JsonObject u = st.user(p.getAsString());
            members.add(Json.obj("name", Json.str(u, "yhxm"), "picUrl", Json.str(u, "txurl")));
        }
        int lack = groupLack(o);
        String title = Json.integer(o, "state") == CLOSED ? "拼团已取消" : lack > 0 ? "拼团中，还差" + lack + "人" : "拼团成功";
        return Json.obj("type", 2, "title", title, "msgList", Json.arr(Json.integer(o, "groupSize") + "人团"),
                "picNumber", 9, "memberInfoList", members, "lackNumbers", lack, "btns", new JsonArray());
    }

    // ---- orders ----

    static boolean inTab(State st, JsonObject o, int tab) {
        int s = Json.integer(o, "state");
        switch (tab) {
            case -999: return true;
            case WAIT_PAY: return s == WAIT_PAY;
            case WAIT_SEND: return s == WAIT_ACCEPT || s == WAIT_SEND;
            case WAIT_RECEIVE: return s == WAIT_RECEIVE || s == 250;
            case WAIT_COMMENT: return s == WAIT_COMMENT;
            case -10: return hasReturn(st, o);
            default: return s == tab;
        }
    }

    /** /Order/ListNewVersionVtwoV35 (state, statez, pageIndex, pageSize): the user's orders of a tab, newest first. */
    static JsonObject list(Req q) {
        State st = q.st;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : st.orders(Json.str(q.user(), "phone"))) {
            if (inTab(st, o, q.i("state", -999))) {
                mine.add(orderInfo(st, o));
            }
        }
        return Json.ok(Json.arr(GoodsApi.page(mine, q.i("pageIndex", 1), q.i("pageSize", 10))));
    }

    /** /order/GetOrderBtnInfo: the order-state entries of the Mine tab with their counts. */
    static JsonObject stateButtons(Req q) {
        State st = q.st;
        JsonArray out = new JsonArray();
        Object[][] tabs = {{WAIT_PAY, "待付款"}, {WAIT_SEND, "待发货"}, {WAIT_RECEIVE, "待收货"}, {WAIT_COMMENT, "待评价"},
                {-10, "退款/售后"}};
        for (Object[] t : tabs) {
            int n = 0;
            for (JsonObject o : st.orders(Json.str(q.user(), "phone"))) {
                n += inTab(st, o, (Integer) t[0]) && (!t[0].equals(-10) || returnsOpen(st, o)) ? 1 : 0;
            }
            out.add(Json.obj("state", t[0], "name", t[1], "number", n));
        }
        return Json.ok(out);
    }

    static boolean returnsOpen(State st, JsonObject o) {
        for (JsonObject r : st.returns) {
            int t = Json.integer(r, "thzt");
            if (Json.str(r, "tid").equals(Json.str(o, "tid")) && (t == RET_WAIT || t == RET_AGREED)) {
                return true;
            }
        }
        return false;
    }

    /** /Order/isUnfinishedVersion: the newest order still waiting for payment, else "". */
    static JsonObject unfinished(Req q) {
        for (JsonObject o : q.st.orders(Json.str(q.user(), "phone"))) {
            if (Json.integer(o, "state") == WAIT_PAY) {
                return Json.ok(Json.str(o, "tid"));
            }
        }
        return Json.ok("");
    }

    /** /Order/showtowV35 (tid, shzh): {left: {nodes, btns}, right: OrderDataResponse}. */
    static JsonObject detail(Req q) {
        State st = q.st;
        JsonObject o = st.order(q.user(), q.need("tid"));
        JsonArray nodes = new JsonArray();
        if (Json.integer(o, "ddlx") == GROUP) {
            nodes.add(groupNode(st, o));
        }
        JsonArray events = Json.list(o, "events");
        for (int i = events.size() - 1; i >= 0; i--) {
            JsonObject e = events.get(i).getAsJsonObject().deepCopy();
            e.addProperty("type", 1);
            e.addProperty("extendTitle", Json.str(e, "time"));
            e.add("btns", new JsonArray());
            nodes.add(e);
        }
        if (Json.integer(o, "state") == WAIT_PAY) {
            long deadline = Json.num(o, "created") > 0 ? (long) Json.num(o, "created") + 30 * 60000L : 0;
            nodes.add(Json.obj("type", 4, "countdown", deadline, "message", "请在30分钟内完成支付，超时订单将自动取消",
                    "picNumber", 10, "price", Json.num(o, "yfje")));
        }
        return Json.ok(Json.obj("left", Json.obj("nodes", nodes, "btns", buttons(st, o)), "right", orderData(st, o)));
    }

    /** Puts the goods back on the shelf, the coupon back in the wallet, the wallet part back. */
    static void undo(State st, JsonObject o) {
        JsonObject shop = st.shopOrNull(Json.str(o, "shzh"));
        for (JsonElement e : Json.list(o, "goods")) {
            JsonObject g = shop == null ? null : st.goodsOrNull(shop, Json.str(e.getAsJsonObject(), "spid"));
            if (g != null) {
                int n = Json.integer(e.getAsJsonObject(), "spsl");
                g.addProperty("stock", Json.integer(g, "stock") + n);
                g.addProperty("spxl", Math.max(0, Json.num(g, "spxl") - n));
            }
        }
        JsonObject u = st.user(Json.str(o, "phone"));
        for (JsonElement c : Json.list(u, "coupons")) {
            if (Json.str(c.getAsJsonObject(), "tid").equals(Json.str(o, "tid"))) {
                c.getAsJsonObject().addProperty("zt", 0);
                c.getAsJsonObject().remove("tid");
            }
        }
        if (Json.num(o, "yezfje") > 0) {
            PayApi.walletChange(st, u, Json.num(o, "yezfje"), "订单退款 " + Json.str(o, "tid"));
        }
    }

    /** /Order/Cancel (tid, shzh|imei): an order not yet accepted or paid is closed. */
    static JsonObject cancel(Req q) {
        State st = q.st;
        JsonObject u = q.user();
        JsonObject o = st.order(u, q.need("tid"));
        int s = Json.integer(o, "state");
        if (s != WAIT_ACCEPT && s != WAIT_PAY) {
            throw Json.fail("商家已接单，订单不能取消，请联系商家");
        }
        undo(st, o);
        o.addProperty("state", CLOSED);
        o.addProperty("qxsj", Json.time(System.currentTimeMillis()));
        event(o, "订单已取消", 8, "");
        UserApi.message(st, u, "订单已取消", "您的订单" + Json.str(o, "tid") + "已取消。", 1, Json.str(o, "tid"));
        JsonObject r = Json.ok();
        r.addProperty("tid", Json.str(o, "tid"));
        return r;
    }

    /** /Order/ConfirmOrder (tid): the goods arrived; the order waits for a comment. */
    static JsonObject confirmReceipt(Req q) {
        State st = q.st;
        JsonObject o = st.order(q.user(), q.need("tid"));
        int s = Json.integer(o, "state");
        if (s != WAIT_RECEIVE && s != 250 && s != WAIT_SEND) {
            throw Json.fail("订单当前状态不能确认收货");
        }
        o.addProperty("state", WAIT_COMMENT);
        o.addProperty("qrshsj", Json.time(System.currentTimeMillis()));
        event(o, "已确认收货", 4, "");
        return Json.ok();
    }

    /** /Order/BuyAgain (tid, shzh): the order's shop, goods (current data, amountInCart) and address. */
    static JsonObject buyAgain(Req q) {
        State st = q.st;
        JsonObject o = st.order(q.user(), q.need("tid"));
        JsonObject shop = st.shop(Json.str(o, "shzh"));
        JsonArray goods = new JsonArray();
        JsonArray fullGifts = new JsonArray();
        for (JsonElement e : Json.list(o, "goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = st.goodsOrNull(shop, Json.str(line, "spid"));
            if (g == null || Json.integer(g, "stock") <= 0) {
                continue;
            }
            JsonObject v = GoodsApi.view(shop, g);
            if (Json.integer(line, "sfzp") == 1) {
                if (Json.str(g, "gmspid").isEmpty()) {
                    fullGifts.add(v);
                }
                continue;
            }
            v.addProperty("amountInCart", Math.min(Json.integer(line, "spsl"), Json.integer(g, "stock")));
            v.addProperty("spsl", Json.integer(line, "spsl"));
            goods.add(v);
        }
        if (goods.size() == 0) {
            throw Json.fail("订单中的商品已售罄");
        }
        return Json.ok(Json.obj("shopInfo", GoodsApi.shopHead(shop, 0, 0), "goods", goods, "fullGifts", fullGifts,
                "province", Json.str(o, "shrsf"), "city", Json.str(o, "shrcs"), "area", Json.str(o, "shrdq"),
                "address", Json.str(o, "dwdz").isEmpty() ? Json.str(o, "shrdz") : Json.str(o, "dwdz"),
                "dqbm", st.cityCode(), "latitude", Json.num(o, "dtwd"), "longitude", Json.num(o, "dtjd")));
    }

    /** /Order/UpdateOrderReceiver (tid, shrxm, shrsj, shrsf, shrcs, shrdq, shrdz): before the goods leave the shop. */
    static JsonObject updateReceiver(Req q) {
        JsonObject o = q.st.order(q.user(), q.need("tid"));
        int s = Json.integer(o, "state");
        if (s != WAIT_ACCEPT && s != WAIT_PAY && s != WAIT_SEND) {
            throw Json.fail("订单已发货，不能修改收货信息");
        }
        for (String k : new String[]{"shrxm", "shrsj", "shrsf", "shrcs", "shrdq", "shrdz"}) {
            if (q.has(k)) {
                o.addProperty(k, q.s(k));
            }
        }
        if (q.has("dwdz")) {
            o.addProperty("dwdz", q.s("dwdz"));
        }
        event(o, "收货信息已修改", 0, Json.str(o, "shrxm") + " " + Json.str(o, "shrsj"));
        return Json.ok(Json.obj("tid", Json.str(o, "tid")));
    }

    // ---- returns ----

    /** /Order/ReturnReason: data.returnReason [{thxxpzid, thyy}] (ReturnGoodsReasonVO). */
    static JsonObject returnReasons(Req q) {
        return Json.ok(Json.obj("returnReason", q.st.seed().get("returnReasons").deepCopy()));
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split("[,|]")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    static void progress(JsonObject r, int lylx, String title, List<String> msgs, List<String> pics) {
        JsonArray m = new JsonArray();
        msgs.forEach(m::add);
        JsonArray p = new JsonArray();
        pics.forEach(p::add);
        r.getAsJsonArray("progressList").add(Json.obj("thid", Json.str(r, "thid"), "sqlx", Json.integer(r, "sqlx"),
                "lylx", lylx, "lynr", Json.obj("title", title, "date", Json.time(System.currentTimeMillis()),
                        "messageList", m, "picList", p)));
    }

    /**
     * /Order/ReturnApply (tid, oids, sqlx 1 return / 2 exchange, thyy, thxxpzid, thsm, thpzs) or
     * /Order/ReturnUpdate (thid, ...): a return request for delivered lines; data.thid.
     */
    static JsonObject returnApply(Req q) {
        State st = q.st;
        JsonObject u = q.user();
        JsonObject r;
        if (q.path.toLowerCase().endsWith("returnupdate")) {
            r = st.returnOrder(u, q.need("thid"));
            if (Json.integer(r, "thzt") != RET_WAIT && Json.integer(r, "thzt") != RET_REFUSED) {
                throw Json.fail("退货申请当前不能修改");
            }
            r.addProperty("thzt", RET_WAIT);
        } else {
            JsonObject o = st.order(u, q.need("tid"));
            List<String> oids = split(q.need("oids"));
            double amount = 0;
            for (JsonElement l : lines(st, o)) {
                JsonObject line = l.getAsJsonObject();
                if (oids.contains(Json.str(line, "oid"))) {
                    if (Json.integer(line, "sfyxth") != 1) {
                        throw Json.fail(Json.str(line, "spmc") + "不能申请售后");
                    }
                    amount += Json.num(line, "spje");
                }
            }
            if (amount <= 0 && oids.isEmpty()) {
                throw Json.fail("请选择要退的商品");
            }
            String thid = "R" + st.nextId();
            r = Json.obj("thid", thid, "tid", Json.str(o, "tid"), "phone", Json.str(u, "phone"), "oids", Json.arr(oids.toArray()),
                    "zdthje", Json.money(amount), "thzt", RET_WAIT, "sqsj", Json.time(System.currentTimeMillis()),
                    "progressList", new JsonArray(), "messageList", new JsonArray());
            for (JsonElement e : Json.list(o, "goods")) {
                if (oids.contains(Json.str(e.getAsJsonObject(), "oid"))) {
                    e.getAsJsonObject().addProperty("thid", thid);
                }
            }
            st.returns.add(r);
            event(o, "申请售后", 7, "退货申请已提交，等待商家处理");
        }
        r.addProperty("thje", Json.money(q.d("thje", Json.num(r, "zdthje"))));
        r.addProperty("sqlx", q.i("sqlx", 1));
        r.addProperty("thyy", q.s("thyy"));
        r.addProperty("thxxpzid", q.i("thxxpzid", 0));
        r.addProperty("thsm", q.s("thsm"));
        JsonArray pics = new JsonArray();
        split(q.s("thpzs")).forEach(pics::add);
        r.add("thpz", pics);
        List<String> msgs = new ArrayList<>();
        msgs.add("申请类型：" + (Json.integer(r, "sqlx") == 1 ? "退货" : "换货"));
        msgs.add("退货原因：" + Json.str(r, "thyy"));
        if (!Json.str(r, "thsm").isEmpty()) {
            msgs.add("退货说明：" + Json.str(r, "thsm"));
        }
        progress(r, 0, "提交申请", msgs, split(q.s("thpzs")));
        return Json.ok(Json.obj("thid", Json.str(r, "thid")));
    }

    /** /Order/ReturnOrderInfo (thid): data.returnOrderInfo (ReturnGoodsInfoVO). */
    static JsonObject returnInfo(Req q) {
        JsonObject r = q.st.returnOrder(q.user(), q.need("thid"));
        JsonObject v = Json.obj("sqlx", Json.integer(r, "sqlx"), "thxxpzid", Json.integer(r, "thxxpzid"),
                "thyy", Json.str(r, "thyy"), "thsm", Json.str(r, "thsm"), "thje", String.valueOf(Json.num(r, "thje")),
                "zdthje", Json.num(r, "zdthje"), "thjems", "原路退回", "thpz", Json.list(r, "thpz").deepCopy(),
                "sfyxpj", Json.integer(r, "thzt") == RET_DONE && !r.has("evaluation") ? 1 : 0,
                "sfypj", r.has("evaluation") ? 1 : 0, "zfbzh", Json.str(r, "zfbzh"),
                "progressList", Json.list(r, "progressList").deepCopy(), "messageList", Json.list(r, "messageList").deepCopy(),
                "sqsj", Json.str(r, "sqsj"), "thzt", Json.integer(r, "thzt"));
        for (JsonElement p : v.getAsJsonArray("progressList")) {
            p.getAsJsonObject().addProperty("serverTime", System.currentTimeMillis());
        }
        return Json.ok(Json.obj("returnOrderInfo", v));
    }

    /** /Order/ReturnMessageInfo (thid): data.returnMessageInfo [{message, picList}]. */
    static JsonObject returnMessages(Req q) {
        JsonObject r = q.st.returnOrder(q.user(), q.need("thid"));
        return Json.ok(Json.obj("returnMessageInfo", Json.list(r, "messageList").deepCopy()));
    }

    /** /Order/ReturnMessage (thid, lynr, lytps): a message from the user on the return. */
    static JsonObject returnMessage(Req q) {
        JsonObject r = q.st.returnOrder(q.user(), q.need("thid"));
        String text = q.need("lynr");
        JsonArray pics = new JsonArray();
        split(q.s("lytps")).forEach(pics::add);
        Json.list(r, "messageList").add(Json.obj("message", text, "picList", pics));
        List<String> msgs = new ArrayList<>();
        msgs.add(text);
        progress(r, 200, "买家留言", msgs, split(q.s("lytps")));
        return Json.ok();
    }

    /** /Order/CustomerServiceRightApply (thid): after a refusal, customer service takes the case. */
    static JsonObject returnServiceApply(Req q) {
        JsonObject r = q.st.returnOrder(q.user(), q.need("thid"));
        if (Json.integer(r, "thzt") != RET_REFUSED) {
            throw Json.fail("商家拒绝后才能申请客服介入");
        }
        r.addProperty("thzt", RET_WAIT);
        progress(r, 300, "等待客服处理", List.of("客服将在1个工作日内介入处理"), List.of());
        return Json.ok();
    }

    /** /Order/ReturnCancel (thid): the user withdraws the request. */
    static JsonObject returnCancel(Req q) {
        JsonObject r = q.st.returnOrder(q.user(), q.need("thid"));
        int t = Json.integer(r, "thzt");
        if (t != RET_WAIT && t != RET_REFUSED) {
            throw Json.fail("退货申请当前不能撤销");
        }
        r.addProperty("thzt", RET_CLOSED);
        progress(r, 202, "买家撤销申请", List.of("退货申请已撤销"), List.of());
        return Json.ok();
    }

    /** /Order/ReturnConfirm (thid): the user received the exchanged goods / confirms the refund. */
    static JsonObject returnTakeDelivery(Req q) {
        JsonObject r = q.st.returnOrder(q.user(), q.need("thid"));
        if (Json.integer(r, "thzt") != RET_AGREED) {
            throw Json.fail("商家同意后才能确认");
        }
        r.addProperty("thzt", RET_DONE);
        progress(r, 201, "买家确认收货", List.of("售后完成"), List.of());
        return Json.ok();
    }

    /** /order/SetReturnOrderReturnAccountNumber (thid, account): the Alipay account for the refund. */
    static JsonObject returnAccount(Req q) {
        JsonObject r = q.st.returnOrder(q.user(), q.need("thid"));
        r.addProperty("zfbzh", q.need("account"));
        return Json.ok();
    }

    /** /Order/ReturnEvaluation (thid, pjjg, pjnr): a grade of how the return was handled. */
    static JsonObject returnEvaluate(Req q) {
        JsonObject r = q.st.returnOrder(q.user(), q.need("thid"));
        if (r.has("evaluation")) {
            throw Json.fail("已评价");
        }
        r.add("evaluation", Json.obj("pjjg", q.i("pjjg", 1), "pjnr", q.s("pjnr"), "pjsj", Json.time(System.currentTimeMillis())));
        return Json.ok();
    }

    /** /Order/ReturnOrderEvaluationInfo (thid): data.returnMessageInfo {pjjg, pjnr, pjsj} (CommentReturnGoodsVO). */
    static JsonObject returnEvaluation(Req q) {
        JsonObject r = q.st.returnOrder(q.user(), q.need("thid"));
        if (!r.has("evaluation")) {
            throw Json.fail("尚未评价");
        }
        return Json.ok(Json.obj("returnMessageInfo", r.get("evaluation").deepCopy()));
    }

    /** The shop's answer to a return (no shop client here; tests call State.handleReturn). */
    static void handleReturn(State st, String thid, boolean agree) {
        for (JsonObject r : st.returns) {
            if (Json.str(r, "thid").equals(thid)) {
                r.addProperty("thzt", agree ? RET_AGREED : RET_REFUSED);
                progress(r, agree ? 101 : 102, agree ? "商家同意" : "商家拒绝",
                        List.of(agree ? "商家已同意您的申请，退款金额" + Json.num(r, "thje") + "元" : "商家拒绝了您的申请"), List.of());
                return;
            }
        }
        throw new IllegalArgumentException("no return " + thid);
    }

    /** The shop accepts (WAIT_ACCEPT to WAIT_SEND) or ships (to WAIT_RECEIVE) an order. */
    static void advance(State st, String tid, int to) {
        JsonObject o = shopOrder(st, tid);
        if (to == WAIT_SEND) {
            o.addProperty("jdsj", Json.time(System.currentTimeMillis()));
            event(o, "商家已接单", 3, "");
        } else if (to == WAIT_RECEIVE) {
            o.addProperty("fhsj", Json.time(System.currentTimeMillis()));
            o.addProperty("kdyxm", "配送员小王");
            o.addProperty("kdydh", "13800001111");
            event(o, "商品配送中", 6, "配送员小王 13800001111");
        }
        o.addProperty("state", to);
    }

    /** The order becomes a group buy (ddlx GROUP) of size people: its user, then the members' phones. */
    static void groupBuy(State st, String tid, int size, String... memberPhones) {
        JsonObject o = shopOrder(st, tid);
        JsonArray members = Json.arr(Json.str(o, "phone"));
        for (String p : memberPhones) {
            members.add(p);
        }
        o.addProperty("ddlx", GROUP);
        o.addProperty("groupSize", size);
        o.add("groupMembers", members);
    }

    /** Any user's order by tid, as the shop side sees it. */
    private static JsonObject shopOrder(State st, String tid) {
        for (JsonObject o : st.orders) {
            if (Json.str(o, "tid").equals(tid)) {
                return o;
            }
        }
        throw new IllegalArgumentException("no order " + tid);
    }

    // ---- complaints, uploads, comments ----

    /** /Order/GetOrderComplainReasonList: [{tsyyid, tsyy}] (OrderComplainReasonVO). */
    static JsonObject complainReasons(Req q) {
        return Json.ok(q.st.seed().get("complainReasons").deepCopy());
    }

    /** /Order/OrderComplain (tid, tsyyid, tssm, tspz). */
    static JsonObject complain(Req q) {
        JsonObject o = q.st.order(q.user(), q.need("tid"));
        String reason = "";
        for (JsonElement e : q.st.seed().getAsJsonArray("complainReasons")) {
            if (Json.str(e.getAsJsonObject(), "tsyyid").equals(q.s("tsyyid"))) {
                reason = Json.str(e.getAsJsonObject(), "tsyy");
            }
        }
        if (reason.isEmpty()) {
            throw Json.fail("请选择投诉原因");
        }
        q.st.complaints.add(Json.obj("tid", Json.str(o, "tid"), "phone", Json.str(o, "phone"), "reason", reason,
                "tssm", q.s("tssm"), "tspz", Json.arr(split(q.s("tspz")).toArray()), "time", Json.time(System.currentTimeMillis())));
        return Json.ok();
    }

    /** /Order/UploadEvaluationImage (type, multipart file): data is the stored picture's URL. */
    static JsonObject upload(Req q) {
        if (q.files.isEmpty()) {
            throw Json.fail(Json.ERR_MISS_PARAM, "请选择图片");
        }
        Req.Part p = q.files.get(0);
        return Json.ok(q.st.storeUpload(p.fileName, p.bytes));
    }

    /**
     * /Order/EvaluationOrder or /order/UpdateEvaluationOrder (tid, speed, service, quality,
     * goodjson [{oid, spid, pjjb, pjnr, pjtp}], updatepj): the order's scores and goods comments,
     * also shown on the shop's comment list.
     */
    static JsonObject evaluate(Req q) {
        State st = q.st;
        JsonObject u = q.user();
        JsonObject o = st.order(u, q.need("tid"));
        boolean update = q.i("updatepj", 0) == 1 || q.path.toLowerCase().contains("update");
        if (!update && Json.integer(o, "state") != WAIT_COMMENT) {
            throw Json.fail("订单当前不能评价");
        }
        if (update && !o.has("comment")) {
            throw Json.fail("订单尚未评价");
        }
        double speed = q.d("speed", 5), service = q.d("service", 5), quality = q.d("quality", 5);
        JsonArray goods = new JsonArray();
        JsonElement gj = q.json("goodjson");
        if (gj != null && gj.isJsonArray()) {
            for (JsonElement e : gj.getAsJsonArray()) {
                goods.add(e);
            }
        }
        JsonObject shop = st.shop(Json.str(o, "shzh"));
        JsonArray shopComments = Json.list(shop, "comments");
        for (int i = shopComments.size() - 1; i >= 0; i--) {
            if (Json.str(shopComments.get(i).getAsJsonObject(), "tid").equals(Json.str(o, "tid"))) {
                shopComments.remove(i);
            }
        }
        String now = Json.time(System.currentTimeMillis());
        for (JsonElement e : goods) {
            JsonObject c = e.getAsJsonObject();
            JsonArray pics = new JsonArray();
            split(Json.str(c, "pjtp")).forEach(p -> pics.add(st.picUrl(p)));
            shopComments.add(Json.obj("tid", Json.str(o, "tid"), "oid", Json.str(c, "oid"), "spid", Json.str(c, "spid"),
                    "pjtpoldlist", Json.arr(split(Json.str(c, "pjtp")).toArray()),
                    "yhzh", mask(Json.str(u, "phone")), "yhxm", Json.str(u, "yhxm"), "pjjb", Json.str(c, "pjjb"),
                    "pjnr", Json.str(c, "pjnr"), "pjtp", pics, "pjsj", now, "ddsdpf", speed, "ddfwpf", service,
                    "ddzlpf", quality, "pjjg", Json.num(c, "pjjb"), "shhf", "", "sfyxxgpj", 1, "pjkxgts", 7));
        }
        o.add("comment", Json.obj("speed", speed, "service", service, "quality", quality, "pjsj", now));
        o.addProperty("pjsj", now);
        o.addProperty("pjjg", (int) Math.round((speed + service + quality) / 3));
        if (!update) {
            o.addProperty("state", FINISHED);
            event(o, "已评价", 4, "感谢您的评价");
            u.addProperty("syjf", Json.num(u, "syjf") + Double.parseDouble(st.configValue("IntegralEvaluationValue")));
            u.addProperty("xjf", 1);
        }
        JsonObject r = Json.ok(Json.obj("redirecttype", update ? 0 : 1,
                "redirecturl", update ? "" : st.baseUrl() + "/h5/coupon"));
        r.addProperty("msg", update ? "评价已修改" : "评价成功，获得" + st.configValue("IntegralEvaluationValue") + "积分");
        return r;
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** /Order/GetOrderEvaluation (tid, sfhdsp): the order's comment (Comment with goodevalist). */
    static JsonObject evaluation(Req q) {
        State st = q.st;
        JsonObject o = st.order(q.user(), q.need("tid"));
        JsonObject c = o.getAsJsonObject("comment");
        if (c == null) {
            throw Json.fail("订单尚未评价");
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : GoodsApi.comments(st, st.shop(Json.str(o, "shzh")), "")) {
            if (Json.str(g, "tid").equals(Json.str(o, "tid"))) {
                list.add(g);
            }
        }
        return Json.ok(Json.obj("pjsj", Json.str(c, "pjsj"), "yhzh", Json.str(o, "phone"), "ddsdpf", Json.num(c, "speed"),
                "ddfwpf", Json.num(c, "service"), "ddzlpf", Json.num(c, "quality"), "pjjg", Json.integer(o, "pjjg"),
                "sfyxxgpj", 1, "goodevalist", list));
    }

    /** /order/UpdateOrderGoodEvaluation (tid, oid, pjjb, pjnr, pjtp): changes one goods comment. */
    static JsonObject updateGoodsEvaluation(Req q) {
        State st = q.st;
        JsonObject o = st.order(q.user(), q.need("tid"));
        for (JsonElement e : Json.list(st.shop(Json.str(o, "shzh")), "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (Json.str(c, "tid").equals(Json.str(o, "tid")) && Json.str(c, "oid").equals(q.s("oid"))) {
                if (q.has("pjjb")) {
                    c.addProperty("pjjb", q.s("pjjb"));
                }
                c.addProperty("pjnr", q.s("pjnr"));
                JsonArray pics = new JsonArray();
                split(q.s("pjtp")).forEach(p -> pics.add(st.picUrl(p)));
                c.add("pjtp", pics);
                c.add("pjtpoldlist", Json.arr(split(q.s("pjtp")).toArray()));
                c.addProperty("pjsj", Json.time(System.currentTimeMillis()));
                JsonObject r = Json.ok();
                r.addProperty("msg", "评价已修改");
                return r;
            }
        }
        throw Json.fail("评价不存在");
    }
}
