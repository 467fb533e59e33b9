/*
 * One callback, kept in AdManager.adCloseListener; the tests count one call for each interstitial
 * that closes.
 */
package unnamed;

/**
 * Told when an interstitial that AdManager showed is closed.
 */
public interface AdCloseListener {

    void onAdClosed();
}
