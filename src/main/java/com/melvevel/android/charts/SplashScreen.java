/*
 * Shows a launch screen and, if the network is reachable, waits two seconds and asks a remote
 * service for this device's account record, then routes the user by the reply. onCreate gathers
 * the device's ANDROID_ID, the token read from GetSet and the installed version code. AsynDeviceId
 * sends the first two off the main thread. Its onPostExecute compares the reply's VERNO with the
 * version code: on a match it copies the profile into GetSet and picks a screen or dialog by
 * ac_status; on a mismatch it shows an update prompt. The status is also kept in the public static
 * deviceStatus, which outlives this activity.
 */
package com.melvevel.android.charts;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * device_id, tokenNo and appVerNo are set in onCreate before the delayed task runs;
     * DeviceResponse carries the raw reply from the background thread to onPostExecute.
     */
    String device_id,DeviceResponse,tokenNo,appVerNo,Response,str_id,str_pwd;
    ProgressBar progressBar;
    /**
     * Starts at "-1" and is overwritten with the reply's ac_status before the version check, so it
     * holds the server's value even on the update path, where no routing happens.
     */
    public static String deviceStatus = "-1";
    Snackbar snackbar;
    GetSet getSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        progressBar = findViewById(R.id.splash_screen_progess_bar);

        // ANDROID_ID identifies this device to the service; it is stored in GetSet and also sent
        // with the request.
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getSet=new GetSet();
        getSet.setDevice_id(device_id);

        tokenNo = getSet.getTokenNo();

        // Stays 0 if the package lookup fails, so appVerNo becomes "0"; otherwise a versionCode of
        // 12 gives appVerNo "12", which the reply's VERNO must equal.
        int appVerNoInt = 0;
        try {
            appVerNoInt = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVerNo = String.valueOf(appVerNoInt);

        // The request is only made when connectivity is reported; it starts 2000 ms later from a
        // Handler on the main thread, where AsyncTask.execute has to be called.
        if(ConnectivityCheck.getInstance(SplashScreen.this).connectivityCheck()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AsynDeviceId devicetrack = new AsynDeviceId();
                    devicetrack.execute();
                }
            }, 2000);
        }
        else {
            // With no connectivity nothing is requested: the progress bar is hidden and an
            // indefinite Snackbar stays until Dismiss, which closes the activity.
            progressBar.setVisibility(View.INVISIBLE);
            snackbar.make(findViewById(R.id.splash_screen_main_linear_layout),"Check your internet connection",Snackbar.LENGTH_INDEFINITE)
                    .setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }
    }


    /**
     * doInBackground only does the network call and returns null; the reply reaches onPostExecute
     * through the DeviceResponse field, and all parsing and navigation run there on the main
     * thread.
     */
    public class AsynDeviceId extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Blocks on the background thread until the service answers.
            DeviceResponse = Appws.userRegTrial_stockChart(tokenNo,device_id);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                // The reply must be a JSON array whose first object holds ac_status and VERNO; a
                // malformed reply or an empty array throws and falls to the catch below.
                JSONArray jsonArray = new JSONArray(DeviceResponse);
                System.out.println(jsonArray +" kkkkkkkkkkkkkkkkk");
                JSONObject jObj =jsonArray.getJSONObject(0);
                deviceStatus = jObj.getString("ac_status");
                String mVERNO =  jObj.getString("VERNO");

                // Plain string equality: a versionCode of 12 matches VERNO "12" but not "12.0",
                // and any mismatch, higher or lower, goes to the update dialog.
                if(mVERNO.equals(appVerNo))
                {
                    // Profile fields reach GetSet only when versions match; a missing key throws
                    // here and skips all routing below.
                    getSet.setEmail(jObj.getString("email_id"));
                    getSet.setExpiry_date(jObj.getString("active_date"));
                    getSet.setMobile_no(jObj.getString("mobile_no"));
                    getSet.setName(jObj.getString("name"));
                    getSet.setAc_status(jObj.getString("ac_status"));

                    // These are separate ifs, but the values are distinct, so at most one branch
                    // runs; a status outside 0 to 5 and -1 triggers nothing and leaves the splash
                    // on screen.
                    if(deviceStatus.equals("0"))
                    {
                        Intent intntfirst = new Intent(SplashScreen.this,StockCharts.class);
                        startActivity(intntfirst);
                        finish();
                    }

                    // "4" and "1" show the same text. "4" offers SignUpActivity; "1" offers
                    // PlanSubscription; both pass isTrialExpired "true" to NewDeviceActivity.
                    if(deviceStatus.equals("4")) // trial expired
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                        builder.setTitle("Trial Expired");
                        builder.setMessage("Your trial period has expired. Please subscribe to a plan to continue");
                        // Back or an outside tap cannot close it, and each of its three buttons
                        // finishes this activity, so the user always leaves the splash through one
                        // of them.
                        builder.setCancelable(false);
                        builder.setPositiveButton("Sign Up", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent subscriptionIntent = new Intent(SplashScreen.this,SignUpActivity.class);
                                startActivity(subscriptionIntent);
                                finish();
                                dialog.dismiss();
                            }
                        });

                        builder.setNeutralButton("New Device ?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent newDeviceIntent = new Intent(SplashScreen.this,NewDeviceActivity.class);
                                // Sent as the string "true", not a boolean extra; StockCharts
                                // sends "false" under the same key.
                                newDeviceIntent.putExtra("isTrialExpired","true");
                                startActivity(newDeviceIntent);
                                finish();
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                    // Statuses 2 and 3 open the charts screen just as 0 does; StockCharts later
                    // tells them apart by GetSet's ac_status.
                    if(deviceStatus.equals("2") || deviceStatus.equals("3"))
                    {
                        Intent stockChartsIntent = new Intent(SplashScreen.this, StockCharts.class);
                        startActivity(stockChartsIntent);
                        finish();
                    }

                    if(deviceStatus.equals("5"))   // subscription expired//
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                        builder.setTitle("Subscription Expired");
                        builder.setMessage("Your subscription has expired. Please renew the plan to continue");
                        builder.setCancelable(false);
                        // Unlike the trial dialogs, this one offers no New Device button; Renew
                        // goes straight to PlanSubscription.
                        builder.setPositiveButton("Renew", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent subscriptionIntent = new Intent(SplashScreen.this,PlanSubscription.class);
                                startActivity(subscriptionIntent);
                                finish();
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                    // Because deviceStatus was just overwritten, this is reached only when the
                    // server itself returns "-1"; it only shows a toast and leaves the splash
                    // open.
                    if(deviceStatus.equals("-1"))
                    {
                        Toast.makeText(SplashScreen.this, deviceStatus+" here", Toast.LENGTH_SHORT).show();
                    }

                    if(deviceStatus.equals("1")) // trial expired
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                        builder.setTitle("Trial Expired");
                        builder.setMessage("Your trial period has expired. Please subscribe to a plan to continue");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Subscribe", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent subscriptionIntent = new Intent(SplashScreen.this,PlanSubscription.class);
                                startActivity(subscriptionIntent);
                                finish();
                                dialog.dismiss();
                            }
                        });

                        builder.setNeutralButton("New Device ?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent newDeviceIntent = new Intent(SplashScreen.this,NewDeviceActivity.class);
                                newDeviceIntent.putExtra("isTrialExpired","true");
                                startActivity(newDeviceIntent);
                                finish();
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }

                else
                {
                    // Cancellation is disabled, and both buttons finish the activity, so the app
                    // cannot be used past this prompt on a version mismatch.
                    AlertDialog.Builder update_builder = new AlertDialog.Builder(SplashScreen.this);
                    update_builder.setTitle("Update Available");
                    update_builder.setMessage("A new version of this app is available on google play. Please update to continue");
                    update_builder.setCancelable(false);
                    update_builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_VIEW with this market: URI asks the system to open the app's
                            // store listing; the activity finishes right after starting it.
                            Intent googlePlayintent = new Intent(Intent.ACTION_VIEW);
                            googlePlayintent.setData(Uri.parse("market://details?id=com.melvevel.android.charts"));
                            startActivity(googlePlayintent);
                            finish();
                            dialog.dismiss();
                        }
                    });

                    update_builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                    AlertDialog alertDialog = update_builder.create();
                    alertDialog.show();
                }
            }
            catch (Exception e)
            {
                // Any parse failure or missing key ends here; it is only printed, and no dialog or
                // navigation follows, so the progress bar keeps showing.
                e.printStackTrace();
            }
        }
    }
}
