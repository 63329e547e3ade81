package com.bratebex.change_icon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bratebex.change_icon.utils.ViewUtils;
import com.draveto.module.ads.impl.AdProviderImpl;
import com.draveto.module.analytics.impl.AnalyticsProviderImpl;
import com.draveto.module.smartapp.app.LaunchHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the screen tests share: the start behind the launch consent, taps, waits and toasts. */
public final class Screens {

    /** The state a start leaves once the user has agreed: modules allowed, no fast-click window. */
    public static void startAgreed() throws Exception {
        Field last = ViewUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -Duration.ofDays(1).toMillis());
        AdProviderImpl.requests.clear();
        AnalyticsProviderImpl.events.clear();
        LaunchHelper.onReady(RuntimeEnvironment.getApplication());
    }

    /** Taps a view as a user would, outside ViewUtils' fast-click window, and runs what it posted. */
    public static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** ToastUtils shows its own view, so the text is read from it. */
    public static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }
}
