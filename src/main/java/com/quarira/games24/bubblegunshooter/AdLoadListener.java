/*
 * When an ad finishes loading, raises Start's adView above its sibling views, then calls
 * Start.onAdLoaded.
 */
package com.quarira.games24.bubblegunshooter;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {
    final Start start;

    AdLoadListener(Start start) {
        this.start = start;
    }

    @Override
    public void onAdLoaded() {
        start.adView.bringToFront();
        start.onAdLoaded();
    }
}
