/*
 * Service that downloads and installs an app update. A start intent with ActionType = Type_Update
 * and the package URL in ActionString is posted to a Handler created on the service's thread,
 * which starts an UpdateThread. The thread shows a download notification, downloads the file,
 * cancels the notification and, on success, posts Type_UpdateOver back to the handler, which calls
 * Update.installApp. Only one UpdateThread is tracked: a new request interrupts the previous one,
 * and onDestroy interrupts the current one.
 */
package cn.com.galvevio.sports_sony.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.update.Update;

public class SinaService extends Service {
	/**
	 * Intent extra keys are prefixed with the class name, e.g. "SinaService_ActionType".
	 */
	public static final String ActionType = SinaService.class.getSimpleName() + "_ActionType";
	public static final String ActionString = SinaService.class.getSimpleName() + "_ActionString";
	public static final String ActionObject = SinaService.class.getSimpleName() + "_ActionObject";
	public static final int Type_UnKnown = 0;
	public static final int Type_Update = 2;
	/**
	 * Private because only UpdateThread posts this message, through notifyUpdateDownLoadOver.
	 */
	private static final int Type_UpdateOver = 3;
	private MyHandler mHandler = null;

	private final int Icon_ID = R.drawable.ic_block_luncher;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("" + String.valueOf(getClass()), "onCreate()");
		initHandler();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopUpdate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkOnStartCommandIntent(intent);
		return START_REDELIVER_INTENT; // 当Service被终止后，系统将尝试重新创建Service，并且重传这个Intent
	}

	private void initHandler() {
		mHandler = new MyHandler();
	}

	private void checkOnStartCommandIntent(Intent intent) {
		if (intent != null) {
			// A missing extra defaults to Type_UnKnown, and the intent is ignored.
			int type = intent.getIntExtra(ActionType, Type_UnKnown);
			String url;
			switch (type) {
			case Type_UnKnown:
				break;
			case Type_Update:
				url = intent.getStringExtra(ActionString);
				notifyStartUpdate(Type_Update, url);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 通知service开始下载
	 */
	private void notifyStartUpdate(int type, String url) {
		// The request goes through the handler, so updateThread is replaced on the handler's
		// thread.
		Message msg = mHandler.obtainMessage(type);
		msg.getData().putString(ActionString, url);
		mHandler.sendMessage(msg);
	}

	private void startUpdate(Message msg) {
		if (msg != null) {
			startUpdate(msg.getData().getString(ActionString));
		}
	}

	/**
	 * 中断正在进行的下载
	 */
	private void stopUpdate() {
		if (updateThread != null) {
			updateThread.interrupt();
		}
	}

	/**
	 * 下载更新包
	 * 
	 * @param url
	 */
	private void startUpdate(String url) {
		if (updateThread != null) {
			// The old thread is only signalled, not waited for. It may still finish its download
			// and post Type_UpdateOver.
			updateThread.interrupt();
		}
		updateThread = new UpdateThread(url);
		updateThread.start();
	}

	/**
	 * 通知下载结束
	 */
	private void notifyUpdateDownLoadOver(Update update) {
		Message msg = mHandler.obtainMessage(Type_UpdateOver);
		msg.obj = update;
		mHandler.sendMessage(msg);
	}

	/**
	 * 安装
	 * 
	 * @param msg
	 */
	private void installApp(Message msg) {
		if (msg.obj != null) {
			Update update = (Update) msg.obj;
			if (update != null) {
				update.installApp(this);
			}
		}
	}

	/**
	 * 显示正在下载的通知
	 */
	private NotificationManager updateNM = null;
	private final int Notification_ID_Update = 1000;

	/**
	 * Runs on the UpdateThread; the NotificationManager is fetched on first use and reused.
	 */
	private void starUpdateNotification(String tickerText) {
		if (updateNM == null) {
			updateNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);

		String appName = getString(R.string.app_name);
		// Tapping the notification opens MainActivity. Request code 0 with FLAG_UPDATE_CURRENT
		// reuses one PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(Icon_ID, "下载" + appName, System.currentTimeMillis());
		String contentTitle = "正在下载" + appName + "...";
		notification.setLatestEventInfo(this, contentTitle, tickerText, contentIntent);
		// 点击后自动清除通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The fixed id 1000 lets cancelUpdateNotification remove this same notification.
		updateNM.notify(Notification_ID_Update, notification);
	}

	/**
	 * 取消通知
	 */
	private void cancelUpdateNotification() {
		if (updateNM != null) {
			updateNM.cancel(Notification_ID_Update);
		}
	}

	private UpdateThread updateThread = null;

	public class UpdateThread extends Thread {
		private Update update = null;

		public UpdateThread(String url) {
			update = new Update(url);
		}

		@Override
		public void run() {
			starUpdateNotification("");
			boolean isSuccess = update.downloadUpdateFile(SinaService.this);
			cancelUpdateNotification();
			// On failure the notification is just removed, with no install and no retry.
			if (isSuccess) {
				notifyUpdateDownLoadOver(update);
			}
		}

	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Type_Update starts a download and Type_UpdateOver installs it; any other value is
			// ignored.
			switch (msg.what) {
			case Type_Update:
				startUpdate(msg);
				break;
			case Type_UpdateOver:
				installApp(msg);
				break;
			default:
				break;
			}
		}
	}
}
