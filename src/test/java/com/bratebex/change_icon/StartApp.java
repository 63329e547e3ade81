/*
 * Finds the activity the launcher would open by asking the package manager for MAIN and LAUNCHER
 * activities in this app's package, starts it under Robolectric and runs the main looper so that
 * work the start posted has happened. It then walks the window's view tree, and the latest
 * dialog's tree if that dialog is still showing, printing each visible non-empty text. Last it
 * draws the screen into a 720 by 1280 bitmap, lays any dialog over it dimmed and centred, and
 * writes the bitmap as a PNG.
 */
package com.bratebex.change_icon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does (`mvn -q test -Dtest=StartApp`), prints what the screen shows
 * and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken; if no activity declares the launcher category the list is
        // empty and get(0) throws.
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> cls = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible in order, as a real launch
        // would.
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
        View screen = activity.getWindow().getDecorView();
        texts(screen, out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can give a dialog that was already dismissed, so only one still showing
        // is printed and drawn.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (top != null) {
            out.append("Dialog:\n");
            texts(top, out);
        }
        System.out.print(out);

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, 720, View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        if (top != null) {
            // Alpha 0x66 is 102 of 255, so the screen under the dialog is darkened by about 40
            // percent.
            canvas.drawARGB(0x66, 0, 0, 0);
            // The dialog is measured before translating because its height is needed for centring;
            // draw measures it again with the same specs.
            top.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            // Example: a dialog 400 high moves down (1280 - 400) / 2 = 440, and x 40 leaves a 40
            // margin on each side of 640 inside 720.
            canvas.translate(40, (1280 - top.getMeasuredHeight()) / 2f);
            draw(top, canvas, 640, View.MeasureSpec.UNSPECIFIED);
        }
        // The path is relative to the working directory; if target does not exist the stream
        // throws FileNotFoundException.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void draw(View view, Canvas canvas, int width, int heightSpec) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed along with plain text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
