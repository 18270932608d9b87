/*
 * Runs the version check on a background thread and reacts to the result on the UI thread.
 * doInBackground calls CheckVersion.checkUpdate. onPostExecute drops the result if the task was
 * cancelled or the activity is finishing. Otherwise it either tells the user the app is current or
 * offers the new version in a yes/no dialog, whose confirm button starts UpdateService with the
 * OnlineVersion attached under "versionInfo".
 */
package cn.com.galvevio.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.service.SinaService;
import cn.com.galvevio.sports_sony.service.UpdateService;
import cn.com.galvevio.utils.SinaUtils;

public class UpdateAsyncTask extends AsyncTask<Void, Integer, OnlineVersion> {

	private Activity context = null;
	/**
	 * True for automatic checks, which stay silent when no update is found; false for checks the
	 * user started, which show the already-latest dialog.
	 */
	private boolean isAuto = false;

	public UpdateAsyncTask(Activity c, boolean isAuto) {
		this.context = c;
		this.isAuto = isAuto;
	}

	/**
	 * Puts Type_Update as the action type and the URL as the action string into a Bundle, then
	 * starts SinaService with it.
	 */
	private void sendUpdateIntent(String url) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt(SinaService.ActionType, SinaService.Type_Update);
		b.putString(SinaService.ActionString, url);
		intent.putExtras(b);
		intent.setClass(context, SinaService.class);
		context.startService(intent);
	}

	private void sendUpdateIntent(OnlineVersion onlineVersion) {
		Intent intent = new Intent();
		intent.putExtra("versionInfo", onlineVersion);
		intent.setClass(context, UpdateService.class);
		context.startService(intent);
	}

	private void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(OnlineVersion onlineVersion) {
		// 异步任务未被取消
		if (!isCancelled()) {
			// Skips the dialogs once the activity is finishing, since it can no longer host them.
			if (context.isFinishing()) {
				return;
			}

			if (onlineVersion == null) {
				if (isAuto == false) {
					AlertDialog ad = SinaUtils.getDialog_Yes(context,
							0, "更新提示", "已经是最新版本!");
					ad.show();
				}
			} else {
				DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendUpdateIntent(onlineVersion);
					}
				};

				String message = "发现新版本：" + onlineVersion.getName();
				AlertDialog ad = SinaUtils.getDialog_YesNo(context,
						0, "更新提示", message,
						R.string.update, okClickListener);
				ad.show();
			}
		}
	}

	@Override
	protected OnlineVersion doInBackground(Void... params) {
		CheckVersion checkVersion = new CheckVersion();
		return checkVersion.checkUpdate(context);
	}
}
