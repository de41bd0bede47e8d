/*
 * Launches whichever activity the manifest declares as launcher, against the charts service that
 * AppTest prepares, and runs two seconds of main-looper time. It then reports what the app
 * reached, in this order of preference: a showing dialog's title, a snackbar's text, the short
 * class name of the next started activity, or the launcher's own title. Finally it draws the
 * window, with any showing dialog centred on top, into a PNG.
 */
package com.melvevel.android.charts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, not part of the plain test run (README): the charts service stand-in, then the
 * launcher that the manifest declares. It prints what the launch check reached and draws it to
 * target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The device id comes from the device.id system property when that is set, so a run can
        // use an id the service already knows.
        setDeviceId(System.getProperty("device.id", "this-device"));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher class is looked up through the package manager rather than named in the
        // code, so the test follows whatever the manifest declares.
        String launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        // Advancing the looper clock two seconds runs delayed posts. The idle call after it runs
        // anything those posts queued in turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        idle();

        Intent next = nextStarted(activity);
        String title = dialogTitle(), snackbar = snackbarText(activity);
        String reached = title != null ? title : snackbar != null ? snackbar
                : next != null ? next.getComponent().getShortClassName() : activity.getTitle().toString();
        System.out.println("Reached: " + reached);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A width or height of 0 would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Shifts by half the size difference so the dialog is centred: a 1080 px screen and a
            // 900 px dialog give a shift of 90.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream png = new FileOutputStream("target/app-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
