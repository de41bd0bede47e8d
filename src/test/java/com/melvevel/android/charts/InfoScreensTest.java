/*
 * Checks the information screens. FAQ shows its text, and InfoActivity shows its version and opens
 * a policy page for each row. WebViewActivty loads the page chosen by its ItemIndex extra and
 * keeps followed links in its own WebView. FAQ and InfoActivity both go through the shared
 * back-to-charts check.
 */
package com.melvevel.android.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoScreensTest extends AppTest {

    /**
     * Back must start StockCharts with exactly FLAG_ACTIVITY_CLEAR_TOP and no other flags, and
     * must finish the screen.
     */
    static void assertBackGoesToTheCharts(Activity activity) {
        activity.onBackPressed();
        Intent home = nextStarted(activity);
        assertEquals(StockCharts.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faqShowsTheQuestionsAndGoesBackToTheCharts() {
        FAQActivity faq = Robolectric.setupActivity(FAQActivity.class);
        assertTrue(shown(faq.getWindow().getDecorView(), faq.getString(R.string.faq_text)) != null);
        assertBackGoesToTheCharts(faq);
    }

    @Test
    public void infoRowsOpenEachPolicyPage() {
        InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
        assertEquals("Version: 1.1", info.tv_version.getText().toString());
        // Pairs each row with the ItemIndex it must send: privacy 1, refund 2, terms 0.
        Object[][] rows = {{info.layPrivacy, "1"}, {info.layRefund, "2"}, {info.layTerms, "0"}};
        for (Object[] row : rows) {
            ((View) row[0]).performClick();
            Intent page = nextStarted(info);
            assertEquals(WebViewActivty.class.getName(), page.getComponent().getClassName());
            assertEquals(row[1], page.getStringExtra("ItemIndex"));
        }
        assertBackGoesToTheCharts(info);
    }

    @Test
    public void thePolicyPageLoadsByIndexAndKeepsLinksInside() {
        WebViewActivty page = Robolectric.buildActivity(WebViewActivty.class,
                new Intent().putExtra("ItemIndex", "0")).setup().get();
        // Index 0 must give the terms page's title and address.
        assertEquals("Terms & Conditions", page.titleTv.getText().toString());
        assertEquals("http://policy-host.example/charts_term_conditions.html", shadowOf(page.webView).getLastLoadedUrl());

        android.webkit.WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Returning true means the client loads the link itself in the same WebView, as the last
        // loaded address shows. The progress bar stays visible until onPageFinished hides it.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "http://policy-host.example/contact.html"));
        assertEquals("http://policy-host.example/contact.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.pb.getVisibility());
        client.onPageFinished(page.webView, "http://policy-host.example/contact.html");
        assertEquals(View.GONE, page.pb.getVisibility());
    }
}
