package com.melvevel.android.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashScreenTest extends AppTest {

    SplashScreen launch() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        idle();
        return splash;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newDeviceIsRefusedAndCanPortItsAccount() {
        setDeviceId("splash-new-device");
        SplashScreen splash = launch();

        assertEquals("Trial Expired", dialogTitle());
        assertEquals("4", new GetSet().getAc_status());
        assertEquals("Sign Up", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent started = nextStarted(splash);
        assertEquals(NewDeviceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("true", started.getStringExtra("isTrialExpired"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void routesOnEachStatusAndVersion() throws Exception {
        String[][] routes = {
                {"0", "1", StockCharts.class.getName()},
                {"2", "1", StockCharts.class.getName()},
                {"3", "1", StockCharts.class.getName()},
                {"1", "1", "Trial Expired", "Subscribe", PlanSubscription.class.getName()},
                {"5", "1", "Subscription Expired", "Renew", PlanSubscription.class.getName()},
                {"0", "2", "Update Available", "Update", null},
        };
        for (String[] route : routes) {
            serveReply("[{\"ac_status\":\"" + route[0] + "\",\"VERNO\":\"" + route[1] + "\",\"email_id\":\"a@b.c\","
                    + "\"active_date\":\"2026-12-31\",\"mobile_no\":\"9876543210\",\"name\":\"Asha\"}]");
            SplashScreen splash = launch();
            if (route.length == 3) {
                assertEquals(route[2], nextStarted(splash).getComponent().getClassName());
                assertEquals("Asha", new GetSet().getName());
                continue;
            }
            assertEquals(route[2], dialogTitle());
            assertEquals(route[3], dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent started = nextStarted(splash);
            assertEquals(route[4], started.getComponent() == null ? null : started.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void offlineAsksForTheInternetAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = launch();

        assertEquals("Check your internet connection", snackbarText(splash));
        assertNull(dialogTitle());
        assertNull(nextStarted(splash));
    }
}
