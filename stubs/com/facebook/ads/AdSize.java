// Stand-in for Facebook Audience Network: a banner's size in dp; a width of -1 is the full width.
package com.facebook.ads;

public class AdSize {
    /**
     * No RECTANGLE_HEIGHT_250 in this stub, unlike the SDK.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);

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
