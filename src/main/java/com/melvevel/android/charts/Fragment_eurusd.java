/*
 * A chart tab that draws the image held in StockCharts.eurusd_img64.
 */
package com.melvevel.android.charts;

public class Fragment_eurusd extends ChartFragment {

    @Override
    String chartImg64() {
        return StockCharts.eurusd_img64;
    }
}
