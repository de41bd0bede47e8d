/*
 * Runs a subscription payment: it reads the chosen amount (in paise) and month count from GetSet,
 * shows them, and asks for a state before payment. The pay button starts GetDetailsForRazorPay,
 * which fetches the customer details, order ID and key from Appws; startPayment then opens
 * Razorpay Checkout. Checkout reports back through onPaymentSuccess or onPaymentError. Each of
 * these sets str_pay_status and runs UpdatePayStatus to record the outcome with Appws. Both tasks
 * hand their server reply through the shared Response field. The one progress dialog stays up from
 * the tap until UpdatePayStatus or an error path closes it.
 */
package com.melvevel.android.charts;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements PaymentResultWithDataListener{


    TextView tv_amount,tv_month;
    String str_state;
    Button btn_pay_now;
    Toolbar confirmation_toolbar;
    /**
     * Response carries each Appws reply from a task's doInBackground to its onPostExecute, so a
     * task's reply is only valid until the next task writes it. str_id is always sent as a single
     * space.
     */
    String no_months,Response,TAG,str_email,str_mob,str_name,device_id,subscr_amount,RZRKY,str_pay_status
            ,str_id=" ",tokenNo;
    /**
     * Order ID from the initRazorPay reply, sent back later with the payment result by
     * UpdatePayStatus.
     */
    static String str_txnid;


    Spinner spin_states;
    CheckBox chkbx_auto_otp;
    NothingSelectedAdapter payment_nothingSelectedAdapter;

    ProgressDialog paymentProgressDialog;

    //To receive the payment id on successful payment
    String payment_id = "0";
    /**
     * Stays "no_error" on success; onPaymentError replaces it only for codes 0, 2 and 3.
     */
    String razorpay_error = "no_error";

    String hashFromWebService;

    CardView cv_auto_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        confirmation_toolbar = findViewById(R.id.confirmation_toolbar);
        setSupportActionBar(confirmation_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cv_auto_otp = findViewById(R.id.cv_auto_otp);

        // The auto-OTP card only serves to ask for RECEIVE_SMS, so it is hidden when that
        // permission is already held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED) {
            cv_auto_otp.setVisibility(View.GONE);
        }

        GetSet getSet = new GetSet();

        subscr_amount = getSet.getSubscr_amount();
        no_months = getSet.getNo_month();
        device_id = getSet.getDevice_id();
        tokenNo= getSet.getTokenNo();


        btn_pay_now = findViewById(R.id.btn_payment_pay_now);
        tv_amount = findViewById(R.id.tv_pay_amount);
        tv_month = findViewById(R.id.tv_pay_month);
        spin_states = findViewById(R.id.spin_states);
        chkbx_auto_otp = findViewById(R.id.chkbx_auto_otp);


        paymentProgressDialog = new ProgressDialog(this);
        paymentProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        paymentProgressDialog.setIndeterminate(true);
        paymentProgressDialog.setCancelable(false);
        paymentProgressDialog.setMessage("Setting things up...");

        //Show the amt user is going to pay
        //Convert paise to rs.
        tv_amount.setText("\u20B9" +String.valueOf(Integer.parseInt(subscr_amount)/100));

        // Only "1", "3" and "6" get a label; any other count leaves tv_month with its layout text.
        switch (no_months){

            case "1" : tv_month.setText(no_months+" month (30 days)");
                break;

            case "3" : tv_month.setText(no_months+" months (60 days)");
                break;

            case "6" : tv_month.setText(no_months+" months (120 days)");
                break;

            default:
                break;
        }

        //setting view for spinner
        payment_nothingSelectedAdapter = new NothingSelectedAdapter(getApplicationContext(),R.layout.spinner_item);

        String[] stateArray = getResources().getStringArray(R.array.states_array);

        for (int i = 0;i < stateArray.length;i++)
        {
            payment_nothingSelectedAdapter.add(stateArray[i]);
        }
        // The placeholder goes after the states, and the spinner is set to the adapter's count so
        // it does not start on a real state. The pay button rejects the placeholder by its text.
        payment_nothingSelectedAdapter.add("Select State");
        payment_nothingSelectedAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spin_states.setAdapter(payment_nothingSelectedAdapter);
        spin_states.setSelection(payment_nothingSelectedAdapter.getCount());


        spin_states.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 // Holds whatever entry was last selected; it is sent to initRazorPay as the
                 // customer's state.
                 str_state = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        chkbx_auto_otp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ActivityCompat.requestPermissions(PaymentActivity.this,
                            new String[]{Manifest.permission.RECEIVE_SMS}, 101);
                }
            }
        });

        btn_pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares the item text, so this string must match the placeholder added above
                // exactly.
                if(spin_states.getSelectedItem().equals("Select State")){
                    Snackbar.make(findViewById(R.id.payment_main_layout),"Please select a state",Snackbar.LENGTH_LONG).show();
                }else {

                    // Shown here and left up while Checkout runs; it is dismissed by
                    // UpdatePayStatus or by an error path.
                    paymentProgressDialog.show();

                    GetDetailsForRazorPay razorPay = new GetDetailsForRazorPay();
                    razorPay.execute();
                }

            }
        });
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
        // The ID is taken from paymentData, not from the razorpayPaymentID argument.
        payment_id = paymentData.getPaymentId();
        System.out.println("Success data: "+paymentData.getData());

        str_pay_status = "S";
        //Just update the txn data in db
        UpdatePayStatus ud = new UpdatePayStatus();
        ud.execute();

    }

    @Override
    public void onPaymentError(int errorCode, String response, PaymentData paymentData) {
        Snackbar.make(findViewById(R.id.payment_main_layout),response,Snackbar.LENGTH_LONG)
                .show();

        System.out.println("*&^*&^*^^^^&*^&^^*&%^&%&%(*(*&&^&*^^*(*&(*(**))*((***&&(&&(&(*() :          "+response);

        str_pay_status = "E";

        // Any other code leaves razorpay_error as it was, so a first failure with an unlisted code
        // still reports "no_error".
        switch (errorCode){

            case 0 : razorpay_error = "PAYMENT_CANCELLED";
            break;

            case 2 : razorpay_error = "NETWORK_ERROR";
            break;

            case 3 : razorpay_error = "INVALID_OPTIONS";
            break;
        }

        UpdatePayStatus ud = new UpdatePayStatus();
        ud.execute();

    }


    /**
     * Fetches the payment details on a worker thread. The reply goes through Response and is read
     * back on the main thread.
     */
    public class GetDetailsForRazorPay extends AsyncTask<Void, String,String>{

        @Override
        protected String doInBackground(Void... params) {

            // Sends the token, device, amount in paise and selected state, with "LIVE" and "INDIA"
            // as fixed values.
            Response= Appws.initRazorPay(tokenNo,str_id,device_id,subscr_amount,"LIVE",str_state,"INDIA");
            System.out.println(Response+",,,,,,,,,,,,,,,,,,,,,");
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            try{

                // Expects a JSON array whose first object holds NAME, EMAIL, MOBNO, ORDID and
                // RZRKY. A missing key or an unparsable reply drops to the catch, which closes the
                // dialog.
                JSONArray jas = new JSONArray(Response);
                System.out.println("lengthhhhhhhhh  " + jas.length());
                JSONObject jObj = jas.getJSONObject(0);


                //response if request is success
                str_name = jObj.getString("NAME");
                str_email = jObj.getString("EMAIL");
                str_mob = jObj.getString("MOBNO");
                str_txnid = jObj.getString("ORDID");
                RZRKY = jObj.getString("RZRKY");

                // Checkout opens only after all five fields are read, because startPayment uses
                // the email, mobile and key.
                startPayment();

                Checkout.clearUserData(getApplicationContext());


            }catch (Exception e){
                e.printStackTrace();
                paymentProgressDialog.dismiss();
                Snackbar.make(findViewById(R.id.payment_main_layout),"Error Occured",Snackbar.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Builds the Checkout options from the server values and opens the payment screen over this
     * activity, which receives the result callbacks.
     */
    public void startPayment() {
        /*
          You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        final Checkout co = new Checkout();
        co.setImage(R.drawable.presentation);

        // The key comes from the server reply, not from the app.
        co.setKeyID(RZRKY);

        try {
            JSONObject options = new JSONObject();

            options.put("name", "Invest Clues");
            options.put("description", "1 month subscription");
            options.put("currency", "INR");
            options.put("prefill.email", str_email);
            options.put("prefill.contact",str_mob);

            // Passed as the paise string from GetSet, e.g. "49900" for 499 rupees.
            options.put("amount", subscr_amount);//pass amount in currency subunits


            co.open(PaymentActivity.this, options);

        } catch(Exception e) {
            // A failure to build or open Checkout is only logged here.
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }
    }


    //webservice to update payment status in db
    public  class UpdatePayStatus extends AsyncTask<Void,String,String>{

        @Override
        protected void onPreExecute() {
            // Reuses the dialog already shown by the pay button and only changes its text.
            paymentProgressDialog.setMessage("Finishing Your Payment...");
        }

        @Override
        protected String doInBackground(Void... params) {

            // Reports the order ID, status "S" or "E" and the error name. payment_id is "0" unless
            // a success has set it.
            Response = Appws.paymentStatUpdate(tokenNo,str_email,device_id,subscr_amount,no_months,str_txnid,payment_id,str_pay_status,razorpay_error);
            System.out.println(Response + ",,,,,,,,,,,,,,,,,,,,,");

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONArray jas = new JSONArray(Response);
                System.out.println("lengthhhhhhhhh  " + jas.length());
                JSONObject jObj = jas.getJSONObject(0);

                // The STKCHART value is not checked. Reading it only makes a reply without that
                // key fall into the catch.
                jObj.getString("STKCHART");


                // On success the app goes to SplashScreen with CLEAR_TOP and this screen finishes.
                // On error the user stays here and can tap pay again.
                if(str_pay_status.equals("S")){

                    paymentProgressDialog.dismiss();

                    Intent in = new Intent(PaymentActivity.this, SplashScreen.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();

                }else {
                    paymentProgressDialog.dismiss();
                }



            } catch (Exception e) {
                e.printStackTrace();
                paymentProgressDialog.dismiss();
                Snackbar.make(findViewById(R.id.payment_main_layout),"Error Occured",Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
