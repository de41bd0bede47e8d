/*
 * A chart tab that draws the image held in StockCharts.crude_img64.
 */
package com.melvevel.android.charts;

public class Fragment_crude extends ChartFragment {

    @Override
    String chartImg64() {
        return StockCharts.crude_img64;
    }
}
