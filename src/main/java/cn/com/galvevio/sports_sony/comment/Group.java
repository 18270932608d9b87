/*
 * Pairs one news summary with its comment counts, each parsed from a sub-object of the same JSON
 * object.
 */
package cn.com.galvevio.sports_sony.comment;

import org.json.JSONObject;

/**
 * 组合新闻摘要类，包含组合新闻和评论
 */
public class Group
{
	private News news = null;
	private Count count = null;

	/**
	 * Either field stays null when its sub-object is absent, unlike Comment, which builds a Count
	 * for any non-null input.
	 */
	public Group(JSONObject jsonObj)
	{
		if (jsonObj != null)
		{
			JSONObject subJsonObj = jsonObj.optJSONObject("news");
			if (subJsonObj != null)
			{
				news = new News(subJsonObj);
			}
			subJsonObj = jsonObj.optJSONObject("count");
			if (subJsonObj != null)
			{
				count = new Count(subJsonObj);
			}
		}
		
	}

	public News getNews()
	{
		return news;
	}

	public void setNews(News news)
	{
		this.news = news;
	}

	public Count getCount()
	{
		return count;
	}

	public void setCount(Count count)
	{
		this.count = count;
	}
}
