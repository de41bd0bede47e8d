/*
 * Drives NewDeviceActivity, which moves an account to this device. The helpers fill the stepper
 * form's email and password steps and confirm, and the tests check the result against the
 * service's stored accounts and the dialog or snackbar shown. Other tests check that each step
 * blocks until its field is filled, that reply codes and unreadable replies become messages, and
 * that the notice slides in and leaves on a swipe. The last test checks that Back depends on the
 * isTrialExpired extra.
 */
package com.melvevel.android.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NewDeviceActivityTest extends AppTest {

    static NewDeviceActivity open(String isTrialExpired) {
        // isTrialExpired is passed as the string "true" or "false", not as a boolean.
        Intent intent = new Intent().putExtra("isTrialExpired", isTrialExpired);
        return Robolectric.buildActivity(NewDeviceActivity.class, intent).setup().get();
    }

    /**
     * Walks the stepper by its button texts: Continue after the email, Continue after the
     * password, a third Continue, then Confirm. The final idle lets the port call's result reach
     * the screen.
     */
    static NewDeviceActivity port(String email, String password) {
        NewDeviceActivity activity = open("false");
        activity.email.setText(email);
        shown(activity.verticalStepperForm, "Continue").performClick();
        activity.pwd.setText(password);
        shown(activity.verticalStepperForm, "Continue").performClick();
        shown(activity.verticalStepperForm, "Continue").performClick();
        shown(activity.verticalStepperForm, "Confirm").performClick();
        idle();
        return activity;
    }

    @Test
    public void theAccountIsPortedToThisDeviceAndTheAppRestarts() {
        // Signing up under old-phone and then switching to new-phone creates an account registered
        // on another device, which port then moves.
        setDeviceId("old-phone");
        Appws.signup_stockChart("YOUR_API_TOKEN", "kiran@example.com", "password1", "old-phone",
                "kiran@example.com", "9000000001", "Kiran");
        setDeviceId("new-phone");
        NewDeviceActivity activity = port("kiran@example.com", "password1");

        assertEquals("Ported Successfully", dialogTitle());
        // The service's stored account now names the new device, so the change reached the server.
        assertEquals("new-phone", service.accountsByEmail.get("kiran@example.com").get("device_id"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SplashScreen.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void eachStepRequiresItsFieldBeforeGoingOn() {
        NewDeviceActivity activity = open("false");
        View form = activity.verticalStepperForm;
        // The required message and a disabled Continue appear before any input is given.
        assertNotNull(shown(form, "Old email id is required"));
        assertFalse(shown(form, "Continue").isEnabled());

        activity.email.setText("x@example.com");
        assertNull(shown(form, "Old email id is required"));
        activity.email.getText().delete(12, 13);
        assertTrue(shown(form, "Continue").isEnabled());
        shown(form, "Continue").performClick();
        // The password step's field masks what is typed.
        assertTrue(activity.pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertNotNull(shown(form, "Old password is required"));
        assertFalse(shown(form, "Continue").isEnabled());
        // Confirm has not appeared while the password step is blocked.
        assertNull(shown(form, "Confirm"));
    }

    @Test
    public void replyCodesAreShown() throws Exception {
        // Signing up with the current device id makes the port attempt hit the same-device case.
        setDeviceId("same-phone");
        Appws.signup_stockChart("YOUR_API_TOKEN", "dev@example.com", "password1", "same-phone",
                "dev@example.com", "9000000002", "Dev");
        assertEquals("Cannot port account to the same device",
                snackbarText(port("dev@example.com", "password1")));
        assertEquals("Wrong email id or password", snackbarText(port("dev@example.com", "password2")));
        // A -100 code and a body that is not JSON both end in the generic error, and the progress
        // dialog must be closed in either case.
        for (String reply : new String[] {"[{\"STKCHART\":\"-100\"}]", "Service Unavailable"}) {
            serveReply(reply);
            NewDeviceActivity failed = port("dev@example.com", "password1");
            assertEquals("Error Occured", snackbarText(failed));
            assertFalse(failed.pdg.isShowing());
        }
    }

    @Test
    public void theNoticeSlidesInAndASwipeSlidesItOut() {
        NewDeviceActivity activity = open("false");
        // One second of looper time runs the notice's delayed slide-in, which is the first
        // recorded animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadowOf(activity.layPortNotice).getAnimations().size());
        assertEquals(View.VISIBLE, activity.layPortNotice.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A leftward move of 500 px over 100 ms, with 5 px of vertical drift, forms a fast
        // horizontal fling.
        activity.layPortNotice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 40, 0));
        activity.layPortNotice.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 350, 42, 0));
        activity.layPortNotice.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 45, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The swipe adds a second animation, and the notice ends up GONE.
        assertEquals(2, shadowOf(activity.layPortNotice).getAnimations().size());
        assertEquals(View.GONE, activity.layPortNotice.getVisibility());
    }

    @Test
    public void backFollowsTheTrialExtra() {
        NewDeviceActivity expired = open("true");
        // With an expired trial there is no up arrow, and Back only finishes the screen without
        // starting anything.
        assertEquals(0, expired.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        expired.onBackPressed();
        assertTrue(expired.isFinishing());
        assertNull(nextStarted(expired));

        NewDeviceActivity fromMenu = open("false");
        // Otherwise the up arrow shows, and Back returns to StockCharts with CLEAR_TOP.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, fromMenu.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        fromMenu.onBackPressed();
        Intent home = nextStarted(fromMenu);
        assertEquals(StockCharts.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }
}
