/*
 * Stub backend (stubs/server): one request as the app sends it. Parses the form-encoded POST body
 * (or the query string) and multipart bodies (image uploads), and reads the fields every request
 * carries: the user token (DeviceInfo), the city code dqbm, the signature (AuthUtil).
 */
package com.cytetor.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    /** Key of the user token (DeviceInfo.toParams). */
    private static final String TOKEN_KEY = "token";

    final String path;
    final State st;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();

    /** One file part of a multipart body. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Req(String path, String query, String contentType, InputStream body, State st) throws IOException {
        this.path = path;
        this.st = st;
        parseForm(query);
        byte[] data = readAll(body);
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase().startsWith("multipart/")) {
            parseMultipart(data, ct);
        } else if (data.length > 0) {
            parseForm(new String(data, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] data, String ct) {
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int headStart = start + 2;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(data, delim, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // drop the CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - (headEnd + 4))];
            System.arraycopy(data, headEnd + 4, content, 0, content.length);
            String name = headerAttr(head, "name");
            String fileName = headerAttr(head, "filename");
            String partType = "";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (fileName != null) {
                files.add(new Part(name, fileName, partType, content));
            } else if (name != null) {
                params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        String key = attr + "=\"";
        int i = head.indexOf("; " + key);
        if (i < 0) {
            i = head.indexOf(";" + key);
        }
        if (i < 0) {
            return null;
        }
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- parameter access ----

    boolean has(String k) {
        return params.containsKey(k) && !s(k).isEmpty();
    }

    String s(String k) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim();
    }

    /** A required parameter: a missing one answers ERR_MISS_PARAMETERS. */
    String need(String k) {
        if (!has(k)) {
            throw Json.fail(Json.ERR_MISS_PARAM, "缺少参数" + k);
        }
        return s(k);
    }

    List<String> all(String k) {
        List<String> v = params.get(k);
        return v == null ? new ArrayList<>() : v;
    }

    int i(String k, int def) {
        try {
            return has(k) ? (int) Double.parseDouble(s(k)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double d(String k, double def) {
        try {
            return has(k) ? Double.parseDouble(s(k)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A parameter holding JSON (spxx, goodjson, ...); null when absent or not JSON. */
    com.google.gson.JsonElement json(String k) {
        try {
            return has(k) ? JsonParser.parseString(s(k)) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The signature AuthUtil.signature adds: sign = md5(apiPath + "&k=v" for every other parameter
     * sorted by key), apiPath with or without its leading '/', a repeated key (a List value) read
     * as "[a, b]". True when the request carries no sign (a hand-made request).
     */
    boolean signatureValid() {
        if (!params.containsKey("sign")) {
            return true;
        }
        String sign = s("sign");
        String bare = path.startsWith("/") ? path.substring(1) : path;
        for (boolean bracketSingles : new boolean[]{false, true}) {
            StringBuilder sb = new StringBuilder();
            for (String k : new java.util.TreeSet<>(params.keySet())) {
                if (k.equals("sign")) {
                    continue;
                }
                List<String> v = params.get(k);
                boolean asList = v.size() > 1 || (bracketSingles && LIST_KEYS.contains(k));
                sb.append('&').append(k).append('=').append(asList ? v.toString() : v.get(0));
            }
            for (String api : new String[]{bare, "/" + bare}) {
                if (md5(api + sb).equalsIgnoreCase(sign)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Parameters the app sends as a List (one form field a value). */
    private static final java.util.Set<String> LIST_KEYS = java.util.Set.of("lmxhs");

    private static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String token() {
        return s(TOKEN_KEY);
    }

    /** The logged-in user, or null. */
    JsonObject userOrNull() {
        return st.userByToken(token());
    }

    /** The logged-in user; a missing or unknown token answers the app's re-login code. */
    JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) {
            throw Json.fail(Json.ERR_RELOGIN, "登录已失效，请重新登录");
        }
        return u;
    }

    /** City code of the request: dqbm, else the seeded city. */
    String city() {
        return has("dqbm") ? s("dqbm") : st.cityCode();
    }
}
