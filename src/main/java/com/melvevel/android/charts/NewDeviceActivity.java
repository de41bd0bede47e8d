/*
 * Moves an existing account onto this device through a three-step vertical form: old email, old
 * password, then a confirmation step. The form calls back into this activity to build each step's
 * view, to validate a step when it opens, and to submit once the last step is confirmed, while a
 * shared text watcher keeps the active step's completed state in line with typing. Submission runs
 * PortAsync, which sends the entered credentials with the token and device id read from GetSet,
 * then reads a status code from the reply to show a restart dialog or an error. The isTrialExpired
 * intent extra decides whether the up arrow appears and where back leads, and a swipeable notice
 * banner slides in on start.
 */
package com.melvevel.android.charts;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ernestoyaquello.com.verticalstepperform.VerticalStepperFormLayout;
import ernestoyaquello.com.verticalstepperform.interfaces.VerticalStepperForm;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewDeviceActivity extends AppCompatActivity implements VerticalStepperForm {
    VerticalStepperFormLayout verticalStepperForm;
    EditText email, pwd;
    String tokenNo, device_id, str_old_mail, str_old_pwd, Response;
    ProgressDialog pdg;
    TextView tvPortNotice, portText;
    LinearLayout layPortNotice;
    /**
     * Both input fields share this watcher, and it only updates whichever step the form has
     * active. For example, typing "a" gives length 1 and marks the step complete, and clearing it
     * back to "" marks it incomplete.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                verticalStepperForm.setActiveStepAsCompleted();
            } else
                verticalStepperForm.setActiveStepAsUncompleted("Old email id is required");
        }
        public void afterTextChanged(Editable s) { }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device);
        Toolbar new_device_toolbar = findViewById(R.id.new_device_toolbar);
        setSupportActionBar(new_device_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The launching intent must carry this extra, because equals is called on it directly.
        // With "true" no up arrow is shown; otherwise the custom back icon is.
        if(getIntent().getStringExtra("isTrialExpired").equals("true")) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The dialog is not cancelable, so the user cannot leave while the port request runs;
        // onPostExecute dismisses it on every path.
        pdg = new ProgressDialog(this);
        pdg.setMessage("Porting your account...");
        pdg.setCancelable(false);
        pdg.setIndeterminate(true);
        pdg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        tvPortNotice = findViewById(R.id.tv_port_notice);
        layPortNotice = findViewById(R.id.port_notice_layout);
        // A swipe either way slides the notice out toward that side, and the notice is hidden once
        // the animation ends.
        layPortNotice.setOnTouchListener(new OnSwipeTouchListener(NewDeviceActivity.this) {
            public void onSwipeRight() {
                // startSlideAnimation is marked as requiring Lollipop, so every call is guarded,
                // and older devices keep the banner static.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startSlideAnimation("RT_OUT");
                }
            }
            public void onSwipeLeft() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startSlideAnimation("LT_OUT");
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startSlideAnimation("RT_IN");
        }
        // The device id and token are read once here from GetSet's shared static fields. Whatever
        // was set before this activity started is what gets sent, and later changes are not picked
        // up.
        GetSet getSet = new GetSet();
        device_id = getSet.getDevice_id();
        tokenNo = getSet.getTokenNo();
        // Step positions 0, 1 and 2 must match the cases in createStepContentView and
        // onStepOpening.
        String[] mySteps = {"Old Email", "Old Password", "Port"};
        int colorPrimary = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
        int colorPrimaryDark = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark);
        verticalStepperForm = findViewById(R.id.vertical_stepper_form);
        VerticalStepperFormLayout.Builder.newInstance(verticalStepperForm, mySteps, this, this)
                .primaryColor(colorPrimary)
                .primaryDarkColor(colorPrimaryDark)
                .showVerticalLineWhenStepsAreCollapsed(true)
                .displayBottomNavigation(true)
                .init();
    }

    @Override
    public View createStepContentView(int stepNumber) {
        // Stays null for any step number outside 0 to 2.
        View view = null;
        switch (stepNumber) {
            case 0:
                view = createEmailStep(); break;
            case 1:
                view = createPwdStep(); break;
            case 2:
                view = createPortStep(); break;
        }
        return view;
    }

    @Override
    public void onStepOpening(int stepNumber) {
        switch (stepNumber) {
            case 0:
                checkEmail();  break;
            case 1:
                checkPwd(); break;
            case 2:
                // The confirmation step needs no input, so it is marked completed as soon as it
                // opens to allow continuing.
                verticalStepperForm.setStepAsCompleted(2); break;
        }
    }

    @Override
    public void sendData() {
        // Values are trimmed and copied into fields before execute so the background task can read
        // them. The dialog is shown right after execute, which is still in time because
        // onPostExecute is posted to this same main thread. Without a connection nothing is sent
        // and only a snackbar appears.
        if(ConnectivityCheck.getInstance(this).connectivityCheck()) {
            str_old_mail = email.getText().toString().trim();
            str_old_pwd = pwd.getText().toString().trim();
            PortAsync portAsync = new PortAsync();
            portAsync.execute();
            pdg.show();
        } else {
            Snackbar.make(findViewById(R.id.new_device_main_layout), "Check your network connection", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a new field on each call and stores it in email, which checkEmail and sendData read,
     * so this view must exist before step 0 opens.
     */
    private View createEmailStep() {
        email = new EditText(this);
        email.setSingleLine(true);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email.setHint("Enter old email id");
        return email;
    }

    private View createPwdStep() {
        pwd = new EditText(this);
        pwd.setSingleLine(true);
        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwd.setHint("Enter old password");
        return pwd;
    }

    private View createPortStep() {
        portText = new TextView(this);
        portText.setText("Your account is ready to port. Please click continue and then confirm data to finish porting.");
        return portText;
    }

    private void checkEmail() {
        // Clears any earlier error first, then decides from the current text, so reopening a step
        // that already has text marks it completed at once.
        verticalStepperForm.setActiveStepAsUncompleted(null);
        email.addTextChangedListener(mTextEditorWatcher);
        if(TextUtils.isEmpty(email.getText().toString())) {
            verticalStepperForm.setActiveStepAsUncompleted("Old email id is required");
        } else {
            verticalStepperForm.setActiveStepAsCompleted();
        }
    }

    private void checkPwd() {
        verticalStepperForm.setActiveStepAsUncompleted(null);
        pwd.addTextChangedListener(mTextEditorWatcher);
        if(TextUtils.isEmpty(pwd.getText().toString())) {
            verticalStepperForm.setActiveStepAsUncompleted("Old password is required");
        } else {
            verticalStepperForm.setActiveStepAsCompleted();
        }
    }

    @Override
    public void onBackPressed() {
        // With an expired trial this screen just closes; otherwise it returns to StockCharts with
        // CLEAR_TOP, as InfoActivity does.
        if (getIntent().getStringExtra("isTrialExpired").equals("true")) {
            finish();
        } else {
            Intent goHomePortIntent = new Intent(this, StockCharts.class);
            goHomePortIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goHomePortIntent);
            finish();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startSlideAnimation(String slideGravity) {
        // Only RT_OUT and LT_OUT attach MyAnimationListener, so the banner ends hidden after
        // sliding out but stays visible after sliding in. Any other key does nothing.
        if(slideGravity.equals("RT_IN")) {
            Animation slideRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_right);
            layPortNotice.startAnimation(slideRightAnim);
        }
        else if(slideGravity.equals("LT_OUT")) {
            Animation slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
            slideLeftOut.setAnimationListener(new MyAnimationListener());
            layPortNotice.startAnimation(slideLeftOut);
        }
        else if(slideGravity.equals("RT_OUT")) {
            Animation slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
            slideRightOut.setAnimationListener(new MyAnimationListener());
            layPortNotice.startAnimation(slideRightOut);
        }
    }

    public class MyAnimationListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation arg0) {
            // Uses GONE rather than INVISIBLE, so the banner stops taking up layout space once it
            // has slid away.
            layPortNotice.setVisibility(View.GONE);
        }
        public void onAnimationRepeat(Animation animation) {
        }
        public void onAnimationStart(Animation animation) {
        }
    }

    public class PortAsync extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // The reply is stored in the Response field and the method returns null, so
            // onPostExecute ignores its parameter and parses the field instead.
            Response = Appws.portDevice(tokenNo,str_old_mail, str_old_pwd, device_id);
            System.out.println( Response + ",,,,,,,,,,,,,,,,,,,,,");
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Expects a JSON array whose first object holds a STKCHART code. An empty array, a
                // null reply or a missing key throws and lands in the catch block.
                JSONArray jsonArray = new JSONArray(Response);
                System.out.println("lengthhhhhhhhh  "+ jsonArray.length());
                JSONObject jObj = jsonArray.getJSONObject(0);
                String stkchart_response = jObj.getString("STKCHART");
                pdg.dismiss();
                // Codes are compared as strings: "0" shows the restart dialog, "-100" and "-3"
                // show fixed messages, "-99" only logs, and any other code shows the object's
                // DESCR text. For example, a reply of [{"STKCHART":"-3"}] shows the same-device
                // message.
                if (stkchart_response.equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewDeviceActivity.this);
                    builder.setTitle("Ported Successfully");
                    builder.setMessage("Your account has been ported successfully. Please restart the app to continue using.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Restart App",
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Restarts from SplashScreen with CLEAR_TOP and closes this
                                    // screen. This button is the only way out of the dialog, since
                                    // the dialog is not cancelable.
                                    Intent restartIntent = new Intent(NewDeviceActivity.this, SplashScreen.class);
                                    restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(restartIntent);
                                    finish();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else if (stkchart_response.equals("-100")) {
                    Snackbar.make(findViewById(R.id.new_device_main_layout),
                            "Error Occured", Snackbar.LENGTH_LONG).show();
                } else if (stkchart_response.equals("-99")) {
                    System.out.println("**********TOKEN INVALID***********");
                } else if (stkchart_response.equals("-3")) {
                    Snackbar.make(findViewById(R.id.new_device_main_layout),
                            "Cannot port account to the same device", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(findViewById(R.id.new_device_main_layout),
                            jObj.getString("DESCR"), Snackbar.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The dialog is not cancelable, so it must be closed when the response cannot be read
                pdg.dismiss();
                Snackbar.make(findViewById(R.id.new_device_main_layout),
                        "Error Occured", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
