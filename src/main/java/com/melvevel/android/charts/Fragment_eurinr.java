/*
 * A chart tab that draws the image held in StockCharts.eurinr_img64.
 */
package com.melvevel.android.charts;

public class Fragment_eurinr extends ChartFragment {

    @Override
    String chartImg64() {
        return StockCharts.eurinr_img64;
    }
}
