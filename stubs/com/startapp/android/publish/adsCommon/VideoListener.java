// Stand-in for the StartApp SDK: told when a rewarded video is watched to the end.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
