// Stand-in for Audience Network's AdError (see FullScreenAd).
package com.facebook.ads;

public class AdError {
    static final int INVALID_PLACEMENT = 1;

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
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
