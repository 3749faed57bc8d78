/*
 * Stand-in for the AppLovin SDK's ad service: no ad server is reachable, so every request gets a
 * blank placeholder ad, at once, on the caller's thread.
 */
package com.applovin.sdk;

public class AppLovinAdService {

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        listener.adReceived(new AppLovinAd());
    }
}
