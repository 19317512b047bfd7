// Stand-in for the second ad SDK's ad object: the ad service is not rebuilt, it does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }
}
