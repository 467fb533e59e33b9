/*
 * In the tests, a video watched to the end is heard as onRewarded, then onAdClosed(true), then
 * onAdLoaded for the next video.
 */
package unnamed;

/**
 * Hears the rewarded videos that AdManager loads and shows, whichever network serves them.
 */
public interface RewardListener {

    void onAdLoaded();

    void onRewarded();

    /**
     * rewarded tells whether the video was watched to the end.
     */
    void onAdClosed(boolean rewarded);
}
