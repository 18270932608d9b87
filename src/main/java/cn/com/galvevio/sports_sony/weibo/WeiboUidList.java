/*
 * Loads a bundled asset JSON array that maps team ids to Weibo uids, keeps it in a static
 * instance, and answers lookups by team id. The asset text passes through Html.fromHtml before
 * parsing, which decodes entities and drops markup. The Activity passed on the first getInstance
 * call is the only one ever used.
 */
package cn.com.galvevio.sports_sony.weibo;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;

import cn.com.galvevio.sports_sony.utils.SportsUtil;

import custom.android.util.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取teamIdToWeibo.json预置的球队WeiboUid文件
 */
public class WeiboUidList {

	public static WeiboUidList weiboUidList = null;

	public List<TeamIdUidItem> mList = null;

	public WeiboUidList(Activity activity) {
		String jsonData = getJsonFromAssert(activity);
		init(jsonData);
	}

	public static WeiboUidList getInstance(Activity activity) {

		if (weiboUidList == null) {

			weiboUidList = new WeiboUidList(activity);
		}
		return weiboUidList;
	}

	private void init(String jsonData) {

		// Empty asset text leaves mList null. A JSONException stops parsing but keeps the items
		// already added; if the array itself cannot be parsed, mList stays null.
		if (!TextUtils.isEmpty(jsonData)) {
			try {

				JSONArray jsonArray = new JSONArray(jsonData);

				mList = new ArrayList<TeamIdUidItem>();

				for (int i = 0; i < jsonArray.length(); i++) {

					TeamIdUidItem item = new TeamIdUidItem(
							jsonArray.getJSONObject(i));

					if (item != null) {

						mList.add(item);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public String getJsonFromAssert(Activity activity) {

		String jsonString = SportsUtil.getFromAsset(activity,
				"teamIdToWeibo.json");

		return Html.fromHtml(jsonString).toString();
	}

	/**
	 * Linear search that returns the uid of the first item whose team_id matches. A null or empty
	 * team_id returns null.
	 */
	public String getTeamUid(String team_id) {

		String team_uid = null;

		Config.e(team_id);

		for (TeamIdUidItem item : mList) {

			if (TextUtils.isEmpty(team_id)) {
				break;

			} else {

				if (team_id.equals(item.getTeam_id())) {

					team_uid = item.getTeam_uid();

					break;
				}
			}
		}

		return team_uid;
	}

	public List<TeamIdUidItem> getmList() {
		return mList;
	}

	public void setmList(List<TeamIdUidItem> mList) {
		this.mList = mList;
	}

	public class TeamIdUidItem {

		public String team_uid = null;

		public String team_id = null;

		/**
		 * The has() checks keep absent keys null instead of the empty string optString would give.
		 */
		public TeamIdUidItem(JSONObject jsonObject) {
			if (jsonObject != null) {
				if (jsonObject.has("team_uid")) {
					team_uid = jsonObject.optString("team_uid");
				}
				if (jsonObject.has("team_id")) {
					team_id = jsonObject.optString("team_id");
				}
			}
		}

		public String getTeam_uid() {
			return team_uid;
		}

		public void setTeam_uid(String team_uid) {
			this.team_uid = team_uid;
		}

		public String getTeam_id() {
			return team_id;
		}

		public void setTeam_id(String team_id) {
			this.team_id = team_id;
		}
	}

}
