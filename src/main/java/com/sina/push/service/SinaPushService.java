/*
 * Runs the per-app push service that, after a preference check, picks one instance among several
 * cooperating services as master to hold the socket push connection. Services announce themselves
 * on DETECT_MASTER_ACTION. An instance yields to an older master and binds to it, and promotes
 * itself when no master answers within five seconds. Periodic AlarmManager broadcasts, suffixed
 * with the app id, drive state checks, heartbeats, log polling and upload, push-task checks and
 * HTTP push. Incoming push packets are parsed and deduplicated by message id in SinaPushDB, then
 * queued to the MessageHandler.
 */
package com.sina.push.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.push.LangChangeReceiver;
import com.sina.push.connection.PushTaskManager;
import com.sina.push.connection.SocketPushTask;
import com.sina.push.event.PushEventManager;
import com.sina.push.net.NetworkState;
import com.sina.push.packetprocess.PushPacketProcessManager;
import com.sina.push.packetprocess.ShowDialogBroadcastReceiver;
import com.sina.push.parser.PushDataParser;
import com.sina.push.response.PushDataPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushLogMgr;
import com.sina.push.utils.SinaPushDB;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * socket推送服务进程。
 */
public class SinaPushService extends Service {

	/** 心跳广播事件前缀 */
	public static final String HEART_BEAT_ACTION_PREFIX = "com.sina.heartbeat.action.";
	/** socket推送线程运行状态检测事件前缀 */
	public static final String PUSHTASK_ISRUNING_ACTION_PREFIX = "com.sina.pushtask.isruning.action.";

	/**
	 * HTTP push task alarm action prefix, suffixed with the app id like the other alarm actions.
	 */
	public static final String HTTPPUSHTASK_ACTION_PREFIX = "com.sina.httppushtask.action.";
	/** 检测是否有主推SERVICE广播消息 */
	public static final String DETECT_MASTER_ACTION = "com.sina.detect.master.action";
	/** 推送服务事件前缀 */
	public static final String PUSH_SERVICE_ACTION_PREFIX = "sina.push.action.service.";
	/** 推送消息广播的action前缀 */
	public static final String PUSH_MSGRECV_ACTION_PREFIX = "sina.push.action.msgreceive.";
	/** 显示对话框所发的 Broadcast Action前缀 */
	public static final String SHOW_DIALOG_ACTION_PREFIX = "com.sina.showdialog.action.";

	/** 推送服务销毁时所发的 Broadcast Action前缀 */
	public static final String RESTART_SERVICE_ACTION_PREFIX = "com.sina.restart.action.";
	/** 推送SERVICE检测事件前缀 */
	public static final String CHECK_STATE_ACTION_PREFIX = "com.sina.check.state.action.";
	/** 日志事件所发的action前缀 */
	public static final String LOG_EVENT_HANDLE_ACTION_PREFIX = "com.sina.log.event.action.";
	/** 推送服务需要的权限 */
	public static final String SINA_PUSH_PERMISSION = "com.sina.permission.SINA_PUSH";

	/** 执行INVALID_GDID命令的错误码 */
	private final String ERROR_CODE_INVALID_GDID = "100";

	/** SERVICE状态检测事件类型常量 */
	public static final int ALARM_TYPE_CHECK_STATE = 1;
	/** 心跳事件类型常量 */
	public static final int ALARM_TYPE_HEARTBEAT = 2;
	/** 日志事件类型常量 */
	public static final int ALARM_TYPE_CHECK_LOGGABLE = 3;
	/** 日志上传事件类型常量 */
	public static final int ALARM_TYPE_UPLOAD_LOG = 4;
	/** socket推送线程运行状态检测事件类型常量 */
	public static final int ALARM_TYPE_PUSHTASK_ISRUNNING = 5;
	/** HTTP推送任务事件类型常量 */
	public static final int ALARM_TYPE_HTTPPUSHTASK = 6;
	/* 空闲推送线程检测重连时间间隔*/
	public static final long CHECK_SOCKET_PUSHTASK_ISRUNNING_INTERVAL = 10 * 60 * 1000;
	/* 日志轮询时间间隔 */
	public static final long CHECK_LOGGABLE_INTERVAL = 3600 * 1000;
	/* 日志上传时间间隔 */
	public static final long UPLOAD_LOG_INTERVAL = 12 * 3600 * 1000;
	/* 激活保活时间间隔 */
	public static final long ACTVICE_INTERVAL = 6 * 3600 * 1000;
	/** 进程启动后的行为：主动结束自身进程 */
	public static final int CMD_STOPSELF = 1;
	/** 进程启动后的行为：查询GDID */
	public static final int CMD_GET_GDID = 2;

