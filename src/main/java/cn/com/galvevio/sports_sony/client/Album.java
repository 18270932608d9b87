/*
 * Parses a photo album reply into plain fields and a list of AlbumItem pictures. The String
 * constructor fills the fields from the album object through setAlbum and the pictures from
 * data.item through setItemList. The JSONObject constructor fills only the fields, so its item
 * list stays empty. A missing key reads as an empty string or 0, and a missing album object leaves
 * the fields null.
 */
package cn.com.galvevio.sports_sony.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo album. Album(String) reads a whole slide reply, {album:{name,url,intro,img_url,count},
 * data:{item:[…]}}; Album(JSONObject) reads the album object alone, without pictures.
 */
public class Album
{
	private String name = null;
	private String url = null;
	private String intro = null;
	private String img_url = null;
	private int count = 0;
	private List<AlbumItem> itemList = new ArrayList<AlbumItem>();

	public Album(String json)
	{
		try
		{
			JSONObject object = new JSONObject(json);
			setAlbum(object.optJSONObject("album"));
			JSONObject data = object.optJSONObject("data");
			if (data != null)
			{
				setItemList(data.optJSONArray("item"));
			}
		}
		catch (JSONException e)
		{
			// Malformed text is only printed, so the object keeps null strings, count 0 and no
			// items.
			e.printStackTrace();
		}
	}

	public Album(JSONObject jsonObj)
	{
		setAlbum(jsonObj);
	}

	private void setAlbum(JSONObject jsonObj)
	{
		if (jsonObj != null)
		{
			name = jsonObj.optString("name");
			url = jsonObj.optString("url");
			intro = jsonObj.optString("intro");
			img_url = jsonObj.optString("img_url");
			count = jsonObj.optInt("count");
		}
	}

	private void setItemList(JSONArray array)
	{
		if (array != null)
		{
			for (int i = 0; i < array.length(); i++)
			{
				// An element that is not a JSON object still adds an AlbumItem, with all its
				// fields null.
				itemList.add(new AlbumItem(array.optJSONObject(i)));
			}
		}
	}

	public String getName()
	{
		return name;
	}

	public String getUrl()
	{
		return url;
	}

	public String getIntro()
	{
		return intro;
	}

	public String getImg_url()
	{
		return img_url;
	}

	public int getCount()
	{
		return count;
	}

	public List<AlbumItem> getItemList()
	{
		return itemList;
	}
}
