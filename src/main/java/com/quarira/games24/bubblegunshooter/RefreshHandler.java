/*
 * Handler that calls Start.handleRefresh on each message it receives; the message's fields are
 * never read.
 */
package com.quarira.games24.bubblegunshooter;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final Start start;

	RefreshHandler(Start start) {
		this.start = start;
	}

	@Override
	public void handleMessage(Message message) {
		start.handleRefresh();
	}
}
