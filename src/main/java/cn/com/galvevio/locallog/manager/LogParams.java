/*
 * Holds the settings LogManager reads when it is created: the database name, the app key and the
 * from and wm values written into each start record, and the upload flag, which LogManager only
 * hands back to its callers.
 */
package cn.com.galvevio.locallog.manager;

import android.content.Context;

/**
 * 本地日志的参数：数据库名、应用key、渠道（from、wm）与是否自动上传。
 */
public class LogParams {

	private final Context context;
	/**
	 * Used unless setDbName is called before the LogManager is built.
	 */
	private String dbName = "locallog.db";
	private String appkey;
	private String from;
	private String wm;
	private boolean uploadLogDataAuto;

	public LogParams(Context context) {
		// The application context is kept when there is one, so the log does not hold on to the
		// activity that created it.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getContext() {
		return context;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getWm() {
		return wm;
	}

	public void setWm(String wm) {
		this.wm = wm;
	}

	public boolean isUploadLogDataAuto() {
		return uploadLogDataAuto;
	}

	public void setUploadLogDataAuto(boolean uploadLogDataAuto) {
		this.uploadLogDataAuto = uploadLogDataAuto;
	}
}
