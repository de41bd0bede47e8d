/*
 * Shows the FAQ layout under a toolbar that has a back arrow but no title. Leaving the screen with
 * Back always starts StockCharts rather than returning to whatever screen lies beneath.
 */
package com.melvevel.android.charts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The app's questions and answers.
 */
public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Toolbar faqToolbar = findViewById(R.id.faq_toolbar);
        setSupportActionBar(faqToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Back goes to StockCharts, as in InfoActivity, so that its polling starts again.
     */
    @Override
    public void onBackPressed() {
        Intent goHomeFaqIntent = new Intent(FAQActivity.this, StockCharts.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing StockCharts in the task,
        // so Back does not pile up new screens on top.
        goHomeFaqIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goHomeFaqIntent);
        finish();
    }
}
