/*
 * Handler that passes each message's what value straight to Start's adView as a View visibility
 * constant.
 */
package com.quarira.games24.bubblegunshooter;

import android.os.Handler;
import android.os.Message;

class VisibilityHandler extends Handler {
	
	final Start start;
	
	VisibilityHandler(Start start) {
		this.start = start;
	}

	@Override
	public void handleMessage(Message message) {
		start.adView.setVisibility(message.what);
	}
}
