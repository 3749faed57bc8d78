/*
 * Stand-in for the AppLovin SDK: a blank placeholder ad.
 */
package com.applovin.sdk;

public class AppLovinAd {
}
