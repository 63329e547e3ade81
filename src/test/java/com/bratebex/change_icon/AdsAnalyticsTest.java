/*
 * Robolectric tests that run real activities and then check what the fake providers recorded.
 * AdProviderImpl.requests holds each ad request as text such as "load" or "show" followed by the
 * slot name. AnalyticsProviderImpl.events holds the analytics events, and
 * ReportProviderImpl.startedChannel holds the report channel that was started. Each test starts
 * from Screens.startAgreed(). The tests check when interstitials are loaded and shown during the
 * lifecycle, that each screen asks for its banner, that the app works with ads disabled, and that
 * modules start only after consent.
 */
package com.bratebex.change_icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bratebex.change_icon.datamodel.AppInfo;
import com.bratebex.change_icon.main.MainActivity;
import com.bratebex.change_icon.ui.AppListActivity;
import com.bratebex.change_icon.ui.IconListActivity;
import com.bratebex.change_icon.ui.MoreActivity;
import com.draveto.module.ads.AdManager;
import com.draveto.module.ads.impl.AdProviderImpl;
import com.draveto.module.analytics.impl.AnalyticsProviderImpl;
import com.draveto.module.report.impl.ReportProviderImpl;
import com.draveto.module.storage.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsAnalyticsTest {

    @Before
    public void setUp() throws Exception {
        Screens.startAgreed();
    }

    @Test
    public void homeInterstitialShowsOnlyOnceLoadedAndResumed() {
        // create().start() stops before onResume, so the interstitial may already be loaded here
        // but must not be shown until the resume below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        assertEquals(1, controller.get().viewBinding.adContainer.getChildCount());
        assertTrue(AdProviderImpl.requests.contains("load ad_interstitial_homepage"));
        assertFalse(AdProviderImpl.requests.contains("show ad_interstitial_homepage"));
        controller.resume();
        assertTrue(AdProviderImpl.requests.contains("show ad_interstitial_homepage"));
        // Pausing and resuming again must not show the ad a second time; adLoaded is expected to
        // be cleared after the first show.
        controller.pause().resume();
        assertFalse(controller.get().adLoaded); // shown once, not again on each resume
    }

    @Test
    public void backWaitsForTheExitInterstitial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(AdProviderImpl.requests.contains("show ad_interstitial_exit_app"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void everyScreenAsksForItsBanner() {
        Robolectric.buildActivity(AppListActivity.class).setup();
        Robolectric.buildActivity(IconListActivity.class).setup();
        Robolectric.buildActivity(MoreActivity.class).setup();
        assertTrue(AdProviderImpl.requests.containsAll(Arrays.asList(
                "banner ad_banner_app_list", "banner ad_banner_icons", "banner ad_banner_menu")));
    }

    @Test
    public void disabledAdsAskNothingOfTheProviderAndTheAppGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is saved before the application's onCreate runs again, so that start-up sees
        // it; startAgreed is then repeated for the restarted app.
        PrefUtils.putBoolean(app, "ads_enabled", false);
        app.onCreate();
        Screens.startAgreed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean[] rewarded = {false};
        // With ads off, the reward callback has to run at once and back still has to finish the
        // activity, with no banner view and no provider request at all.
        main.showRewardAd("ad_reward_settings", () -> rewarded[0] = true);
        assertTrue(rewarded[0]);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(0, main.viewBinding.adContainer.getChildCount());
        assertTrue(AdProviderImpl.requests.isEmpty());
    }

    @Test
    public void modulesStartOnceAfterConsentAndStopOnTerminate() throws Exception {
        RuntimeEnvironment.getApplication().onCreate();
        // Requests from the onCreate above are cleared so only what happens before and after
        // consent is counted.
        AdProviderImpl.requests.clear();
        Robolectric.buildActivity(MoreActivity.class).setup();
        assertFalse(AdProviderImpl.requests.contains("init"));
        assertTrue(AnalyticsProviderImpl.events.isEmpty());

        // After consent, two MoreActivity launches check that init is requested exactly once and
        // not once per screen.
        Screens.startAgreed();
        // The channel is reset so the assertion below only sees a value set after consent.
        ReportProviderImpl.startedChannel = null;
        Robolectric.buildActivity(MoreActivity.class).setup();
        Robolectric.buildActivity(MoreActivity.class).setup();
        assertEquals(1, AdProviderImpl.requests.stream().filter("init"::equals).count());
        assertEquals("vivo", ReportProviderImpl.startedChannel);

        RuntimeEnvironment.getApplication().onTerminate();
        assertFalse(AdManager.isInitialized());
    }

    @Test
    public void eventsReachTheAnalyticsProvider() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tap(main.viewBinding.ivSelectIcon);
        Screens.tap(main.iconSheet.findViewById(R.id.tv_from_builtin));
        main.selectedApp = new AppInfo("none.installed", "App", null, "", false, "");
        main.selectedIcon = new AppInfo();
        main.selectedIcon.setIcon(main.getDrawable(R.drawable.built_in_icon_1));
        Screens.tap(main.viewBinding.btnDo);
        main.viewBinding.etName.setText("名字");
        Screens.tap(main.viewBinding.btnDo);
        // The expected order is the preset-icon event, then one change-name event from before a
        // name was typed and one from after.
        assertEquals(Arrays.asList("um_event_icon_from_preset",
                "um_event_change_name {isChangeName=未改名称}",
                "um_event_change_name {isChangeName=已改名称}"), AnalyticsProviderImpl.events);
    }
}
