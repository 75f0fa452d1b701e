// Stand-in for the ad service's listener, which can't be had here: only what the game calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	// Called when a banner has arrived.
	public void onAdLoaded() {
	}
}
