/*
 * STAND-IN, not the ad service's SDK: the listener InterstitialAd reports to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
