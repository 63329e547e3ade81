/*
 * Base application that builds the global config from the subclass and then sets up the ad,
 * analytics and report modules with its debug flag and channel. Ads are then switched off if the
 * stored preference says so. On terminate the analytics and ad modules are told in the reverse
 * order of setup.
 */
package com.draveto.module.smartapp.app;

import android.app.Application;

import com.draveto.module.ads.AdConfig;
import com.draveto.module.ads.AdManager;
import com.draveto.module.ads.impl.AdProviderImpl;
import com.draveto.module.analytics.AnalyticsConfig;
import com.draveto.module.analytics.AnalyticsManager;
import com.draveto.module.analytics.impl.AnalyticsProviderImpl;
import com.draveto.module.report.ReportManager;
import com.draveto.module.report.impl.ReportProviderImpl;
import com.draveto.module.storage.PrefUtils;

public abstract class QXApplication extends Application {

    /**
     * Called exactly once, from onCreate, before any module reads AppConfig.
     */
    public abstract AppConfig createConfig();

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first: every following block reads AppConfig.get().
        AppConfig.init(createConfig());

        AdConfig adConfig = new AdConfig();
        adConfig.debug = AppConfig.get().isDebug();
        adConfig.providerClass = AdProviderImpl.class;
        AdManager.setConfig(adConfig);
        AdManager.onAppCreate(this);

        AnalyticsConfig analyticsConfig = new AnalyticsConfig();
        analyticsConfig.providerClass = AnalyticsProviderImpl.class;
        analyticsConfig.debug = AppConfig.get().isDebug();
        analyticsConfig.channel = AppConfig.get().channel;
        AnalyticsManager.setConfig(analyticsConfig);
        AnalyticsManager.onAppCreate(this);

        ReportManager.getInstance().setUp();
        ReportManager.getInstance().setProvider(ReportProviderImpl.class);
        ReportManager.getInstance().setChannel(AppConfig.get().channel);

        // Defaults to true, so ads are disabled only when the preference was explicitly stored as
        // false; this runs after AdManager.onAppCreate, so it acts on an already set-up manager.
        boolean adEnabled = PrefUtils.getBoolean(this, "ads_enabled", true);
        if (!adEnabled) {
            AdManager.disable(this);
        }
    }

    @Override
    public void onTerminate() {
        // Analytics is shut down before ads, reversing the setup order, and both before the
        // platform's own terminate.
        AnalyticsManager.onAppTerminate(this);
        AdManager.onAppTerminate(this);
        super.onTerminate();
    }
}