	/**
	 * Int extra with the startup command read in onStart; an absent extra reads as 0, which
	 * matches no command.
	 */
	public static final String KEY_COMMAND = "key.command";
	/**
	 * Extra that carries this service's PushServiceInfo parcel in detect broadcasts.
	 */
	public static final String KEY_SERVICE_INFO = "key.service.info";
	/**
	 * Int extra that tells check-loggable from upload-log, because both alarms share the log event
	 * action.
	 */
	public static final String KEY_LOG_EVENT = "key.event.type";
	/**
	 * String extra holding the gdid that comes with CMD_GET_GDID.
	 */
	public static final String KEY_GET_GDID = "key.gdid";

	/**
	 * Application context, used for preferences, the log manager, the DB and the PendingIntents.
	 */
	private Context mContext;
	private BroadcastReceiver mNetworkChangedReceiver;
	private BroadcastReceiver mLangChangeReceiver;
	private BroadcastReceiver mShowDialogReceiver;
	private AlarmManager mAlarmManager;
	private AlarmReceiver mAlarmReceiver;
	private DetectReceiver mReceiver;
	private ServiceConnMgr mServiceConnMgr;
	/**
	 * Null until init runs and again after onDestroy, so callers null-check it.
	 */
	private PushTaskManager mPushTaskManager = null;
	private PushPacketProcessManager mPacketProcessMgr;
	private PushLogMgr mLogMgr;
	private PushEventManager mPushEventManager;

	private PreferenceUtil mPref = null;
	private DetectMasterThread mDetectMasterThread;
	private MessageHandler mMessageHandler = null;
	/**
	 * One PendingIntent per alarm type, reused by registerAlarm and cancleAlarm. All access
	 * synchronizes on the map itself.
	 */
	private HashMap<Integer, PendingIntent> mPendingIntents = new HashMap<Integer, PendingIntent>();
	/**
	 * Every service info seen in detect broadcasts. Whether an entry is new depends on
	 * PushServiceInfo equality.
	 */
	private Set<PushServiceInfo> appInfoList = new HashSet<PushServiceInfo>();
	/**
	 * Partial wake lock created lazily by acquireLock.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Counts acquireLock calls not yet matched by releaseLock. It is static, so all instances in
	 * the process share it.
	 */
	private volatile static int mWakeLockCount = 0;

	// -------------------------------------------------------------------------
	// LIFECYCLE
	// -------------------------------------------------------------------------

