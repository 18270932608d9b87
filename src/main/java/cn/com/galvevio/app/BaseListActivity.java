/*
 * ListActivity version of the logging base: it reports lifecycle and screen on/off events to the
 * LogManager singleton and keeps itself in BaseApplication's activity list. onCreate names the
 * activity after its subclass, starts a ScreenObserver forwarding screen changes to LogManager and
 * registers the activity; onDestroy unregisters both. isActive links onStop and onResume: onStop
 * clears it when LogManager reports the app not in the foreground and may call terminate, and the
 * next onResume restores it and may call bringToForeground. Per-activity open and close entries
 * are written only after setNeedWriteLog(true).
 */
package cn.com.galvevio.app;

import android.app.ListActivity;
import android.os.Bundle;

import cn.com.galvevio.locallog.ScreenObserver;
import cn.com.galvevio.locallog.manager.LogManager;

/**
 * 
 * 此基类里有写本地日志的方法，其他的Activity继承此Activity即可
 *
 */
public class BaseListActivity extends ListActivity {

	/**
	 * False by default; subclasses enable lifecycle entries with setNeedWriteLog(true).
	 */
	private Boolean b_NeedWriteLog = false;

	// 应用是否后台运行，如不在前台了，则设成isActive=false
	private Boolean isActive = true;

	// 当前Activity的名称，用于写日志时区分名称
	private String ActivityName = null;

	// 是否不在前台是认为用户退出应用
	private Boolean BringToBackgroundAsExit = true;

	// 屏幕状态通知
	private ScreenObserver mScreenObserver = null;
	private ScreenObserver.ScreenStateListener mScreenStateListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActivityName(this.getClass().getSimpleName());// 设置默认的名字为当前的Activity的类名
		// 监听屏幕亮灭
		mScreenObserver = new ScreenObserver(this);
		mScreenStateListener = new ScreenObserver.ScreenStateListener() {
			public void onScreenOn() {
				doSomethingOnScreenOn();
			}

			public void onScreenOff() {
				doSomethingOnScreenOff();
			}
		};

		mScreenObserver.requestScreenStateUpdate(mScreenStateListener);

		// 添加到app的activity列表中
		BaseApplication.addActivity(this);
	}

	/**
	 * 
	 * 设置让Activity写入生命周期的日志
	 */
	public void setNeedWriteLog(Boolean b_NeedWriteLog) {
		this.b_NeedWriteLog = b_NeedWriteLog;
	}

	/**
	 * 
	 * 设置Activity的名字，日志中也将用到
	 */
	public void setActivityName(String name) {
		this.ActivityName = name;
	}

	/**
	 * 
	 * 设置应用界面切到后台是否算作用户退出应用
	 */
	public void setBringToBackgroundAsExit(Boolean b) {
		this.BringToBackgroundAsExit = b;
	}

	protected void onResume() {
		super.onResume();
		try {
			LogManager log = LogManager.getInstance();
			if (log != null) {
				// Saved before isActive is reset, so openActivity gets false exactly when this
				// resume comes back after onStop cleared the flag.
				Boolean b_NeedWriteTerminate = isActive;
				if (isActive == false) {
					isActive = true;
					if (BringToBackgroundAsExit) {
						log.bringToForeground(log.isUploadLogDataAuto());
					}
				}

				if (b_NeedWriteLog) {
					log.openActivity(ActivityName, b_NeedWriteTerminate);
				}
			}
		} catch (Exception e) {
		}
		BaseApplication.setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (b_NeedWriteLog) {
			try {
				LogManager log = LogManager.getInstance();
				if (log != null) {
					log.closeActivity(ActivityName);
				}
			} catch (Exception e) {
			}
		}
	}

	protected void onStop() {
		super.onStop();
		try {
			LogManager log = LogManager.getInstance();
			// isActive is cleared only when LogManager says the app has left the foreground.
			if (log != null && !log.isAppOnForeground()) {

				isActive = false;
				if (BringToBackgroundAsExit) {
					log.terminate();
				}
			}
		} catch (Exception e) {
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Depends on onCreate having created mScreenObserver.
		mScreenObserver.stopScreenStateUpdate();
		// 从app的activity列表中移除
		BaseApplication.removeActivity(this);
	}

	private void doSomethingOnScreenOn() {
		LogManager log = LogManager.getInstance();
		if (log != null) {
			log.screenOn();
		}
	}

	private void doSomethingOnScreenOff() {
		LogManager log = LogManager.getInstance();
		if (log != null) {
			log.screenOff();
		}
	}
}
