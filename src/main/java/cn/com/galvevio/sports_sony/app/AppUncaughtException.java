/*
 * Installs one shared instance as the default uncaught exception handler. init stores the
 * application context and the handler being replaced. Each uncaught exception is logged to logcat,
 * appended to crash.log in the app's files directory with a time stamp and thread name, and then
 * passed to the replaced handler if there was one. init must run before any crash, because saveLog
 * needs the context.
 */
package cn.com.galvevio.sports_sony.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's crash handler: it writes the stack trace of an uncaught exception to
 * files/crash.log, then hands the exception on to the handler that was installed before.
 */
public class AppUncaughtException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "AppUncaughtException";
	private static final String LOG_FILE = "crash.log";

	private static AppUncaughtException mInstance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private AppUncaughtException() {
	}

	public static synchronized AppUncaughtException getIntance() {
		if (mInstance == null) {
			mInstance = new AppUncaughtException();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A repeated init changes nothing, so the handler never records itself as the previous
		// handler and then calls itself in a loop.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		saveLog(thread, ex);
		// When no handler was installed before, nothing further runs after the log is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveLog(Thread thread, Throwable ex) {
		PrintWriter pw = null;
		try {
			File file = new File(mContext.getFilesDir(), LOG_FILE);
			// true opens the file for appending, so records of earlier crashes stay.
			pw = new PrintWriter(new FileWriter(file, true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " "
					+ thread.getName());
			ex.printStackTrace(pw);
		} catch (IOException e) {
			// A write failure is only logged, so the exception still reaches the earlier handler.
			Log.e(TAG, "can't write the crash log", e);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
