/*
 * Opens a deep link: onCreate reads type, id and hash from the launching intent's URI, and a
 * background task asks JumpModel for the target intent. Back on the UI thread, onPostExecute
 * starts that intent, or LoadingActivity when it is null, and then finishes this activity.
 */
package cn.com.galvevio.sports_sony.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.com.galvevio.sports_sony.model.JumpModel;

import custom.android.util.Config;

public class JumpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		JumpData jump_data = new JumpData(this.getIntent());
		new handlePush().execute(jump_data);
	}
	
	private class JumpData {
		private int type;
		private String id;
		private String hash;
		
		/**
		 * A custom-scheme link carries its pairs in the host part and an http link in the query;
		 * any other scheme leaves type 0 and id and hash null.
		 */
		public JumpData(Intent intent) {
			Uri uri = intent.getData();
			if ("sinasports".equals(uri.getScheme())) {
				setData(uri.getHost());
			} else if ("http".equals(uri.getScheme())) {
				setData(uri.getQuery());
				
				Config.e("getHost:" + uri.getHost());
				Config.e("getPort:" + uri.getPort());
				Config.e("getPath:" + uri.getPath());
				Config.e("getQuery:" + uri.getQuery());
			}
		}
		
		private void setData(String data) {
			if (null == data) {
				return;
			}
			// Pairs are split on "&" and then "=", and a piece that does not yield exactly two
			// parts is skipped; a repeated key keeps its last value, and "id" and "match_id" both
			// fill id. E.g. "type=1&match_id=42" gives type 1 and id "42". Integer.valueOf throws
			// on a non-numeric type.
			String[] sz = data.split("&");
			
			for(String item:sz) {
				String[] key_value = item.split("=");
				if (key_value.length == 2) {
					if ("type".equals(key_value[0])) {
						type = Integer.valueOf(key_value[1]);
					} else if ("id".equals(key_value[0]) || "match_id".equals(key_value[0])) {
						id = key_value[1];
					} else if ("hash".equals(key_value[0])) {
						hash = key_value[1];
					}
				}
			}
		}
	}
	
	private class handlePush 
				extends AsyncTask<JumpData, Integer, Intent> {
		@Override
		protected Intent doInBackground(JumpData... params) {
			
			JumpData data = params[0];
			
			int type = data.type;
			String hash = data.hash;
			// type 1 jumps by id instead of hash
			if (1 == type) {
				hash = data.id;
			}
			
			return JumpModel.getIntent(getApplicationContext(), type, hash);
		}
		
		@Override
		protected void onPostExecute(Intent intent) {
			super.onPostExecute(intent);
			
			// The activity finishes on both branches, so it never stays on screen.
			if (null != intent) {
				startActivity(intent);
			} else {
				startActivity(new Intent(JumpActivity.this, LoadingActivity.class));
			}

			JumpActivity.this.finish();
		}

	}
}
