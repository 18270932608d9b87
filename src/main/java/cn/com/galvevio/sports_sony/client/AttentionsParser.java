/*
 * Parses the server's followed-teams and followed-matches JSON and mirrors it into the local team
 * and main-hot tables. Each public parse method rejects empty text, passes "result.status" to
 * setResultStatus and then handles "result.data". parserList replaces both tables wholesale,
 * parserUpdata applies one team change plus per-match deletes or upserts chosen by the action
 * flag, and parserMyMatchUpdate only builds matchList. setMatchList fills matchList in full, cur,
 * pre order with a date header before each run of same-date matches, and keeps the date, time and
 * status from the start of the full part and the end of the pre part for the caller.
 */
package cn.com.galvevio.sports_sony.client;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.db.MainHotTable;
import cn.com.galvevio.sports_sony.db.TeamAttentionsTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionsParser extends BaseResult {
	private List<AttentionsItem> teamList = null;
	private List<MainHotItem> matchList = null;
	/**
	 * Chooses what parserUpdata does with each match: "0" deletes it, "1" upserts it, and any
	 * other value leaves the table unchanged.
	 */
	private String action = "";
	private String preDate = null;
	private String preTime = null;
	private String preStatus = null;
	private String fullDate = null;
	private String fullTime = null;
	private String fullStatus = null;
	/**
	 * Starts non-null, so initMatchList sets position tags only after parserMyMatchUpdate has been
	 * called with a null direct.
	 */
	private String direct = "";
	/**
	 * Counts the full entries including date headers, so two matches on one date give 3.
	 */
	private int fullListSize;

	public AttentionsParser() {
	}

	public AttentionsParser(String actionFlag) {
		action = actionFlag;
	}

	public void parserList(String json) {

		if (TextUtils.isEmpty(json)) {
			// -1 marks empty input, and no status or data is parsed.
			setCode(-1);
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj != null) {
				jsonObj = jsonObj.optJSONObject("result");
				if (jsonObj != null) {
					setResultStatus(jsonObj.optJSONObject("status"));
					setList(jsonObj.optJSONObject("data"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parserUpdata(String json) {

		if (TextUtils.isEmpty(json)) {
			setCode(-1);
			return;
		}

		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj != null) {
				jsonObj = jsonObj.optJSONObject("result");
				if (jsonObj != null) {
					setResultStatus(jsonObj.optJSONObject("status"));
					UpdateData(jsonObj.optJSONObject("data"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parserMyMatchUpdate(String json, String direct) {
		if (TextUtils.isEmpty(json)) {
			setCode(-1);
			return;
		}
		// Stored before parsing because initMatchList reads it while building the list.
		this.direct = direct;
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj != null) {
				jsonObj = jsonObj.optJSONObject("result");
				if (jsonObj != null) {
					setResultStatus(jsonObj.optJSONObject("status"));
					setMyMatchList(jsonObj.optJSONObject("data"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setMyMatchList(JSONObject jsonObject) {
		if (jsonObject != null) {
			setMatchList(jsonObject.optJSONObject("match"));
		}
	}

	private void setList(JSONObject jsonObject) {
		if (jsonObject != null) {

			try {
				setTeamList(jsonObject.optJSONArray("team"));
				setMatchList(jsonObject.optJSONObject("match"));

				// Teams are saved before matches, and each save replaces existing rows; an empty
				// or missing array skips its save, so the stored rows stay as they were.
				if (teamList != null && teamList.size() > 0) {
					saveTeamToDB(teamList);
				}
				if (matchList != null && matchList.size() > 0) {
					saveToMainHotDB("attention", matchList);
				}

			} catch (Exception e) {
			}

		}
	}

	private void UpdateData(JSONObject jsonObject) {

		if (jsonObject != null) {

			UpdateTeam(jsonObject.optJSONObject("team"));
			UpdateMatchList(jsonObject.optJSONObject("match"));

		}
	}

	private void UpdateTeam(JSONObject jsonObject) {
		if (jsonObject != null) {
			AttentionsItem item = new AttentionsItem(jsonObject);
			// A flag of 0 removes the follow; any other value, including the default 1 when the
			// flag is absent, inserts or updates the row.
			if (item.getFlag() == 0) {
				TeamAttentionsTable.delete(item.getTeam_id());
			} else {
				UpdateTeamToDB(item);
			}

		}
	}

	private void UpdateMatchList(JSONObject jsonObj) {
		if (jsonObj != null) {
			// Applied in the same full, cur, pre order that setMatchList uses.
			UpdateMatchList(jsonObj.optJSONArray("full"));
			UpdateMatchList(jsonObj.optJSONArray("cur"));
			UpdateMatchList(jsonObj.optJSONArray("pre"));

		}
	}

	private void UpdateMatchList(JSONArray jsonArray) {
		if (jsonArray == null) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			MainHotItem item = new MainHotItem(jsonObj);
			item.setCategory("attention");
			// Changes are applied only when getCode equals SinaHttpResponse.Success at this point,
			// which is after parserUpdata has passed the status to setResultStatus.
			if (getCode() == SinaHttpResponse.Success && action.equals("0")) {
				DeteleHotItemToDB(item);
			}
			if (getCode() == SinaHttpResponse.Success && action.equals("1")) {
				UpdateHotItemToDB(item);
			}

		}
	}

	private void setTeamList(JSONArray jsonArray) {
		if (jsonArray == null) {
			return;
		}
		teamList = new ArrayList<AttentionsItem>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			AttentionsItem item = new AttentionsItem(jsonObj);
			teamList.add(item);

		}
	}

	private void setMatchList(JSONObject jsonObject) {
		if (jsonObject != null) {
			matchList = new ArrayList<MainHotItem>();
			List<MainHotItem> list = initMatchList(jsonObject.optJSONArray("full"), "full");
			if (list != null && list.size() > 0) {
				matchList.addAll(list);
				// Index 0 is always the date header that initMatchList inserts first; when its
				// title is null, the values come from index 1, the first real match.
				if (list.get(0).getTitle() != null) {
					fullDate = list.get(0).getDate();
					fullStatus = list.get(0).getStatus() + "";
					fullTime = list.get(0).getTime();

				} else {
					fullDate = list.get(1).getDate();
					fullStatus = list.get(1).getStatus() + "";
					fullTime = list.get(1).getTime();
				}
				fullListSize = list.size();
			}
			list = initMatchList(jsonObject.optJSONArray("cur"), "cur");
			if (list != null && list.size() > 0) {
				matchList.addAll(list);
			}
			list = initMatchList(jsonObject.optJSONArray("pre"), "pre");
			if (list != null && list.size() > 0) {
				// The last element is always a match, since headers are only ever inserted right
				// before one.
				preDate = list.get(list.size() - 1).getDate();
				preStatus = list.get(list.size() - 1).getStatus() + "";
				preTime = list.get(list.size() - 1).getTime();
				matchList.addAll(list);
			}
		}
	}

	private List<MainHotItem> initMatchList(JSONArray jsonArray, String tag) {
		if (jsonArray == null) {
			return null;
		}
		List<MainHotItem> list = new ArrayList<MainHotItem>();
		String date = null;

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			MainHotItem item = new MainHotItem(jsonObj);
			item.setCategory("attention");

			// Because date starts null, the first item always gets a header; later headers appear
			// only when the date changes, so dates A, A, B give header A, match, match, header B,
			// match.
			if (!item.getDate().equals(date)) {
				date = item.getDate();
				MainHotItem zhouItem = new MainHotItem();
				// Only items with MatchStatus_Gaming pass status_cn to their header.
				if (item.getStatus() == MainHotItem.MatchStatus_Gaming) {
					zhouItem.setStatus_cn(item.getStatus_cn());
				}
				zhouItem.setFlag1(date);
				list.add(zhouItem);
			}
			// 按条件设置当前item 的标志
			if (i == jsonArray.length() - 1 && tag.equals("full") && direct == null) {// 当前请求获取到的数据为full
				// A full array tags only its last match and a cur or pre array only its first;
				// every other item, and every item when direct is not null, gets a null tag.
				item.setFull_cur_pre_tag(tag);
			} else if (i == 0 && !tag.equals("full") && direct == null) {// 当前请求获取到的数据为cur/pre
				item.setFull_cur_pre_tag(tag);
			} else {
				item.setFull_cur_pre_tag(null);
			}

			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	private void UpdateHotItemToDB(MainHotItem item) {
		if (item == null || TextUtils.isEmpty(item.getCategory())) {
			return;
		}

		// Upsert keyed by category and livecast_id, and callers here always pass the category
		// "attention".
		if (MainHotTable.isExist(item.getCategory(), item.getLivecast_id())) {
			MainHotTable.Update(item.getCategory(), item.getLivecast_id(), item.getContentValues());
		} else {
			SQLiteDatabase db = SportsApp.getDatabaseHelper().getDatabase();
			MainHotTable.insert(db, item.getContentValues());
		}
	}

	private void DeteleHotItemToDB(MainHotItem item) {
		MainHotTable.delete("attention", item.getLivecast_id());
	}

	private void UpdateTeamToDB(AttentionsItem item) {
		if (item == null || TextUtils.isEmpty(item.getTeam_id())) {
			return;
		}

		SQLiteDatabase db = SportsApp.getDatabaseHelper().getDatabase();
		AttentionsItem temp = new AttentionsItem();
		Cursor cur = TeamAttentionsTable.getCursor(item.getTeam_id());
		// If several rows share the team_id the last one read wins; with none, temp keeps a null
		// team_id and the item is inserted instead.
		while (cur.moveToNext()) {
			temp = new AttentionsItem(cur);
		}
		cur.close();

		if (TextUtils.isEmpty(temp.getTeam_id())) {
			TeamAttentionsTable.insert(db, item.getContentValues());
		} else {
			TeamAttentionsTable.update(temp.getTeam_id(), item.getContentValues());
		}

	}

	private void saveToMainHotDB(String cate, List<MainHotItem> list) {

		SQLiteDatabase db = SportsApp.getDatabaseHelper().getDatabase();

		// All deletes and inserts run in one transaction; if any step throws,
		// setTransactionSuccessful is skipped and endTransaction rolls everything back, keeping
		// the old rows.
		db.beginTransaction();

		try {
			// Only rows of this category are cleared, unlike saveTeamToDB, which clears every
			// team.
			MainHotTable.delete(cate);

			for (MainHotItem item : list) {
				ContentValues values = item.getContentValues();
				MainHotTable.insert(db, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		}

		db.endTransaction();
	}

	private void saveTeamToDB(List<AttentionsItem> list) {
		SQLiteDatabase db = SportsApp.getDatabaseHelper().getDatabase();

		db.beginTransaction();

		try {
			// Clears every team row, so once the transaction commits the table holds exactly the
			// server's list.
			TeamAttentionsTable.deleteAll();

			for (AttentionsItem item : list) {
				ContentValues values = item.getContentValues();
				TeamAttentionsTable.insert(db, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		}

		db.endTransaction();
	}

	public int getFullListSize() {
		return fullListSize;
	}

	public void setFullListSize(int fullListSize) {
		this.fullListSize = fullListSize;
	}

	public List<MainHotItem> getMatchList() {
		return matchList;
	}

	public void setMatchList(List<MainHotItem> matchList) {
		this.matchList = matchList;
	}

	public String getPreDate() {
		return preDate;
	}

	public void setPreDate(String preDate) {
		this.preDate = preDate;
	}

	public String getPreTime() {
		return preTime;
	}

	public void setPreTime(String preTime) {
		this.preTime = preTime;
	}

	public String getPreStatus() {
		return preStatus;
	}

	public void setPreStatus(String preStatus) {
		this.preStatus = preStatus;
	}

	public String getFullDate() {
		return fullDate;
	}

	public void setFullDate(String fullDate) {
		this.fullDate = fullDate;
	}

	public String getFullTime() {
		return fullTime;
	}

	public void setFullTime(String fullTime) {
		this.fullTime = fullTime;
	}

	public String getFullStatus() {
		return fullStatus;
	}

	public void setFullStatus(String fullStatus) {
		this.fullStatus = fullStatus;
	}

}
