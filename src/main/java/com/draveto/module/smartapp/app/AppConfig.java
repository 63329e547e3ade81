package com.draveto.module.smartapp.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's settings for the shared modules. QXApplication installs it first; every module reads it
 * through get().
 */
public class AppConfig {

    private static AppConfig instance;

    public String appId;
    public String channel;
    public Class<? extends Activity> mainActivity;
    private final boolean debug;
    // Set by LaunchHelper.onReady once the launch check and the privacy consent have both passed.
    boolean initAllowed;

    public AppConfig(Context context) {
        appId = context.getPackageName();
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void init(AppConfig config) {
        instance = config;
    }

    public static AppConfig get() {
        return instance;
    }

    public boolean isDebug() {
        return debug;
    }

    public static boolean isInitAllowed(Context context) {
        return instance != null && instance.initAllowed;
    }
}
