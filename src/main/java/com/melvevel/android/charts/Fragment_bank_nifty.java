/*
 * A chart tab that draws the image held in StockCharts.bank_nifty_img64.
 */
package com.melvevel.android.charts;

public class Fragment_bank_nifty extends ChartFragment {

    @Override
    String chartImg64() {
        return StockCharts.bank_nifty_img64;
    }
}
