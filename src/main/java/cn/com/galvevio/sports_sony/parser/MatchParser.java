/*
 * Parses a match schedule response into finished, ongoing and upcoming MatchItem lists, plus one
 * combined list in that order. A date-header MatchItem is inserted whenever the date changes.
 * Paging values such as begin, end and direct are read alongside the lists, and parse(MatchParser)
 * copies the code, the message and any non-empty paging values from another parser without
 * touching the lists.
 */
package cn.com.galvevio.sports_sony.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比赛赛程解析
 * 
 **/
public class MatchParser extends BasicParser {
	/**
	 * JSON keys of the three schedule sections inside "data".
	 */
	public static final String FUTURE = "pre", ONGOING = "cur", FINISH = "full";

	private String full_date_begin = null;
	private String pre_date_begin = null;
	private int total = 0;
	private String begin = null;
	private String end = null;
	private String direct = null;

	private List<MatchItem> full_list = null;
	private List<MatchItem> cur_list = null;
	private List<MatchItem> pre_list = null;
	private List<MatchItem> list = null;

	@Override
	public void parse(String json) {
		// Must run first, since it sets the code checked below and the object returned by getObj.
		super.parse(json);
		if (getCode() == 0) {
			JSONObject jsonObj = getObj();
			full_date_begin = jsonObj.optString("full_date_begin");
			pre_date_begin = jsonObj.optString("pre_date_begin");
			total = jsonObj.optInt("total");
			begin = jsonObj.optString("begin");
			end = jsonObj.optString("end");
			direct = jsonObj.optString("direct");
			parseData(getObj().optJSONObject("data"));
		}
	}
	
	/**
	 * Empty paging values in the source leave this parser's current values in place, so a partial
	 * response does not clear earlier ones.
	 */
	public void parse(MatchParser src) {
		setCode(src.getCode());
		setMsg(src.getMsg());
		if(!TextUtils.isEmpty(src.getFull_date_begin()))
			full_date_begin = src.getFull_date_begin();
		if(!TextUtils.isEmpty(src.getPre_date_begin()))
			pre_date_begin = src.getPre_date_begin();
		if(!TextUtils.isEmpty(src.getBegin()))
			begin = src.getBegin();
		if(!TextUtils.isEmpty(src.getEnd()))
			end = src.getEnd();
		if(!TextUtils.isEmpty(src.getDirect()))
			direct = src.getDirect();
	}
	
	/**
	 * A "match" key wraps the real sections, so the method recurses into it; otherwise the
	 * combined list is rebuilt from "full", then "cur", then "pre", skipping any section that is
	 * absent.
	 */
	private void parseData(JSONObject jsonObj) {
	    if(jsonObj.has("match")){
	        parseData(jsonObj.optJSONObject("match"));
	    }else {
	        list = new ArrayList<MatchItem>();
	        if (jsonObj.has(FINISH)) {
	            full_list = setList(jsonObj.optJSONArray(FINISH));
	            if (full_list != null)
	                list.addAll(full_list);
	        }
	        if (jsonObj.has(ONGOING)) {
	            cur_list = setList(jsonObj.optJSONArray(ONGOING));
	            if (cur_list != null)
	                list.addAll(cur_list);
	        }
	        if (jsonObj.has(FUTURE)) {
	            pre_list = setList(jsonObj.optJSONArray(FUTURE));
	            if (pre_list != null)
	                list.addAll(pre_list);
	        }
	    }
	}

	/**
	 * Last date seen by setList; it persists across sections and across parse calls, so a section
	 * whose first item has the same date as the previous section's last item gets no new header.
	 */
	String date = null;
	private List<MatchItem> setList(JSONArray jsonArray) {
	    List<MatchItem> list;
		if (jsonArray == null) {
			list = null;
		}else{
			list = new ArrayList<MatchItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				MatchItem item = new MatchItem(jsonArray.optJSONObject(i));
				// Example: items dated d1, d1, d2 produce header d1, item, item, header d2, item.
				if (!item.getDate().equals(date)) {
					date = item.getDate();
					MatchItem dateItem = new MatchItem();
					dateItem.setDate(date);
					dateItem.setDisplaytype(MatchItem.DISPLAY_DATE);
					list.add(dateItem);
				}
				list.add(item);
			}
		}
		return list;
	}

	public String getFull_date_begin() {
		return full_date_begin;
	}

	public String getPre_date_begin() {
		return pre_date_begin;
	}

	public int getTotal() {
		return total;
	}

	public String getBegin() {
		return begin;
	}

	public String getEnd() {
		return end;
	}

	public String getDirect() {
		return direct;
	}

	public List<MatchItem> getFull_list() {
		return full_list;
	}

	public List<MatchItem> getCur_list() {
		return cur_list;
	}

	public List<MatchItem> getPre_list() {
		return pre_list;
	}
	
	public List<MatchItem> getList() {
		return list;
	}
}
