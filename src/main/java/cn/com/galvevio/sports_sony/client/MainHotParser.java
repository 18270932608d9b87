/*
 * Parses the headline response into three sections, full, cur and pre, and flattens them in that
 * order into one list for display. The JSON constructor stores the tag and runs init, which reads
 * the scalar fields from the result object and then the three arrays of the data object. Each
 * section parser inserts a date header item whenever an item's date differs from the last date
 * seen. That last date is kept in zhou across all three sections, so no header is repeated at a
 * section boundary when the date carries over. When tag is null, the parser marks the section
 * boundary items itself.
 */
package cn.com.galvevio.sports_sony.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main首页头条解析类
 */
public class MainHotParser extends BaseResult
{

	private String full_date_begin = null;
	private String pre_date_begin = null;
	private int total = 0;
	private String begin = null;
	private String end = null;
	private String direct = null;
	/**
	 * Merged result: the full, cur and pre entries are appended here in that order, each section
	 * with its own date headers.
	 */
	private List<MainHotItem> list = new ArrayList<MainHotItem>();
	/**
	 * These three stay null when the matching array is absent, so callers must check them before
	 * use.
	 */
	private List<MainHotItem> full_list = null;
	private List<MainHotItem> cur_list = null;
	private List<MainHotItem> pre_list = null;
	/**
	 * Date of the last item added in any section. It is shared by the three section parsers, so a
	 * header is only inserted when the date changes, even across sections.
	 */
	String zhou = null;

	/**
	 * Neither this constructor nor the no-argument one parses anything, so all fields keep their
	 * defaults and list stays empty.
	 */
	public MainHotParser(String json, int type)
	{
	}

	public MainHotParser()
	{
	}

	/**
	 * Only ever compared against null below. A null passed to the JSON constructor turns on the
	 * boundary marking, while the empty default leaves it off.
	 */
	private String tag = "";

	public MainHotParser(String json, String tag)
	{
		this.tag = tag;
		init(json);
	}

