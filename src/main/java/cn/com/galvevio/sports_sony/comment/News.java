package cn.com.galvevio.sports_sony.comment;

import org.json.JSONObject;

/**
 * The news of a comment group ("news" of a group entry). Nothing reads its fields yet, so it
 * only keeps the object it was made from.
 */
public class News
{
	private JSONObject jsonObj = null;

	public News(JSONObject jsonObj)
	{
		this.jsonObj = jsonObj;
	}
}
