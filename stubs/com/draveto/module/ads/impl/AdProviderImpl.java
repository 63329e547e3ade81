/*
 * STAND-IN for the ad network's SDK (not rebuilt here). It shows no real ad: a banner is a plain
 * "AD" label in the screen's ad container, an interstitial loads, shows and closes at once, and a
 * reward ad grants its reward at once. Every request it receives is kept in `requests`.
 */
package com.draveto.module.ads.impl;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draveto.module.smartapp.ad.InterstitialLoadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdProviderImpl {

    public static final List<String> requests = new CopyOnWriteArrayList<>();

    public void prepare(Context context) {
        requests.add("prepare");
    }

    public void init(Context context, boolean debug) {
        requests.add("init");
    }

    public void refresh() {
        requests.add("refresh");
    }

    public void loadBanner(Activity activity, String slot, ViewGroup container) {
        requests.add("banner " + slot);
        TextView banner = new TextView(activity);
        banner.setText("AD");
        container.removeAllViews();
        container.addView(banner);
    }

    public void loadInterstitial(Activity activity, String slot, InterstitialLoadListener listener) {
        requests.add("load " + slot);
        listener.onLoaded(true);
    }

    public void showInterstitial(Activity activity, String slot, Runnable onClose) {
        requests.add("show " + slot);
        onClose.run();
    }

    public void showRewardAd(Activity activity, String slot, Runnable onReward) {
        requests.add("reward " + slot);
        onReward.run();
    }
}
