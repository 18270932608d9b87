/*
 * Holds one picture's title, intro, img_url and url from a JSON object; a null object leaves all
 * four null, and a missing key reads as an empty string.
 */
package cn.com.galvevio.sports_sony.client;

import org.json.JSONObject;

/**
 * One picture of an album (an element of data.item).
 */
public class AlbumItem
{
	private String title = null;
	private String intro = null;
	private String img_url = null;
	private String url = null;

	public AlbumItem(JSONObject jsonObj)
	{
		if (jsonObj != null)
		{
			title = jsonObj.optString("title");
			intro = jsonObj.optString("intro");
			img_url = jsonObj.optString("img_url");
			url = jsonObj.optString("url");
		}
	}

	public String getTitle()
	{
		return title;
	}

	public String getIntro()
	{
		return intro;
	}

	public String getImg_url()
	{
		return img_url;
	}

	public String getUrl()
	{
		return url;
	}
}
