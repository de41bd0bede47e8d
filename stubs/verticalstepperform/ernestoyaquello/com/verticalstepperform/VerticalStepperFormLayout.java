/*
 * Stand-in for the vertical stepper form library, which no registry serves, written from
 * NewDeviceActivity's calls alone. It shows each step's number, title and the content view that the
 * client creates, opens one step at a time (calling onStepOpening), keeps each step's completed
 * state and error text, lets the user go on only from a completed step, and ends with a
 * "Confirm data" step whose button calls sendData().
 */
package ernestoyaquello.com.verticalstepperform;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ernestoyaquello.com.verticalstepperform.interfaces.VerticalStepperForm;

public class VerticalStepperFormLayout extends LinearLayout {

    static final int GREY = 0xFF757575;
    static final int ERROR_RED = 0xFFC62828;

    Builder builder;
    String[] titles;
    TextView[] headers, errors;
    View[] lines;
    LinearLayout[] bodies;
    Button[] continueButtons;
    boolean[] completed;
    String[] errorTexts;
    int activeStep;

    public VerticalStepperFormLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setActiveStepAsCompleted() {
        setStepAsCompleted(activeStep);
    }

    public void setActiveStepAsUncompleted(String error) {
        completed[activeStep] = false;
        errorTexts[activeStep] = error;
        refresh();
    }

    public void setStepAsCompleted(int stepNumber) {
        completed[stepNumber] = true;
        errorTexts[stepNumber] = null;
        refresh();
    }

    void initialise(Builder builder) {
        this.builder = builder;
        Context context = builder.activity;
        int count = builder.steps.length + 1;
        titles = new String[count];
        System.arraycopy(builder.steps, 0, titles, 0, count - 1);
        titles[count - 1] = "Confirm data";
        headers = new TextView[count];
        errors = new TextView[count];
        lines = new View[count];
        bodies = new LinearLayout[count];
        continueButtons = new Button[count];
        completed = new boolean[count];
        errorTexts = new String[count];
        completed[count - 1] = true;

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        int padding = dp(16);
        list.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < count; i++) {
            headers[i] = new TextView(context);
            headers[i].setTextSize(18);
            list.addView(headers[i]);
            lines[i] = new View(context);
            lines[i].setBackgroundColor(GREY);
            LayoutParams lineParams = new LayoutParams(dp(2), dp(16));
            lineParams.leftMargin = dp(6);
            list.addView(lines[i], lineParams);
            bodies[i] = new LinearLayout(context);
            bodies[i].setOrientation(VERTICAL);
            if (i < count - 1) {
                bodies[i].addView(builder.client.createStepContentView(i));
            }
            errors[i] = new TextView(context);
            errors[i].setTextColor(ERROR_RED);
            bodies[i].addView(errors[i]);
            continueButtons[i] = new Button(context);
            continueButtons[i].setText(i < count - 1 ? "Continue" : "Confirm");
            continueButtons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activeStep == titles.length - 1) {
                        VerticalStepperFormLayout.this.builder.client.sendData();
                    } else {
                        goToNextStep();
                    }
                }
            });
            bodies[i].addView(continueButtons[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            list.addView(bodies[i]);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        if (builder.displayBottomNavigation) {
            LinearLayout navigation = new LinearLayout(context);
            Button previous = new Button(context);
            previous.setText("Previous");
            previous.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activeStep > 0) {
                        goToStep(activeStep - 1);
                    }
                }
            });
            Button next = new Button(context);
            next.setText("Next");
            next.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNextStep();
                }
            });
            navigation.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            navigation.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(navigation);
        }
        goToStep(0);
    }

    void goToNextStep() {
        if (completed[activeStep] && activeStep < titles.length - 1) {
            goToStep(activeStep + 1);
        }
    }

    void goToStep(int stepNumber) {
        activeStep = stepNumber;
        refresh();
        if (stepNumber < titles.length - 1) {
            builder.client.onStepOpening(stepNumber);
        }
    }

    void refresh() {
        for (int i = 0; i < titles.length; i++) {
            boolean open = i == activeStep;
            boolean done = completed[i] && i < titles.length - 1;
            headers[i].setText((done ? "\u2713" : String.valueOf(i + 1)) + "   " + titles[i]);
            headers[i].setTextColor(open ? builder.primaryColor : done ? builder.primaryDarkColor : GREY);
            bodies[i].setVisibility(open ? VISIBLE : GONE);
            lines[i].setVisibility(!open && builder.verticalLineWhenCollapsed && i < titles.length - 1 ? VISIBLE : GONE);
            errors[i].setText(errorTexts[i]);
            errors[i].setVisibility(errorTexts[i] == null ? GONE : VISIBLE);
            continueButtons[i].setEnabled(completed[i]);
        }
    }

    int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static class Builder {

        final VerticalStepperFormLayout layout;
        final String[] steps;
        final VerticalStepperForm client;
        final Activity activity;
        int primaryColor = 0xFF3F51B5;
        int primaryDarkColor = 0xFF303F9F;
        boolean verticalLineWhenCollapsed;
        boolean displayBottomNavigation;

        private Builder(VerticalStepperFormLayout layout, String[] steps, VerticalStepperForm client, Activity activity) {
            this.layout = layout;
            this.steps = steps;
            this.client = client;
            this.activity = activity;
        }

        public static Builder newInstance(VerticalStepperFormLayout layout, String[] steps,
                                          VerticalStepperForm client, Activity activity) {
            return new Builder(layout, steps, client, activity);
        }

        public Builder primaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        public Builder primaryDarkColor(int primaryDarkColor) {
            this.primaryDarkColor = primaryDarkColor;
            return this;
        }

        public Builder showVerticalLineWhenStepsAreCollapsed(boolean show) {
            this.verticalLineWhenCollapsed = show;
            return this;
        }

        public Builder displayBottomNavigation(boolean display) {
            this.displayBottomNavigation = display;
            return this;
        }

        public void init() {
            layout.initialise(this);
        }
    }
}
