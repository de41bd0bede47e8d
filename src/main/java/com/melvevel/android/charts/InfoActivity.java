/*
 * Shows an information screen with a back-arrow toolbar, a fixed version label and three tappable
 * rows. Each row opens WebViewActivty with a different ItemIndex extra. Pressing the system back
 * button returns to StockCharts instead of the previous screen.
 */
package com.melvevel.android.charts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class InfoActivity extends AppCompatActivity {
    Spinner infoSpinner;
    Toolbar infoToolbar;
    TextView tv_version;
    LinearLayout layPrivacy, layRefund, layTerms;
    String helpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        infoToolbar = findViewById(R.id.info_toolbar);
        setSupportActionBar(infoToolbar);
        // The title is hidden, so the toolbar shows only the custom back icon as its up indicator.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_version = findViewById(R.id.tv_info_version);
        tv_version.setText("Version: 1.1");
        layPrivacy = findViewById(R.id.info_to_privacy);
        layRefund = findViewById(R.id.info_to_refund);
        layTerms = findViewById(R.id.info_to_terms);

        layPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privayIntent = new Intent(InfoActivity.this, WebViewActivty.class);
                // The index is sent as a String, not an int, so it has to be read back as a
                // string. Terms sends "0", privacy sends "1" and refund sends "2".
                privayIntent.putExtra("ItemIndex", String.valueOf(1));
                startActivity(privayIntent);
            }
        });

        layRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent refundIntent = new Intent(InfoActivity.this, WebViewActivty.class);
                refundIntent.putExtra("ItemIndex", String.valueOf(2));
                startActivity(refundIntent);
            }
        });

        layTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent termsIntent = new Intent(InfoActivity.this, WebViewActivty.class);
                termsIntent.putExtra("ItemIndex", String.valueOf(0));
                startActivity(termsIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent goHomeInfoIntent = new Intent(InfoActivity.this, StockCharts.class);
        // CLEAR_TOP removes any activities above an existing StockCharts in the task, and finish
        // closes this screen even when it was not among them.
        goHomeInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goHomeInfoIntent);
        finish();
    }
}
