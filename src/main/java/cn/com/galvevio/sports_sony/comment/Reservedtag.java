package cn.com.galvevio.sports_sony.comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HDSlide stays empty when the array is absent. Each element is kept as its string form.
 */
public class Reservedtag
{
	List<String> HDSlide = new ArrayList<String>();

	public Reservedtag(JSONObject jsonObj)
	{
		if (jsonObj != null)
		{
			setHDSlide(jsonObj.optJSONArray("HDSlide"));
		}
	}

	public void setHDSlide(JSONArray data)
	{
		if (data != null)
		{
			HDSlide = new ArrayList<String>();
			for (int i = 0; i < data.length(); i++)
			{
				String s = data.optString(i);
				if (s != null)
				{
					HDSlide.add(s);
				}
			}
		}
	}

	public List<String> getHDSlide()
	{
		return HDSlide;
	}

}
