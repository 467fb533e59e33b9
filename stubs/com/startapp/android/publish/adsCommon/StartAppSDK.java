// Stand-in for the StartApp SDK: the stand-in serves its ads locally, so there is nothing to set up.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {
    /**
     * All three arguments are ignored here.
     */
    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
