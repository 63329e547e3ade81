/*
 * Keeps one provider and one initialized flag for the process; onAppCreate must follow setConfig,
 * and helpers read the provider and config through package-private accessors.
 */
package com.draveto.module.analytics;

import android.app.Application;

import com.draveto.module.analytics.impl.AnalyticsProviderImpl;

/**
 * The analytics module: holds the analytics provider for the process.
 */
public class AnalyticsManager {

    private static AnalyticsConfig config;
    private static AnalyticsProviderImpl provider;
    private static boolean initialized;

    public static void setConfig(AnalyticsConfig analyticsConfig) {
        config = analyticsConfig;
    }

    /**
     * providerClass needs an accessible no-argument constructor; if it cannot be built, app
     * creation fails with IllegalStateException. The initialized flag restarts as false.
     */
    public static void onAppCreate(Application app) {
        initialized = false;
        try {
            provider = config.providerClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("analytics provider " + config.providerClass, e);
        }
    }

    /**
     * After this, helpers find no provider and send nothing.
     */
    public static void onAppTerminate(Application app) {
        provider = null;
        initialized = false;
    }

    static AnalyticsConfig config() {
        return config;
    }

    static AnalyticsProviderImpl provider() {
        return provider;
    }

    public static AnalyticsHelper newActivityHelper() {
        return new AnalyticsHelper();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized() {
        initialized = true;
    }
}
