package com.bratebex.change_icon.utils;

import android.app.Dialog;
import android.os.SystemClock;

/**
 * Drops repeated quick taps, and shows or dismisses a dialog only when that changes anything.
 */
public class ViewUtils {

    private static final long MIN_CLICK_INTERVAL_MS = 500;
    private static long lastClickTime = -MIN_CLICK_INTERVAL_MS;

    /** True when this tap comes within MIN_CLICK_INTERVAL_MS of the last tap that counted. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
