/*
 * Parses one article object into plain fields, a list of NewsImage, and optional Video and Comment
 * objects. Image entries that are not JSON objects are skipped. The video and comment stay null
 * when absent, while a Reservedtag is built even from a missing or null object.
 */
package cn.com.galvevio.sports_sony.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.galvevio.sports_sony.comment.Comment;
import cn.com.galvevio.sports_sony.comment.Reservedtag;

/**
 * An article as the content API gives it (result.data[0]): title, url, content, images, video,
 * reservedtag and comment. The reservedtag is never null.
 */
public class NewsText
{
	private String title = null;
	private String url = null;
	private String content = null;
	/**
	 * Never null; empty when the article has no images array.
	 */
	private List<NewsImage> images = new ArrayList<NewsImage>();
	private Video video = null;
	private Reservedtag reservedtag = null;
	private Comment comment = null;

	public NewsText(JSONObject jsonObj)
	{
		if (jsonObj != null)
		{
			title = jsonObj.optString("title");
			url = jsonObj.optString("url");
			content = jsonObj.optString("content");
			JSONArray array = jsonObj.optJSONArray("images");
			if (array != null)
			{
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject image = array.optJSONObject(i);
					// Skipping non-objects gives every NewsImage a non-null JSON object to hand on
					// later.
					if (image != null)
					{
						images.add(new NewsImage(image));
					}
				}
			}
			JSONObject subJsonObj = jsonObj.optJSONObject("video");
			if (subJsonObj != null)
			{
				video = new Video(subJsonObj);
			}
			subJsonObj = jsonObj.optJSONObject("comment");
			if (subJsonObj != null)
			{
				comment = new Comment(subJsonObj);
			}
			// The object passed may be null when the key is missing, and Reservedtag is still
			// built from it.
			reservedtag = new Reservedtag(jsonObj.optJSONObject("reservedtag"));
		}
		else
		{
			// Built here as well, so that even a null article still has a reservedtag.
			reservedtag = new Reservedtag(null);
		}
	}

	public String getTitle()
	{
		return title;
	}

	public String getUrl()
	{
		return url;
	}

	public String getContent()
	{
		return content;
	}

	public List<NewsImage> getImages()
	{
		return images;
	}

	public Video getVideo()
	{
		return video;
	}

	public Reservedtag getReservedtag()
	{
		return reservedtag;
	}

	public Comment getComment()
	{
		return comment;
	}
}
