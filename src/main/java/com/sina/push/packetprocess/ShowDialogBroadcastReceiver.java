package com.sina.push.packetprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.utils.LogUtil;

/**
 * Registered by the push service for SHOW_DIALOG_ACTION_PREFIX + its app id; no one in this
 * project sends that broadcast, so it only logs what arrives.
 */
public class ShowDialogBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.debug("show dialog: " + intent);
	}
}
