/*
 * Wraps one house ad as a load-then-show interstitial. load takes the next ad from AdConfig and at
 * once reports onAdLoaded or onAdFailedToLoad, with no wait for a network. show uses up that ad:
 * it builds a full-screen Dialog with the image filling the space above a Close button, and
 * reports shown, clicked and closed through the same listener. setListener must come before load,
 * because load calls the listener directly.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The library's full-screen house ad. load takes the next of AdConfig's ads; show puts its image in a
 * full-screen dialog, where a tap opens the ad's link and a "Close" button dismisses it. The listener,
 * set before load, hears each step.
 */
public class CustomInterstitial {

    private final Context context;
    private CustomInterstitialListener listener;
    /**
     * Non-null means loaded. show sets it back to null before the dialog opens.
     */
    private AdConfig.CustomAd ad = null;

    public CustomInterstitial(Context context) {
        this.context = context;
    }

    public void setListener(CustomInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad = AdConfig.nextCustomAd();
        if (ad == null) {
            listener.onAdFailedToLoad("No house ads are configured");
        } else {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return ad != null;
    }

    /**
     * After a show the ad is no longer loaded: load takes the next one.
     */
    public void show() {
        if (ad == null) {
            return;
        }
        final AdConfig.CustomAd shown = ad;
        // Cleared first, so isLoaded is false while the dialog shows and a second show does
        // nothing until load runs again.
        ad = null;

        // This theme makes the dialog cover the whole screen with no title bar.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView image = new ImageView(context);
        image.setImageURI(shown.image);
        image.setOnClickListener(v -> {
            shown.open(context);
            listener.onAdClicked();
        });
        // A height of 0 with a weight of 1 gives the image all the height that the button leaves
        // free.
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button close = new Button(context);
        close.setText("Close");
        // Dismissing the dialog, whether by this button or by Back, runs the dismiss listener and
        // so reaches onAdClosed.
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(layout);
        // onAdShown comes when the dialog is actually on screen, not when show is called.
        dialog.setOnShowListener(d -> listener.onAdShown());
        dialog.setOnDismissListener(d -> listener.onAdClosed());
        dialog.show();
    }
}
