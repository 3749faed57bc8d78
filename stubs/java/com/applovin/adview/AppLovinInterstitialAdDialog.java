/*
 * Stand-in for the AppLovin SDK's interstitial: a plain full-screen dialog with the word "Ad" and a
 * close button. It is hidden, and the listener told, when the user closes it or presses back.
 */
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Here a full-screen Dialog subclass showing a fixed placeholder; in the AppLovin SDK this type is
 * an interface, and the ad it renders comes from the ad server.
 */
public class AppLovinInterstitialAdDialog extends Dialog {

    private AppLovinAdDisplayListener mListener;
    private AppLovinAd mAd;

    AppLovinInterstitialAdDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setTextSize(48);
        layout.addView(text);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        mAd = ad;
        show();
        if (mListener != null) {
            mListener.adDisplayed(ad);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mListener != null) {
            mListener.adHidden(mAd);
        }
    }
}
