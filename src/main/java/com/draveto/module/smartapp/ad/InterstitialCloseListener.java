/*
 * ActivityAdHelper passes true once an interstitial it showed has closed.
 */
package com.draveto.module.smartapp.ad;

public interface InterstitialCloseListener {
    void onClosed(boolean shown);
}
