/*
 * When the base parse gives code 0, wraps each "data" element in a WordLiveItem, keeping array
 * order. A missing or empty array sets code -3 with a message instead. list is never cleared, so a
 * second parse appends.
 */
package cn.com.galvevio.sports_sony.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WordLiveParser extends BasicParser {
	List<WordLiveItem> list = new ArrayList<WordLiveItem>();

	@Override
	public void parse(String res) {
		super.parse(res);
		if(getCode() == 0){
			setList(getObj().optJSONArray("data"));
		}
	}

	private void setList(JSONArray arr) {
		if (arr != null && arr.length() != 0) {
			for (int i = 0; i < arr.length(); i++) {
				WordLiveItem item = new WordLiveItem(arr.optJSONObject(i));
				list.add(item);
			}
		} else {
			setCode(-3);
			setMsg("直播大哥还没来，休息、休息一会儿！");
		}
	}

	public List<WordLiveItem> getList() {
		return list;
	}

}
