/*
 * Stacks count CustomBanners of 300x250 dp each in a vertical LinearLayout. load fills them in
 * order, so each place takes the next ad of AdConfig's shared rotation. With a single ad every
 * place shows it; with none, all stay empty; a count of zero or less makes a slot with no places.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The medium-rectangle place for house ads: count of them, each 300x250 dp, one under another.
 */
public class SlotAd extends LinearLayout {

    public SlotAd(Context context, int count) {
        super(context);
        setOrientation(VERTICAL);
        for (int i = 0; i < count; i++) {
            CustomBanner banner = new CustomBanner(context);
            banner.setSize(300, 250);
            addView(banner);
        }
    }

    public void attachTo(View view) {
        CustomBanner.addCentered(view, this);
    }

    /**
     * Each place shows the next house ad.
     */
    public void load() {
        for (int i = 0; i < getChildCount(); i++) {
            ((CustomBanner) getChildAt(i)).load();
        }
    }
}
