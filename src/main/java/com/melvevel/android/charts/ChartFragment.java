/*
 * Shows one instrument's chart as a bitmap decoded from a base64 string that each subclass reads
 * from a StockCharts static field. While the fragment is resumed, a Runnable on the main-thread
 * Handler reposts itself every second and redraws only when that string has changed.
 */
package com.melvevel.android.charts;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One chart tab of StockCharts. It shows its instrument's latest img_64 (base64 of an image) and,
 * while on screen, looks every second for a newer one that the poll has stored.
 */
public abstract class ChartFragment extends Fragment {

    ImageView chartImage;
    /**
     * The string last drawn. Comparing against it avoids decoding the same image again every
     * second.
     */
    String shownImg64;
    final Handler handler = new Handler();
    final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showChart();
            handler.postDelayed(this, 1000);
        }
    };

    /** The StockCharts field that holds this tab's image. */
    abstract String chartImg64();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chartImage = (ImageView) inflater.inflate(R.layout.fragment_chart, container, false);
        // Reset because a new view starts empty, so the first refresh must draw even a string that
        // has not changed.
        shownImg64 = null;
        return chartImage;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(refresh);
    }

    @Override
    public void onPause() {
        // Removing the callback ends the self-reposting loop, so no polling continues while the
        // fragment is paused.
        handler.removeCallbacks(refresh);
        super.onPause();
    }

    void showChart() {
        String img64 = chartImg64();
        if (img64 != null && !img64.equals(shownImg64)) {
            byte[] image = Base64.decode(img64, Base64.DEFAULT);
            chartImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            shownImg64 = img64;
        }
    }
}
