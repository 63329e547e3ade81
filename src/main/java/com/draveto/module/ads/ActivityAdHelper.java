/*
 * Guards each ad call on two things: the module's provider, which is null when ads are disabled,
 * and an attached activity. Interstitials go load then show: a successful load records the slot,
 * showing consumes that record, and detach clears the records, so it drops any load not yet shown.
 */
package com.draveto.module.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.draveto.module.ads.impl.AdProviderImpl;
import com.draveto.module.smartapp.ad.InterstitialCloseListener;
import com.draveto.module.smartapp.ad.InterstitialLoadListener;
import com.draveto.module.smartapp.base.BaseActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * One screen's ads: banners, interstitials and the reward ad, asked of the ad module's provider.
 */
public class ActivityAdHelper {

    private Activity activity;
    /**
     * Slots with an interstitial loaded and not yet shown.
     */
    private final Set<String> loadedInterstitials = new HashSet<>();

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        activity = null;
        loadedInterstitials.clear();
    }

    /**
     * Initializes the whole ad module, not just this screen.
     */
    public void init() {
        AdManager.init();
    }

    public void showBanner(String slot, ViewGroup container) {
        AdProviderImpl provider = AdManager.provider();
        // Without a provider or an activity the banner is skipped and the container is left as it
        // is.
        if (provider != null && activity != null) {
            provider.loadBanner(activity, slot, container);
        }
    }

    public void loadInterstitial(String slot) {
        loadInterstitial(slot, null);
    }

    /** The listener hears only of a load that succeeded. */
    public void loadInterstitial(final String slot, final InterstitialLoadListener listener) {
        AdProviderImpl provider = AdManager.provider();
        if (provider == null || activity == null) {
            return;
        }
        provider.loadInterstitial(activity, slot, new InterstitialLoadListener() {
            @Override
            public void onLoaded(boolean success) {
                // A load that finishes after detach is not recorded.
                if (success && activity != null) {
                    loadedInterstitials.add(slot);
                    if (listener != null) {
                        listener.onLoaded(true);
                    }
                }
            }
        });
    }

    public void showInterstitial(String slot) {
        showInterstitialIfLoaded(slot, null);
    }

    /**
     * Shows the slot's interstitial when one is loaded; the listener then hears of its close.
     * Returns whether it was shown.
     */
    public boolean showInterstitialIfLoaded(String slot, final InterstitialCloseListener listener) {
        AdProviderImpl provider = AdManager.provider();
        // remove both checks and consumes the record: after one load, the first call shows and
        // returns true, and a second returns false until another load succeeds.
        if (provider == null || activity == null || !loadedInterstitials.remove(slot)) {
            return false;
        }
        provider.showInterstitial(activity, slot, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClosed(true);
                }
            }
        });
        return true;
    }

    /** With ads disabled the reward is granted at once. */
    public void showRewardAd(String slot, final BaseActivity.RewardCallback callback) {
        AdProviderImpl provider = AdManager.provider();
        // A detached helper also grants the reward at once, not only a disabled module.
        if (provider == null || activity == null) {
            callback.onReward();
            return;
        }
        provider.showRewardAd(activity, slot, new Runnable() {
            @Override
            public void run() {
                callback.onReward();
            }
        });
    }
}
