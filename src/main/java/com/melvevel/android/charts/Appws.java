/*
 * Wraps the charts service's HTTP calls. Each public method pairs its arguments with the service's
 * field names and passes them to call. call form-encodes them, posts them to the base address
 * joined with the method name, and returns the reply body as text. No state is kept between calls,
 * and the base address is read from the system property on every call, so it can be repointed
 * between calls. A failed call, whether a non-200 status or an I/O error, comes back as null
 * rather than as an exception.
 */
package com.melvevel.android.charts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The charts service's calls. Each posts its arguments as a form to the service's address plus the
 * call's name, and returns the reply's body (a JSON array) or null when the call fails. The address
 * is the setting "charts.service.url", which points at this machine unless it is set.
 */
public class Appws {

    static String serviceUrl() {
        return System.getProperty("charts.service.url", "http://127.0.0.1:8765/");
    }

    public static String userRegTrial_stockChart(String tokenNo, String device_id) {
        return call("userRegTrial_stockChart", "tokenNo", tokenNo, "device_id", device_id);
    }

    public static String signup_stockChart(String tokenNo, String user_id, String password, String device_id,
                                           String email_id, String mobile_no, String name) {
        return call("signup_stockChart", "tokenNo", tokenNo, "user_id", user_id, "password", password,
                "device_id", device_id, "email_id", email_id, "mobile_no", mobile_no, "name", name);
    }

    public static String getChartPrice(String tokenNo) {
        return call("getChartPrice", "tokenNo", tokenNo);
    }

    public static String initRazorPay(String tokenNo, String id, String device_id, String subscr_amount,
                                      String mode, String state, String country) {
        return call("initRazorPay", "tokenNo", tokenNo, "id", id, "device_id", device_id,
                "subscr_amount", subscr_amount, "mode", mode, "state", state, "country", country);
    }

    public static String paymentStatUpdate(String tokenNo, String email_id, String device_id, String subscr_amount,
                                           String no_months, String order_id, String payment_id,
                                           String pay_status, String error) {
        return call("paymentStatUpdate", "tokenNo", tokenNo, "email_id", email_id, "device_id", device_id,
                "subscr_amount", subscr_amount, "no_months", no_months, "order_id", order_id,
                "payment_id", payment_id, "pay_status", pay_status, "error", error);
    }

    public static String portDevice(String tokenNo, String email_id, String password, String device_id) {
        return call("portDevice", "tokenNo", tokenNo, "email_id", email_id, "password", password,
                "device_id", device_id);
    }

    public static String getSignal_stockChart(String tokenNo, String client_id, String stock_code) {
        return call("getSignal_stockChart", "tokenNo", tokenNo, "client_id", client_id, "stock_code", stock_code);
    }

    /**
     * namesAndValues alternates field name and value, so it needs an even length. With an odd
     * length, the read at i + 1 runs past the end and throws ArrayIndexOutOfBoundsException, which
     * the IOException handler does not catch.
     */
    private static String call(String method, String... namesAndValues) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                // A null value is sent as an empty field, so name= still appears in the form. The
                // field name itself is appended without encoding.
                String value = namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1];
                // The first pair gets no separator. For ("tokenNo", "a b", "id", "7") the form is
                // tokenNo=a+b&id=7, because URLEncoder turns the space into +.
                form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            // The method name is appended directly, so the base address must end with a slash for
            // the call name to form its own path segment.
            connection = (HttpURLConnection) new URL(serviceUrl() + method).openConnection();
            // A connect may wait 10 s and each read 30 s. A timeout surfaces as an IOException and
            // therefore as null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Enabling output makes the connection send the form as a POST body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, yields null without the body
            // being read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read signals end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded only after the whole body is read, so a UTF-8 character split
            // across two chunks still decodes correctly.
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on every path, including the early null return for a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
