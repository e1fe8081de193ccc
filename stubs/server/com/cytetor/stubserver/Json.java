/*
 * Stub backend (stubs/server): JSON helpers. Builds the app's reply envelope {code, msg, data,
 * servertime} with Gson trees, and the ApiError a handler throws to answer a failure code.
 */
package com.cytetor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Failure codes the app handles (error/ErrCode). */
    static final int ERR_COMMON = -1;
    static final int ERR_MISS_PARAM = -5;
    static final int ERR_SIGNATURE = -6;
    static final int ERR_RELOGIN = -905;
    static final int ERR_SOLD_OUT = -101;
    static final int ERR_NO_SHOP = -600;

    private Json() {
    }

    /** A handler throws this to answer {code, msg} with a failure code. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonElement data;

        ApiError(int code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data;
        }

        JsonObject reply() {
            JsonObject r = envelope(code, getMessage());
            if (data != null) {
                r.add("data", data);
            }
            return r;
        }
    }

    static ApiError fail(int code, String msg) {
        return new ApiError(code, msg, null);
    }

    static ApiError fail(String msg) {
        return new ApiError(ERR_COMMON, msg, null);
    }

    /** A failure that also answers data (e.g. the sold-out list). */
    static ApiError fail(int code, String msg, JsonElement data) {
        return new ApiError(code, msg, data);
    }

    /** The envelope every reply carries: JsonUtil.getCode reads servertime and code. */
    static JsonObject envelope(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("servertime", System.currentTimeMillis());
        return o;
    }

    static JsonObject ok(Object data) {
        JsonObject o = envelope(1, "成功");
        o.add("data", el(data));
        return o;
    }

    static JsonObject ok() {
        return envelope(1, "成功");
    }

    /** obj("k1", v1, "k2", v2, ...): values may be JsonElement, String, Number, Boolean or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object it : items) {
            a.add(el(it));
        }
        return a;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement it : items) {
            a.add(it);
        }
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof String) {
            return new JsonPrimitive((String) v);
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return GSON.toJsonTree(v);
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static int integer(JsonObject o, String k) {
        return (int) Math.round(num(o, k));
    }

    static JsonArray list(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Money as the app shows it: two decimals. */
    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** Serialises with every non-ASCII char escaped, so the reply reads the same in any charset. */
    static String write(JsonElement e) {
        String s = GSON.toJson(e);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
