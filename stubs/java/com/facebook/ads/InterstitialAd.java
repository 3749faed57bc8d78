/*
 * Stand-in for Facebook's Audience Network interstitial. The network does not know the app's
 * placeholder placement ids, so every load answers no fill, at once, on the caller's thread; an ad
 * that did not load shows nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {

    private final String mPlacementId;
    private InterstitialAdListener mListener;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        Log.i("FacebookAds", "No fill for placement " + mPlacementId);
        if (mListener != null) {
            mListener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean show() {
        return false;
    }
}
