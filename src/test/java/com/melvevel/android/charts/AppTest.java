/*
 * Base class for the Robolectric tests. Before each test it makes sure a ChartsService is running,
 * points Appws at it through the charts.service.url property, and makes AsyncTasks run inline. A
 * test can switch to a server that gives one fixed reply through serveReply, and that server is
 * stopped after the test. The static helpers set the device id, advance the main looper, and read
 * what the screen shows: a dialog title, snackbar text, a visible TextView, or the next started
 * activity.
 */
package com.melvevel.android.charts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chartsservice.ChartsService;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs each test against the charts service stand-in, with AsyncTasks run on the main thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Started only while null, so tests that see the same static field share one service and
     * everything it has recorded.
     */
    static ChartsService service;
    HttpServer fixedReplyServer;

    @Before
    public void useChartsService() throws IOException {
        if (service == null) {
            // Port 0 lets the system pick a free port, which port() then reports.
            service = ChartsService.start("stubs/charts-service", 0);
        }
        // Because this is set before every test, it also undoes a serveReply from the previous
        // test, which left the property pointing at a stopped server.
        System.setProperty("charts.service.url", "http://127.0.0.1:" + service.port() + "/");
        // Running AsyncTask work inline on the calling thread means a test only has to idle the
        // main looper to see the task's result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopFixedReplyServer() {
        if (fixedReplyServer != null) {
            fixedReplyServer.stop(0);
        }
    }

    /** Answers every call with this reply, for answers that the stand-in never gives. */
    void serveReply(String reply) throws IOException {
        // Stops any earlier fixed-reply server first, so at most one is running.
        stopFixedReplyServer();
        // Replies with status 200 and the exact byte length for every path, so every Appws call
        // gets this same body.
        fixedReplyServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixedReplyServer.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        fixedReplyServer.start();
        // Points Appws at this server until the next @Before resets the property.
        System.setProperty("charts.service.url", "http://127.0.0.1:" + fixedReplyServer.getAddress().getPort() + "/");
    }

    static void setDeviceId(String deviceId) {
        // The id goes both into the secure ANDROID_ID setting and through GetSet.setDevice_id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, deviceId);
        new GetSet().setDevice_id(deviceId);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper along with real time until done holds, for work that a Timer thread posts. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms give roughly 10 seconds. Each round sleeps in real time so a
        // Timer thread can post, then runs what it posted. The assertion fails if done still does
        // not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one is closed, so a dismissed
        // dialog is never reported.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    static String snackbarText(Activity activity) {
        // Idles first so that a snackbar posted by pending work is on screen before the search.
        idle();
        View text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** The shown view that reads this text, or null. */
    static TextView shown(View view, String text) {
        // A view that is not visible hides its whole subtree, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches on the exact full text. The search is depth-first and returns the first match in
        // child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // reported only once.
        return shadowOf(activity).getNextStartedActivity();
    }
}
