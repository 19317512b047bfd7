// Stand-in for the ad SDK's AdListener, with the callbacks under the names FramesActivity uses:
// a() when an ad has loaded, c() when it is closed. It does nothing itself.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void c() {
    }
}
