/*
 * A chart tab that draws the image held in StockCharts.gold_img64.
 */
package com.melvevel.android.charts;

public class Fragment_gold extends ChartFragment {

    @Override
    String chartImg64() {
        return StockCharts.gold_img64;
    }
}
