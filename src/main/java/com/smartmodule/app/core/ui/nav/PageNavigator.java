/*
 * Maps each page to a string resource that holds its address and opens it in
 * SmartFragmentActivity. That activity creates WebFragment from its class name and passes these
 * extras on as the fragment's arguments.
 */
package com.smartmodule.app.core.ui.nav;

import android.content.Context;
import android.content.Intent;

import com.bratebex.change_icon.R;
import com.draveto.module.smartapp.base.SmartFragmentActivity;
import com.smartmodule.app.core.web.WebFragment;

/**
 * Opens the app's web pages in WebFragment; their addresses are settings (page_url_*).
 */
public class PageNavigator {

    public static void openAbout(Context context) {
        open(context, R.string.page_url_about);
    }

    public static void openFeedback(Context context) {
        open(context, R.string.page_url_feedback);
    }

    public static void openPrivacy(Context context) {
        open(context, R.string.page_url_privacy);
    }

    public static void openService(Context context) {
        open(context, R.string.page_url_service);
    }

    private static void open(Context context, int urlResId) {
        Intent intent = new Intent(context, SmartFragmentActivity.class);
        // SmartFragmentActivity reads this extra to choose the fragment, and WebFragment reads
        // extra_url back from its arguments, so both key strings have to match the readers
        // exactly.
        intent.putExtra("extra_fragment_class_name", WebFragment.class.getName());
        intent.putExtra("extra_url", context.getString(urlResId));
        context.startActivity(intent);
    }
}
