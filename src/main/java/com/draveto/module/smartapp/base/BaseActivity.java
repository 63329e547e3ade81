/*
 * Base activity that gives each screen its own ad helper and analytics helper. It attaches them to
 * the activity on create and detaches them on destroy. When AppConfig allows it, each shared
 * module is initialized by the first activity that gets there. Ads are refreshed on every allowed
 * create, and subclasses call reward ads and event logging through the helpers.
 */
package com.draveto.module.smartapp.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.draveto.module.ads.ActivityAdHelper;
import com.draveto.module.ads.AdManager;
import com.draveto.module.analytics.AnalyticsHelper;
import com.draveto.module.analytics.AnalyticsManager;
import com.draveto.module.report.ReportManager;
import com.draveto.module.smartapp.app.AppConfig;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created with each activity instance, so helpers are never shared between screens.
     */
    public final ActivityAdHelper adHelper = AdManager.newActivityHelper();

    public final AnalyticsHelper analytics = AnalyticsManager.newActivityHelper();

    public ActivityAdHelper getAdHelper() {
        return adHelper;
    }

    public interface RewardCallback {
        void onReward();
    }

    public void showRewardAd(String slot, RewardCallback callback) {
        adHelper.showRewardAd(slot, callback);
    }

    public void logEvent(String name) {
        analytics.logEvent(name);
    }

    public void logEventWithParams(String name, Map<String, Object> params) {
        analytics.logEvent(name, params);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attach runs before any init below, so init always has an activity to work with.
        adHelper.attach(this);
        analytics.attach(this);

        // Checked on every create: if it is false at first, the first later activity that finds it
        // true does the initialization.
        if (AppConfig.isInitAllowed(this)) {
            // Each module is initialized only once per process
            if (!AdManager.isInitialized()) {
                adHelper.init();
                AdManager.setInitialized();
            }
            // Runs on each allowed create, even when ads were initialized earlier.
            AdManager.refresh();

            if (!AnalyticsManager.isInitialized()) {
                analytics.init();
                AnalyticsManager.setInitialized();
            }

            // Each module keeps its own initialized flag, so the three checks are independent.
            if (!ReportManager.getInstance().isInitialized()) {
                ReportManager.getInstance().init(this);
                ReportManager.getInstance().setInitialized();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Detaches in the reverse order of attach, before the platform tears the activity down.
        analytics.detach();
        adHelper.detach();
        super.onDestroy();
    }
}
