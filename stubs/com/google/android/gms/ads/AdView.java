// Stand-in for the ad service's banner view, which can't be had here: a plain banner with the
// word "Ad" that reports each request as a loaded banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setBackgroundColor(Color.DKGRAY);
		setPadding(100, 20, 100, 20);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Always reports loaded at once; the real AdView loads asynchronously, possibly failing.
	 */
	public void loadAd(AdRequest request) {
		adListener.onAdLoaded();
	}
}
