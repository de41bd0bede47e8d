/*
 * A chart tab that draws the image held in StockCharts.usdinr_img64.
 */
package com.melvevel.android.charts;

public class Fragment_usdinr extends ChartFragment {

    @Override
    String chartImg64() {
        return StockCharts.usdinr_img64;
    }
}
