// Stand-in for Facebook Audience Network: what every ad can do.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
