package cn.com.galvevio.sports_sony.parser;

import org.json.JSONObject;

/**
 * 文字直播Item
 * 
 * Keys of one live text entry: id, T (time; "0" skips the row), S (time text), S1 and S2 (scores;
 * the string "null" inherits from the previous entry), M (text) and teamid (the scoring team).
 * Missing keys read as empty strings, so no getter returns null.
 **/
public class WordLiveItem {

	private String id = "";
	private String T = "";
	private String S = "";
	private String S1 = "";
	private String S2 = "";
	private String M = "";
	private String teamid = "";

	/**
	 * Worked out by WordLiveListAdapter for basketball rows, not read from the JSON.
	 */
	private transient String score = "";
	private transient String add = "";

	public WordLiveItem(JSONObject obj) {
		if (obj == null)
			return;
		id = obj.optString("id");
		T = obj.optString("T");
		S = obj.optString("S");
		S1 = obj.optString("S1");
		S2 = obj.optString("S2");
		M = obj.optString("M");
		teamid = obj.optString("teamid");
	}

	public String getId() {
		return id;
	}

	public String getT() {
		return T;
	}

	public String getS() {
		return S;
	}

	public void setS(String s) {
		S = s;
	}

	public String getS1() {
		return S1;
	}

	public void setS1(String s1) {
		S1 = s1;
	}

	public String getS2() {
		return S2;
	}

	public void setS2(String s2) {
		S2 = s2;
	}

	public String getM() {
		return M;
	}

	public String getTeamid() {
		return teamid;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}
}
