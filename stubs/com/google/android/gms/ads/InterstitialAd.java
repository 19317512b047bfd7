// Stand-in for the ad SDK's InterstitialAd: no ad is fetched or shown. loadAd tells the listener
// that an ad loaded, and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            // Called at once inside loadAd, unlike the SDK, which reports the load later.
            listener.onAdLoaded();
        }
    }

    public void show() {
    }
}
