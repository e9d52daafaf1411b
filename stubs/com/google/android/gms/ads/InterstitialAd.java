/*
 * STAND-IN, not the ad service's SDK: the ad service is not rebuilt here. Loading reports
 * "loaded" to the listener at once, and show() shows a plain placeholder dialog.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {

	private final Context context;
	private AdListener adListener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * The request is ignored; the real SDK reports back asynchronously.
	 */
	public void loadAd(AdRequest request) {
		if (adListener != null)
			adListener.onAdLoaded();
	}

	public void show() {
		new AlertDialog.Builder(context)
				.setMessage("Advertisement (placeholder)")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
