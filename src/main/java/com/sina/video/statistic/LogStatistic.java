package com.sina.video.statistic;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogStatistic {

	/**
	 * Shared static formatters. Formatting must happen on only one thread at a time.
	 */
	private static SimpleDateFormat dataFormatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
	private static SimpleDateFormat dataFormatter2 = new SimpleDateFormat("HH:mm:ss");
	private static ArrayList<String> cache_data = new ArrayList<String>();// cache log data
	/**
	 * Read by send only under POLICY_BYTECOUNT. This class never changes it, so callers must
	 * update it themselves.
	 */
	public static int byteCount;// for POLICY_BYTECOUNT
	private static ThreadPoolExecutor reportThreadPool;
	private static ReportPolicy policy = ReportPolicy.POLICY_NUM;// by default

	public static String uuid;
	/**
	 * Stays null until generateSessionTime is called, so log lines show "null" in that field until
	 * then.
	 */
	private static String sessionTime;// time str : "12:00:00"
	/**
	 * Under POLICY_NUM the cache is flushed as soon as it holds 2 lines.
	 */
	public static final int POLICY_NUM_SLOP = 2;
	public static final int POLICY_BYTECOUNT_SLOP = 2000;
	
	/**
	 * generate time str which is used as video session
	 */
	public static void generateSessionTime(){
		sessionTime = dataFormatter2.format(new Date());
	}

	/**
	 * get thread pool
	 * @return ThreadPoolExecutor
	 */
	static ThreadPoolExecutor getThreadPool() {
		// One worker thread, so ReportTasks run in submit order. The queue holds 500 tasks, and
		// submitting past that throws RejectedExecutionException.
		if (reportThreadPool == null) {
			reportThreadPool = new ThreadPoolExecutor(1, 1, 0L,
					TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(500));
		}
		return reportThreadPool;
	}

	/**
	 * set report policy
	 * @param _policy ReportPolicy
	 */
	public static void setReportPolicy(ReportPolicy _policy){
		policy = _policy;
	}

	/**
	 * generate log to cache arraylist.if necessary,check send
	 * @param ctt application context
	 * @param videoId video id
	 * @param type log type
	 * @param info log data
	 */
	public static void generateLog(Context ctt,String videoId,int type, String info) {
		StringBuilder sb = new StringBuilder();
		// Line layout: "[MM-dd HH:mm:ss.SSS uuid:videoId:HH:mm:ss] type:info". For example,
		// StatePlaying ends with "] 6:SVPVideoPlayerStatePlaying".
		sb.append("[").append(dataFormatter.format(new Date())).append(" ");
		sb.append(uuid).append(":").append(videoId).append(":").append(sessionTime).append("] ");
		sb.append(type).append(":").append(info);
		if(cache_data==null){
			cache_data = new ArrayList<String>();
		}
		cache_data.add(sb.toString());
		// Every new line triggers a policy check and possibly a flush.
		send(ctt);
	}

	/**
	 * check policy,if fulfill policy,send report task to threadpool
	 * @param ctt context
	 */
	public static void send(Context ctt){
		Log.e("file", "send --> ");
		boolean shouldReport = false;
		// With POLICY_BYTECOUNT the cached line count is ignored. With POLICY_NUM byteCount is
		// ignored.
		if(policy==ReportPolicy.POLICY_BYTECOUNT){
			if(byteCount>=POLICY_BYTECOUNT_SLOP){
				shouldReport = true;
			}else{
				shouldReport = false;
			}
		}else if(policy==ReportPolicy.POLICY_NUM){
			if(cache_data.size()>=POLICY_NUM_SLOP){
				shouldReport = true;
			}else{
				shouldReport = false;
			}
		}
		if(shouldReport){
			Log.e("file", "send --> shouldReport");
			// The lines are copied and then cleared, so the worker gets its own list while new
			// lines keep going into cache_data.
			ArrayList<String> tmp_data = new ArrayList<String>();
			int size = cache_data.size();
			for(int i=0;i<size;i++){
				tmp_data.add(cache_data.get(i));
			}
			cache_data.clear();
			getThreadPool().submit(new ReportTask(tmp_data,ctt));
		}
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 * @param title video title
	 * @param url url
	 */
	public static void log_SVPLOGPreparedVideo(Context ctt,String videoId,String title,String url){
		if(title!=null){
			try {
				// Encoding keeps commas and colons in the title and url from mixing with the
				// ",key:" separators in info.
				title = URLEncoder.encode(title, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(url!=null){
			try {
				url = URLEncoder.encode(url, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// A null title or url appears as "null".
		String info = "vid:"+videoId+
				",title:"+title+
				",url:"+url;
		generateLog(ctt,videoId, LogType.SVPLOGPreparedVideo.index(),info);
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGStateInit(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGStateInit.index(),"SVPVideoPlayerStateInit");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGBufferStateUnknown(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGBufferStateUnknown.index(),"SVPVideoPlayerBufferStateUnknown");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGStatePlaying(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGStatePlaying.index(),"SVPVideoPlayerStatePlaying");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGStateStop(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGStateStop.index(),"SVPVideoPlayerStateStop");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGStateReady(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGStateReady.index(),"SVPVideoPlayerStateReady");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGPreTime(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGPreTime.index(),"SVPLOGPreTime");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGStateFail(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGStateFail.index(),"SVPVideoPlayerStateFail");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGError(Context ctt,String videoId,String errorInfo){
		generateLog(ctt,videoId, LogType.SVPLOGError.index(),errorInfo);
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGStateUnknown(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGStateUnknown.index(),"AVPlayerItemStatusUnknown");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGBufferStateEmpty(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGBufferStateEmpty.index(),"SVPVideoPlayerBufferStateEmpty");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGBufferStateKeepUp(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGBufferStateKeepUp.index(),"SVPVideoPlayerBufferStateKeepUp");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 * @param bufferTime buffer time info
	 */
	public static void log_SVPLOGBufferTime(Context ctt,String videoId,String bufferTime){
		generateLog(ctt,videoId, LogType.SVPLOGBufferTime.index(),bufferTime);
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGBufferStateFull(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGBufferStateFull.index(),"SVPVideoPlayerBufferStateFull");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGPlayEnd(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGPlayEnd.index(),"playend");
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 * @param seekPosition seek position wnen drag progressbar
	 */
	public static void log_SVPLOGPlaySeek(Context ctt,String videoId,String seekPosition){
		generateLog(ctt,videoId, LogType.SVPLOGPlaySeek.index(),seekPosition);
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 * @param index index of video
	 */
	public static void log_SVPLOGPlayIdx(Context ctt,String videoId,int index){
		generateLog(ctt,videoId, LogType.SVPLOGPlayIdx.index(),String.valueOf(index));
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 * @param time preset time interval
	 */
	public static void log_SVPLOGPreSetFail(Context ctt,String videoId,String time){
		generateLog(ctt,videoId, LogType.SVPLOGPreSetFail.index(),time);
	}

	/**
	 * log player type
	 * @param ctt application context
	 * @param videoId video id
	 */
	public static void log_SVPLOGPlayOverFlow(Context ctt,String videoId){
		generateLog(ctt,videoId, LogType.SVPLOGPlayOverFlow.index(),"playoverflow");
	}

	/**
	 * error log
	 * @param ctt application context
	 * @param videoId video id
	 * @param info error info
	 */
	public static void errorLOGAVplayerErrorLog(Context ctt,String videoId,String info){
		// Error logs use the SVPErrorLOGFields ordinal (0 to 2) as the type, which matches LogType
		// indices 0 to 2, so the number alone does not tell the two apart.
		generateLog(ctt,videoId, SVPErrorLOGFields.SVPErrorLOGAVplayerErrorLog.ordinal(),info);
	}

	/**
	 * error log
	 * @param ctt application context
	 * @param videoId video id
	 * @param vid which vid
	 * @param url which url
	 * @param errorMsg error msg
	 */
	public static void errorLOGAVPlayerItemStatusFailed(Context ctt,String videoId,int vid,String url,String errorMsg){
		if(errorMsg!=null){
			try {
				errorMsg = URLEncoder.encode(errorMsg, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(url!=null){
			try {
				url = URLEncoder.encode(url, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// vid is the int passed in here and is separate from the videoId shown in the line header.
		String info = "vid:"+vid+",url:"+url+",error:"+errorMsg;
		generateLog(ctt,videoId, SVPErrorLOGFields.SVPErrorLOGAVPlayerItemStatusFailed.ordinal(),info);
	}

	/**
	 * player error log
	 * @param ctt application context
	 * @param videoId video id
	 * @param vid which vid
	 * @param url which url
	 * @param time preset time interval
	 */
	public static void errorLOGPreSetFail(Context ctt,String videoId,int vid,String url,String time){
		if(url!=null){
			try {
				url = URLEncoder.encode(url, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String info = "vid:"+vid+",url:"+url+",time:"+time;
		generateLog(ctt,videoId, SVPErrorLOGFields.SVPErrorLOGPreSetFail.ordinal(),info);
	}
}
