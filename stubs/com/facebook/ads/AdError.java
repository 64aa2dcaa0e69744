// Stand-in for the ad network's SDK, which is not rebuilt here: only what Splash uses.
package com.facebook.ads;

/** Why an ad failed: a code and a message. */
public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
