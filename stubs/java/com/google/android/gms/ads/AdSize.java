/*
 * Stand-in for the Google Mobile Ads banner size: the standard banner, which the stand-in ad view
 * does not read.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();
}
