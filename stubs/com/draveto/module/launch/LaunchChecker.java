/*
 * STAND-IN for the maker's launch service, which tells whether this app, channel and version may
 * go on starting (not rebuilt here). It asks no server and lets every launch go on.
 */
package com.draveto.module.launch;

import android.content.Context;

public class LaunchChecker {

    public interface Callback {
        void onResult(boolean agree);
    }

    public LaunchChecker(Context context) {
    }

    public void check(String appId, String channel, long versionCode, Callback callback) {
        callback.onResult(true);
    }
}
