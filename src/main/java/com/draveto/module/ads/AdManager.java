package com.draveto.module.ads;

import android.app.Application;
import android.content.Context;

import com.draveto.module.ads.impl.AdProviderImpl;

/**
 * The ad module: holds the ad provider for the process. Once disabled, no ad is asked of the
 * provider.
 */
public class AdManager {

    private static AdConfig config;
    private static AdProviderImpl provider;
    private static Context appContext;
    private static boolean initialized;
    private static boolean disabled;

    public static void setConfig(AdConfig adConfig) {
        config = adConfig;
    }

    public static void onAppCreate(Application app) {
        initialized = false;
        appContext = app;
        disabled = false;
        try {
            provider = config.providerClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ad provider " + config.providerClass, e);
        }
    }

    public static void onAppTerminate(Application app) {
        provider = null;
        initialized = false;
    }

    public static void disable(Context context) {
        disabled = true;
    }

    static AdProviderImpl provider() {
        return disabled ? null : provider;
    }

    /** Warms the provider up on the launch screen, before any consent; it loads no ad. */
    public static void prepare() {
        if (provider() != null) {
            provider.prepare(appContext);
        }
    }

    static void init() {
        if (provider() != null) {
            provider.init(appContext, config.debug);
        }
    }

    /** Lets the provider refresh its ad settings; runs on every allowed screen creation. */
    public static void refresh() {
        if (provider() != null) {
            provider.refresh();
        }
    }

    public static ActivityAdHelper newActivityHelper() {
        return new ActivityAdHelper();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized() {
        initialized = true;
    }
}
