/*
 * Registers a new account. The form is checked field by field, then SignUpAsync sends the details
 * to Appws.signup_stockChart with the token and device ID from GetSet. The reply's STKCHART code
 * decides the result: success opens PlanSubscription and closes this screen, while the error codes
 * close the dialog and keep the form.
 */
package com.melvevel.android.charts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    String device_id,tokenNo;
    EditText reg_name,reg_mail,reg_pwd,reg_mob;
    Button btn_signup;
    ProgressDialog pdg;
    String str_reg_name,str_reg_mail,str_reg_pwd,str_reg_mob,Response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        reg_name = findViewById(R.id.et_reg_name);
        reg_mail = findViewById(R.id.et_reg_mail);
        reg_pwd = findViewById(R.id.et_reg_pwd);
        reg_mob = findViewById(R.id.et_reg_mog);

        btn_signup = findViewById(R.id.btn_signup);

        pdg = new ProgressDialog(this);

        GetSet getSet = new GetSet();
        device_id = getSet.getDevice_id();
        tokenNo = getSet.getTokenNo();

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure, so only one field shows an
                // error per tap. The empty checks use trimmed text.
                if(reg_name.getText().toString().trim().equals("")){
                    reg_name.setError("Name is required");
                }else if(reg_mail.getText().toString().trim().equals("")){
                    reg_mail.setError("Enter your email");
                }else if(reg_mob.getText().toString().trim().equals("")){
                    reg_mob.setError("Mob No is required");
                }else if(reg_pwd.getText().toString().trim().equals("")){
                    reg_pwd.setError("Password is required");
                }else if(!reg_mail.getText().toString().contains("@")){
                    reg_mail.setError("Enter valid email");
                }else if(reg_mob.getText().toString().length() < 10){
                    reg_mob.setError("Enter valid mobile");
                }else if(reg_pwd.getText().toString().length() < 8){
                    reg_pwd.setError("Minimum 8 characters");
                }else if(ConnectivityCheck.getInstance(SignUpActivity.this).connectivityCheck()){
                    // Every value is trimmed before sending, the password included.
                    str_reg_name = reg_name.getText().toString().trim();
                    str_reg_mail = reg_mail.getText().toString().trim();
                    str_reg_mob = reg_mob.getText().toString().trim();
                    str_reg_pwd = reg_pwd.getText().toString().trim();

                    // The task starts before the dialog is shown. onPostExecute runs on the main
                    // thread only after this handler returns, so it always finds the dialog
                    // showing.
                    SignUpAsync register = new SignUpAsync();
                    register.execute();

                    pdg.setMessage("Setting up your account...");
                    pdg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pdg.setIndeterminate(true);
                    pdg.setCancelable(false);
                    pdg.show();
                }else {
                    Snackbar.make(v,"Check your network connection",Snackbar.LENGTH_LONG).show();
                }

            }
        });

    }

    public class SignUpAsync extends AsyncTask<Void,String,String> {

        @Override
        protected String doInBackground(Void... params) {

            // The email is passed twice, as the second and fifth arguments.
            Response = Appws.signup_stockChart(tokenNo,str_reg_mail,str_reg_pwd,device_id,str_reg_mail,str_reg_mob,str_reg_name);
            System.out.println(Response + ",,,,,,,,,,,,,,,,,,,,,");

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONArray jas = new JSONArray(Response);
                System.out.println("lengthhhhhhhhh  " + jas.length());
                JSONObject jObj = jas.getJSONObject(0);

                // STKCHART codes: "0" success, "-100" general error, "-2" existing user, "-99"
                // token rejected. Any other code shows the server's DESCR.
                String str_response = jObj.getString("STKCHART");

                //No error
                if(str_response.equals("0")){

                    pdg.dismiss();

                    //open plan selection activity
                    Intent planSubscriptionIntent = new Intent(SignUpActivity.this,PlanSubscription.class);
                    startActivity(planSubscriptionIntent);
                    // Finishing takes sign-up off the back stack, so going back from the plans
                    // screen does not return here.
                    finish();

                }else if(str_response.equals("-100")){
                    pdg.dismiss();

                    //Execption error
                    Snackbar.make(findViewById(R.id.signup_main_layout), "Error Occured", Snackbar.LENGTH_LONG)
                            .show();
                }else if(str_response.equals("-2")){
                    pdg.dismiss();

                    Snackbar.make(findViewById(R.id.signup_main_layout),"User already exists",Snackbar.LENGTH_LONG)
                            .show();
                }else if(str_response.equals("-99")){
                    pdg.dismiss();
                    // A "-99" reply is only logged; the dialog closes with no message to the user.
                    System.out.println("**********TOKEN INVALID***********");
                }else{
                    pdg.dismiss();
                    // DESCR is read only here. If it is missing, the JSONException goes to the
                    // catch and the generic message shows.
                    Snackbar.make(findViewById(R.id.signup_main_layout),jObj.getString("DESCR"),Snackbar.LENGTH_LONG)
                            .show();
                }

            }catch (Exception e){
                e.printStackTrace();
                pdg.dismiss();
                Snackbar.make(findViewById(R.id.signup_main_layout), "Error Occured", Snackbar.LENGTH_LONG)
                        .show();
            }

        }
    }
}
