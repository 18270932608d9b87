/*
 * Holds one comment's fields from a JSON object and, optionally, its replies as further
 * CommentItem objects. setReplyList is called separately after construction. Until then, or when
 * it is given null, getReplyList returns null rather than an empty list.
 */
package cn.com.galvevio.sports_sony.comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One comment of a cmntlist, with the replies that replydict holds under its mid.
 */
public class CommentItem
{
	private String mid = null;
	private String nick = null;
	private String area = null;
	private String usertype = null;
	private String time = null;
	private String content = null;
	private List<CommentItem> replyList = null;

	public CommentItem(JSONObject jsonObj)
	{
		if (jsonObj != null)
		{
			mid = jsonObj.optString("mid");
			nick = jsonObj.optString("nick");
			area = jsonObj.optString("area");
			usertype = jsonObj.optString("usertype");
			time = jsonObj.optString("time");
			content = jsonObj.optString("content");
		}
	}

	/**
	 * A null array leaves the reply list null.
	 */
	public void setReplyList(JSONArray jsonArray)
	{
		if (jsonArray != null)
		{
			// Each call replaces any earlier reply list instead of appending to it.
			replyList = new ArrayList<CommentItem>();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				// An element that is not a JSON object still adds a reply, with all its fields
				// null.
				replyList.add(new CommentItem(jsonArray.optJSONObject(i)));
			}
		}
	}

	public List<CommentItem> getReplyList()
	{
		return replyList;
	}

	public String getMid()
	{
		return mid;
	}

	public String getNick()
	{
		return nick;
	}

	public String getArea()
	{
		return area;
	}

	public String getUsertype()
	{
		return usertype;
	}

	public String getTime()
	{
		return time;
	}

	public String getContent()
	{
		return content;
	}
}
