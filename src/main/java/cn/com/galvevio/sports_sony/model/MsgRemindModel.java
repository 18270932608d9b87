/*
 * Keeps the push reminder settings (master switch, reminder mode, NBA schedule sync flag) in
 * shared preferences and sends them to the server through one private request method. Each public
 * SyncToServer overload takes the values it was not given from the stored preferences and sends
 * them. It then writes the new value locally only when the server answers with code 0. The request
 * method reads the switch again, so callers that change the mode adjust the switch before the
 * request and restore it if the request fails.
 */
package cn.com.galvevio.sports_sony.model;

import android.content.Context;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.db.SharedPreferenceData;
import cn.com.galvevio.sports_sony.parser.RemindSwitcherParser;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.utils.ConstantData;
import cn.com.galvevio.utils.SinaUtils;

import custom.android.net.HttpClientManager;
import custom.android.util.Config;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

/**
 * 提醒设置方案
 */
public class MsgRemindModel {
	/** 提醒方式--关闭 */
	public final static int EClose = 0;
	/** 提醒方式--普通 */
	public final static int ECommon = 1;
	/** 提醒方式--疯狂 */
	public final static int ECrazy = 2;
	/** 提醒方式--免打扰 */
	public final static int EAvoid = 3;

	/**
	 * Single instance, created lazily without synchronization and shared by all callers of
	 * getInstance.
	 */
	private static MsgRemindModel instance = null;

	public static MsgRemindModel getInstance() {
		if (instance == null) {
			instance = new MsgRemindModel();
		}
		return instance;
	}

	private MsgRemindModel() {

	}

	public void setRemindSwitcher(Context context, boolean open) {
		SharedPreferenceData.writeBooleanSp(context,
				R.string.key_push_switcher_status, open);
	}

	/**
	 * Defaults to true, so reminders count as on until something writes false.
	 */
	public boolean getRemindSwitcher(Context context) {
		return SharedPreferenceData.getBooleanSp(context,
				R.string.key_push_switcher_status, true);
	}

	private void setRemindMode(Context context, int mode) {
		SharedPreferenceData.writeIntSp(context, R.string.key_remind_status,
				mode);
	}

	/**
	 * Falls back to ECommon when no mode has been stored.
	 */
	public int getRemindMode(Context context) {
		return SharedPreferenceData.getIntSp(context,
				R.string.key_remind_status, ECommon);
	}

	private void setSyncNBA(Context context, boolean sync) {
		SharedPreferenceData.writeBooleanSp(context,
				R.string.setting_syn_nba_button, sync);
	}

	public boolean getSyncNBA(Context context) {
		return SharedPreferenceData.getBooleanSp(context,
				R.string.setting_syn_nba_button, true);
	}

	/**
	 * 同步当前模式到服务器
	 * 
	 * @param context
	 * @return
	 */
	public boolean SyncToServer(Context context) {
		return SyncToServer(context, getRemindMode(context),getSyncNBA(context));
	}

	/**
	 * 同步指定模式到服务器
	 * 
	 * @param context
	 * @param mode
	 * @return
	 */
	public boolean SyncToServer(Context context, int mode) {
		// The switch is forced on first because the request method sends mode 0 whenever it is
		// off. For example, with the switch off and mode ECommon, skipping this would send 0
		// instead of 1. The old value is kept so a failed request can put it back.
		boolean wasOn = getRemindSwitcher(context);
		if (mode != EClose) {
			setRemindSwitcher(context, true);
		}
		boolean res = SyncToServer(context, mode,getSyncNBA(context));
		if (res) {
			// EClose only turns the switch off and leaves the stored mode unchanged, so turning
			// reminders back on later resumes the previous mode.
			if (mode == EClose) {
				setRemindSwitcher(context, false);
			} else {
				setRemindSwitcher(context, true);
				setRemindMode(context, mode);
			}
		} else {
			setRemindSwitcher(context, wasOn);
		}
		return res;
	}
	/**
	 * 同步当前赛程模式到服务器
	 * @param context
	 * @param sync
	 * @return
	 */
	public boolean SyncToServer(Context context, boolean sync) {
		// Nothing is sent when the requested value already matches the stored one, and that case
		// counts as success.
		if(sync == getSyncNBA(context)){
			return true;
		}
		boolean ret = SyncToServer(context, getRemindMode(context),
				sync);
		if (ret) {
			setSyncNBA(context, sync);
		}
		return ret;
	}
	
	private boolean SyncToServer(Context context, int mode,boolean syncNba) {
		Config.e(mode);
		// An off switch overrides any mode, so the server receives 0 (EClose).
		if (getRemindSwitcher(context) == false) {
			mode = 0;
		}
		Config.e(mode);
		String imei = SportsApp.getIMEI();
		String gdid = ConstantData.GetGdid(context);
		String versionName = SinaUtils
				.getCurrentVersionNumber(SportsApp.getContext());
		String uid = null;
		if (WeiboModel.getInstance().isSessionValid(context)) {
			uid = WeiboModel.getInstance().getWeiboToken().getUid();
		}
		String syc = null;
		if(syncNba)
		{
			syc = "1";
		}else{
			syc = "0";
		}
		// Stays false if the request throws, so network errors look the same to callers as a
		// non-zero server code.
		boolean result = false;
		try {
			HttpResponse httpResponse = HttpClientManager.getHttpClient()
					.execute(
							SinaUrl.setUserPushSwitcher(mode, imei, gdid,
									versionName, uid,syc));
			String json = HttpClientManager.getStringContent(httpResponse);
			RemindSwitcherParser parser = new RemindSwitcherParser(json);
			Config.e(json);
			if (parser.getCode() == 0) {
				result = true;
			} else {
				result = false;
			}
			Config.e(result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
