/*
 * A chart tab that draws the image held in StockCharts.silver_img64.
 */
package com.melvevel.android.charts;

public class Fragment_silver extends ChartFragment {

    @Override
    String chartImg64() {
        return StockCharts.silver_img64;
    }
}
