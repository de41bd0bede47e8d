package com.melvevel.android.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import java.time.Duration;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StockChartsTest extends AppTest {

    ActivityController<StockCharts> controller;
    StockCharts charts;

    @Before
    public void openTheCharts() {
        StockCharts.nifty_img64 = null;
        StockCharts.gold_img64 = null;
        controller = Robolectric.buildActivity(StockCharts.class).setup();
        charts = controller.get();
    }

    @After
    public void stopPolling() {
        charts.timer.cancel();
    }

    ChartFragment tab(Class<? extends ChartFragment> type) {
        for (Fragment fragment : charts.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (ChartFragment) fragment;
            }
        }
        return null;
    }

    boolean showsAChart(Class<? extends ChartFragment> type) {
        ChartFragment tab = tab(type);
        return tab != null && tab.chartImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) tab.chartImage.getDrawable()).getBitmap().getWidth() == 480;
    }

    @Test
    public void thePollFillsTheSelectedTabsChart() throws Exception {
        waitFor(() -> showsAChart(Fragment_nifty.class));
        assertEquals("NIFTY", StockCharts.stockName);

        charts.tabLayout.getTabAt(2).select();
        waitFor(() -> showsAChart(Fragment_gold.class));
        assertEquals("GOLD", StockCharts.stockName);
        assertEquals(StockCharts.gold_img64, tab(Fragment_gold.class).shownImg64);
    }

    @Test
    public void offlineThePollAsksForTheNetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StockCharts.nifty_img64 = null;
        charts.timer.cancel();
        charts = Robolectric.setupActivity(StockCharts.class);
        waitFor(() -> "Check your network connection".equals(snackbarText(charts)));
        assertEquals(null, StockCharts.nifty_img64);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        charts.onBackPressed();
        assertEquals("Press again to exit", snackbarText(charts));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        charts.onBackPressed();
        assertFalse(charts.isFinishing());
        charts.onBackPressed();
        assertTrue(charts.isFinishing());
        controller.destroy();
        assertThrows(IllegalStateException.class, () -> charts.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    Button userDetailsButton(String status) {
        new GetSet().setAc_status(status);
        new GetSet().setName("Asha");
        shadowOf(charts).clickMenuItem(R.id.menu_user_details);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(status.equals("3") ? View.VISIBLE : View.GONE,
                dialog.findViewById(R.id.user_details_name).getVisibility());
        return dialog.findViewById(R.id.btn_alert_upgrade_or_renew_account);
    }

    @Test
    public void theUserDetailsButtonFollowsTheStatus() {
        Button renew = userDetailsButton("3");
        assertEquals("Renew Plan", renew.getText().toString());
        renew.performClick();
        assertEquals(PlanSubscription.class.getName(), nextStarted(charts).getComponent().getClassName());

        charts.timer.cancel();
        charts = Robolectric.setupActivity(StockCharts.class);
        Button upgrade = userDetailsButton("0");
        assertEquals("Upgrade Account", upgrade.getText().toString());
        upgrade.performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(charts).getComponent().getClassName());
    }

    @Test
    public void theMenuOpensEachScreen() {
        Object[][] items = {{R.id.menu_new_device, NewDeviceActivity.class}, {R.id.menu_faq, FAQActivity.class},
                {R.id.menu_info, InfoActivity.class}};
        for (Object[] item : items) {
            shadowOf(charts).clickMenuItem((Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), nextStarted(charts).getComponent().getClassName());
        }
    }
}
