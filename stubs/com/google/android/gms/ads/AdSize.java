// Stand-in for the Google Mobile Ads SDK: a banner's size in dp; -1 is the full width, -2 an automatic height.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * No LARGE_BANNER or LEADERBOARD in this stub, unlike the SDK.
     */
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
