/*
 * Holds account and device details in static fields behind instance getters and setters. Every
 * GetSet object therefore reads and writes one shared set of values: a value set through one new
 * GetSet() is returned by any other, and each value stays null until its setter runs. getTokenNo
 * is the exception, because it returns a fixed literal that no setter can change.
 */
package com.melvevel.android.charts;

public class GetSet {

    /**
     * These fields are static, so they live for the whole process and are shared by all instances,
     * which is why the setters assign through the class name.
     */
    static String ac_status;
    static String name;
    static String mobile_no;
    static String expiry_date;
    static String email;
    static String device_id;
    static String subscr_amount;
    static String no_month;
    static String state;

    public String getAc_status() {
        return ac_status;
    }

    public void setAc_status(String ac_status) {
        GetSet.ac_status = ac_status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        GetSet.name = name;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        GetSet.mobile_no = mobile_no;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        GetSet.expiry_date = expiry_date;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        GetSet.device_id = device_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        GetSet.email = email;
    }

    public String getSubscr_amount() {
        return subscr_amount;
    }

    public void setSubscr_amount(String subscr_amount) {
        GetSet.subscr_amount = subscr_amount;
    }

    public String getNo_month() {
        return no_month;
    }

    public void setNo_month(String no_month) {
        GetSet.no_month = no_month;
    }

    public String getTokenNo(){
        String tokenNo = "YOUR_API_TOKEN";
        return tokenNo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        GetSet.state = state;
    }
}
