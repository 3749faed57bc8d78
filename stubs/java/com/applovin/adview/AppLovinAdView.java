/*
 * Stand-in for the AppLovin SDK's banner: a plain strip with the word "Ad" once asked to load.
 */
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends TextView {

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void loadNextAd() {
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }
}
