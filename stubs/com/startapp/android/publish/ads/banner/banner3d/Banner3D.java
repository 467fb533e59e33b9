// Stand-in for the StartApp SDK: a banner drawn as one solid block of 320x50 dp, filled on the main
// looper after loadAd; showBanner() and hideBanner() show and hide it.
package com.startapp.android.publish.ads.banner.banner3d;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.startapp.android.publish.ads.banner.BannerListener;

public class Banner3D extends View {
    private BannerListener bannerListener;

    public Banner3D(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(245, 124, 0));
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Always calls onReceiveAd and never onFailedToReceiveAd, unlike the SDK, whose
            // requests can go unfilled.
            if (bannerListener != null) {
                bannerListener.onReceiveAd(this);
            }
        });
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(320 * density), Math.round(50 * density));
    }
}
