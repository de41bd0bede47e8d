/*
 * Stand-in for Razorpay's checkout, a billing service that can't be had here. It takes no payment:
 * open() answers unpaid, handing the activity onPaymentError with the cancelled code. Only a test's
 * own call of onPaymentSuccess makes a payment succeed.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    public void setImage(int imageResource) {
        // No checkout page is shown, so there is nothing to show the image on.
    }

    public void setKeyID(String keyId) {
        // No payment is taken, so the key is not used.
    }

    public void open(final Activity activity, final JSONObject options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultWithDataListener) activity)
                        .onPaymentError(PAYMENT_CANCELED, "Payment cancelled", new PaymentData(null, options));
            }
        });
    }

    public static void clearUserData(Context context) {
        // The stand-in keeps no user data.
    }
}
