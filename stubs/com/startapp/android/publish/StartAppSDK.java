// Stand-in for the second ad SDK's start-up call: the ad service is not rebuilt, it does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