	@Override
	public void onCreate() {
		// mPref and mLogMgr are set before the check, so onDestroy can still use them when init is
		// skipped.
		mContext = getApplicationContext();
		mPref = PreferenceUtil.getInstance(mContext);
		mLogMgr = PushLogMgr.getInstance(mContext);
		// The service stops at once when the app id is null, the gdid is empty or push is
		// disabled. Init then never runs, so the receivers, managers and service info stay null.
		if (mPref.getAppId() == null || TextUtils.isEmpty(mPref.getGdid())
				|| !mPref.isPushServiceEnabled()) {
			// Log text has the form appId:gdid:enabled:uid followed by the stop marker, written
			// under log code 7.
			String logStr = new StringBuilder(String.valueOf(mPref.getAppId())).append(":")
				.append(mPref.getGdid()).append(":").append(mPref.isPushServiceEnabled()).append(":")
				.append(mPref.getUid())
				.append("：").append("stop").toString();
			LogUtil.debug(logStr);
			mLogMgr.writeLog(String.valueOf(7),logStr);
			stopSelf();
		} else {
			init();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.debug("Service onStart...");
		if (intent != null) {
			LogUtil.debug("Service onStart action:" + intent.getAction());
			// Command 0 (no extra) falls through to the running-state check only.
			int cmdCode = intent.getIntExtra(KEY_COMMAND, 0);
			LogUtil.debug("onStart cmdCode:" + cmdCode);
			// On CMD_STOPSELF the service drops its bound clients and marks itself slave before
			// stopping, so the detection thread cannot promote it again meanwhile.
			if (cmdCode == CMD_STOPSELF) {
				mLogMgr.writeLog(String.valueOf(10),"Recv CMD_STOPSELF");
				if (mServiceConnMgr != null) {
					LogUtil.debug("CMD_STOPSELF disconnectAll");
					mServiceConnMgr.disconnectAll();
				}
				// mServiceInfo is null when onCreate skipped init.
				if (mServiceInfo != null) {
					mServiceInfo.setState(ServiceState.Slave);
				}
				stopSelf();
			} else if (cmdCode == CMD_GET_GDID) {
				// A GdidServiceMsg is not a PushDataServiceMsg, so insertMessage queues it
				// straight to the handler with no DB check.
				GdidServiceMsg msg = new GdidServiceMsg();
				msg.setAppId(mPref.getAppId());
				String gdid = intent.getStringExtra(KEY_GET_GDID);
				msg.setGdid(gdid);
				insertMessage(msg);
				if(mPushTaskManager != null) {
					// The socket push restarts after the new gdid is queued.
					mPushTaskManager.restartSocketPush();
				}
			}
			/**
			 * 网络可用且为主service时，确保socket推送线程已启动
			 */
			if (mPushTaskManager != null && mServiceInfo != null) {
				LogUtil.debug("onStart netStatus:" + NetworkState.netStatus + "  mSocketPushTaskRunner isRunning:"
						+ mPushTaskManager.isSocketPushTaskRunnerRunning()
						+ "  isSleeping:" + mPushTaskManager.isSocketPushTaskRunnerSleeping() + "  mServiceInfo:"
						+ mServiceInfo.getState());
				// The socket push starts only when the network status is known and this instance
				// is master; a slave leaves the connection to the master.
				if (NetworkState.netStatus != NetworkState.NetStatus.UNKNOW) {
					if (mServiceInfo.getState() == ServiceState.Master) {
						mPushTaskManager.startSocketPush();
					}
				}
			}
		}
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		LogUtil.debug("onDestroy! appid=" + mPref.getAppId());
		mLogMgr.writeLog(String.valueOf(8), mPref.getAppId());
		// Teardown first stops the socket push and the detection thread, then unbinds the master,
		// before receivers and alarms go away.
		if (mPushTaskManager != null) {
			mPushTaskManager.stopSocketPush();
			mPushTaskManager = null;
		}
		if (mDetectMasterThread != null) {
			mDetectMasterThread.stopThread();
		}
		if (mServiceConnMgr != null) {
			mServiceConnMgr.doUnbindMaster();
		}
		// Each receiver is unregistered only if non-null, because init may have been skipped in
		// onCreate.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (mNetworkChangedReceiver != null) {
			unregisterReceiver(mNetworkChangedReceiver);
		}
		if (mLangChangeReceiver != null) {
			unregisterReceiver(mLangChangeReceiver);
		}
		if (mAlarmReceiver != null) {
			unregisterReceiver(mAlarmReceiver);
		}
		if(mShowDialogReceiver != null) {
			unregisterReceiver(mShowDialogReceiver);
		}
		// Cancels every scheduled alarm and clears the PendingIntent map.
		cancleAllAlarm();
		mMasterServiceInfo = null;
		// Announces the destruction on this app's restart action.
		sendBroadcast(new Intent(RESTART_SERVICE_ACTION_PREFIX + mPref.getAppId()));
		LogUtil.debug("onDestroy send action:" + RESTART_SERVICE_ACTION_PREFIX + mPref.getAppId());
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns the ServiceConnMgr messenger binder. It returns null when init was skipped or no
		// messenger exists, so binding clients get no binder.
		if (mServiceConnMgr != null) {
			Messenger messenger = mServiceConnMgr.getMessenger();
			if (messenger != null) {
				return messenger.getBinder();
			}
		}
		return null;
	}

