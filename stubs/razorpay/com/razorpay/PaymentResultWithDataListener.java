/*
 * Stand-in for Razorpay's checkout (a billing service that can't be had here): the listener that
 * the paying activity implements.
 */
package com.razorpay;

public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData);

    void onPaymentError(int errorCode, String response, PaymentData paymentData);
}
