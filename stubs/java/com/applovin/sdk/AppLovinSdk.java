/*
 * Stand-in for the AppLovin SDK, which can't be had here: only the members the app calls.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static AppLovinSdk sInstance;

    private final AppLovinAdService mAdService = new AppLovinAdService();

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }
}
