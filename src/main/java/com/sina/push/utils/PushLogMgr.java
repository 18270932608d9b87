package com.sina.push.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * The push service's diagnostic log: each event is one line "time|event|details…" in a file of
 * the app's files folder, kept while client logging is on (PreferenceUtil.setClientLoggable),
 * and uploaded to the push server (LOG_URL) every twelve hours, then cleared.
 */
public class PushLogMgr {

	/** Takes the log as a POST body: appid, gdid and the lines; answers the app's envelope. */
	public static final String LOG_URL = "http://push.sportsapp.example/log";

	private static final String FILE_NAME = "sinapush.log";
	/** A log grown past this is uploaded at the next hourly check instead of waiting. */
	private static final long MAX_SIZE = 64 * 1024;

	private static PushLogMgr sInstance;

	private final Context mContext;
	private final PreferenceUtil mPref;
	private final File mFile;

	private PushLogMgr(Context context) {
		mContext = context.getApplicationContext();
		mPref = PreferenceUtil.getInstance(mContext);
		mFile = new File(mContext.getFilesDir(), FILE_NAME);
	}

	public static synchronized PushLogMgr getInstance(Context context) {
		// one instance per application (a test may start a new one)
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new PushLogMgr(context);
		}
		return sInstance;
	}

	public void writeLog(String... fields) {
		StringBuilder line = new StringBuilder(String.valueOf(System.currentTimeMillis()));
		for (String f : fields) {
			line.append('|').append(f);
		}
		LogUtil.debug("log: " + line);
		if (!mPref.isClientLoggable()) {
			return;
		}
		synchronized (this) {
			try {
				OutputStream out = new FileOutputStream(mFile, true);
				try {
					out.write(line.append('\n').toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
			} catch (IOException e) {
				LogUtil.error("writeLog: " + e);
			}
		}
	}

	/** Logs a failed network step ("connect", "auth", "login", "data", "heartbeat"). */
	public void writeIOExLog(IOException e, String step) {
		writeLog("io", step, e.getClass().getSimpleName() + ": " + e.getMessage());
	}

	/** Uploads a log that has grown large without waiting for the next upload. */
	public void checkLoggable() {
		if (mFile.length() > MAX_SIZE) {
			uploadLog();
		}
	}

	/** Sends the lines kept so far; they are dropped once the server took them. */
	public synchronized void uploadLog() {
		if (!mFile.exists() || mFile.length() == 0) {
			return;
		}
		try {
			StringBuilder lines = new StringBuilder();
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(mFile), "UTF-8"));
			String l;
			while ((l = in.readLine()) != null) {
				lines.append(l).append('\n');
			}
			in.close();
			String body = "appid=" + URLEncoder.encode(String.valueOf(mPref.getAppId()), "UTF-8") + "&gdid="
					+ URLEncoder.encode(mPref.getGdid(), "UTF-8") + "&log="
					+ URLEncoder.encode(lines.toString(), "UTF-8");
			if (HttpUtil.post(LOG_URL, body)) {
				mFile.delete();
			}
		} catch (Exception e) {
			LogUtil.error("uploadLog: " + e);
		}
	}
}
