/*
 * Runs a push client's connection as a chain of states: contact a dispatcher, authenticate if
 * asked, log in to a gateway, then block reading pushed packets. Each request call runs the
 * current state's step once and returns a SWITCH code; the step chooses the next state by
 * assigning mState, so a caller keeps calling request and acts on the code. Gateway, auth address
 * and heartbeat interval are static fields, so every instance shares them. mSocketMgr is the
 * long-lived gateway socket that LoginState opens and that DataState, sendHeartBeat and interrupt
 * all use. A 10-second Timer armed per heartbeat closes that socket unless a heartbeat reply
 * cancels it first.
 */
package com.sina.push.connection;

import com.sina.push.message.AuthMessage;
import com.sina.push.message.ConnectMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.LoginMessage;
import com.sina.push.message.PushFeedBackMessage;
import com.sina.push.net.NetworkState;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.ConnectPacket;
import com.sina.push.response.DisconnectPacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.response.LoginPacket;
import com.sina.push.response.Packet;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.service.SinaPushService;
import com.sina.push.socket.BinMessage;
import com.sina.push.socket.SocketManager;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushLogMgr;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SocketPushTask {
	
	private static String mGateway;
	private static int mGatewayPort;
	/**
	 * Heartbeat period in milliseconds, 5 minutes by default; DataState replaces it with the
	 * period the server sends in each heartbeat reply.
	 */
	private static volatile long mHeartBeatInterval = 1000*60*5;
	
	private SocketManager mSocketMgr = null;
	private SinaPushService mSinaPush = null;
	private PreferenceUtil mPref = null;

	/**
	 * Codes returned by request. GDID_INVALIDATE is the server's own auth result code 17, passed
	 * through unchanged by dealAuthResult.
	 */
	public static final int SWITCH_NORMAL = 0;
	public static final int SWITCH_BREAK = 1;
	public static final int GDID_INVALIDATE = 17;
	public static final int SWITCH_WAIT = 32;
	public static final int SWITCH_APIERR = 33;
	public static final int SWITCH_SERVERERR = 34;
	public static final int SWITCH_LOCALERR = 49;
	public static final int SWITCH_NETWORK = 48;
	public static final int SWITCH_DISCONNECT = 64;

	private static final int AUTHRESULT_SUCCESS = 0;

	IPushState mConnection;
	IPushState mAuth;
	IPushState mLogin;
	IPushState mData;
	IPushState mState;
	private PushLogMgr mLogMgr;
	private Timer mHeartBeatOutTimer;
	/**
	 * Hosts tried in this order by ConnectionState, all on port 4828. The first one that opens a
	 * socket is used.
	 */
	private String[] mConnDNS = {"gw5.push.example", "gw5.push.example", "gw6.push.example"};
	private static int mAuthPort;
	private static String mAuthServer;
	
	public SocketPushTask(SinaPushService sinaPush) {
		mSinaPush = sinaPush;
		mPref = sinaPush.getPreferenceUtil();
		this.mConnection = new ConnectionState(this);
		this.mAuth = new AuthState(this);
		this.mLogin = new LoginState(this);
		this.mData = new DataState(this);

		// Every run starts at the dispatcher. Any failure in a later state also resets mState to
		// mConnection.
		this.mState = mConnection;
		mLogMgr = sinaPush.getPushLogMgr();
	}

	/**
	 * The current state's request may replace mState during the call. The value returned is the
	 * result of the step that was current when the call began.
	 */
	public int request() {
		IPushState perState = mState;
		return perState.request();
	}

	public void setState(IPushState state) {
		mState = state;
	}

	/**
	 * Closes the gateway socket, resets to ConnectionState and cancels the ALARM_TYPE_HEARTBEAT alarm.
	 */
	public void interrupt() {
		if (mSocketMgr != null) {
			mSocketMgr.shutDownConnection();
		}
		// After a reset, the next request reconnects from the start instead of reading on the
		// closed socket.
		mState = mConnection;
		mSinaPush.cancleAlarm(SinaPushService.ALARM_TYPE_HEARTBEAT);
	}
	
	/**
	 * Builds a JSON string with network type, SIM type and APN. It returns null if building the
	 * string throws.
	 */
	private String getExtraInfo() {
		String netInfoJson = null;
		
		try {
			JSONObject json = new JSONObject();
			json.put("networkType", NetworkState.netStatus.name());
			json.put("simCardType", NetworkState.getSIMType(mSinaPush.getApplicationContext()).name());
			json.put("apn", NetworkState.getPreferApn(mSinaPush.getApplicationContext()));
			netInfoJson = json.toString();
		} catch (Exception e) {
			LogUtil.error(e.toString());
		}		
		
		return netInfoJson;
	}
	/**
	 * Turns an auth reply into the next state. Success records the gateway address and moves to
	 * login, and the aid is reported first when AidReport says it is needed. Any other result is
	 * logged under code 3 and resets to connection. Example: result 17 returns GDID_INVALIDATE,
	 * and result 5 returns SWITCH_APIERR.
	 */
	private int dealAuthResult(AuthPacket authPacket) {
		int ret = SWITCH_NORMAL;
		
		int result = authPacket.getResult();
		if (result == AUTHRESULT_SUCCESS) {
							
			if (AidReport.getInstance(mSinaPush).isAidNeedReport(authPacket.getAid())) {
				AidReport.getInstance(mSinaPush).reportAid();
			}
			
			mGateway = authPacket.getGatewayIp();
			mGatewayPort = authPacket.getGatewayPort();
			mState = mLogin;
			ret = SWITCH_NORMAL;
		} else {
			mLogMgr.writeLog(String.valueOf(3), String.valueOf(result));
			
			mState = mConnection;
			ret = result == GDID_INVALIDATE ? GDID_INVALIDATE
					: SWITCH_APIERR;
		}
		
		return ret;
	}

	
	/**
	 * Does nothing unless the task is in DataState. Called when the heartbeat alarm fires. A
	 * failed send closes the gateway socket and resets to connection, so the read loop in
	 * DataState then fails too.
	 */
	public void sendHeartBeat() {

		try {
			if (mState.equals(mData)) {
				LogUtil.debug("PushTask.DataState.sendHeartBeat");
				
				HeartBeatMessage heartBeatMessage = new HeartBeatMessage(mPref.getAid(), Integer.parseInt(mPref.getAppId()));
				LogUtil.debug("send: " + heartBeatMessage);
				
				// The timeout timer is armed before sending. A reply that arrives quickly then
				// finds a timer to cancel, and does not leave one running that would close a
				// healthy connection.
				mHeartBeatOutTimer = getHBTimeOutTimer();
				
				mSocketMgr.sendMessageOnly(heartBeatMessage.getBinMessage());
			}
		} catch (IOException e) {
			mLogMgr.writeIOExLog(e, "heartbeat");
			mSocketMgr.shutDownConnection();
			mState = mConnection;
		}
	}
	
	/**
	 * Captures the socket manager at scheduling time. When it fires, it closes that connection
	 * even if mSocketMgr has since been replaced.
	 */
	private class CancleHBTimerTask extends TimerTask{
		SocketManager mgr;
		public CancleHBTimerTask(SocketManager socketManager){
			mgr = socketManager;
		}
		@Override
		public void run() {
			LogUtil.debug("HeartBeat TimerTask run");
			mLogMgr.writeLog("HeartBeat No Response,shut down Connection");
			
			LogUtil.debug("HeartBeat No Response,shut down Connection");
			if ( mgr != null) {
				mgr.shutDownConnection();
			}
		}
		
	}
	
	/**
	 * Creates a new single-shot Timer firing after 10 seconds. If creation fails it returns null,
	 * which cancleHBTimeOutTimer tolerates.
	 */
	private Timer getHBTimeOutTimer() {
		LogUtil.debug("HeartBeat gettimeOutTimer");
		Timer timer = null;
		try {
			timer = new Timer();
			timer.schedule(new CancleHBTimerTask(mSocketMgr), 10 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timer;
	}
	
	/**
	 * Called when a heartbeat reply arrives and whenever DataState exits. Cancelling a Timer that
	 * already fired or was already cancelled has no further effect.
	 */
	private void cancleHBTimeOutTimer() {
		if ( mHeartBeatOutTimer != null) {
			LogUtil.debug("HeartBeat cancel Timer");
			mHeartBeatOutTimer.cancel();
		}
	}
	
	interface IPushState {
		int request();
	}

	/**
	 * One-shot exchange with the dispatcher: open a socket, send ConnectMessage, read one reply,
	 * close. mRetryNum equals the host count, so each host gets one attempt.
	 */
	private class ConnectionState implements IPushState {
		private SocketPushTask mTask;
		private int mRetryNum=3;
		private String mDNS = "gw5.push.example";

		public ConnectionState(SocketPushTask task) {
			this.mTask = task;
			this.mRetryNum=mConnDNS.length;
		}

		public int request() {
			LogUtil.debug("PushTask.ConnectionState");
			mLogMgr.writeLog(String.valueOf(1));
			
			int ret = SWITCH_NORMAL;
			SocketManager socketMgr = null;
			// Example: the first host throws and the second opens, so the loop breaks holding the
			// second host's socket. If all three throw, i reaches mRetryNum-1 and it returns
			// SWITCH_NETWORK before socketMgr, still null, is used.
			for(int i=0;i<mRetryNum;i++){
				try {
					mDNS = mConnDNS[i];
					socketMgr = new SocketManager(mDNS,4828);
					break;
				} catch (IOException e) {
					LogUtil.error("Conn IOException:"+e.getMessage());
					if(i>=mRetryNum-1){
						ret = SWITCH_NETWORK;
						return ret;
					}
					continue;
				}
			}
			
			ConnectMessage msg = new ConnectMessage(mPref.getAid(),
					mPref.getGdid(), mPref.getClient_ua(), Integer.parseInt(mPref.getAppId()),
					mPref.getGsid(), mPref.getUid(), "", 0);
			
			LogUtil.debug("Connection -> send: " + msg);
			
			try{
				BinMessage resultMsg = socketMgr.sendMessageWithResponse(msg
						.getBinMessage());
				// The dispatcher socket is only needed for this single reply. The finally block
				// closes it again on the error paths.
				socketMgr.shutDownConnection();
				
				Packet packetTemp = BinMessageParser.parse(resultMsg);
				LogUtil.debug("Connection -> recv: " + packetTemp);
				
				if (packetTemp instanceof ConnectPacket) {
					ConnectPacket connectPacket = (ConnectPacket)packetTemp;
					int result = connectPacket.getResult();
					
					// needAuth 1 sends the client to the auth server; needAuth 0 skips auth and
					// goes straight to the gateway. Any other needAuth value leaves mState
					// unchanged and returns SWITCH_NORMAL.
					if (result == AUTHRESULT_SUCCESS) {
						int needAuth = connectPacket.getNeedAuth();
						if (1 == needAuth) {
							mAuthServer = connectPacket.getServerIp();
							mAuthPort = connectPacket.getServerPort();
							mState = mAuth;
							ret = SWITCH_NORMAL;
						} else if (0 == needAuth){
							mGateway = connectPacket.getServerIp();
							mGatewayPort = connectPacket.getServerPort();
							mState = mLogin;
							ret = SWITCH_NORMAL;
						}
					} else {
						mState = mConnection;
						
						ret = SWITCH_APIERR;
					}
				} else if (packetTemp instanceof AuthPacket) {
					AuthPacket authPacket = (AuthPacket) packetTemp;
					ret = dealAuthResult(authPacket);
				} else {
					// Any other packet type counts as a local error.
					mState = mConnection;
					ret = SWITCH_LOCALERR;
				}
			} catch (IOException e) {
				mLogMgr.writeIOExLog(e, "connect");			
				LogUtil.debug("Conn IOExcption : " + e.getMessage());
				ret = SWITCH_NETWORK;
			}finally{
				if ( socketMgr !=null)
					socketMgr.shutDownConnection();
			}
			
			return ret;
		}
	}

	/**
	 * Opens a one-shot socket to the auth server address learned from the connect reply. It sends
	 * AuthMessage and passes the reply to dealAuthResult.
	 */
	private class AuthState implements IPushState {
		private SocketPushTask mTask;

		public AuthState(SocketPushTask task) {
			this.mTask = task;
		}

		public int request() {
			int ret = SWITCH_NORMAL;
			SocketManager socketMgr = null;	
			
			LogUtil.debug("PushTask.AuthState");
			try {
				socketMgr = new SocketManager(mAuthServer, mAuthPort);

				AuthMessage authMsg = new AuthMessage(mPref.getAid(), mPref.getGdid(),
						mPref.getClient_ua(), "", Integer.parseInt(mPref.getAppId()), "", 
						1, 0);
				
				LogUtil.debug("send: " + authMsg);
				
				BinMessage resultMsg = socketMgr.sendMessageWithResponse(authMsg.getBinMessage());
				socketMgr.shutDownConnection();
				
				Packet authPacket = BinMessageParser.parse(resultMsg);
				LogUtil.debug("recv: " + authPacket);
				
				if (authPacket instanceof AuthPacket) {
					ret = dealAuthResult((AuthPacket) authPacket);
				} else {
					mState = mConnection;
					ret = SWITCH_LOCALERR;
				}
			} catch (IOException e) {
				mLogMgr.writeIOExLog(e, "auth");				
				mState = mConnection;
				ret = SWITCH_NETWORK;
			} finally{
				if ( socketMgr !=null)
					socketMgr.shutDownConnection();
			}
			return ret;
		}
	}

	/**
	 * Unlike the earlier states, this one stores its socket in mSocketMgr and leaves it open on
	 * success, because DataState reads from it.
	 */
	private class LoginState implements IPushState {
		private SocketPushTask mTask;

		public LoginState(SocketPushTask task) {
			this.mTask = task;
		}

		public int request() {
			int ret = SWITCH_NORMAL;
			LogUtil.debug("PushTask.LoginState");
			try {
				mSocketMgr = new SocketManager(mGateway, mGatewayPort);

				LoginMessage msg = new LoginMessage(mPref.getGdid(),
						Integer.parseInt(mPref.getAppId()), mPref.getAid(), 0);
				
				LogUtil.debug("send: " + msg);
				
				BinMessage resultMsg = mSocketMgr.sendMessageWithResponse(msg.getBinMessage());
				
				Packet loginPacket = BinMessageParser.parse(resultMsg);
				LogUtil.debug("recv: " + loginPacket);
				
				if (loginPacket instanceof LoginPacket
						&& ((LoginPacket)loginPacket).getResult() == AUTHRESULT_SUCCESS) {
					mState = mData;
				} else {
					mSocketMgr.shutDownConnection();
					mState = mConnection;
					ret = SWITCH_APIERR;
				}
			} catch (UnknownHostException e) {
				mLogMgr.writeIOExLog(e, "login");
				mState = mConnection;
				ret = SWITCH_LOCALERR;
			} catch (IOException e) {
				mLogMgr.writeIOExLog(e, "login");			
				if (mSocketMgr != null)
					mSocketMgr.shutDownConnection();
				mState = mConnection;
				ret = SWITCH_NETWORK;
			}
			
			return ret;
		}
	}

	/**
	 * The final state. Its request returns only when the gateway session ends.
	 */
	public class DataState implements IPushState {
		private SocketPushTask mTask;

		public DataState(SocketPushTask task) {
			this.mTask = task;
		}

		/**
		 * Holds the gateway connection opened by LoginState and blocks reading packets until the
		 * server disconnects or a read fails. ALARM_TYPE_HEARTBEAT fires heartbeats at mHeartBeatInterval. The
		 * finally block cancels that alarm and the timeout timer and closes the socket on every
		 * exit.
		 */
		public int request() {
			LogUtil.debug("PushTask.DataState");
			int ret = SWITCH_NORMAL;
			
			try {
				// Registered before the loop so heartbeats are scheduled while readBinMessage
				// blocks.
				mSinaPush.registerAlarm(SinaPushService.ALARM_TYPE_HEARTBEAT, mHeartBeatInterval, true);
				
				while (true) {
					BinMessage resultMsg = mSocketMgr.readBinMessage();
					Packet dataPacket = BinMessageParser.parse(resultMsg);
					
					LogUtil.debug("recv: " + dataPacket);
	
					if (dataPacket instanceof HeartBeatPacket) {
						cancleHBTimeOutTimer();
																	
						HeartBeatPacket heartBeatPacket = (HeartBeatPacket) dataPacket;
						// The server gives the period in seconds. Example: 240 becomes 240000 ms,
						// and the alarm is re-registered only when that differs from the current
						// period.
						long intervalTime = heartBeatPacket.getHeartBeatTime() * 1000;
						 							 											
						if (mHeartBeatInterval != intervalTime) {
							mHeartBeatInterval = intervalTime;
							
							mSinaPush.cancleAlarm(SinaPushService.ALARM_TYPE_HEARTBEAT);
							mSinaPush.registerAlarm(SinaPushService.ALARM_TYPE_HEARTBEAT, intervalTime, true);
						}
						continue;
					} else if (dataPacket instanceof PushMsgPacket) {
						PushMsgPacket msgPacket = (PushMsgPacket) dataPacket;
						
						mSinaPush.onPush(msgPacket);
						
						// A feedback flag of 1 asks for an acknowledgement carrying the message id
						// on the same socket.
						if (1 == msgPacket.getFeedBack()) {
							PushFeedBackMessage msg = new PushFeedBackMessage(
									String.valueOf(msgPacket.getMsgID()), mPref.getAid());							
							
							LogUtil.debug("send: " + msg);
							
							mSocketMgr.sendMessageOnly(msg.getBinMessage());
						}
						continue;
					} else if (dataPacket instanceof DisconnectPacket) {
						DisconnectPacket disconnectPacket = (DisconnectPacket)dataPacket;				
						int closeWait = disconnectPacket.getCloseWait();
						int reconnectWait = disconnectPacket.getReconnectWait();
						
						// Waits closeWait seconds before closing. A reconnectWait of -1 means the
						// server asks for no reconnect, giving SWITCH_DISCONNECT. Otherwise it
						// waits reconnectWait seconds and returns SWITCH_NORMAL, so the caller
						// reconnects right away.
						Thread.sleep(closeWait * 1000);
						mSocketMgr.shutDownConnection();
						mSinaPush.cancleAlarm(SinaPushService.ALARM_TYPE_HEARTBEAT);
														
						if (-1 == reconnectWait) {
							mState = mConnection;
							ret = SWITCH_DISCONNECT;
							break;
						} else {
							Thread.sleep(reconnectWait * 1000);
							mState = mConnection;
							ret = SWITCH_NORMAL;
							break;
						}
					}
				}
			} catch (InterruptedException e) {
				// Reached when the thread is interrupted during one of the sleeps above.
				mState = mConnection;
				ret = SWITCH_BREAK;
	
			} catch (IOException e) {
				mLogMgr.writeIOExLog(e, "data");			
				LogUtil.error("DataState IOExcption : " + e.getMessage());
				mState = mConnection;
				ret = SWITCH_NETWORK;
			} finally {
				mSinaPush.cancleAlarm(SinaPushService.ALARM_TYPE_HEARTBEAT);
				cancleHBTimeOutTimer();
				
				if (mSocketMgr != null)
					mSocketMgr.shutDownConnection();
			}

			return ret;
		}
	}
}
