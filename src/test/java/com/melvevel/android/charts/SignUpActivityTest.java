package com.melvevel.android.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignUpActivityTest extends AppTest {

    SignUpActivity signUp(String name, String email, String mobile, String password) {
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        activity.reg_name.setText(name);
        activity.reg_mail.setText(email);
        activity.reg_mob.setText(mobile);
        activity.reg_pwd.setText(password);
        activity.btn_signup.performClick();
        idle();
        return activity;
    }

    @Test
    public void signUpCreatesTheAccountAndOpensThePlans() {
        setDeviceId("signup-device");
        SignUpActivity activity = signUp("Asha", "asha@example.com", "9876543210", "password1");

        assertEquals(PlanSubscription.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("signup-device", service.accountsByEmail.get("asha@example.com").get("device_id"));
    }

    @Test
    public void fieldChecksStopTheSignUp() {
        Object[][] cases = {
                {"", "a@b.c", "9876543210", "password1", 0, "Name is required"},
                {"Asha", " ", "9876543210", "password1", 1, "Enter your email"},
                {"Asha", "a@b.c", "", "password1", 2, "Mob No is required"},
                {"Asha", "a@b.c", "9876543210", "", 3, "Password is required"},
                {"Asha", "ab.c", "9876543210", "password1", 1, "Enter valid email"},
                {"Asha", "a@b.c", "987654321", "password1", 2, "Enter valid mobile"},
                {"Asha", "a@b.c", "9876543210", "pass", 3, "Minimum 8 characters"},
        };
        for (Object[] c : cases) {
            SignUpActivity activity = signUp((String) c[0], (String) c[1], (String) c[2], (String) c[3]);
            EditText[] fields = {activity.reg_name, activity.reg_mail, activity.reg_mob, activity.reg_pwd};
            assertEquals(c[5], String.valueOf(fields[(Integer) c[4]].getError()));
            assertNull(nextStarted(activity));
        }
    }

    @Test
    public void replyCodesAreShown() throws Exception {
        setDeviceId("signup-first");
        signUp("Ravi", "ravi@example.com", "9876543210", "password1");
        setDeviceId("signup-second");
        assertEquals("User already exists",
                snackbarText(signUp("Ravi", "ravi@example.com", "9876543210", "password1")));

        String[][] replies = {{"[{\"STKCHART\":\"-100\"}]", "Error Occured"},
                {"[{\"STKCHART\":\"-7\",\"DESCR\":\"Mobile number not allowed\"}]", "Mobile number not allowed"},
                {"Service Unavailable", "Error Occured"}};
        for (String[] reply : replies) {
            serveReply(reply[0]);
            SignUpActivity activity = signUp("Ravi", "r@example.com", "9876543210", "password1");
            assertEquals(reply[1], snackbarText(activity));
            assertFalse(activity.pdg.isShowing());
        }
    }
}