	/**
	 * Malformed text makes the JSONObject constructor throw, and the exception is printed while
	 * every field keeps its default. Missing keys yield empty strings and 0 from the opt
	 * accessors.
	 */
	private void init(String json)
	{
		try
		{
			if (json != null)
			{
				JSONObject jsonObj = new JSONObject(json);
				if (jsonObj != null)
				{
					JSONObject subJsonObj = jsonObj.optJSONObject("result");
					if (subJsonObj != null)
					{

						// The status object is handed to the base class before the other fields
						// are read.
						setResultStatus(subJsonObj.optJSONObject("status"));
						this.setFull_date_begin(subJsonObj
								.optString("full_date_begin"));
						this.setPre_date_begin(subJsonObj
								.optString("pre_date_begin"));
						this.setTotal(subJsonObj.optInt("total"));
						this.setBegin(subJsonObj.optString("begin"));
						this.setEnd(subJsonObj.optString("end"));
						this.setDirect(subJsonObj.optString("direct"));

						// The section lists are built last. Without a data object, list stays
						// empty and the three section lists stay null.
						this.setList(subJsonObj.optJSONObject("data"));
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The sections run in full, cur, pre order, and since zhou carries over from one to the next,
	 * this order decides where the date headers fall.
	 */
	private void setList(JSONObject jsonObject)
	{
		if (jsonObject != null)
		{
			this.setFullList(jsonObject.optJSONArray("full"));
			this.setCurList(jsonObject.optJSONArray("cur"));
			this.setPreList(jsonObject.optJSONArray("pre"));

		}

	}

	private void setFullList(JSONArray fullArray)
	{
		if (fullArray != null)
		{
			full_list = new ArrayList<MainHotItem>();
			for (int i = 0; i < fullArray.length(); i++)
			{
				MainHotItem item = null;
				// optJSONObject yields null for an element that is not an object, and that null is
				// passed on to MainHotItem as it is.
				item = new MainHotItem(fullArray.optJSONObject(i));

				// Example: dates A, A, B give header A, item, item, header B, item. A header is a
				// blank item whose flag1 holds the date.
				if (!item.getDate().equals(zhou))
				{
					zhou = item.getDate();
					MainHotItem zhouItem = new MainHotItem();
					zhouItem.setFlag1(zhou);
					full_list.add(zhouItem);
				}

				// 用于目前返回数据不带full_cur_pre_tag时的判断为了区分3个区域头条
				if (i == (fullArray.length() - 1) && tag == null)
				{
					// With no tag, only the last full item is marked, so the end of the full
					// section can be found in the merged list.
					item.setFull_cur_pre_tag("full");
				}

				if (item != null)
				{
					full_list.add(item);
				}
			}
			list.addAll(full_list);
		}
	}

	private void setCurList(JSONArray curArray)
	{
		if (curArray != null)
		{
			cur_list = new ArrayList<MainHotItem>();
			for (int i = 0; i < curArray.length(); i++)
			{
				try
				{

					MainHotItem item = null;
					// getJSONObject throws for an element that is not an object, and the catch
					// below skips just that element while the loop goes on.
					item = new MainHotItem(curArray.getJSONObject(i));

					if (!item.getDate().equals(zhou))
					{
						zhou = item.getDate();
						MainHotItem zhouItem = new MainHotItem();
						zhouItem.setFlag1(zhou);
						cur_list.add(zhouItem);
					}

					// 用于目前返回数据不带full_cur_pre_tag时的判断为了区分3个区域头条
					if (i == 0 && tag == null)
					{
						// With no tag, the first cur item is marked as the start of its section.
						item.setFull_cur_pre_tag("cur");
					}

					if (item != null)
					{
						cur_list.add(item);
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			list.addAll(cur_list);
		}
	}

	private void setPreList(JSONArray preArray)
	{
		if (preArray != null)
		{
			pre_list = new ArrayList<MainHotItem>();
			for (int i = 0; i < preArray.length(); i++)
			{

				try
				{

					MainHotItem item = null;
					// As in setCurList, an element that is not an object is skipped by the catch
					// below.
					item = new MainHotItem(preArray.getJSONObject(i));

					if (!item.getDate().equals(zhou))
					{
						zhou = item.getDate();
						MainHotItem zhouItem = new MainHotItem();
						zhouItem.setFlag1(zhou);
						pre_list.add(zhouItem);
					}

					// 用于目前返回数据不带full_cur_pre_tag时的判断为了区分3个区域头条
					if (i == 0 && tag == null)
					{
						// With no tag, the first pre item is marked and every later pre item has
						// its tag cleared.
						item.setFull_cur_pre_tag("pre");
					} else if (tag == null)
					{
						item.setFull_cur_pre_tag(null);
					}

					if (item != null)
					{
						pre_list.add(item);
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			list.addAll(pre_list);
		}
	}

	/**
	 * Returns the same list object that the parsers fill, not a copy.
	 */
	public List<MainHotItem> getList()
	{
		return list;
	}

	public void setList(List<MainHotItem> list)
	{
		this.list = list;
	}

	public String getFull_date_begin()
	{
		return full_date_begin;
	}

	public void setFull_date_begin(String full_date_begin)
	{
		this.full_date_begin = full_date_begin;
	}

	public String getPre_date_begin()
	{
		return pre_date_begin;
	}

	public void setPre_date_begin(String pre_date_begin)
	{
		this.pre_date_begin = pre_date_begin;
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public String getBegin()
	{
		return begin;
	}

	public void setBegin(String begin)
	{
		this.begin = begin;
	}

	public String getEnd()
	{
		return end;
	}

	public void setEnd(String end)
	{
		this.end = end;
	}

	public String getDirect()
	{
		return direct;
	}

	public void setDirect(String direct)
	{
		this.direct = direct;
	}

	public List<MainHotItem> getFull_list()
	{
		return full_list;
	}

	public void setFull_list(List<MainHotItem> full_list)
	{
		this.full_list = full_list;
	}

	public List<MainHotItem> getCur_list()
	{
		return cur_list;
	}

	public void setCur_list(List<MainHotItem> cur_list)
	{
		this.cur_list = cur_list;
	}

	public List<MainHotItem> getPre_list()
	{
		return pre_list;
	}

	public void setPre_list(List<MainHotItem> pre_list)
	{
		this.pre_list = pre_list;
	}

}
