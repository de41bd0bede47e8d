/*
 * A chart tab that draws the image held in StockCharts.nifty_img64.
 */
package com.melvevel.android.charts;

public class Fragment_nifty extends ChartFragment {

    @Override
    String chartImg64() {
        return StockCharts.nifty_img64;
    }
}
