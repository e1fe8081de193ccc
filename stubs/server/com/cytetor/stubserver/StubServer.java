/*
 * Stub backend (stubs/server): the replacement of the app's server. A com.sun.net.httpserver
 * server on 127.0.0.1 at the port of R.string.host; form-encoded (or multipart) POSTs in, JSON
 * {code, msg, data, ...} out, computed from the in-memory State. start/stop/reset for tests and
 * StartApp; main() runs it alone:
 *   java -cp <classes>:stubs/server:<gson.jar> com.cytetor.stubserver.StubServer [port|url|strings.xml]
 */
package com.cytetor.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final String TAG = "StubServer";
    static final String STRINGS_XML = "src/main/res/values/strings.xml";

    /** A 1x1 PNG served for every goods/shop/ad picture. */
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** The update package the version record points at (a small stand-in file, not an installable app). */
    static final byte[] APK = "PK\u0003\u0004 stub update package 3.8.007".getBytes(StandardCharsets.US_ASCII);

    /** One endpoint: computes the reply to a request. */
    interface Handler {
        JsonObject handle(Req q);
    }

    /** Endpoint table, keyed by lower-case path (the app sends both /Order/.. and /order/..). */
    static final class Routes {
        final Map<String, Handler> map = new TreeMap<>();
        final Map<String, String> names = new TreeMap<>();

        void add(String path, Handler h) {
            map.put(path.toLowerCase(), h);
            names.put(path.toLowerCase(), path);
        }

        /** An endpoint that needs the user: the token is checked before the handler runs. */
        void user(String path, Handler h) {
            add(path, q -> {
                q.user();
                return h.handle(q);
            });
        }
    }

    private static StubServer sRunning;

    private final HttpServer mHttp;
    private final ExecutorService mPool;
    private final State mState;
    private final Routes mRoutes = new Routes();
    private final int mPort;

    private StubServer(int port) throws IOException {
        mPort = port;
        mState = new State("http://127.0.0.1:" + port);
        StartApi.register(mRoutes);
        GoodsApi.register(mRoutes);
        CartOrderApi.register(mRoutes);
        PayApi.register(mRoutes);
        OrderAfterApi.register(mRoutes);
        UserApi.register(mRoutes);
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mPool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        });
        mHttp.setExecutor(mPool);
        mHttp.createContext("/", this::serve);
    }

    // ---- life cycle ----

    /**
     * Starts the server on the port (once per class loader; a second call returns the running
     * one). If another copy of this class (another Robolectric sandbox) already holds the port,
     * its state is reset over HTTP and null is returned.
     */
    public static synchronized StubServer start(int port) throws IOException {
        if (sRunning != null && sRunning.mPort == port) {
            return sRunning;
        }
        stop();
        try {
            sRunning = new StubServer(port);
        } catch (java.net.BindException e) {
            if (remoteReset(port)) {
                return null;
            }
            throw e;
        }
        sRunning.mHttp.start();
        return sRunning;
    }

    /** Starts on the port of R.string.host as written in strings.xml (run from the repo root). */
    public static StubServer start() throws IOException {
        return start(portOf(hostFromStrings(new File(STRINGS_XML))));
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mHttp.stop(0);
            sRunning.mPool.shutdownNow();
            sRunning = null;
        }
    }

    /** Back to the seed data (every user, token, order, upload dropped). */
    public static synchronized void reset() {
        if (sRunning != null) {
            sRunning.mState.reset();
        }
    }

    /** The running server's state, for tests; null when not running in this class loader. */
    public static synchronized State state() {
        return sRunning == null ? null : sRunning.mState;
    }

    public int port() {
        return mPort;
    }

    public State getState() {
        return mState;
    }

    private static boolean remoteReset(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/__stub/reset").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().close();
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** The port of a host URL such as http://127.0.0.1:18080 (80 when it names none). */
    public static int portOf(String hostUrl) {
        int p = URI.create(hostUrl.trim()).getPort();
        return p < 0 ? 80 : p;
    }

    /** The value of <string name="host"> in a strings.xml. */
    public static String hostFromStrings(File stringsXml) throws IOException {
        String xml = new String(Files.readAllBytes(stringsXml.toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string\\s+name=\"host\"[^>]*>([^<]+)</string>").matcher(xml);
        if (!m.find()) {
            throw new IOException("no <string name=\"host\"> in " + stringsXml);
        }
        return m.group(1).trim();
    }

    public static void main(String[] args) throws Exception {
        String arg = args.length > 0 ? args[0] : STRINGS_XML;
        int port;
        if (arg.matches("\\d+")) {
            port = Integer.parseInt(arg);
        } else if (arg.startsWith("http")) {
            port = portOf(arg);
        } else {
            port = portOf(hostFromStrings(new File(arg)));
        }
        StubServer s = start(port);
        System.out.println(TAG + " on http://127.0.0.1:" + port + " with " + s.mRoutes.map.size() + " endpoints:");
        for (String path : s.mRoutes.names.values()) {
            System.out.println("  POST " + path);
        }
        Thread.currentThread().join();
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && serveFile(ex, path)) {
                return;
            }
            if ("/__stub/reset".equals(path)) {
                mState.reset();
                send(ex, 200, "application/json", Json.write(Json.ok()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = mRoutes.map.get(path.toLowerCase());
            if (h == null) {
                send(ex, 404, "application/json",
                        Json.write(Json.envelope(Json.ERR_COMMON, "接口不存在: " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            Req q = new Req(path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestBody(), mState);
            synchronized (mState) {
                try {
                    if (!q.signatureValid()) {
                        throw Json.fail(Json.ERR_SIGNATURE, "签名无效");
                    }
                    JsonObject forced = mState.takeForcedAnswer(path);
                    reply = forced != null ? forced : h.handle(q);
                } catch (Json.ApiError e) {
                    reply = e.reply();
                }
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json",
                    Json.write(Json.envelope(Json.ERR_COMMON, "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** GET: pictures, uploaded files, the province/city/area file and the web pages. */
    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", PIXEL);
        } else if (path.startsWith("/pictureupload/")) {
            byte[] b = mState.uploads.get(path.substring(15));
            if (b == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "image/jpeg", b);
            }
        } else if (path.startsWith("/static/provincecityarea")) {
            send(ex, 200, "application/json", StartApi.provinceCityAreaFile(mState));
        } else if (path.equals("/static/app.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", APK);
        } else if (path.startsWith("/h5/")) {
            send(ex, 200, "text/html; charset=utf-8", StartApi.page(mState, path.substring(4)));
        } else {
            return false;
        }
        return true;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
