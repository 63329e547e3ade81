/*
 * ActivityAdHelper forwards only successful loads, so its listeners receive true.
 */
package com.draveto.module.smartapp.ad;

public interface InterstitialLoadListener {
    void onLoaded(boolean success);
}
