package com.bratebex.change_icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratebex.change_icon.main.MainActivity;
import com.draveto.module.ads.impl.AdProviderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsAnalyticsTest {

    @Before
    public void setUp() throws Exception {
        Screens.startAgreed();
    }

    @Test
    public void homeInterstitialWaitsForResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = controller.get();
        assertEquals(1, main.viewBinding.adContainer.getChildCount());
        assertTrue(AdProviderImpl.requests.contains("load ad_interstitial_homepage"));
        assertFalse(AdProviderImpl.requests.contains("show ad_interstitial_homepage"));
        controller.resume();
        assertTrue(AdProviderImpl.requests.contains("show ad_interstitial_homepage"));
        System.out.println(AdProviderImpl.requests);
    }
}
