/*
 * Splash screen that runs startup work: shared variables, dialog flags, attention-list sync, the
 * push service and the client-id sync. After one second it opens the user guide or the banner
 * screen, depending on whether the guide was already shown for this app version. The delayed
 * ShowMainUI Runnable is the only way out of this screen, and onDestroy cancels it.
 */
package cn.com.galvevio.sports_sony.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.db.SharedPreferenceData;
import cn.com.galvevio.sports_sony.model.MsgRemindModel;
import cn.com.galvevio.sports_sony.prompt.DialogUtil;
import cn.com.galvevio.sports_sony.task.AttentionListSyncTask;
import cn.com.galvevio.sports_sony.utils.Variable;
import cn.com.galvevio.utils.ConstantData;

import custom.android.util.CommonUtil;
import custom.android.util.Config;
import custom.android.util.SharedPrefUtil;

public class LoadingActivity extends Activity{
	
	private Handler handler = new Handler();
	private ShowMainUI showMainUI = new ShowMainUI();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_loading);
		
		Variable.getInstance().init();
		
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending callback keeps ShowMainUI from starting a new activity after this
		// one is gone, e.g. when the user leaves within the first second.
		handler.removeCallbacks(showMainUI);
	}

	private void initView() {
		initDialogUtil();
		getAttentionList();
		startPush();
		
		sendMPSGdid();
		
		// The Handler belongs to the main thread, so navigation happens on the UI thread after one
		// second, whether or not the sync work started above has finished.
		handler.postDelayed(showMainUI, 1000);
	}
	
	private void getAttentionList() {
		AttentionListSyncTask task = new AttentionListSyncTask();
		task.execute();
	}

	private void startPush() {
		if (MsgRemindModel.getInstance().getRemindSwitcher(this)) {
			SportsApp.getInstance().startMPSService();
		}
	}

	private void initDialogUtil() {
		DialogUtil.setPromt_3GNotUnicom(false);
		DialogUtil.setPromt_3GUnicom(false);
	}

	// user guide or first time
	private void showUserGuideUI() {
		Intent intent = new Intent();
		intent.setClass(this, UserGuideActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void showMainUI() {
		Intent intent = new Intent();
		intent.setClass(this, BannerAdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private boolean guideHasShowed() {
		// A version code that was never stored reads as -1, so a first install shows the guide.
		// The guide also appears after every version change until a matching code is saved.
		int saveCode = SharedPrefUtil.getInstance().getInt(this, getString(R.string.version_code), -1);
		
		int versionCode = CommonUtil.getVersionCode(this);
		return saveCode == versionCode;
	}
	
	private final class ShowMainUI implements Runnable {
		@Override
		public void run() {
			boolean hasShowed = guideHasShowed();
			if (hasShowed) {
				showMainUI();
			} else {
				showUserGuideUI();
			}
		}
	}
	
	private void sendMPSGdid(){
		// The client id is read on the UI thread into a shared static before the server sync
		// starts on its own thread.
		ConstantData.CLIENT_ID=SharedPreferenceData.getStringSp(getApplicationContext(), R.string.key_mps_gdid);
		Config.e(ConstantData.CLIENT_ID);
		new Thread(new Runnable(){

			@Override
			public void run() {
				MsgRemindModel.getInstance().SyncToServer(LoadingActivity.this);
			} 
		}).start();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 drops the exit animation for every finish, including the two after
		// navigating.
		overridePendingTransition(0, 0);
	}
}
