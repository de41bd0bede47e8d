/*
 * Reports whether the active network exists and is connected, asking ConnectivityManager afresh on
 * each call. getInstance builds a new object every time, holding only the given Context.
 */
package com.melvevel.android.charts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectivityCheck {

    private final Context context;

    private ConnectivityCheck(Context context) {
        this.context = context;
    }

    public static ConnectivityCheck getInstance(Context context) {
        return new ConnectivityCheck(context);
    }

    public boolean connectivityCheck() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
