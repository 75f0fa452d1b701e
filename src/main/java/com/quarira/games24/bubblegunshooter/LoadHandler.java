/*
 * Handler that calls Start.handleLoad for every message it gets and never reads the message's
 * fields.
 */
package com.quarira.games24.bubblegunshooter;

import android.os.Handler;
import android.os.Message;

class LoadHandler extends Handler {
	
	final Start start;

	LoadHandler(Start start) {
		this.start = start;
	}

	@Override
	public void handleMessage(Message message) {
		start.handleLoad();
	}

}
