/*
 * Stand-in for the Google Mobile Ads interstitial: the app only names the type; it shows no ad.
 */
package com.google.android.gms.ads;

public class InterstitialAd {
}
