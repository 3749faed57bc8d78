/*
 * Stand-in for Facebook's Audience Network SDK.
 */
package com.facebook.ads;

/**
 * Only NO_FILL is defined in this stub, unlike the Audience Network SDK, which also defines
 * constants such as NETWORK_ERROR.
 */
public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
