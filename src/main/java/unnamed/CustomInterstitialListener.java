/*
 * Load results come synchronously from CustomInterstitial.load; the other calls come from the
 * dialog's show, tap and dismiss.
 */
package unnamed;

/**
 * The callbacks of a CustomInterstitial, the library's full-screen house ad.
 */
public interface CustomInterstitialListener {

    void onAdLoaded();

    void onAdClosed();

    void onAdFailedToLoad(String error);

    void onAdClicked();

    void onAdShown();
}
