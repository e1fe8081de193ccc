package com.cytetor.personal;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.cytetor.stubserver.State;
import com.cytetor.stubserver.StubServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the stub backend (stubs/server) once on the port of R.string.host and resets
 * its state to the seed data; waits for Volley replies under the PAUSED main looper; posts set-up
 * requests as a user.
 */
public final class TestServer {
    private TestServer() {
    }

    /**
     * Starts the server (once) and resets it. Returns its state for assertions and set-up
     * (smsCode, login, orders, shipOrder, ...); null when another Robolectric sandbox of this JVM
     * runs the server, which has then been reset over HTTP.
     */
    public static State start() {
        String host = RuntimeEnvironment.getApplication().getString(R.string.host);
        try {
            StubServer.start(StubServer.portOf(host));
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start at " + host, e);
        }
        StubServer.reset();
        return StubServer.state();
    }

    /** A form POST to the stub server as the user of the token (set-up the app does elsewhere); must succeed. */
    public static JsonObject post(String token, String path, String form) throws IOException {
        String host = RuntimeEnvironment.getApplication().getString(R.string.host);
        HttpURLConnection c = (HttpURLConnection) new URL(host + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("token=" + token + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (r.get("code").getAsInt() <= 0) {
                throw new AssertionError(r.toString());
            }
            return r;
        }
    }

    /**
     * Sets the default time zone so that the local clock reads about midday, when the seed's shops
     * (08:00-22:00) take orders; gives the zone it replaced.
     */
    public static TimeZone middayClock() {
        TimeZone previous = TimeZone.getDefault();
        int offset = Math.floorMod(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 11, 24) - 11;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        return previous;
    }

    /** The running server's state (null when not started in this sandbox). */
    public static State state() {
        return StubServer.state();
    }

    /**
     * Runs the main looper until the condition holds or timeoutMs of real time pass (Volley's
     * network threads post replies to the main looper, which PAUSED mode runs only on idle).
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        while (System.nanoTime() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
