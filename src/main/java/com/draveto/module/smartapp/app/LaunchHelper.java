package com.draveto.module.smartapp.app;

import android.content.Context;

/**
 * Called by the launch screen once the launch check and the privacy consent have both passed.
 */
public class LaunchHelper {

    public static void onReady(Context context) {
        AppConfig.get().initAllowed = true;
    }
}
