/*
 * Checks that the plans screen shows each plan's rupee price. Each button must store its amount in
 * paise and its month count through GetSet before opening PaymentActivity.
 */
package com.melvevel.android.charts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlanSubscriptionTest extends AppTest {

    @Test
    public void eachPlanStoresItsAmountInPaiseAndOpensThePayment() {
        PlanSubscription plans = Robolectric.setupActivity(PlanSubscription.class);
        idle();
        assertEquals("\u20B9499", plans.tv_one.getText().toString());
        assertEquals("\u20B91299", plans.tv_three.getText().toString());
        assertEquals("\u20B92299", plans.tv_six.getText().toString());

        // Each row pairs a button with its paise amount, 100 times the rupee price, and its
        // months, so ₹499 becomes 49900.
        Object[][] buttons = {{plans.btn_one, "49900", "1"}, {plans.btn_three, "129900", "3"}, {plans.btn_six, "229900", "6"}};
        for (Object[] button : buttons) {
            ((android.widget.Button) button[0]).performClick();
            assertEquals(button[1], new GetSet().getSubscr_amount());
            assertEquals(button[2], new GetSet().getNo_month());
            assertEquals(PaymentActivity.class.getName(), nextStarted(plans).getComponent().getClassName());
        }
    }
}
