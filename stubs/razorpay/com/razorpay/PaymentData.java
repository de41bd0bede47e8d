/*
 * Stand-in for Razorpay's checkout (a billing service that can't be had here): what a payment's
 * answer carries.
 */
package com.razorpay;

import org.json.JSONObject;

public class PaymentData {

    private final String paymentId;
    private final JSONObject data;

    public PaymentData(String paymentId, JSONObject data) {
        this.paymentId = paymentId;
        this.data = data;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public JSONObject getData() {
        return data;
    }
}
