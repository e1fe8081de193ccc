/*
 * Stub backend (stubs/server): the server's state, in memory. Seeded from the one data file
 * seed.json (city and area tree, shops, catalogs, goods, activities, config values, splash ad,
 * app version, wallet questions, coupons); users, tokens, SMS codes, orders, returns, uploads and
 * everything else the app writes are kept here until reset(). Public methods are for tests.
 */
package com.cytetor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public final class State {
    static final String SEED_RESOURCE = "com/cytetor/stubserver/seed.json";

    private final String mSeedText;
    private final String mBaseUrl;
    private JsonObject mSeed;
    private final Random mRandom = new Random(20161);
    private final AtomicLong mIds = new AtomicLong();

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Long> smsSentAt = new HashMap<>();
    final Map<String, String> walletSmsCodes = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> returns = new ArrayList<>();
    final List<JsonObject> complaints = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> shopMessages = new ArrayList<>();
    final List<JsonObject> reminders = new ArrayList<>();
    final List<JsonObject> goodsViews = new ArrayList<>();
    final List<JsonObject> originalityReserves = new ArrayList<>();
    final List<JsonObject> originalityRates = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Test hook answers: path (lower case) to the {code, msg} replies its next requests get. */
    final Map<String, List<JsonObject>> forcedAnswers = new HashMap<>();
    private String mRedirectHost;

    State(String baseUrl) {
        mBaseUrl = baseUrl;
        mSeedText = loadSeedText();
        reset();
    }

    /** Back to the seed: drops every user, token, order and upload. */
    public synchronized void reset() {
        mSeed = JsonParser.parseString(mSeedText.replace("{host}", mBaseUrl)).getAsJsonObject();
        users.clear();
        tokens.clear();
        smsCodes.clear();
        smsSentAt.clear();
        walletSmsCodes.clear();
        orders.clear();
        returns.clear();
        complaints.clear();
        feedbacks.clear();
        shopMessages.clear();
        reminders.clear();
        goodsViews.clear();
        originalityReserves.clear();
        originalityRates.clear();
        uploads.clear();
        forcedAnswers.clear();
        mRedirectHost = null;
        mIds.set(1000);
    }

    static String loadSeedText() {
        try (InputStream in = State.class.getClassLoader().getResourceAsStream(SEED_RESOURCE)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException ignored) {
            // fall through to the file
        }
        String path = System.getProperty("stubserver.seed", "stubs/server/" + SEED_RESOURCE);
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed data not found: class path " + SEED_RESOURCE + " or " + path, e);
        }
    }

    String baseUrl() {
        return mBaseUrl;
    }

    /** The host /Performance/RedirectHost hands out: this server unless a test named another. */
    String redirectHost() {
        return mRedirectHost == null ? mBaseUrl : mRedirectHost;
    }

    /** Test hook: /Performance/RedirectHost hands out this host from now on. */
    public synchronized void redirectHostTo(String host) {
        mRedirectHost = host;
    }

    /** Test hook: the next request to the path is answered {code, msg} (the server's error codes, error/ErrCode). */
    public synchronized void answerNext(String path, int code, String msg) {
        forcedAnswers.computeIfAbsent(path.toLowerCase(), k -> new ArrayList<>()).add(Json.envelope(code, msg));
    }

    /** The forced answer waiting for this path, taken; null when none. */
    synchronized JsonObject takeForcedAnswer(String path) {
        List<JsonObject> l = forcedAnswers.get(path.toLowerCase());
        return l == null || l.isEmpty() ? null : l.remove(0);
    }

    /** Test hook: a newer app version is published (what /OAuth/UpdateApp answers). */
    public synchronized void publishVersion(int versionCode, String desc) {
        mSeed.getAsJsonObject("appVersion").addProperty("versionCode", versionCode);
        mSeed.getAsJsonObject("appVersion").addProperty("updateDesc", desc);
    }

    JsonObject seed() {
        return mSeed;
    }

    JsonObject city() {
        return mSeed.getAsJsonObject("city");
    }

    String cityCode() {
        return Json.str(city(), "dqbm");
    }

    long nextId() {
        return mIds.incrementAndGet();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(mRandom.nextInt(10));
        }
        return sb.toString();
    }

    // ---- shops and goods ----

    List<JsonObject> shops() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : mSeed.getAsJsonArray("shops")) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    JsonObject shopOrNull(String shzh) {
        for (JsonObject s : shops()) {
            if (Json.str(s, "shzh").equals(shzh)) {
                return s;
            }
        }
        return null;
    }

    /** The shop; an unknown account answers ERR_NO_SUCH_SHOP. */
    JsonObject shop(String shzh) {
        JsonObject s = shopOrNull(shzh);
        if (s == null) {
            throw Json.fail(Json.ERR_NO_SHOP, "店铺不存在");
        }
        return s;
    }

    List<JsonObject> goods(JsonObject shop) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : Json.list(shop, "goods")) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    /** Goods (or gift goods) of a shop by spid or barcode; null when unknown. */
    JsonObject goodsOrNull(JsonObject shop, String id) {
        for (String list : new String[]{"goods", "gifts"}) {
            for (JsonElement e : Json.list(shop, list)) {
                JsonObject g = e.getAsJsonObject();
                if (Json.str(g, "spid").equals(id) || Json.str(g, "sptm").equals(id)) {
                    return g;
                }
            }
        }
        return null;
    }

    JsonObject goods(JsonObject shop, String id) {
        JsonObject g = goodsOrNull(shop, id);
        if (g == null) {
            throw Json.fail("商品不存在");
        }
        return g;
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180;
        double a = Math.sin((lat2 - lat1) * r / 2);
        double b = Math.sin((lng2 - lng1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return 2 * 6371 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    // ---- config ----

    /** The config entries of a city: the global ones (f_area 0) and the city's own. */
    JsonArray config(String dqbm) {
        JsonArray out = new JsonArray();
        for (JsonElement e : mSeed.getAsJsonArray("config")) {
            int area = Json.integer(e.getAsJsonObject(), "f_area");
            if (area == 0 || String.valueOf(area).equals(dqbm)) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                if ("ProvinceCityConfig".equals(Json.str(c, "f_key"))) {
                    c.addProperty("f_value", StartApi.provinceCityConfigUrl(this));
                }
                out.add(c);
            }
        }
        return out;
    }

    String configValue(String key) {
        for (JsonElement e : config(cityCode())) {
            if (key.equals(Json.str(e.getAsJsonObject(), "f_key"))) {
                return Json.str(e.getAsJsonObject(), "f_value");
            }
        }
        return "";
    }

    // ---- users and login ----

    /** Issues a new 6-digit SMS code for the phone (what the SMS would carry). */
    synchronized String issueSmsCode(String phone) {
        String code = digits(6);
        smsCodes.put(phone, code);
        System.out.println("StubServer SMS to " + phone + ": " + code);
        return code;
    }

    /** The last SMS login code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The last wallet SMS code sent to the phone, or null. */
    public synchronized String walletSmsCode(String phone) {
        return walletSmsCodes.get(phone);
    }

    synchronized JsonObject userByToken(String token) {
        String phone = token == null || token.isEmpty() ? null : tokens.get(token);
        return phone == null ? null : users.get(phone);
    }

    /** The user of this phone, or null when it never logged in. */
    public synchronized JsonObject user(String phone) {
        return users.get(phone);
    }

    /** The user of this phone, registering it from the seed's newUser record when new. */
    synchronized JsonObject ensureUser(String phone) {
        JsonObject u = users.get(phone);
        if (u == null) {
            u = mSeed.getAsJsonObject("newUser").deepCopy();
            u.addProperty("phone", phone);
            u.addProperty("yhzh", phone);
            u.addProperty("yhxm", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            u.addProperty("regTime", System.currentTimeMillis());
            JsonArray coupons = new JsonArray();
            for (JsonElement c : mSeed.getAsJsonArray("coupons")) {
                JsonObject cc = c.getAsJsonObject().deepCopy();
                cc.addProperty("yhqbh", "Q" + nextId());
                long now = System.currentTimeMillis();
                cc.addProperty("yxkssj", Json.time(now - 86400000L));
                cc.addProperty("yxjssj", Json.time(now + Json.integer(cc, "days") * 86400000L));
                cc.remove("days");
                coupons.add(cc);
            }
            u.add("coupons", coupons);
            u.add("addresses", new JsonArray());
            u.add("locations", new JsonArray());
            u.add("messages", new JsonArray());
            u.add("wallet", new JsonArray());
            users.put(phone, u);
            UserApi.message(this, u, "欢迎加入", "新人优惠券已放入您的账户，下单可用。", 2, "");
        }
        return u;
    }

    /** Logs the phone in as the login endpoint does and returns the token issued. */
    public synchronized String login(String phone) {
        JsonObject u = ensureUser(phone);
        String token = "T" + digits(24);
        tokens.put(token, Json.str(u, "phone"));
        u.addProperty("token", token);
        return token;
    }

    /** The user a token logs in, or null when the token was never issued or has logged out. */
    public synchronized JsonObject userOfToken(String token) {
        return userByToken(token);
    }

    synchronized void logout(String token) {
        tokens.remove(token);
    }

    /** Orders of a user, newest first. */
    public synchronized List<JsonObject> orders(String phone) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (Json.str(orders.get(i), "phone").equals(phone)) {
                l.add(orders.get(i));
            }
        }
        return l;
    }

    JsonObject order(JsonObject user, String tid) {
        for (JsonObject o : orders) {
            if (Json.str(o, "tid").equals(tid) && Json.str(o, "phone").equals(Json.str(user, "phone"))) {
                return o;
            }
        }
        throw Json.fail("订单不存在");
    }

    JsonObject returnOrder(JsonObject user, String thid) {
        for (JsonObject r : returns) {
            if (Json.str(r, "thid").equals(thid) && Json.str(r, "phone").equals(Json.str(user, "phone"))) {
                return r;
            }
        }
        throw Json.fail("退货单不存在");
    }

    /** The shop accepts an order (no shop client here): 等待商户接单 to 等待商户发货. */
    public synchronized void acceptOrder(String tid) {
        OrderAfterApi.advance(this, tid, OrderAfterApi.WAIT_SEND);
    }

    /** The shop ships an order: it waits for the user to confirm receipt. */
    public synchronized void shipOrder(String tid) {
        OrderAfterApi.advance(this, tid, OrderAfterApi.WAIT_RECEIVE);
    }

    /**
     * A group buy is made on the server's web pages (no client here): the order becomes a group-buy
     * order of this many people, its user and these users (phones that logged in) having joined.
     */
    public synchronized void groupBuyOrder(String tid, int size, String... memberPhones) {
        OrderAfterApi.groupBuy(this, tid, size, memberPhones);
    }

    /** The shop agrees to or refuses a return request. */
    public synchronized void handleReturn(String thid, boolean agree) {
        OrderAfterApi.handleReturn(this, thid, agree);
    }

    /** Every return request, oldest first. */
    public synchronized List<JsonObject> returns() {
        return new ArrayList<>(returns);
    }

    /** Test hook: the goods' promotion starts at this time (a later start shows it as not begun). */
    public synchronized void startPromotionAt(String shzh, String spid, long millis) {
        goods(shop(shzh), spid).addProperty("hdkssj", Json.time(millis));
    }

    /** Test hook: the shop takes a catalog off its shelf, so no answer names it any more. */
    public synchronized void dropCatalog(String shzh, String lmxh) {
        removeOfCatalog(shop(shzh).getAsJsonArray("catalogs"), lmxh);
    }

    /** Test hook: the shop takes every goods of a catalog off its shelf; the catalog stays, empty. */
    public synchronized void emptyCatalog(String shzh, String lmxh) {
        removeOfCatalog(shop(shzh).getAsJsonArray("goods"), lmxh);
    }

    private static void removeOfCatalog(JsonArray entries, String lmxh) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (Json.str(entries.get(i).getAsJsonObject(), "lmxh").equals(lmxh)) {
                entries.remove(i);
            }
        }
    }

    /** Every promotion reminder asked for, oldest first. */
    public synchronized List<JsonObject> reminders() {
        return new ArrayList<>(reminders);
    }

    /** Every feedback sent, oldest first. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Every message left to a shop, oldest first. */
    public synchronized List<JsonObject> shopMessages() {
        return new ArrayList<>(shopMessages);
    }

    /** Every like and comment on an ingenuity story's topics, oldest first. */
    public synchronized List<JsonObject> originalityRates() {
        return new ArrayList<>(originalityRates);
    }

    /** Every complaint sent, oldest first. */
    public synchronized List<JsonObject> complaints() {
        return new ArrayList<>(complaints);
    }

    /** Stores an uploaded file and gives the URL it is served at. */
    synchronized String storeUpload(String fileName, byte[] bytes) {
        String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = "u" + nextId() + ext;
        uploads.put(name, bytes);
        return mBaseUrl + "/pictureupload/" + name;
    }

    /** The full URL of a stored picture path as the app sends it back ("pictureupload/u1.jpg"). */
    String picUrl(String path) {
        return path.startsWith("http") ? path : mBaseUrl + "/" + path;
    }

    /** Test hook: how many files were uploaded since the reset. */
    public synchronized int uploadCount() {
        return uploads.size();
    }
}
