/*
 * Routes one screen's events to the analytics provider through the attached activity; init starts
 * the provider for the whole app.
 */
package com.draveto.module.analytics;

import android.app.Activity;

import com.draveto.module.analytics.impl.AnalyticsProviderImpl;

import java.util.Map;

/**
 * One screen's events. Until the module is initialized (after the launch consent) no event is sent.
 */
public class AnalyticsHelper {

    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        activity = null;
    }

    /**
     * Needs attach first, since it reads the attached activity's application context.
     */
    public void init() {
        AnalyticsProviderImpl provider = AnalyticsManager.provider();
        if (provider != null) {
            AnalyticsConfig config = AnalyticsManager.config();
            provider.init(activity.getApplicationContext(), config.channel, config.debug);
        }
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    public void logEvent(String name, Map<String, Object> params) {
        AnalyticsProviderImpl provider = AnalyticsManager.provider();
        // Events are dropped, not queued, when the provider is missing, the helper is detached or
        // the module is not yet initialized.
        if (provider != null && activity != null && AnalyticsManager.isInitialized()) {
            provider.onEvent(activity, name, params);
        }
    }
}
