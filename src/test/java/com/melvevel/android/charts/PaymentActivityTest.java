/*
 * Tests PaymentActivity for a three-month plan. Before each test it signs up an account for this
 * device, stores the plan's amount in paise and its months through GetSet, and opens the screen.
 * The tests check the shown amount and state list, that paying requires a state, and that checkout
 * answers are recorded with the service as failed or successful payments. They also check that
 * unreadable replies free the screen and that auto OTP asks for the SMS permission.
 */
package com.melvevel.android.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.razorpay.PaymentData;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentActivityTest extends AppTest {

    PaymentActivity payment;

    @Before
    public void openThePaymentOfAThreeMonthPlan() {
        setDeviceId("payment-device");
        Appws.signup_stockChart("YOUR_API_TOKEN", "meera@example.com", "password1", "payment-device",
                "meera@example.com", "9123456780", "Meera");
        // 129900 paise is shown as ₹1299, the amount divided by 100.
        new GetSet().setSubscr_amount("129900");
        new GetSet().setNo_month("3");
        payment = Robolectric.setupActivity(PaymentActivity.class);
    }

    Map<String, String> lastPayment() {
        // The latest payment update, which is the last entry in the service's list.
        return service.payments.get(service.payments.size() - 1);
    }

    @Test
    public void checkoutAnswersUnpaidAndThePaymentIsRecorded() {
        assertEquals("\u20B91299", payment.tv_amount.getText().toString());
        assertEquals("3 months (60 days)", payment.tv_month.getText().toString());
        assertEquals("Select State", payment.spin_states.getSelectedItem());
        // The count is 36 because NothingSelectedAdapter hides the Select State hint, its last
        // item.
        assertEquals(36, payment.spin_states.getAdapter().getCount());

        // Comparing order counts before and after shows that a click with no state places no
        // order.
        int orders = service.ordersById.size();
        payment.btn_pay_now.performClick();
        assertEquals("Please select a state", snackbarText(payment));
        assertEquals(orders, service.ordersById.size());

        payment.spin_states.setSelection(15);
        idle();
        payment.btn_pay_now.performClick();
        idle();
        // Checkout as run here answers cancelled, which is recorded as status E with error
        // PAYMENT_CANCELLED and starts no other screen.
        assertEquals("Payment cancelled", snackbarText(payment));
        assertEquals("Karnataka", service.ordersById.get(payment.str_txnid).get("state"));
        assertEquals("E", lastPayment().get("pay_status"));
        assertEquals("PAYMENT_CANCELLED", lastPayment().get("error"));
        assertNull(nextStarted(payment));
    }

    @Test
    public void aPaidAnswerIsRecordedAndRestartsTheLaunchCheck() throws Exception {
        payment.spin_states.setSelection(4);
        idle();
        payment.btn_pay_now.performClick();
        idle();
        // Calling onPaymentSuccess directly delivers a paid answer. The update is recorded as S
        // with the payment and order ids, and SplashScreen starts.
        payment.onPaymentSuccess("pay_test_1", new PaymentData("pay_test_1", new JSONObject()));
        idle();

        assertEquals("S", lastPayment().get("pay_status"));
        assertEquals("pay_test_1", lastPayment().get("payment_id"));
        assertEquals(payment.str_txnid, lastPayment().get("order_id"));
        assertEquals(SplashScreen.class.getName(), nextStarted(payment).getComponent().getClassName());
    }

    @Test
    public void anUnreadableReplyIsShownAndFreesTheScreen() throws Exception {
        payment.spin_states.setSelection(4);
        idle();
        // A non-JSON reply to the order call must show the error and close the progress dialog.
        serveReply("Service Unavailable");
        payment.btn_pay_now.performClick();
        idle();
        assertEquals("Error Occured", snackbarText(payment));
        assertFalse(payment.paymentProgressDialog.isShowing());

        // An order that opens checkout, then an update reply without its status.
        serveReply("[{\"NAME\":\"Meera\",\"EMAIL\":\"meera@example.com\",\"MOBNO\":\"9123456780\","
                + "\"ORDID\":\"order_1\",\"RZRKY\":\"rzp_test_key\"}]");
        // The same fixed reply also answers the payment update, and the progress dialog must still
        // end up closed.
        payment.btn_pay_now.performClick();
        idle();
        assertFalse(payment.paymentProgressDialog.isShowing());
    }

    @Test
    public void autoOtpAsksToReadSms() {
        payment.chkbx_auto_otp.setChecked(true);
        // Ticking the box must request RECEIVE_SMS as the first of the requested permissions.
        assertEquals(Manifest.permission.RECEIVE_SMS, shadowOf(payment).getLastRequestedPermission().requestedPermissions[0]);
    }
}
