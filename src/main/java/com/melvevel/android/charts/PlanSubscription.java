/*
 * Shows the three subscription prices and hands the chosen plan to PaymentActivity. getPriceAsync
 * fetches the prices with Appws.getChartPrice and fills both the labels and the int fields. Each
 * button then stores the price in paise and the month count through GetSet, and PaymentActivity
 * reads them back. When ConnectivityCheck reports no network, a button only shows a message.
 */
package com.melvevel.android.charts;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanSubscription extends AppCompatActivity {

    TextView tv_one,tv_three,tv_six;
    Button btn_one,btn_three,btn_six;
    String str_one_month_price,str_three_month_price,str_six_month_price,tokenNo,Response;
    /**
     * Whole-rupee prices from the server. They stay 0 until getPriceAsync succeeds, so a tap
     * before then stores an amount of "0".
     */
    int int_one_month_price,int_three_month_price,int_six_month_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_subscription);

        Toolbar plans_toolbar = findViewById(R.id.plans_toolbar);
        setSupportActionBar(plans_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        GetSet getSet = new GetSet();
        tokenNo = getSet.getTokenNo();

        tv_one = findViewById(R.id.tv_one_month);
        tv_three = findViewById(R.id.tv_three_month);
        tv_six = findViewById(R.id.tv_six_month);

        btn_one = findViewById(R.id.btn_one_month);
        btn_three = findViewById(R.id.btn_three_months);
        btn_six = findViewById(R.id.btn_six_months);

        // Runs once per onCreate; the buttons can be tapped before it finishes.
        getPriceAsync gpa = new getPriceAsync();
        gpa.execute();


        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConnectivityCheck.getInstance(PlanSubscription.this).connectivityCheck()) {
                    GetSet getSet = new GetSet();
                    // Rupees to paise: a price of 499 is stored as "49900", which PaymentActivity
                    // passes to Checkout as the amount.
                    getSet.setSubscr_amount(String.valueOf(int_one_month_price * 100));
                    getSet.setNo_month("1");

                    //open payment invoice activity
                    Intent paymentActivityIntent = new Intent(PlanSubscription.this, PaymentActivity.class);
                    startActivity(paymentActivityIntent);

                } else {
                    Snackbar.make(v, "Check your network connection", Snackbar.LENGTH_LONG).show();
                }

            }
        });

        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConnectivityCheck.getInstance(PlanSubscription.this).connectivityCheck()) {
                    GetSet getSet = new GetSet();
                    getSet.setSubscr_amount(String.valueOf(int_three_month_price * 100));
                    // Same flow as the one-month button, with month count "3"; the six-month
                    // button below uses "6".
                    getSet.setNo_month("3");

                    //open payment invoice activity
                    Intent paymentActivityIntent = new Intent(PlanSubscription.this, PaymentActivity.class);
                    startActivity(paymentActivityIntent);

                } else {
                    Snackbar.make(v, "Check your network connection", Snackbar.LENGTH_LONG).show();
                }

            }
        });

        btn_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConnectivityCheck.getInstance(PlanSubscription.this).connectivityCheck()) {
                    GetSet getSet = new GetSet();
                    getSet.setSubscr_amount(String.valueOf(int_six_month_price * 100));
                    getSet.setNo_month("6");

                    //open payment invoice activity
                    Intent paymentActivityIntent = new Intent(PlanSubscription.this, PaymentActivity.class);
                    startActivity(paymentActivityIntent);

                } else {
                    Snackbar.make(v, "Check your network connection", Snackbar.LENGTH_LONG).show();
                }

            }
        });



    }

    public class getPriceAsync extends AsyncTask<Void,String, String>{

        @Override
        protected String doInBackground(Void... params) {

            // Response holds the raw reply, which onPostExecute reads back on the main thread.
            Response = Appws.getChartPrice(tokenNo);
            System.out.println(Response + ",,,,,,,,,,,,,,,,,,,,,");

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            try {
                JSONArray jas = new JSONArray(Response);
                System.out.println("lengthhhhhhhhh  " + jas.length());
                JSONObject jObj = jas.getJSONObject(0);

                String str_response = jObj.getString("STKCHART");
                // Only a STKCHART of "0" fills the prices. Any other code leaves the labels and
                // prices unchanged and shows no message.
                if(str_response.equals("0")){
                    str_one_month_price = jObj.getString("1_M");
                    str_three_month_price = jObj.getString("3_M");
                    str_six_month_price = jObj.getString("6_M");

                    // Parsed before any label is set, so a price that is not a whole number, such
                    // as "499.00", throws and no label changes.
                    int_one_month_price = Integer.parseInt(str_one_month_price);
                    int_three_month_price = Integer.parseInt(str_three_month_price);
                    int_six_month_price = Integer.parseInt(str_six_month_price);

                    // Labels show the server string as given, with the rupee sign in front.
                    tv_one.setText("\u20B9" + str_one_month_price);
                    tv_three.setText("\u20B9" + str_three_month_price);
                    tv_six.setText("\u20B9" + str_six_month_price);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
