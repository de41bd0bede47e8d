/*
 * Stand-in for the vertical stepper form library, which no registry serves: the interface that
 * the form's client implements, written from NewDeviceActivity's use of it.
 */
package ernestoyaquello.com.verticalstepperform.interfaces;

import android.view.View;

public interface VerticalStepperForm {

    View createStepContentView(int stepNumber);

    void onStepOpening(int stepNumber);

    void sendData();
}
