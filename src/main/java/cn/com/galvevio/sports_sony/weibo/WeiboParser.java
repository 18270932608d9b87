/*
 * Turns a timeline response string into WeiboItem objects from its "statuses" array. The list
 * stays null for empty input, malformed JSON or a missing array; an empty array gives an empty
 * list.
 */
package cn.com.galvevio.sports_sony.weibo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboParser {

	private List<WeiboItem> list = null;

	public WeiboParser(String result) {

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				JSONArray jsonArray = jsonObject.optJSONArray("statuses");

				setList(jsonArray);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setList(JSONArray jsonArray) {

		if (jsonArray != null) {

			list = new ArrayList<WeiboItem>();

			for (int i = 0; i < jsonArray.length(); i++) {

				// Each entry goes through WeiboItem's constructor; a non-object entry becomes an
				// item with all fields unset.
				WeiboItem item = new WeiboItem(jsonArray.optJSONObject(i));

				if (item != null) {

					list.add(item);
				}
			}

		}
	}

	public List<WeiboItem> getList() {
		return list;
	}

	public void setList(List<WeiboItem> list) {
		this.list = list;
	}

}