	// -------------------------------------------------------------------------
	// INIT
	// -------------------------------------------------------------------------

	private void init() {
		LogUtil.initTag(String.valueOf(mPref.getAppId()));
		LogUtil.debug("Service init....");
		// Each service starts as master stamped with its creation time. When two masters meet, the
		// one with the smaller createTime wins.
		mServiceInfo = new PushServiceInfo();
		mServiceInfo.setState(ServiceState.Master);
		mServiceInfo.setAppId(String.valueOf(mPref.getAppId()));
		mServiceInfo.setAppPackageName(mPref.getPackageName());
		mServiceInfo.setAction(mPref.getServiceAction());
		mServiceInfo.setCreateTime(System.currentTimeMillis());

		mPushEventManager = new PushEventManager(this);
		mPacketProcessMgr = new PushPacketProcessManager(this);
		mNetworkChangedReceiver = new NetworkState.NetworkChangedReceiver();
		registerReceiver(mNetworkChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		mLangChangeReceiver = new LangChangeReceiver();
		registerReceiver(mLangChangeReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
		mShowDialogReceiver = new ShowDialogBroadcastReceiver();
		// The show-dialog, alarm and detect receivers all require senders to hold
		// SINA_PUSH_PERMISSION.
		registerReceiver(mShowDialogReceiver, new IntentFilter(SHOW_DIALOG_ACTION_PREFIX+mPref.getAppId()),
				SINA_PUSH_PERMISSION, null);

		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		mAlarmReceiver = new AlarmReceiver();
		// One receiver handles all five alarm actions. The app id suffix keeps each app's service
		// from acting on another's alarms.
		IntentFilter filter = new IntentFilter();
		filter.addAction(CHECK_STATE_ACTION_PREFIX + mPref.getAppId());
		filter.addAction(HEART_BEAT_ACTION_PREFIX + mPref.getAppId());
		filter.addAction(LOG_EVENT_HANDLE_ACTION_PREFIX + mPref.getAppId());
		filter.addAction(PUSHTASK_ISRUNING_ACTION_PREFIX + mPref.getAppId());
		filter.addAction(HTTPPUSHTASK_ACTION_PREFIX + mPref.getAppId());
		registerReceiver(mAlarmReceiver, filter, SINA_PUSH_PERMISSION, null);
	    
		// Starts the five-second window after which a slave with no known master promotes itself.
		mDetectTimeAnchor = System.currentTimeMillis();
		
		// The detection thread is built here but started only after mPushTaskManager exists,
		// because its loop calls the push task manager.
		mDetectMasterThread = new DetectMasterThread();
		mServiceConnMgr = new ServiceConnMgr(this);
		mMessageHandler = new MessageHandler(this);
		mMessageHandler.startHandle();
		mPushTaskManager = new PushTaskManager(this);
		mReceiver = new DetectReceiver();
		registerReceiver(mReceiver, new IntentFilter(DETECT_MASTER_ACTION), SINA_PUSH_PERMISSION, null);
		mDetectMasterThread.startThread();
		String logStr = new StringBuilder(String.valueOf(mPref.getAppId())).append(":")
									.append(mPref.getGdid()).append(":").append(mPref.isPushServiceEnabled()).append(":")
									.append(mPref.getUid()).toString();
		mLogMgr.writeLog(String.valueOf(7), "succ:"+logStr);
		 // Both log alarms fire immediately, then every hour and every twelve hours.
		 registerAlarm(ALARM_TYPE_CHECK_LOGGABLE, CHECK_LOGGABLE_INTERVAL, true);
		 registerAlarm(ALARM_TYPE_UPLOAD_LOG, UPLOAD_LOG_INTERVAL, true);
		
		/**
		 * 保活方案：以前台服务方式运行
		 */
		startForeground(new Random().nextInt(10000), new Notification());
	}
	
	// -------------------------------------------------------------------------
	// WakeLock
	// -------------------------------------------------------------------------
	
	void acquireLock() {
		// The lock is acquired only when not already held, so nested calls share one hold while
		// the count tracks every call.
		if (null == mWakeLock) {
			PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PushService");
		}
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		mWakeLockCount++;
	}

	void releaseLock() {		
		// The lock is released only when the count reaches zero or below. For example, two
		// acquires and one release leave the count at 1, and the lock stays held.
		mWakeLockCount--;
		if (null != mWakeLock && mWakeLock.isHeld() && mWakeLockCount <= 0) {
			mWakeLock.release();
		}
	}

	// -------------------------------------------------------------------------
	// MASTER SERVICE
	// -------------------------------------------------------------------------

	enum ServiceState {
		/**
		 * Master runs the socket push; Slave stops it and binds to another service's master.
		 */
		Slave, Master
	}

	/** 是否主推SERVICE*/
	private PushServiceInfo mServiceInfo;
	/** 记录主推SERVICE*/
	private PushServiceInfo mMasterServiceInfo;

	/** 主推SERVICE探测起始时间*/
	private long mDetectTimeAnchor;
	/** 主推SERVICE探测时间*/
	private final long MAX_DETECT_DUR = 5000;

	/**
	 * Every DetectReceiver gets this, including this service's own; receivers skip infos that
	 * carry their own app id.
	 */
	void detectBroadcast() {
		Intent intent = new Intent(DETECT_MASTER_ACTION);
		intent.putExtra(KEY_SERVICE_INFO, mServiceInfo);
		this.sendBroadcast(intent, SINA_PUSH_PERMISSION);
	}

	/**
	 * A Thread can start only once, so restarting detection means building a new
	 * DetectMasterThread, as checkState and resetDetectMaster do.
	 */
	private class DetectMasterThread {
		public void stopThread() {
			this.running = false;
			// The interrupt wakes the loop's sleep, so the run method exits through the
			// InterruptedException catch.
			mThread.interrupt();
		}

		public void startThread() {
			mThread.setName("Check-state");
			this.running = true;
			mThread.start();
		}

		private volatile boolean running = false;

		private Thread mThread = new Thread(new Runnable() {

			public void run() {
				try {
					while (DetectMasterThread.this.running) {
						// A slave keeps its socket push stopped. With no master known it probes by
						// broadcast until five seconds pass since the anchor, then becomes master.
						// With sleeps of 0.5 to 1.5 s, that gives roughly three to ten probes.
						if (mServiceInfo.getState() == ServiceState.Slave) {
							mPushTaskManager.stopSocketPush();
							if (mMasterServiceInfo == null) {
								long now = System.currentTimeMillis();
								if (now - mDetectTimeAnchor > MAX_DETECT_DUR) {
									// 探测超时仍未发现主推SERVICE，自身成为主推SERVICE
									LogUtil.info("MASTER is self, appid=" + mServiceInfo.getAppId());
									mLogMgr.writeLog(String.valueOf(6), "1");
									mServiceInfo.setState(ServiceState.Master);
									mPushTaskManager.startSocketPush();
								} else {
									LogUtil.debug("Slave search... my-appid=" + mServiceInfo.getAppId());
									detectBroadcast();
								}
							}
						}
						// Once this instance is master or knows a master, the thread ends itself.
						// The interrupt it sets makes the next sleep throw at once, and a
						// check-state alarm takes over every 300 s, starting now.
						if (mServiceInfo.getState() == ServiceState.Master || mMasterServiceInfo != null) {
							DetectMasterThread.this.stopThread();

							registerAlarm(ALARM_TYPE_CHECK_STATE, 300 * 1000, true);
						}

						Thread.sleep(getRandomSleepTime());
					}
				} catch (InterruptedException e) {
				}
			}
		});

		/**
		 * Random pause of 500 to 1500 ms, so several services do not probe in lockstep.
		 */
		private long getRandomSleepTime() {
			return (long) (500 + Math.random() * 1000);
		}
	}

	/**
	 * Called by the 300-second check-state alarm. The anchor is not reset here, so a restarted
	 * thread whose window has passed promotes itself on its first pass.
	 */
	private void checkState() {

		if (mServiceInfo.getState() == ServiceState.Slave) {
			if (mMasterServiceInfo == null) {
				mDetectMasterThread.stopThread();
				mDetectMasterThread = new DetectMasterThread();

				mDetectMasterThread.startThread();
			} else {
				LogUtil.debug("Slave my-appid=" + mServiceInfo.getAppId() + " master-appid="
						+ mMasterServiceInfo.getAppId());
			}
		}

		if (mServiceInfo.getState() == ServiceState.Master) {
			/**
			 * 主推service广播自身信息
			 */
			LogUtil.debug("Master broadcast... my-appid=" + mServiceInfo.getAppId());
			// The master re-announces itself so that slaves and competing masters can compare
			// against it.
			detectBroadcast();
		}

	}
	
	/**
	 * Called by the push-task alarm; aligns the socket push with the current role.
	 */
	private void checkPushTaskIsRunning() {
		if (mServiceInfo.getState() == ServiceState.Slave) {
			mPushTaskManager.stopSocketPush();
		}
		if (mServiceInfo.getState() == ServiceState.Master) {
			mPushTaskManager.startSocketPush();
		}
	}

	/**
	 * Forgets the master, restarts the five-second window and starts fresh detection. The
	 * check-state alarm is cancelled, but its PendingIntent stays in the map for reuse.
	 */
	void resetDetectMaster() {
		mMasterServiceInfo = null;
		mDetectTimeAnchor = System.currentTimeMillis();
		cancleAlarm(ALARM_TYPE_CHECK_STATE);
		mDetectMasterThread.stopThread();
		mDetectMasterThread = new DetectMasterThread();
		mDetectMasterThread.startThread();
	}

	private class DetectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Broadcasts without a service info are ignored.
				PushServiceInfo info = intent.getParcelableExtra(KEY_SERVICE_INFO);
				if (info == null) {
					return;
				}

				// New infos are recorded with a package-to-app-id mapping. A non-numeric app id
				// makes parseInt throw, and the catch below swallows it.
				if (!appInfoList.contains(info)) {
					appInfoList.add(info);
					mPref.putPackageAppID(info.getAppPackageName(), Integer.parseInt(info.getAppId()));
				}

				// Infos carrying this service's own app id are ignored.
				if (!info.getAppId().equals(mServiceInfo.getAppId())) {
					if (info.getState() == ServiceState.Master) {
						// A slave with no master adopts the first master it hears from and binds
						// to it.
						if (mServiceInfo.getState() == ServiceState.Slave && mMasterServiceInfo == null) {
							LogUtil.info("receive master info my-appid=" + mServiceInfo.getAppId()
									+ " master appid=" + info.getAppId());
							mLogMgr.writeLog(String.valueOf(6), "0", String.valueOf(info.getAppId()));
							mMasterServiceInfo = info;

							bindMaster();
						}
						// MASTER 如果接收到MASTER的状态下需要根据创建时间进行判断
						if (mServiceInfo.getState() == ServiceState.Master
								&& info.getCreateTime() < mServiceInfo.getCreateTime()) {
							disconnect();
							mServiceInfo.setState(ServiceState.Slave);
							mMasterServiceInfo = info;
							bindMaster();
						}
					}
					// A master answers every foreign info with its own broadcast, so the sender
					// can compare create times in turn.
					if (mServiceInfo.getState() == ServiceState.Master) {
						detectBroadcast();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void bindMaster() {
		mServiceConnMgr.doBindMaster();
	}

	void disconnect() {
		LogUtil.debug("disConnect....");
		mServiceConnMgr.disconnect();
	}

	/**
	 * Push data for this app is dropped if its message id is already stored; otherwise it is saved
	 * with a size limit and queued. Push data for other app ids and other message kinds are queued
	 * with no DB check. Exceptions are logged and the message is lost.
	 */
	void insertMessage(ServiceMsg sm) {
		LogUtil.debug("--SinaPushService-insertMessage---");
		try {
			if (mMessageHandler != null && sm != null) {
				if (sm instanceof PushDataServiceMsg) {
					PushDataPacket packet = ((PushDataServiceMsg) sm).getPayload();
					if (mPref.getAppId().equals(String.valueOf(packet.getAppID()))) {
						SinaPushDB db = SinaPushDB.getInstance(mContext);
						// 已经包含这个MSG的话则不在推送
						if (db.isMsgExist(packet.getMsgID())) {
							LogUtil.debug("msg exist " + packet.getMsgID());
							return;
						}
						PushMsgPacket msgPacket = new PushMsgPacket();
						msgPacket.setMsgID(packet.getMsgID());
						msgPacket.setMsgData(packet.getSrcJson());
						db.insertPushDataWithLimit(msgPacket);
					}
				}
				mMessageHandler.insertMessage(sm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the packet's message id and JSON into a PushDataPacket, wraps it with its app id and
	 * hands it to insertMessage. A parse failure drops the message.
	 */
	public void onPush(PushMsgPacket packet) {
		LogUtil.debug("---RECV A　PUSH　MSG---");
		mLogMgr.writeLog(String.valueOf(5));
		try {
			PushDataPacket dataPacket = PushDataParser.parser(packet.getMsgID(), packet.getMsgData());
			PushDataServiceMsg msg = new PushDataServiceMsg();
			msg.setAppId(String.valueOf(dataPacket.getAppID()));
			msg.setPayload(dataPacket);
			insertMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -------------------------------------------------------------------------
	// ALARM
	// -------------------------------------------------------------------------
	
	/**
	 * 注册闹钟
	 * @param type 闹钟类型
	 * @param interval 周期
	 * @param isNeedStartImmediatily 是否需要立即启动
	 */
	public void registerAlarm(int type, long interval, boolean isNeedStartImmediatily) {
		// The PendingIntent for a type is built once and cached. Its request code is the type, so
		// the two log alarms stay distinct despite sharing an action. An unknown type returns
		// without scheduling.
		synchronized (mPendingIntents) {
			PendingIntent pi = mPendingIntents.get(type);
			if (pi == null) {
				Intent intent = null;
				switch (type) {
				case ALARM_TYPE_CHECK_STATE:
					intent = new Intent(CHECK_STATE_ACTION_PREFIX + mPref.getAppId());
					break;
					
				case ALARM_TYPE_HEARTBEAT:
					intent = new Intent(HEART_BEAT_ACTION_PREFIX + mPref.getAppId());
					break;
					
				case ALARM_TYPE_CHECK_LOGGABLE:
					intent = new Intent(LOG_EVENT_HANDLE_ACTION_PREFIX + mPref.getAppId());
					intent.putExtra(KEY_LOG_EVENT, ALARM_TYPE_CHECK_LOGGABLE);
					break;
					
				case ALARM_TYPE_UPLOAD_LOG:
					intent = new Intent(LOG_EVENT_HANDLE_ACTION_PREFIX + mPref.getAppId());
					intent.putExtra(KEY_LOG_EVENT, ALARM_TYPE_UPLOAD_LOG);
					break;
					
				case ALARM_TYPE_PUSHTASK_ISRUNNING:
					intent = new Intent(PUSHTASK_ISRUNING_ACTION_PREFIX + mPref.getAppId());
					break;
					
				case ALARM_TYPE_HTTPPUSHTASK:
					intent = new Intent(HTTPPUSHTASK_ACTION_PREFIX + mPref.getAppId());
					break;
					
				default:
					break;
				}
				
				if(intent == null) {
					return;
				}
				
				// Flag 0 on getBroadcast.
				pi = PendingIntent.getBroadcast(mContext, type, intent, 0);
				mPendingIntents.put(type, pi);
			}
			
			long curTime = SystemClock.elapsedRealtime();
			long startTime = curTime;
			// When the alarm is not immediate, the first fire waits one interval. For example,
			// UPLOAD_LOG with immediate false first fires 43,200,000 ms after now.
			if(!isNeedStartImmediatily) {
				startTime += interval;
			}
			
			// Uses elapsed-realtime wakeup alarms, so timing ignores wall-clock changes and the
			// alarms fire during device sleep.
			mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, interval, pi);
		}
	}

	public void cancleAllAlarm() {
		synchronized (mPendingIntents) {
			for (PendingIntent pi : mPendingIntents.values()) {
				mAlarmManager.cancel(pi);
			}
			// Clearing the map makes the next registerAlarm build fresh PendingIntents.
			mPendingIntents.clear();
		}
	}

	public void cancleAlarm(int type) {
		synchronized (mPendingIntents) {
			LogUtil.debug("cancleAlarm type=" + type);
			
			// Cancels only the schedule; the map entry stays, so a later registerAlarm reuses the
			// same PendingIntent.
			PendingIntent pi = mPendingIntents.get(type);
			if (pi != null) {
				LogUtil.debug("cancleAlarm get PendingIntent");
				mAlarmManager.cancel(pi);
			}else {
				LogUtil.debug("cancleAlarm not get PendingIntent");
			}
		}
	}

	private class AlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null) {
					String action = intent.getAction();
					if ((CHECK_STATE_ACTION_PREFIX + mPref.getAppId()).equals(action)) {
						checkState();
					} else if ((HEART_BEAT_ACTION_PREFIX + mPref.getAppId()).equals(action)) {
						// A heartbeat is sent only when a socket push task currently exists.
						SocketPushTask task = mPushTaskManager.getSocketPushTask();
						if (task != null) {
							task.sendHeartBeat();
						}
					} else if ((LOG_EVENT_HANDLE_ACTION_PREFIX + mPref.getAppId()).equals(action)) {
						// The default 0 matches neither case, and the event is ignored.
						int logEventType = intent.getIntExtra(KEY_LOG_EVENT, 0);
						switch (logEventType) {
							case ALARM_TYPE_CHECK_LOGGABLE:
								mLogMgr.checkLoggable();
								break;
							case ALARM_TYPE_UPLOAD_LOG:
								mLogMgr.uploadLog();
								break;
						}
					} else if ((PUSHTASK_ISRUNING_ACTION_PREFIX + mPref.getAppId()).equals(action)) {
						checkPushTaskIsRunning();
					} else if ((HTTPPUSHTASK_ACTION_PREFIX + mPref.getAppId()).equals(action)) {
						mPushTaskManager.startHttpPush(4);
					}
					LogUtil.debug("AlarmReceiver onReceive , action: " + intent.getAction());
				}

			} catch (Exception e) {
				// Exceptions from any handler are logged with the action and not rethrown.
				LogUtil.error("AlarmReceiver onReceive err:" + e.toString() + "action: " + intent.getAction());
			}

		}

	}

	// -------------------------------------------------------------------------
	// GET
	// -------------------------------------------------------------------------

	public ServiceConnMgr getServiceConnMgr() {
		return mServiceConnMgr;
	}

	public PushServiceInfo getServiceInfo() {
		return mServiceInfo;
	}

	PushEventManager getPushEventManager() {
		return mPushEventManager;
	}

	PushPacketProcessManager getPacketProcessManager() {
		return mPacketProcessMgr;
	}

	/**
	 * Replaces this service's own info, which detection, the receivers and the broadcasts all
	 * read.
	 */
	public void setServiceInfo(PushServiceInfo mServiceInfo) {
		this.mServiceInfo = mServiceInfo;
	}

	public PushServiceInfo getMasterServiceInfo() {
		return mMasterServiceInfo;
	}

	public AlarmManager getAlarmManager() {
		return mAlarmManager;
	}
	
	public PushTaskManager getPushTaskManager() {
		return mPushTaskManager;
	}
	
	public PreferenceUtil getPreferenceUtil(){
		return mPref;
	}
	public PushLogMgr getPushLogMgr(){
		return mLogMgr;
	}

	public void aidChanged() {}
}
