package com.pelvovel.android.v5.livechatnowandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.net.HttpConnector;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Starts the gateway stand-in of stubs/ on a free local port for the app's tests and plays the
 * other side through its control URLs.
 */
public class Gateway {

    private static Process process;
    static String base;

    static synchronized void start() throws Exception {
        if (process != null)
            return;
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GatewayStub.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        assertTrue("gateway stand-in did not start: " + line, line != null && line.contains("gateway stand-in on"));
        base = "http://127.0.0.1:" + port;
        System.setProperty("pelvovel.gateway.dynamic", base + "/init");
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    /**
     * GET /control/WHAT with name=value pairs; answers the body.
     */
    static String control(String what, String... pairs) throws Exception {
        StringBuilder url = new StringBuilder(base + "/control/" + what + "?");
        for (int i = 0; i < pairs.length; i += 2)
            url.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    static String state() throws Exception {
        return control("state");
    }

    /**
     * Whether the stand-in got this frame (fields joined by newlines) from the app.
     */
    static boolean sent(String frame) throws Exception {
        return state().contains(frame.replace("\n", "\\u000a"));
    }

    /**
     * Stops the console's polling and waits until its thread is idle. A request in flight still
     * posts to the main looper; that runs here, while the test's application is alive, not in the
     * next test's set-up.
     */
    static void suspend(Core core) throws Exception {
        core.httpSuspend();
        Field field = HttpConnector.class.getDeclaredField("thread");
        field.setAccessible(true);
        Thread polling = (Thread) field.get(core.getHttpConnector());
        waitFor("polling stopped", () -> polling.getState() == Thread.State.WAITING);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call()))
                    return;
            } catch (RuntimeException notYet) {
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
