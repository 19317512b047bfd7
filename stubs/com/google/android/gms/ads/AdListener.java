// Stand-in for the ad SDK's AdListener, with the callbacks FramesActivity overrides:
// onAdLoaded() when an ad has loaded, onAdClosed() when it is closed. It does nothing itself.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
