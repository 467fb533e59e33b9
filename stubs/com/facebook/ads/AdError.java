// Stand-in for Facebook Audience Network: why an ad failed; a test hands one to a listener to play a no-fill.
package com.facebook.ads;

/**
 * This stub has no getErrorCode or getErrorMessage, unlike the SDK.
 */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
