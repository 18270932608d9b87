package cn.com.galvevio.sports_sony.client;

import org.json.JSONObject;

/**
 * One image of an article (an element of "images"). The JSON object is kept so the article page
 * can be handed the images that remain.
 */
public class NewsImage
{
	private JSONObject jsonObject = null;
	private String url = null;
	private boolean hasDelete = false;

	public NewsImage(JSONObject jsonObj)
	{
		if (jsonObj != null)
		{
			jsonObject = jsonObj;
			url = jsonObj.optString("url");
		}
	}

	public String getUrl()
	{
		return url;
	}

	public JSONObject getJsonObject()
	{
		return jsonObject;
	}

	public boolean isHasDelete()
	{
		return hasDelete;
	}

	public void setHasDelete(boolean hasDelete)
	{
		this.hasDelete = hasDelete;
	}
}
