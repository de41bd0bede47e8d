/*
 * Hosts eight chart pages in a tabbed ViewPager and keeps polling a remote service for the chart
 * of the selected tab. A Timer fires every 3000 ms and posts to a main-thread Handler, which
 * starts an AsynImage task while the network is up. Each task captures the current stockCode,
 * fetches a JSON reply and stores its Symbol and img_64 value in public static fields, one image
 * field per tab. The options menu shows an account dialog driven by GetSet's ac_status, or leaves
 * for other screens after cancelling the timer; onDestroy cancels it too. Back must be pressed
 * twice within two seconds to exit.
 */
package com.melvevel.android.charts;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockCharts extends AppCompatActivity {

    Toolbar stockcharts_toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    String Response;
    /**
     * Overwritten by every successful poll with the reply's Symbol, whatever the tab, so it holds
     * the symbol of the latest reply.
     */
    public static String stockName;
    /**
     * One img_64 value per tab, filed by request code "0" to "7" in tab order; each stays null
     * until its tab has been polled once and is replaced on every later poll for that code.
     */
    public static  String nifty_img64,bank_nifty_img64,gold_img64,silver_img64,crude_img64,eurinr_img64,
                eurusd_img64,usdinr_img64;
    /**
     * Request code for new polls; starts at "0" to match the first tab, which is selected at
     * launch.
     */
    String stockCode = "0";
    /**
     * True only during the two seconds after a first back press.
     */
    boolean doubleBackToExitPressedOnce=false;
    /**
     * Created and scheduled only in onCreate; a cancelled Timer accepts no further schedules.
     */
    Timer timer;
    String tokenNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_charts);
        stockcharts_toolbar = findViewById(R.id.stockcharts_toolbar);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new CustomAdapter(getSupportFragmentManager()));
        tabLayout = findViewById(R.id.tabLayout);
        setSupportActionBar(stockcharts_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        GetSet getSet=new GetSet();
        tokenNo = getSet.getTokenNo();

        // Builds the tabs from the adapter's getPageTitle, so the adapter must already be set; tab
        // position then equals page position.
        tabLayout.setupWithViewPager(viewPager);

        // Maps position 0 to 7 to the same number as text, and any other position to "7"; a change
        // only affects polls started afterwards.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position)
                {
                    case 0:
                        stockCode = "0";
                        break;
                    case 1:
                        stockCode = "1";
                        break;
                    case 2:
                        stockCode = "2";
                        break;
                    case 3:
                        stockCode = "3";
                        break;
                    case 4:
                        stockCode = "4";
                        break;
                    case 5:
                        stockCode = "5";
                        break;
                    case 6:
                        stockCode = "6";
                        break;
                    case 7:
                        stockCode = "7";
                        break;
                    default:
                        stockCode = "7";
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The Handler is bound to the main thread, so Runnables posted from the Timer's own thread
        // run there, where AsyncTask.execute and Snackbar must be used.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A new task starts on every tick while online, even if earlier ones
                            // have not returned; each files its reply under the code it captured.
                            if(ConnectivityCheck.getInstance(StockCharts.this).connectivityCheck())
                            {
                                AsynImage image = new AsynImage();
                                image.execute();
                            }
                            else
                            {
                                Snackbar.make(findViewById(R.id.stockcharts_main_layout),"Check your network connection",Snackbar.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // Delay 0 runs the first poll at once; later ticks use fixed delay, each 3000 ms after the
        // previous one actually ran.
        timer.schedule(doAsynchronousTask, 0, 3000); //execute in every 3000 ms

    }

    public class AsynImage extends AsyncTask<Void, String, String> {
        // The tab selected when this request starts; its reply is stored for that tab.
        final String requestCode = stockCode;

        @Override
        protected String doInBackground(Void... voids) {
            // Blocks on the background thread; the reply reaches onPostExecute through the
            // activity's Response field, not through the task's return value.
            Response = Appws.getSignal_stockChart(tokenNo,"689508",requestCode);
            System.out.println(Response+",,,,,,,,,,,,,,,,,,,,,");
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONArray jsonArray = new JSONArray(Response);
                System.out.println("lenthhhhhhhhh  " +jsonArray.length());

                // Only the first element is read; an empty array or a missing key throws at that
                // point and the rest of this poll is skipped.
                JSONObject jObj =jsonArray.getJSONObject(0);
                stockName = jObj.getString("Symbol");

                // Uses requestCode, not the current stockCode: a poll started on tab 2 stores into
                // gold_img64 even if the user has moved to tab 5 before it returns.
                switch (requestCode) {
                    case "0":
                        nifty_img64 = jObj.getString("img_64");
                        break;
                    case "1":
                        bank_nifty_img64 = jObj.getString("img_64");
                        break;
                    case "2":
                        gold_img64 = jObj.getString("img_64");
                        break;
                    case "3":
                        silver_img64 = jObj.getString("img_64");
                        break;
                    case "4":
                        crude_img64 = jObj.getString("img_64");
                        break;
                    case "5":
                        eurinr_img64 = jObj.getString("img_64");
                        break;
                    case "6":
                        eurusd_img64 = jObj.getString("img_64");
                        break;
                    case "7":
                        usdinr_img64 = jObj.getString("img_64");
                        break;
                    default: break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try
        {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.main_menu, menu);
        }
        catch (NullPointerException npe)
        {
            npe.printStackTrace();
        }
        // Returning true shows the menu even when inflation threw.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.menu_user_details: {
                // The dialog is rebuilt from GetSet values on every selection; nothing carries
                // over between openings.
                final Dialog sts_dialog = new Dialog(this);
                sts_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                sts_dialog.setContentView(R.layout.alert_user_details);
                sts_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT ));
                final GetSet getSet=new GetSet();

                TextView tv_name = sts_dialog.findViewById(R.id.user_details_name);
                TextView tv_mob = sts_dialog.findViewById(R.id.user_details_mob);
                TextView tv_email = sts_dialog.findViewById(R.id.user_details_email);
                TextView tv_expiry = sts_dialog.findViewById(R.id.user_details_expiry);
                Button btn_update_renew = sts_dialog.findViewById(R.id.btn_alert_upgrade_or_renew_account);

                // Status "0" or "2" hides name, email and mobile and offers an upgrade, "3" keeps
                // them and offers renewal, and any other status keeps the layout's button text
                // with every field visible.
                if(getSet.getAc_status().equals("0") || getSet.getAc_status().equals("2"))
                {
                    btn_update_renew.setText("Upgrade Account");
                    tv_name.setVisibility(View.GONE);
                    tv_email.setVisibility(View.GONE);
                    tv_mob.setVisibility(View.GONE);
                }
                else if(getSet.getAc_status().equals("3"))
                {
                    btn_update_renew.setText("Renew Plan");
                }
                btn_update_renew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click routes by status again: "0" to sign-up, "2" or "3" to plan
                        // subscription, others do nothing; polling is stopped before leaving.
                        if(getSet.getAc_status().equals("0"))
                        {
                            Intent alrtSignUpIntent = new Intent(StockCharts.this, SignUpActivity.class);
                            timer.cancel();
                            startActivity(alrtSignUpIntent);
                        }
                        else if(getSet.getAc_status().equals("2") || getSet.getAc_status().equals("3"))
                        {
                            Intent alrtPlanSubIntent = new Intent(StockCharts.this, PlanSubscription.class);
                            timer.cancel();
                            startActivity(alrtPlanSubIntent);
                        }
                    }
                });

                // Filled even when hidden above, so a later visibility change would show current
                // data.
                tv_name.setText(getSet.getName());
                tv_mob.setText(getSet.getMobile_no());
                tv_email.setText(getSet.getEmail());
                tv_expiry.setText("Account Expiry : "+getSet.getExpiry_date());

                sts_dialog.show();

                break;
            }
            case R.id.menu_new_device : {
                // Each navigation item stops polling before starting the next screen; this
                // activity itself is not finished.
                timer.cancel();
                Intent portIntent = new Intent(StockCharts.this,NewDeviceActivity.class);
                portIntent.putExtra("isTrialExpired","false");
                startActivity(portIntent);
                break;
            }
            case R.id.menu_faq: {
                timer.cancel();
                Intent faqIntent = new Intent(StockCharts.this,FAQActivity.class);
                startActivity(faqIntent);
                break;
            }
            case R.id.menu_info: {
                timer.cancel();
                Intent infoIntent = new Intent(StockCharts.this,InfoActivity.class);
                startActivity(infoIntent);
                break;
            }
        }

        // Every item, handled or not, falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Page order must match getPageTitle and the tab listener's codes, since a tab's position is
     * sent as its request code and the reply lands in the static field for that position.
     */
    private class CustomAdapter extends FragmentPagerAdapter {

        public CustomAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            switch (position)
            {
                case 0:
                    fragment = new Fragment_nifty();
                    break;
                case 1:
                    fragment = new Fragment_bank_nifty();
                    break;
                case 2:
                    fragment = new Fragment_gold();
                    break;
                case 3:
                    fragment = new Fragment_silver();
                    break;
                case 4:
                    fragment = new Fragment_crude();
                    break;
                case 5:
                    fragment = new Fragment_eurinr();
                    break;
                case 6:
                    fragment = new Fragment_eurusd();
                    break;
                case 7:
                    fragment = new Fragment_usdinr();
                    break;
                default:
                    fragment = new Fragment_usdinr();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Eight pages, positions 0 to 7, so the default branches in getItem and getPageTitle
            // are not reached by the pager.
            return 8;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String strCode = null;
            switch (position)
            {
                case 0:
                    strCode = "NIFTY";
                    break;
                case 1:
                    strCode = "BANK NIFTY";
                    break;
                case 2:
                    strCode = "GOLD";
                    break;
                case 3:
                    strCode = "SILVER";
                    break;
                case 4:
                    strCode = "CRUDE";
                    break;
                case 5:
                    strCode = "EURINR";
                    break;
                case 6:
                    strCode = "EURUSD";
                    break;
                case 7:
                    strCode = "USDINR";
                    break;
                default:
                    strCode = "USDINR";
                    break;
            }

            return strCode;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer's thread so no further polls are posted once the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        // The first press only sets the flag and shows the hint; a second press while it is still
        // true exits.
        Snackbar.make(findViewById(R.id.stockcharts_main_layout), "Press again to exit", Snackbar.LENGTH_SHORT).show();

        // Clears the flag after 2000 ms, so the second press must come within that window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce =false;
            }
        }, 2000);
    }
}
