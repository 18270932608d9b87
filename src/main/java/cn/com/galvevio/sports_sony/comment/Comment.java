/*
 * Parses one comment page: the comment id, the counts, and the comment list with each comment's
 * replies. The constructor saves replydict before it builds the list, because each CommentItem
 * gets its replies by looking up its mid in that object. Building the list first would hand every
 * item a null reply array. Group data is loaded separately through setGroupList, and news is only
 * set through its setter.
 */
package cn.com.galvevio.sports_sony.comment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment
{
	private Count count = null;
	private News news = null;
	private String channel = null;
	private String newsId = null;
	private List<CommentItem> cmntList = null;
	private JSONObject replydict = null;
	private List<Group> groupList = null;
	private int total = 0;
	private int show = 0;
	private int qreply = 0;

	public Comment(JSONObject jsonObj)
	{
		if (jsonObj != null)
		{
			setChannelAndNewsId(jsonObj.optString("commentid"));
			count = new Count(jsonObj.optJSONObject("count"));
			total = jsonObj.optInt("total_count");
			show = jsonObj.optInt("show_count");
			qreply = jsonObj.optInt("qreply_count");
			replydict = jsonObj.optJSONObject("replydict");
			setcmntList(jsonObj.optJSONArray("cmntlist"));
		}
	}

	/**
	 * Returns null when there is no replydict, no mid, or no array under that mid.
	 */
	private JSONArray getReplyJSONArrayMid(String mid)
	{
		JSONArray array = null;
		if (replydict != null && mid != null)
		{
			array = replydict.optJSONArray(mid);
		}
		return array;
	}

	/**
	 * A null or empty array leaves cmntList null, and getCmntList then reports an empty list.
	 */
	private void setcmntList(JSONArray jsonArray)
	{
		if (jsonArray != null && jsonArray.length() > 0)
		{
			cmntList = new ArrayList<CommentItem>();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				CommentItem item = new CommentItem(jsonArray.optJSONObject(i));
				// 回复列表按评论的mid从replydict中取
				item.setReplyList(getReplyJSONArrayMid(item.getMid()));
				cmntList.add(item);
			}
		}
	}

	/**
	 * When the array is null or empty, no new list is built and the previous groupList stays as it
	 * was.
	 */
	public void setGroupList(JSONArray jsonArray)
	{
		if (jsonArray != null && jsonArray.length() > 0)
		{
			groupList = new ArrayList<Group>();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				groupList.add(new Group(jsonArray.optJSONObject(i)));
			}
		}
	}

	public Count getCount()
	{
		return count;
	}

	public void setCount(Count count)
	{
		this.count = count;
	}

	public News getNews()
	{
		return news;
	}

	public void setNews(News news)
	{
		this.news = news;
	}

	public List<CommentItem> getCmntList()
	{
		// Never returns null. The empty list from Collections cannot be modified, so callers must
		// not add to it.
		return cmntList == null ? Collections.<CommentItem> emptyList() : cmntList;
	}

	public void setCmntList(List<CommentItem> cmntList)
	{
		// Clears the old list in place unless it is the one passed in, so anyone still holding it sees it empty.
		if (this.cmntList != null && this.cmntList != cmntList)
		{
			this.cmntList.clear();
		}
		this.cmntList = cmntList;
	}

	public JSONObject getReplydict()
	{
		return replydict;
	}

	public void setReplydict(JSONObject replydict)
	{
		this.replydict = replydict;
	}

	public List<Group> getGroupList()
	{
		return groupList;
	}

	public void setGroupList(List<Group> groupList)
	{
		this.groupList = groupList;
	}

	public String getChannel()
	{
		return channel;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public String getNewsId()
	{
		return newsId;
	}

	public void setNewsId(String newsId)
	{
		this.newsId = newsId;
	}

	// commentid 形如 "channel:newsId"
	private void setChannelAndNewsId(String s)
	{
		if (s != null)
		{
			// The string is split at the first colon: "ch:12:3" gives channel "ch" and newsId
			// "12:3". Without a colon, both fields keep their previous values.
			int p = s.indexOf(':');
			if (p != -1)
			{
				channel = s.substring(0, p);
				newsId = s.substring(p + 1);
			}
		}
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public int getShow()
	{
		return show;
	}

	public void setShow(int show)
	{
		this.show = show;
	}

	public int getQreply()
	{
		return qreply;
	}

	public void setQreply(int qreply)
	{
		this.qreply = qreply;
	}

}
