/*
 * Shows one of three policy pages in a WebView, chosen by the "ItemIndex" string extra ("0", "1"
 * or "2"), with a matching toolbar title. MyBrowser keeps link navigation inside the WebView,
 * shows the progress bar when a link is followed and hides it when a page finishes, while helpUrl
 * tracks the URL of the page being loaded.
 */
package com.melvevel.android.charts;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebViewActivty extends AppCompatActivity {
    WebView webView;
    ProgressBar pb;
    String helpUrl;
    TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_activty);

        Toolbar webviewToolbar = findViewById(R.id.webview_toolbar);
        setSupportActionBar(webviewToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleTv = findViewById(R.id.webview_toolbar_title);
        webView=findViewById(R.id.info_web_view);
        pb=findViewById(R.id.web_view_progress_bar);

        webView.canGoBack();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new MyBrowser());

        // The caller must pass ItemIndex: a switch on a null String throws NullPointerException,
        // and any value other than "0" to "2" loads no page and leaves the title unset.
        String itemIndex = getIntent().getStringExtra("ItemIndex");
        switch (itemIndex)
        {
            case "0":
                titleTv.setText(R.string.terms_title);
                helpUrl = "http://policy-host.example/charts_term_conditions.html";
                webView.loadUrl(helpUrl);
                break;
            case "1":
                titleTv.setText("Privacy Policy");
                helpUrl = "http://www.policy-host.example/charts_privacy_policy.html";
                webView.loadUrl(helpUrl);
                break;
            case "2":
                titleTv.setText("Refund Policy");
                helpUrl = "http://www.policy-host.example/charts_refund_policy.html";
                webView.loadUrl(helpUrl);
                break;
        }
    }
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // handing it to another app; onPageFinished hides the progress bar again.
            view.loadUrl(url);
            pb.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Replaces the URL set in onCreate with that of the page now starting to load.
            helpUrl = view.getUrl();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb.setVisibility(View.GONE);
        }
    }
}
