/*
 * Stub backend (stubs/server): user endpoints: SMS login code and login token, logout, the Mine
 * tab's amounts and red dots, profile (name, head picture, inviter), receive addresses and the
 * location history, the message center, feedback.
 */
package com.cytetor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class UserApi {
    /** An SMS code lives this long and can be resent after the interval. */
    private static final long SMS_VALID_MS = 5 * 60000L, SMS_INTERVAL_MS = 60000L;

    private UserApi() {
    }

    static void register(StubServer.Routes r) {
        r.add("/User/GetCustomerLoginSMS", UserApi::loginSms);
        r.add("/oauth/tokenNewVersion", UserApi::login);
        r.user("/OAuth/LoginOut", UserApi::logout);
        r.user("/Common/FGetUserAmountInfo", UserApi::mine);
        r.user("/Common/FGetUserNews", UserApi::news);
        r.user("/Common/FUpdateUserNews", UserApi::newsSeen);
        r.user("/User/UpdateName", UserApi::updateName);
        r.user("/User/UpHead", UserApi::updateHead);
        r.user("/User/Upuser_byqyhzh", UserApi::updateInviter);
        r.user("/User/ReceiverList", UserApi::addresses);
        r.user("/User/ReceiverAdd", UserApi::addAddress);
        r.user("/User/ReceiverEdit", UserApi::editAddress);
        r.user("/User/ReceiverDelete", UserApi::deleteAddress);
        r.user("/User/GetUserAddress", UserApi::locations);
        r.user("/User/ClearUserAddress", UserApi::clearLocations);
        r.user("/User/NewsList", UserApi::messages);
        r.user("/User/Addnewswith", UserApi::readMessage);
        r.user("/User/DelEx", UserApi::deleteMessage);
        r.user("/User/del", UserApi::deleteMessages);
        r.add("/Order/FeedBackNewVersion", UserApi::feedback);
        r.user("/User/UpdatePhoneNumber", UserApi::changePhone);
        r.add("/User/GetKh", UserApi::serviceInfo);
        r.user("/VipBussiness/FGetInvFirendList", UserApi::invitedFriends);
        r.user("/User/ListOrderShowShopList", UserApi::orderedShops);
        r.user("/User/UploadOrderShow", UserApi::uploadOrderShow);
        r.user("/Common/FJudgeUserIsNew", UserApi::isNewUser);
    }

    // ---- login ----

    static String phoneOf(Req q, String key) {
        String phone = q.need(key);
        if (!phone.matches("1\\d{10}")) {
            throw Json.fail("手机号码格式不正确");
        }
        return phone;
    }

    /**
     * /User/GetCustomerLoginSMS (mobile, type, call, imei): sends a 6-digit code (State.smsCode
     * holds what the SMS would carry). Within a minute of the last one the same code stands and
     * the answer is -3 (interval too short), which the app treats as sent.
     */
    static JsonObject loginSms(Req q) {
        State st = q.st;
        String phone = phoneOf(q, "mobile");
        JsonObject u = st.user(phone);
        JsonObject data = Json.obj("isReg", u == null ? 0 : 1, "nickname", u == null ? "" : Json.str(u, "yhxm"));
        Long sent = st.smsSentAt.get(phone);
        if (sent != null && System.currentTimeMillis() - sent < SMS_INTERVAL_MS && st.smsCode(phone) != null) {
            JsonObject r = Json.envelope(-3, "验证码已发送，请稍后再试");
            r.add("data", data);
            return r;
        }
        st.issueSmsCode(phone);
        st.smsSentAt.put(phone, System.currentTimeMillis());
        JsonObject r = Json.ok(data);
        r.addProperty("msg", q.i("call", 0) == 1 ? "请注意接听语音来电" : "验证码已发送");
        return r;
    }

    /**
     * /oauth/tokenNewVersion (state, username, password = the SMS code, nickname, serial,
     * clientorigin, invitecode, imei): registers a new phone and issues the token. A wrong
     * invite code answers -120.
     */
    static JsonObject login(Req q) {
        State st = q.st;
        String phone = phoneOf(q, "username");
        String code = st.smsCode(phone);
        Long sent = st.smsSentAt.get(phone);
        if (code == null || !code.equals(q.s("password"))) {
            throw Json.fail("验证码错误");
        }
        if (sent == null || System.currentTimeMillis() - sent > SMS_VALID_MS) {
            throw Json.fail("验证码已过期，请重新获取");
        }
        boolean isNew = st.user(phone) == null;
        String invite = q.s("invitecode");
        if (isNew && !invite.isEmpty() && (st.user(invite) == null || invite.equals(phone))) {
            throw Json.fail(-120, "邀请码不存在");
        }
        String token = st.login(phone);
        st.smsCodes.remove(phone);
        JsonObject u = st.user(phone);
        if (isNew && !invite.isEmpty()) {
            u.addProperty("inviter", invite);
        }
        if (q.has("serial")) {
            u.addProperty("serial", q.s("serial"));
            u.addProperty("clientorigin", q.s("clientorigin"));
        }
        if (isNew && q.has("nickname")) {
            u.addProperty("yhxm", q.s("nickname"));
        }
        long expires = System.currentTimeMillis() + 30L * 86400000L;
        JsonObject r = Json.ok();
        r.addProperty("msg", "登录成功");
        r.addProperty("state", "android");
        r.addProperty("yhxm", Json.str(u, "yhxm"));
        r.addProperty("yhtx", Json.str(u, "txurl"));
        r.addProperty("hyzt", PayApi.vipActive(u) ? 1 : 0);
        r.addProperty("homerefresh", 1);
        r.add("token", Json.obj("token", token, "hymc", phone, "expires", Json.time(expires)));
        return r;
    }

    /** /OAuth/LoginOut: the token stops working. */
    static JsonObject logout(Req q) {
        q.st.logout(q.token());
        return Json.ok();
    }

    // ---- mine ----

    /** /Common/FGetUserAmountInfo (ver, vertype): MineInfo: coupons, points, balance, profile, red dots. */
    static JsonObject mine(Req q) {
        JsonObject u = q.user();
        int coupons = 0;
        for (JsonElement c : Json.list(u, "coupons")) {
            coupons += Json.integer(c.getAsJsonObject(), "zt") == 0 && CartOrderApi.valid(c.getAsJsonObject()) ? 1 : 0;
        }
        JsonObject inviter = Json.str(u, "inviter").isEmpty() ? null : q.st.user(Json.str(u, "inviter"));
        return Json.ok(Json.obj("xjqcount", coupons, "syjf", Json.num(u, "syjf"), "yhye", Json.num(u, "yhye"),
                "yhzh", Json.str(u, "phone"), "yhxm", Json.str(u, "yhxm"), "yhsj", Json.str(u, "phone"),
                "txurl", Json.str(u, "txurl"), "xyhq", Json.integer(u, "xyhq"), "xjf", Json.integer(u, "xjf"),
                "xmsg", unseen(u), "bbgx", 0,
                "byqyhxm", inviter == null ? Json.str(u, "inviter") : Json.str(inviter, "yhxm"),
                "sfkxgyqm", Json.str(u, "inviter").isEmpty() ? 1 : 0));
    }

    /** Unread messages that came after the user last opened the message center (its red dot). */
    static int unseen(JsonObject u) {
        long seen = u.has("msgSeen") ? u.get("msgSeen").getAsLong() : 0;
        int n = 0;
        for (JsonElement m : Json.list(u, "messages")) {
            JsonObject o = m.getAsJsonObject();
            n += Json.integer(o, "xxzt") == 0 && Long.parseLong(Json.str(o, "id")) > seen ? 1 : 0;
        }
        return n;
    }

    /** /Common/FGetUserNews (ver, vertype): red dots: new coupon, points, message, version. */
    static JsonObject news(Req q) {
        JsonObject u = q.user();
        int newer = Json.integer(q.st.seed().getAsJsonObject("appVersion"), "versionCode") > q.i("ver", Integer.MAX_VALUE) ? 1 : 0;
        return Json.ok(Json.obj("xyhq", Json.integer(u, "xyhq"), "xjf", Json.integer(u, "xjf"), "xmsg", unseen(u),
                "bbgx", newer));
    }

    /** /Common/FUpdateUserNews (type 1 coupons, 2 points, 3 messages, 4 version; vertype): clears that dot. */
    static JsonObject newsSeen(Req q) {
        JsonObject u = q.user();
        switch (q.i("type", 0)) {
            case 1:
                u.addProperty("xyhq", 0);
                break;
            case 2:
                u.addProperty("xjf", 0);
                break;
            case 3:
                // the message center was opened: its red dot goes, each message keeps its read state
                long last = 0;
                for (JsonElement m : Json.list(u, "messages")) {
                    last = Math.max(last, Long.parseLong(Json.str(m.getAsJsonObject(), "id")));
                }
                u.addProperty("msgSeen", last);
                break;
            default:
                break;
        }
        return Json.ok();
    }

    // ---- profile ----

    /** /User/UpdateName (name). */
    static JsonObject updateName(Req q) {
        String name = q.need("name");
        if (name.length() > 16) {
            throw Json.fail("昵称不能超过16个字");
        }
        q.user().addProperty("yhxm", name);
        return Json.ok();
    }

    /** /User/UpHead (multipart txtp, version): data.txurl is the stored picture. */
    static JsonObject updateHead(Req q) {
        if (q.files.isEmpty()) {
            throw Json.fail(Json.ERR_MISS_PARAM, "请选择头像");
        }
        Req.Part p = q.files.get(0);
        String url = q.st.storeUpload(p.fileName, p.bytes);
        q.user().addProperty("txurl", url);
        return Json.ok(Json.obj("txurl", url));
    }

    /** /User/Upuser_byqyhzh (Invitation): the inviter (another user's phone), set once; data is the inviter's name. */
    static JsonObject updateInviter(Req q) {
        JsonObject u = q.user();
        String code = q.need("Invitation");
        if (!Json.str(u, "inviter").isEmpty()) {
            throw Json.fail("邀请人已填写，不能修改");
        }
        JsonObject inviter = q.st.user(code);
        if (inviter == null || inviter == u) {
            throw Json.fail("邀请码不存在");
        }
        u.addProperty("inviter", code);
        JsonObject r = Json.ok(Json.str(inviter, "yhxm"));
        r.addProperty("msg", "邀请人设置成功");
        return r;
    }

    // ---- addresses ----

    /** An address as the app reads it (ReceiveAddressActivity keys, plus the ReceiveAddress names). */
    static JsonObject addressView(JsonObject a, JsonObject shop) {
        JsonObject v = a.deepCopy();
        boolean within = shop == null || Json.num(a, "dtwd") == 0
                || State.distanceKm(Json.num(a, "dtwd"), Json.num(a, "dtjd"), Json.num(shop, "lat"), Json.num(shop, "lng"))
                <= Json.num(shop, "radiusKm");
        v.addProperty("sfky", within);
        v.addProperty("index", Json.integer(a, "dzxh"));
        v.addProperty("receiveName", Json.str(a, "shrxm"));
        v.addProperty("receivePhone", Json.str(a, "shrsj"));
        v.addProperty("province", Json.str(a, "shrsf"));
        v.addProperty("city", Json.str(a, "shrcs"));
        v.addProperty("district", Json.str(a, "shrdq"));
        v.addProperty("address", Json.str(a, "shrdz"));
        v.addProperty("detailAddress", Json.str(a, "dwdz") + Json.str(a, "shrdz"));
        v.addProperty("latitude", Json.num(a, "dtwd"));
        v.addProperty("longitude", Json.num(a, "dtjd"));
        v.addProperty("addrType", Json.integer(a, "dzlx"));
        v.addProperty("sex", Json.integer(a, "xb"));
        v.addProperty("withIn", within);
        v.addProperty("userAccount", Json.str(a, "yhzh"));
        v.addProperty("modifyTime", (long) Json.num(a, "xgsj"));
        return v;
    }

    static List<JsonObject> sortedAddresses(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : Json.list(u, "addresses")) {
            l.add(e.getAsJsonObject());
        }
        l.sort((a, b) -> Double.compare(Json.num(b, "xgsj"), Json.num(a, "xgsj")));
        return l;
    }

    /** The address an order confirm starts with: the latest one the shop delivers to, else the latest. */
    static JsonObject defaultAddress(State st, JsonObject u, JsonObject shop) {
        List<JsonObject> l = sortedAddresses(u);
        for (JsonObject a : l) {
            if (addressView(a, shop).get("sfky").getAsBoolean()) {
                return addressView(a, shop);
            }
        }
        return l.isEmpty() ? null : addressView(l.get(0), shop);
    }

    /** /User/ReceiverList (shzh): the addresses, latest first; sfky tells whether the shop delivers there. */
    static JsonObject addresses(Req q) {
        JsonObject shop = q.has("shzh") ? q.st.shopOrNull(q.s("shzh")) : null;
        JsonArray out = new JsonArray();
        for (JsonObject a : sortedAddresses(q.user())) {
            out.add(addressView(a, shop));
        }
        return Json.ok(out);
    }

    private static void fill(Req q, JsonObject a) {
        String[][] keys = {{"rname", "shrxm"}, {"rmobile", "shrsj"}, {"rstate", "shrsf"}, {"rcity", "shrcs"},
                {"rdistrict", "shrdq"}, {"raddress", "shrdz"}, {"dwdz", "dwdz"}};
        for (String[] k : keys) {
            if (q.params.containsKey(k[0])) {
                a.addProperty(k[1], q.s(k[0]));
            }
        }
        a.addProperty("dzlx", q.i("dzlx", Json.integer(a, "dzlx")));
        a.addProperty("xb", q.i("xb", Json.integer(a, "xb")));
        a.addProperty("dtwd", q.d("latitude", Json.num(a, "dtwd")));
        a.addProperty("dtjd", q.d("longitude", Json.num(a, "dtjd")));
        a.addProperty("xgsj", System.currentTimeMillis());
        if (Json.str(a, "shrxm").isEmpty() || Json.str(a, "shrdz").isEmpty() && Json.str(a, "dwdz").isEmpty()) {
            throw Json.fail("请填写收货人和收货地址");
        }
        if (!Json.str(a, "shrsj").matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
            throw Json.fail("请输入正确的手机号码");
        }
    }

    /** /User/ReceiverAdd (rname, rmobile, rstate, rcity, rdistrict, raddress, xb, dzlx, dwdz, longitude, latitude). */
    static JsonObject addAddress(Req q) {
        JsonObject u = q.user();
        JsonArray list = Json.list(u, "addresses");
        if (list.size() >= 20) {
            throw Json.fail("最多保存20个收货地址");
        }
        JsonObject a = Json.obj("dzxh", (int) q.st.nextId(), "yhzh", Json.str(u, "phone"));
        fill(q, a);
        list.add(a);
        return Json.ok(addressView(a, null));
    }

    static JsonObject address(JsonObject u, int index) {
        for (JsonElement e : Json.list(u, "addresses")) {
            if (Json.integer(e.getAsJsonObject(), "dzxh") == index) {
                return e.getAsJsonObject();
            }
        }
        throw Json.fail("收货地址不存在");
    }

    /** /User/ReceiverEdit (index, fields as ReceiverAdd). */
    static JsonObject editAddress(Req q) {
        JsonObject a = address(q.user(), q.i("index", -1));
        fill(q, a);
        return Json.ok(addressView(a, null));
    }

    /** /User/ReceiverDelete (index): data is the list left. */
    static JsonObject deleteAddress(Req q) {
        JsonObject u = q.user();
        JsonObject a = address(u, q.i("index", -1));
        Json.list(u, "addresses").remove(a);
        return addresses(q);
    }

    /** An order's address becomes (or refreshes) a saved address, as the order page's inline form saves it. */
    static void addressUsed(State st, JsonObject u, Req q) {
        int index = q.i("dzxh", 0);
        for (JsonElement e : Json.list(u, "addresses")) {
            if (Json.integer(e.getAsJsonObject(), "dzxh") == index) {
                e.getAsJsonObject().addProperty("xgsj", System.currentTimeMillis());
                return;
            }
        }
        JsonObject a = Json.obj("dzxh", (int) st.nextId(), "yhzh", Json.str(u, "phone"), "shrxm", q.s("rname"),
                "shrsj", q.s("rmobile"), "shrsf", q.s("rstate"), "shrcs", q.s("rcity"), "shrdq", q.s("rdistrict"),
                "shrdz", q.s("raddress"), "dwdz", q.s("dwdz"), "dzlx", q.i("dzlx", 0), "xb", q.i("xb", 0),
                "dtwd", q.d("shdzwd", 0), "dtjd", q.d("shdzjd", 0), "xgsj", System.currentTimeMillis());
        Json.list(u, "addresses").add(a);
    }

    /** /User/GetUserAddress: the addresses of past orders (location history), latest first. */
    static JsonObject locations(Req q) {
        JsonObject u = q.user();
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject o : q.st.orders(Json.str(u, "phone"))) {
            String key = Json.str(o, "dwdz") + Json.str(o, "shrdz");
            if (u.has("locationsClearedAt") && Json.num(o, "created") <= Json.num(u, "locationsClearedAt") || seen.contains(key)) {
                continue;
            }
            seen.add(key);
            out.add(addressView(Json.obj("dzxh", 0, "yhzh", Json.str(u, "phone"), "shrxm", Json.str(o, "shrxm"),
                    "shrsj", Json.str(o, "shrsj"), "shrsf", Json.str(o, "shrsf"), "shrcs", Json.str(o, "shrcs"),
                    "shrdq", Json.str(o, "shrdq"), "shrdz", Json.str(o, "shrdz"), "dwdz", Json.str(o, "dwdz"),
                    "dtwd", Json.num(o, "dtwd"), "dtjd", Json.num(o, "dtjd"), "dzlx", Json.integer(o, "dzlx"),
                    "xb", Json.integer(o, "xb"), "xgsj", (long) Json.num(o, "created")), null));
        }
        return Json.ok(out);
    }

    /** /User/ClearUserAddress: clears the location history (orders before now no longer show). */
    static JsonObject clearLocations(Req q) {
        q.user().addProperty("locationsClearedAt", System.currentTimeMillis());
        return Json.ok(null);
    }

    // ---- messages ----

    /** Puts a message in the user's message center (tzdz: 0 text, 1 order, 2 coupons, 3 web, 4 wallet, 5 comment, 6 chat). */
    static void message(State st, JsonObject u, String title, String content, int tzdz, String csz) {
        if (!u.has("messages")) {
            u.add("messages", new JsonArray());
        }
        u.getAsJsonArray("messages").add(Json.obj("id", String.valueOf(st.nextId()), "xxbt", title, "xxnr", content,
                "fssj", Json.time(System.currentTimeMillis()), "tzdz", tzdz, "xxzt", 0, "csz", csz));
    }

    /** /User/NewsList (version, pageIndex, pageSize): the messages, newest first. */
    static JsonObject messages(Req q) {
        List<JsonObject> l = new ArrayList<>();
        JsonArray all = Json.list(q.user(), "messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            l.add(all.get(i).getAsJsonObject());
        }
        return Json.ok(Json.arr(GoodsApi.page(l, q.i("pageIndex", 1), q.i("pageSize", 10))));
    }

    static JsonObject messageById(JsonObject u, String id) {
        for (JsonElement e : Json.list(u, "messages")) {
            if (Json.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw Json.fail("消息不存在");
    }

    /** /User/Addnewswith (xxid, version): marks a message read. */
    static JsonObject readMessage(Req q) {
        messageById(q.user(), q.need("xxid")).addProperty("xxzt", 1);
        return Json.ok();
    }

    /** /User/DelEx (xxid, version): deletes one message. */
    static JsonObject deleteMessage(Req q) {
        JsonObject u = q.user();
        Json.list(u, "messages").remove(messageById(u, q.need("xxid")));
        return Json.ok();
    }

    /** /User/del: deletes every message. */
    static JsonObject deleteMessages(Req q) {
        q.user().add("messages", new JsonArray());
        return Json.ok();
    }

    /** /Order/FeedBackNewVersion (fklx, fkly, fknr, serial): feedback, from a user or (serial) a device. */
    static JsonObject feedback(Req q) {
        String text = q.need("fknr");
        if (text.length() > 500) {
            throw Json.fail("反馈内容不能超过500字");
        }
        JsonObject u = q.userOrNull();
        q.st.feedbacks.add(Json.obj("fklx", q.i("fklx", 0), "fkly", q.i("fkly", 1), "fknr", text,
                "phone", u == null ? "" : Json.str(u, "phone"), "serial", q.s("serial"), "time", Json.time(System.currentTimeMillis())));
        JsonObject r = Json.ok();
        r.addProperty("msg", "感谢您的反馈");
        return r;
    }

    // ---- old screens ----

    /**
     * /User/UpdatePhoneNumber (old_Phone, new_Phone, validate): moves the account to the new phone;
     * the code is the last one sent to the new phone, or to the old one (the first step sends it there).
     */
    static JsonObject changePhone(Req q) {
        State st = q.st;
        JsonObject u = q.user();
        String old = Json.str(u, "phone");
        String phone = phoneOf(q, "new_Phone");
        String code = q.need("validate");
        if (!old.equals(q.s("old_Phone"))) {
            throw Json.fail("原手机号不正确");
        }
        if (st.user(phone) != null) {
            throw Json.fail("该手机号已注册");
        }
        String sent = st.smsCodes.get(phone) != null ? phone : old;
        if (!code.equals(st.smsCodes.get(sent))) {
            throw Json.fail("验证码错误");
        }
        st.smsCodes.remove(sent);
        st.users.remove(old);
        u.addProperty("phone", phone);
        u.addProperty("yhzh", phone);
        st.users.put(phone, u);
        st.tokens.replaceAll((t, p) -> p.equals(old) ? phone : p);
        JsonObject r = Json.ok();
        r.addProperty("msg", "手机号已更换");
        return r;
    }

    /** /User/GetKh: the customer service phone, QQ and WeChat of the config. */
    static JsonObject serviceInfo(Req q) {
        State st = q.st;
        return Json.ok(Json.obj("phone", st.configValue("customerPhone"), "kfQQ", st.configValue("customerQQ"),
                "kfweixin", st.configValue("customerWX")));
    }

    /** /VipBussiness/FGetInvFirendList: the users who gave this user's phone as their invite code. */
    static JsonObject invitedFriends(Req q) {
        String me = Json.str(q.user(), "phone");
        JsonArray l = new JsonArray();
        for (JsonObject f : q.st.users.values()) {
            if (me.equals(Json.str(f, "inviter"))) {
                l.add(Json.obj("yhtx", Json.str(f, "txurl"), "yhxm", Json.str(f, "yhxm"), "yhzh", Json.str(f, "phone"),
                        "zcsj", Json.time(f.get("regTime").getAsLong()), "hyzt", PayApi.vipActive(f) ? 1 : 0));
            }
        }
        return Json.ok(l);
    }

    /** /User/ListOrderShowShopList: the shops the user has ordered from, newest first (shzh, shmc, shjj). */
    static JsonObject orderedShops(Req q) {
        State st = q.st;
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (JsonObject o : st.orders(Json.str(q.user(), "phone"))) {
            seen.add(Json.str(o, "shzh"));
        }
        JsonArray l = new JsonArray();
        for (String shzh : seen) {
            JsonObject s = st.shop(shzh);
            l.add(Json.obj("shzh", shzh, "shmc", Json.str(s, "shmc"), "shjj", Json.str(s, "shbt")));
        }
        return Json.ok(l);
    }

    /** /User/UploadOrderShow (sdnr, shzh, multipart files): the user's show of an order at the shop, with its pictures. */
    static JsonObject uploadOrderShow(Req q) {
        State st = q.st;
        JsonObject u = q.user();
        String text = q.need("sdnr");
        JsonObject shop = st.shop(q.need("shzh"));
        if (q.files.isEmpty()) {
            throw Json.fail(Json.ERR_MISS_PARAM, "请上传晒单图片");
        }
        JsonArray pics = new JsonArray();
        for (Req.Part p : q.files) {
            pics.add(st.storeUpload(p.fileName, p.bytes));
        }
        if (!u.has("orderShows")) {
            u.add("orderShows", new JsonArray());
        }
        u.getAsJsonArray("orderShows").add(Json.obj("shzh", Json.str(shop, "shzh"), "sdnr", text, "pics", pics, "time", Json.time(System.currentTimeMillis())));
        JsonObject r = Json.ok();
        r.addProperty("msg", "晒单成功");
        return r;
    }

    /** /Common/FJudgeUserIsNew: data is true while the user has placed no order. */
    static JsonObject isNewUser(Req q) {
        return Json.ok(q.st.orders(Json.str(q.user(), "phone")).isEmpty());
    }
}
