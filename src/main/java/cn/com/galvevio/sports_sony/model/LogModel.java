/*
 * Single process-wide wrapper around a local event logger that also sends a daily-active report.
 * The first getInstance call builds the logger with the app's source and channel values, puts it
 * in the foreground and sends the report. After that, onStop and onResume pair up to end logging
 * when the app leaves the foreground and restart it on return. The addEvent overloads forward
 * named events, with optional alternating key and value strings, to the log manager.
 */
package cn.com.galvevio.sports_sony.model;

import android.content.Context;

import cn.com.galvevio.locallog.manager.LogManager;
import cn.com.galvevio.locallog.manager.LogParams;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import custom.android.net.ProtocolParser;
import custom.android.net.ProtocolRunnable;
import custom.android.util.CommonUtil;

public class LogModel {
	
	private static LogModel mModle; 
	private LogManager mLogManager;//日志对象
	private LogParams mParams; //日志参数对象
	private boolean isApplication = true;  //是否是应用运行,还是应用切入到后台
	private LogModel(Context context) {
		mParams = new LogParams(context);
		mParams.setDbName("SinaSportsLog.db");
		mParams.setAppkey("YOUR_APP_KEY");
		mParams.setFrom(SportsUtil.getFrom(context));
		mParams.setWm(SportsUtil.getCHWM(context));
		mParams.setUploadLogDataAuto(false);
		mLogManager = LogManager.createInstance(mParams);
		mLogManager.bringToForeground(true);
		commitDAULogData(context);
	}
	/**
	 * Double-checked locking builds the instance once; only the context from the first call is
	 * used for construction.
	 */
	public static LogModel getInstance(Context context){
		if(mModle == null){
			synchronized(LogModel.class){
				if(mModle == null){
					mModle = new LogModel(context);
				}
			}
		}
		return mModle;
	}
	
	public void onResume(Context context){
		// Runs only after onStop saw the app leave the foreground, so each return from the
		// background resumes logging and sends one more daily-active report.
		if(!isApplication){
			isApplication = true;
			mLogManager.bringToForeground(true);
			commitDAULogData(context);
		}
	}
	
	public void onStop(Context context){
		// The result is kept so that onResume knows whether the app really left the foreground.
		isApplication = CommonUtil.isAppOnForeground(context);
		if(!isApplication){
			mLogManager.terminate();
		}
	}
	
	public void addEvent(String eventId){
		mLogManager.addEvents(eventId);
	}
	
	/**
	 * @param urhash 订单id
	 * @param type 未使用
	 */
	public void addHomeOrdeEvent(String type, String urhash){
		// Three strings resolve to the varargs overload, which logs the key "orderid " followed by
		// urhash; type is ignored.
		addEvent("HomeOrder", "orderid ", urhash);
	}
	
	public void addEvent(String eventId, String value){
		mLogManager.addEvents(eventId, value);
	}
	
	public void addLiveEvent(String matchid, String media_tag, String usetimelen){
		addEvent("live", "matchid", matchid, "media_tag", media_tag, "usetimelen", usetimelen);
	}
	
	public void addVideoEvent(String typecast, String network, String remind, String collect, String vid, String usetimelen){
		addEvent("video", "s1", typecast, "s2", network, "s3", remind, "s4", collect, "usetimelen", usetimelen, "vid ", vid);
	}
	
	/**
	 * The args are read as alternating keys and values, for example "matchid", id, "media_tag",
	 * tag; an empty string goes first to the log manager.
	 */
	public void addEvent(String eventid, String... args){
		mLogManager.addEvents("", eventid, args);
	}
	
	public void commitDAULogData(Context context){
		if(context != null){
			// The response only reaches the base class's receive, so the report is sent and not
			// acted on.
			ProtocolParser parser = new ProtocolParser() {
				@Override
				public void receive(String result) {
					super.receive(result);
					
				}
			};
			ProtocolRunnable runnable = new ProtocolRunnable(SinaUrl.logDauComment(context), parser);
			new Thread(runnable).start();
		}
	}
	
}
