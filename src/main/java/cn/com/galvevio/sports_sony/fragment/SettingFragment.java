/*
 * Settings screen with switches for reminders, word-live and NBA sync, a cache size row that
 * clears on confirmation, links to web pages and other screens, and the version name. Background
 * work goes through CacheTask, picked by an integer task code; mCacheTask handles size and clear,
 * mRemindTask handles remind and NBA sync, and each handle allows one task at a time. Switch
 * states and the remind mode label are re-read from MsgRemindModel on resume, after tasks, and
 * when the remind-change event arrives. Turning NBA sync on needs a valid Weibo session, so login
 * comes first and the sync starts once it completes.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.db.SharedPreferenceData;
import cn.com.galvevio.sports_sony.inter.ListenerManager;
import cn.com.galvevio.sports_sony.inter.SportsListener;
import cn.com.galvevio.sports_sony.model.MsgRemindModel;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.FileManager;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;

import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import custom.android.util.CommonUtil;

import java.util.Map;

public class SettingFragment extends Fragment {
	/**
	 * Web pages opened through startActivity(int, String) from the click listener, with a title
	 * string.
	 */
	private final String URL_Feedback = "http://feedback.example/messagev2/index.php?boardid=86&vt=4&app=ty";

	private final String URL_Policy = "http://policy.example/?sa=t254d1921v150&app=ty";

	private final String URL_License = "http://license.example/pro/index.php?sa=t254d1919v150&app=ty";

	private View mViews;

	private View layout_cache;

	private View layout_remind;

	private TextView tv_remind_model, tv_cache_size, tv_version, tv_police, tv_license, tv_feedback, tv_about,
			tv_update;

	/**
	 * Two separate handles, so a cache size or clear job and a remind or NBA sync can run at the
	 * same time.
	 */
	private CacheTask mCacheTask;
	private CacheTask mRemindTask;
	private ToggleButton btn_remind;
	private ToggleButton btn_syncNba;
	private ToggleButton btn_wordLive;

	private WeiboModel mWeiboModel;

	private MsgRemindModel mRemindModel = MsgRemindModel.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViews = inflater.inflate(R.layout.fragment_setting, null);
		btn_remind = (ToggleButton) mViews.findViewById(R.id.btn_remind);
		btn_wordLive = (ToggleButton) mViews.findViewById(R.id.btn_wordlive);
		btn_syncNba = (ToggleButton) mViews.findViewById(R.id.btn_sync_nba);
		layout_remind = mViews.findViewById(R.id.layout_remind_model);
		layout_cache = mViews.findViewById(R.id.layout_cache);
		tv_remind_model = (TextView) mViews.findViewById(R.id.tv_remind_model);
		tv_cache_size = (TextView) mViews.findViewById(R.id.tv_cache_size);
		tv_version = (TextView) mViews.findViewById(R.id.tv_version);
		tv_police = (TextView) mViews.findViewById(R.id.tv_police);
		tv_license = (TextView) mViews.findViewById(R.id.tv_license);
		tv_feedback = (TextView) mViews.findViewById(R.id.tv_feedback);
		tv_about = (TextView) mViews.findViewById(R.id.tv_adout);
		tv_update = (TextView) mViews.findViewById(R.id.tv_update);
		return mViews;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mWeiboModel = WeiboModel.getInstance();
		btn_remind.setOnCheckedChangeListener(mOnCheckedChangeListener);
		btn_wordLive.setOnCheckedChangeListener(mOnCheckedChangeListener);
		btn_syncNba.setOnCheckedChangeListener(mOnCheckedChangeListener);
		layout_remind.setOnClickListener(mOnClickListener);
		layout_cache.setOnClickListener(mOnClickListener);
		tv_police.setOnClickListener(mOnClickListener);
		tv_license.setOnClickListener(mOnClickListener);
		tv_feedback.setOnClickListener(mOnClickListener);
		tv_about.setOnClickListener(mOnClickListener);
		tv_update.setOnClickListener(mOnClickListener);
		String version = (CommonUtil.getVersionName(getActivity()));
		// Drops the last dotted part of the version name, e.g. "2.3.1" becomes "2.3".
		version = version.substring(0, version.lastIndexOf('.'));
		tv_version.setText(version);
		// The TYPE_REMIND_CHANGE event is fired by RemindFragment after a mode sync, so this screen
		// shows the new mode.
		ListenerManager.addSportsListener(mRemindListener, ListenerManager.TYPE_REMIND_CHANGE);
		refreshRemindMode();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshWordLive();
		refreshRemindMode();
		// The cache size is recomputed on every resume, so the row reflects files written
		// elsewhere.
		handleCacheTask(CacheTask.TASK_SIZE);
	}

	private void refreshWordLive() {
		// Word-live counts as on when nothing has been stored yet.
		final boolean isWordLiveOpen = SharedPreferenceData.getBooleanSp(getActivity(),
				R.string.key_wordlive_switcher_status, true);
		btn_wordLive.setChecked(isWordLiveOpen);
	}

	/**
	 * 刷新提醒模式
	 */
	private void refreshRemindMode() {
		// Called from the listener, tasks and Weibo callbacks, which can arrive after the activity
		// is gone or finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			boolean isRemindOpen = mRemindModel.getRemindSwitcher(getActivity());
			// These setChecked calls fire the toggle listener, but the values equal the stored
			// ones, so no sync task starts.
			btn_remind.setChecked(isRemindOpen);
			btn_syncNba.setChecked(mRemindModel.getSyncNBA(getActivity()));
			if (isRemindOpen) {
				layout_remind.setVisibility(View.VISIBLE);
				int remindMode = mRemindModel.getRemindMode(getActivity());
				switch (remindMode) {
				case 1:
					tv_remind_model.setText(R.string.settings_remind_common);
					break;
				case 2:
					tv_remind_model.setText(R.string.settings_remind_crazy);
					break;
				case 3:
					tv_remind_model.setText(R.string.settings_remind_dnd);
					break;
				default:
					break;
				}
				// Each refresh starts or stops the service to match the stored remind switch.
				SportsApp.getInstance().startMPSService();
			} else {
				layout_remind.setVisibility(View.GONE);
				SportsApp.getInstance().stopMPSService();
			}
		}
	}

	/**
	 * 显示清除缓存对话框
	 */
	private void showClearCacheDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.clean_cache_label)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						tv_cache_size.setText(R.string.cache_clearing);
						// A cancelled AsyncTask skips onPostExecute, so an older size result
						// cannot overwrite the text; clearing bypasses handleCacheTask so it
						// always runs.
						if (mCacheTask != null) {
							mCacheTask.cancel(false);
						}
						mCacheTask = new CacheTask();
						mCacheTask.execute(CacheTask.TASK_CLEAR);
					}
				}).setNegativeButton(R.string.cancel, null).create();
		dialog.show();
	}

	/**
	 * 跳转到网页
	 */
	private void startActivity(int titleResId, String url) {
		Intent intent = SportsUtil.getSettingToWebIntent(getActivity(), getString(titleResId), url);
		startActivity(intent);
	}

	SportsListener mRemindListener = new SportsListener() {

		@Override
		public void refresh(Map<?, ?> args) {
			refreshRemindMode();
		}
	};

	private void handleRemindTask(int type) {
		// Remind and NBA sync share this handle; a toggle made while one is still pending or
		// running is not synced.
		if (mRemindTask == null || AsyncTask.Status.FINISHED == mRemindTask.getStatus()) {
			mRemindTask = new CacheTask();
			mRemindTask.execute(type);
		}
	}

	private void handleCacheTask(int type) {
		if (mCacheTask == null || AsyncTask.Status.FINISHED == mCacheTask.getStatus()) {
			mCacheTask = new CacheTask();
			mCacheTask.execute(type);
		}
	}

	private class CacheTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Task codes passed as the single execute parameter and switched on in both doInBackground
		 * and onPostExecute.
		 */
		public static final int TASK_SIZE = 2;
		public static final int TASK_CLEAR = 1;
		public static final int TASK_REMIND = 3;
		public static final int TASK_SYNCNBA = 4;
		private int task;
		private boolean resultRemind = false;

		@Override
		protected String doInBackground(Integer... params) {
			// Kept in a field because onPostExecute only receives the size string.
			task = params[0];
			// The returned string is used only by clear and size; remind and NBA sync return
			// before the text is set.
			String cacheSize = "0M";
			switch (task) {
			case TASK_CLEAR:
				FileManager.clearCache(getActivity(), FileManager.getFileDirOfImage());
				cacheSize = FileManager.getCacheSize(getActivity(), FileManager.getFileDirOfImage());
				break;
			case TASK_SIZE:
				cacheSize = FileManager.getCacheSize(getActivity(), FileManager.getFileDirOfImage());
				break;
			case TASK_REMIND:
				int mode = mRemindModel.getRemindMode(getActivity());
				// A switched-off reminder is sent as mode 0 instead of the stored mode.
				if (!btn_remind.isChecked()) {
					mode = 0;
				}
				resultRemind = mRemindModel.SyncToServer(getActivity(), mode);
				break;
			case TASK_SYNCNBA:
				// Its result is not checked; onPostExecute just re-reads the stored state.
				mRemindModel.SyncToServer(getActivity(), btn_syncNba.isChecked());
				break;
			}
			return cacheSize;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			switch (task) {
			case TASK_CLEAR:
				break;
			case TASK_SIZE:
				break;
			case TASK_REMIND:
				// The activity can be gone when the sync answers; the model has already restored
				// the stored switch.
				if (getActivity() == null) {
					return;
				}
				int resId = resultRemind ? R.string.change_remind_success : R.string.change_remind_failed;
				// On failure the button is reverted; if it had been turned on, the stored switch
				// is first set to false, so the listener then sees the button matching it and
				// starts no new sync.
				if (!resultRemind) {
					boolean isCheck = btn_remind.isChecked();
					if (isCheck) {
						mRemindModel.setRemindSwitcher(getActivity(), false);
					}
					btn_remind.setChecked(!isCheck);
					refreshRemindMode();
				} else {
					refreshRemindMode();
				}
				Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
				return;
			case TASK_SYNCNBA:
				refreshRemindMode();
				return;
			}
			// Reached only for clear and size, which show the computed cache size.
			tv_cache_size.setText(result);
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_remind_model:
				// Opens the remind mode screen in the second activity, with a title extra.
				Intent intent = SportsUtil.getSecondActivityIntent(getActivity(), Constant.FRAGMENT_REMIND);
				intent.putExtra("key_title", getString(R.string.settings_remind));
				startActivity(intent);
				break;
			case R.id.layout_cache:
				showClearCacheDialog();
				break;
			case R.id.tv_police:
				startActivity(R.string.setup_label_privacypolice, URL_Policy);
				break;
			case R.id.tv_license:
				startActivity(R.string.setup_label_license, URL_License);
				break;
			case R.id.tv_feedback:
				startActivity(R.string.settings_feedback, URL_Feedback);
				break;
			case R.id.tv_adout:
				Intent about = SportsUtil.getSecondActivityIntent(getActivity(), Constant.FRAGMENT_ABOUT);
				about.putExtra("key_title", getString(R.string.settings_about));
				startActivity(about);
				break;
			case R.id.tv_update:
				// Passes false as the second argument to SportsUtil.checkUpdate.
				SportsUtil.checkUpdate(getActivity(), false);
				break;
			}
		}
	};

	/**
	 * ToggleButton的选择监听
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id = buttonView.getId();
			switch (id) {
			case R.id.btn_remind:
				// Comparing with the stored switch keeps the setChecked calls in refreshRemindMode
				// from starting a sync.
				if (isChecked != mRemindModel.getRemindSwitcher(getActivity())) {
					handleRemindTask(CacheTask.TASK_REMIND);
				}
				break;
			case R.id.btn_wordlive:
				SharedPreferenceData.writeBooleanSp(getActivity(), R.string.key_wordlive_switcher_status, isChecked);
				break;
			case R.id.btn_sync_nba:
				// Same guard as the remind switch, for programmatic changes.
				if (isChecked == mRemindModel.getSyncNBA(getActivity())) {
					break;
				}
				final boolean isLogin = mWeiboModel.isSessionValid(getActivity());
				// Turning sync on without a valid session starts a Weibo login, and the sync
				// starts from onComplete; turning it off, or on while logged in, syncs at once.
				if (isChecked && !isLogin) {
					mWeiboModel.loginWithSSO(getActivity(), mWeiboAuthListener);
				} else {
					handleRemindTask(CacheTask.TASK_SYNCNBA);
				}
				break;
			}
		}
	};

	WeiboAuthListener mWeiboAuthListener = new WeiboAuthListener() {

		@Override
		public void onWeiboException(WeiboException arg0) {
			// A failed or cancelled login re-reads the stored state, so the NBA button goes back
			// to its stored value.
			refreshRemindMode();
		}

		@Override
		public void onError(WeiboDialogError arg0) {
			refreshRemindMode();
		}

		@Override
		public void onComplete(Bundle values) {

			// The session is stored first; the sync starts only if it is now valid.
			mWeiboModel.onComplete(getActivity(), values);

			if (mWeiboModel.isSessionValid(getActivity()))
				handleRemindTask(CacheTask.TASK_SYNCNBA);
		}

		@Override
		public void onCancel() {
			refreshRemindMode();
		}
	};

}
