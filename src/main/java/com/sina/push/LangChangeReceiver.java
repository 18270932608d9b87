package com.sina.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.utils.LogUtil;

import java.util.Locale;

/** Registered by the push service for configuration changes: logs the language now in use. */
public class LangChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.debug("configuration changed, language " + Locale.getDefault());
	}
}
