/*
 * Refreshes this device's follow list in the background; on a Success status it announces a change
 * of type All to the app, otherwise it shows a network-error toast.
 */
package cn.com.galvevio.sports_sony.task;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.client.ClientManager;
import cn.com.galvevio.sports_sony.inter.OnAttentionChangeListener;

public class AttentionListSyncTask extends AsyncTask<Void, Integer, Boolean> {

	public AttentionListSyncTask() {
		super();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		int attentionUpdate = ClientManager.getInstace().getAttentionsParser(true, "",
				SportsApp.getIMEI());
		return SinaHttpResponse.Success == attentionUpdate;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (!result) {

			// Uses the application context, so the toast can appear even when no activity is in
			// front.
			Toast.makeText(SportsApp.getContext(), "无法更新状态 请检查网络设置！", Toast.LENGTH_SHORT)
					.show();
		} else {
			SportsApp.getInstance().AttentionChange(
					OnAttentionChangeListener.Type.All, null);
		}

	}
}
