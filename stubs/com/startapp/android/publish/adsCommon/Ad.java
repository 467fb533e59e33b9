// Stand-in for the StartApp SDK: the ad that display callbacks are about.
package com.startapp.android.publish.adsCommon;

public interface Ad {
}
