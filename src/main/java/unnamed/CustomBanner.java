/*
 * Shows one house ad as an ImageView whose size is given in dp and turned into pixels in
 * onMeasure. attachTo places the view in a parent, and load then fills it with the next ad from
 * AdConfig's shared rotation and makes a tap open that ad's link. SlotAd reuses both the sizing
 * and addCentered.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A View showing one house ad from AdConfig, 320x50 dp unless setSize gives another size in dp. A tap
 * opens the ad's link.
 */
public class CustomBanner extends ImageView {

    /**
     * onMeasure reads these on every measure pass. setSize does not request a new layout, so a
     * change shows only at the next measure.
     */
    public int widthDp = 320;
    public int heightDp = 50;

    public CustomBanner(Context context) {
        super(context);
        // FIT_XY stretches the image to fill the banner's box, whatever the image's proportions.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setSize(int width, int height) {
        this.widthDp = width;
        this.heightDp = height;
    }

    public void attachTo(View view) {
        addCentered(view, this);
    }

    /**
     * Shows the next house ad, if AdConfig has any.
     */
    public void load() {
        final AdConfig.CustomAd ad = AdConfig.nextCustomAd();
        if (ad == null) {
            // With no house ads, the view keeps whatever image and click action it already had.
            return;
        }
        setImageURI(ad.image);
        // The ad is captured by the lambda, so a tap opens this ad's link even after later loads
        // have moved the rotation on.
        setOnClickListener(v -> ad.open(getContext()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the size is always widthDp by heightDp scaled
        // by the density. At density 2.0, 320x50 dp gives 640x100 px.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(widthDp * density), Math.round(heightDp * density));
    }

    /**
     * Adds the child to a RelativeLayout, centred horizontally, or to a LinearLayout, with
     * centre_horizontal gravity, as AdManager adds its banners. Other views get nothing.
     */
    static void addCentered(View view, View child) {
        // Any other kind of view, a FrameLayout for example, is left without the child, and
        // nothing is reported.
        if (view instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // WRAP_CONTENT still yields the dp size, because onMeasure sets the size itself.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout) view).addView(child, params);
        } else if (view instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout) view).addView(child, params);
        }
    }
}
