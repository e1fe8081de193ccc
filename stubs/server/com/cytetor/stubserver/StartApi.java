/*
 * Stub backend (stubs/server): start path and common endpoints: system config,
 * area code of a position, area tree, splash ad, load-balancer host, app version, push binding;
 * plus the GET files the config points at (province/city/area JSON, web pages).
 */
package com.cytetor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;

final class StartApi {
    private StartApi() {
    }

    static void register(StubServer.Routes r) {
        r.add("/Common/FGetSystemConfig", StartApi::systemConfig);
        r.add("/Common/GetAreaCode", StartApi::areaCode);
        r.add("/Common/GetAreaInfoInterface", StartApi::areaInfo);
        r.add("/Home/GetAppAdvert", StartApi::splashAd);
        r.add("/Performance/RedirectHost", StartApi::redirectHost);
        r.add("/OAuth/UpdateApp", StartApi::updateApp);
        r.user("/Integral/FGetIntegralmallUrl", StartApi::integralMall);
        r.user("/User/UpdateDevicetype", StartApi::updateDeviceType);
    }

    /**
     * key=K: the entries named K; else the config of the city dqbm (global entries plus the
     * city's own). A city with no config of its own answers ERR_LOCATION_CONFIG (-4).
     */
    static JsonObject systemConfig(Req q) {
        State st = q.st;
        JsonArray out = new JsonArray();
        if (q.has("key")) {
            for (JsonElement e : st.config(st.cityCode())) {
                if (q.s("key").equals(Json.str(e.getAsJsonObject(), "f_key"))) {
                    out.add(e);
                }
            }
        } else {
            String city = q.city();
            if (!city.equals(st.cityCode()) && !isAreaOf(st, city)) {
                throw Json.fail(-4, "当前城市暂未开通服务");
            }
            out = st.config(st.cityCode());
        }
        JsonObject reply = Json.ok(out);
        reply.add("data2", Json.obj("tabbar", st.seed().getAsJsonArray("tabBar").deepCopy()));
        return reply;
    }

    /** /Integral/FGetIntegralmallUrl: the points mall page of the config, for this user. */
    static JsonObject integralMall(Req q) {
        return Json.ok(q.st.configValue("IntegralMallUrl") + "?yhzh=" + Json.str(q.user(), "phone"));
    }

    private static boolean isAreaOf(State st, String code) {
        for (JsonElement e : st.seed().getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (Json.str(a, "dqbm").equals(code) && Json.str(a, "sjbm").equals(st.cityCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The city code of a position: the nearest served district by jd/wd (longitude/latitude),
     * or by name in the address text when no position is sent. Too far from any served city
     * answers ERR_LOCATION_AREACODE (-3).
     */
    static JsonObject areaCode(Req q) {
        State st = q.st;
        double lng = q.d("jd", 0);
        double lat = q.d("wd", 0);
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : st.seed().getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("lat")) {
                continue;
            }
            if (lat != 0 || lng != 0) {
                double km = State.distanceKm(lat, lng, Json.num(a, "lat"), Json.num(a, "lng"));
                if (km < bestKm) {
                    bestKm = km;
                    best = a;
                }
            } else if (q.s("address").contains(Json.str(a, "dqmc"))) {
                best = a;
                bestKm = 0;
            }
        }
        if (best == null && q.s("address").contains(Json.str(st.city(), "dqmc").replace("市", ""))) {
            best = st.city();
            bestKm = 0;
        }
        if (best == null || bestKm > Json.num(st.city(), "radiusKm")) {
            throw Json.fail(-3, "当前位置暂未开通服务");
        }
        String city = st.cityCode();
        return Json.ok(Json.obj("areaCode", city, "dqbm", city, "dqmc", Json.str(st.city(), "dqmc"),
                "districtCode", Json.str(best, "dqbm"), "district", Json.str(best, "dqmc")));
    }

    /** Area tree: no areatype gives the provinces; 1 the cities under sjbm; 2 the districts. */
    static JsonObject areaInfo(Req q) {
        int type = q.i("areatype", 0);
        String parent = q.s("sjbm");
        JsonArray list = new JsonArray();
        for (JsonElement e : q.st.seed().getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject();
            boolean match = type == 0 ? Json.integer(a, "areatype") == 1
                    : Json.integer(a, "areatype") == type + 1 && Json.str(a, "sjbm").equals(parent);
            if (match) {
                list.add(Json.obj("dqbm", Json.integer(a, "dqbm"), "dqmc", Json.str(a, "dqmc")));
            }
        }
        String key = type == 0 ? "provinceassemble" : type == 1 ? "cityassemble" : "countyassemble";
        return Json.ok(Json.obj(key, list));
    }

    /** The splash ad whose kssj..jssj window holds now; no data otherwise. */
    static JsonObject splashAd(Req q) {
        JsonObject ad = q.st.seed().getAsJsonObject("splash");
        long now = System.currentTimeMillis();
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (f.parse(Json.str(ad, "kssj")).getTime() <= now && now <= f.parse(Json.str(ad, "jssj")).getTime()) {
                return Json.ok(ad.deepCopy());
            }
        } catch (java.text.ParseException e) {
            throw Json.fail("广告数据错误");
        }
        return Json.ok(null);
    }

    /** The host the app should use: this server (or the one a test named), good for a day (expired and frequency in seconds). */
    static JsonObject redirectHost(Req q) {
        JsonObject reply = Json.ok();
        reply.add("response", Json.obj("host", q.st.redirectHost(), "frequency", 1800, "expired", 86400));
        return reply;
    }

    /** The version record; a forced update only applies below its ComUpVC. */
    static JsonObject updateApp(Req q) {
        JsonObject v = q.st.seed().getAsJsonObject("appVersion").deepCopy();
        int sent = 0;
        for (String k : new String[]{"appversion", "appVersionCode", "versionCode", "ver"}) {
            if (q.has(k)) {
                sent = q.i(k, 0);
                break;
            }
        }
        if (sent > 0 && sent >= Json.integer(v, "ComUpVC")) {
            v.addProperty("ForcedUpdate", false);
        }
        return Json.ok(v);
    }

    static JsonObject updateDeviceType(Req q) {
        JsonObject u = q.user();
        u.addProperty("serial", q.s("serial"));
        u.addProperty("clientorigin", q.s("clientorigin"));
        return Json.ok();
    }

    // ---- GET files ----

    /** The province/city/area tree as ProvinceCityAreaDialog reads it: [{name, sub:[{name, sub}]}]. */
    static byte[] provinceCityAreaFile(State st) {
        return Json.write(tree(st, "0")).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonArray tree(State st, String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seed().getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (Json.str(a, "sjbm").equals(parent)) {
                JsonObject node = Json.obj("name", Json.str(a, "dqmc"));
                JsonArray sub = tree(st, Json.str(a, "dqbm"));
                if (sub.size() > 0) {
                    node.add("sub", sub);
                }
                out.add(node);
            }
        }
        return out;
    }

    /** Config value ProvinceCityConfig: the file's URL with its md5. */
    static String provinceCityConfigUrl(State st) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(provinceCityAreaFile(st));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return st.baseUrl() + "/static/provincecityarea.json?md5=" + sb;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain page for the web links in the data (agreement, points mall, logistics, ...). */
    static byte[] page(State st, String name) {
        JsonObject pages = st.seed().getAsJsonObject("pages");
        String title = pages.has(name) ? Json.str(pages, name) : name;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }
}
