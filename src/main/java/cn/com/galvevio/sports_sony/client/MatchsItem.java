/*
 * Holds one entry of the TV schedule, filled either from JSON or from a database row, and turned
 * back into a row by getContentValues. The Cursor constructor and getContentValues use the same
 * nine column names, with index stored under position, so a saved item reads back with the same
 * values. The open-more flag, the attention flag and the icon live only in memory and are neither
 * written nor read.
 */
package cn.com.galvevio.sports_sony.client;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 电视赛程用接口
 */
public class MatchsItem
{
	/**
	 * String constants that share the CATEGORY_ prefix; nothing in this class reads them.
	 */
	public static final String CATEGORY_PARENT = "parent";
	public static final String CATEGORY_MORE = "more";
	public static final String CATEGORY_MATCH = "match";
	public static final String CATEGORY_OPEN = "open";
	public static final String CATEGORY_TOP = "top";
	public static final String CATEGORY_LOCAL = "local";

	public MatchsItem()
	{

	}
	

	/**
	 * Expects the cursor to be positioned on a row that has all nine columns, each read by name.
	 */
	public MatchsItem(Cursor cur) {
		this.setId(cur.getString(cur.getColumnIndex("id")));
		this.setName(cur.getString(cur.getColumnIndex("name")));
		
		this.setLogo(cur.getString(cur.getColumnIndex("logo")));
		
		this.setParentId(cur.getString(cur.getColumnIndex("parentid")));
		this.setType(cur.getString(cur.getColumnIndex("type")));
		this.setCategory(cur.getString(cur.getColumnIndex("category")));
		this.setAdimage(cur.getString(cur.getColumnIndex("adimage")));
		this.setAdtitle(cur.getString(cur.getColumnIndex("adtitle")));
		this.setIndex(cur.getInt(cur.getColumnIndex("position")));
	}
	/**
	 * A non-empty type argument wins over the type in the JSON. TextUtils.isEmpty treats both null
	 * and the empty string as missing, and only then is the JSON value used. Example: a type of ""
	 * with a JSON type of "tv" gives "tv".
	 */
	public MatchsItem(JSONObject jsObject, String parentid, String category,
			String type, int index)
	{
		this.type = type;
		if (jsObject != null)
		{
			id = jsObject.optString("id");
			name = jsObject.optString("name");
			if (TextUtils.isEmpty(type))
			{
				this.type = jsObject.optString("type");
			}
			adimage = jsObject.optString("adimage");
			adtitle = jsObject.optString("adtitle");
			logo= jsObject.optString("logo");

			// parentId, category and index are only set when the JSON object exists; with a null
			// object only type is set.
			this.parentId = parentid;
			this.category = category;
			this.index = index;

		}
	}

	/**
	 * The keys match the columns read by the Cursor constructor, so a new persisted field has to
	 * be added in both places.
	 */
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues();
		cv.put("id", getId());
		cv.put("name", getName());
		cv.put("logo", getLogo());
		cv.put("parentid", getParentId());
		cv.put("type", getType());
		cv.put("category", getCategory());
		cv.put("adimage", getAdimage());
		cv.put("adtitle", getAdtitle());
		cv.put("position", getIndex());

		return cv;
	}

	private String id = null;
	private String name = null;
	private String logo = null;
	private String parentId = null;
	private String type = null;
	private String category = null;
	private String adimage = null;
	private String adtitle = null;
	private int index = 0;
	/**
	 * Runtime-only state that getContentValues does not write.
	 */
	private boolean isOpenMore = false;
	private boolean isAttentioned = false;
	private Bitmap icon;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getLogo()
	{
		return logo;
	}

	public void setLogo(String logo)
	{
		this.logo = logo;
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getAdimage()
	{
		return adimage;
	}

	public void setAdimage(String adimage)
	{
		this.adimage = adimage;
	}

	public String getAdtitle()
	{
		return adtitle;
	}

	public void setAdtitle(String adtitle)
	{
		this.adtitle = adtitle;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public boolean isOpenMore()
	{
		return isOpenMore;
	}

	public void setOpenMore(boolean isOpenMore)
	{
		this.isOpenMore = isOpenMore;
	}

	public boolean isAttentioned()
	{
		return isAttentioned;
	}

	public void setAttentioned(boolean isAttentioned)
	{
		this.isAttentioned = isAttentioned;
	}

	public Bitmap getIcon()
	{
		return icon;
	}

	public void setIcon(Bitmap icon)
	{
		this.icon = icon;
	}

	/**
	 * Leaves out adimage, adtitle and the runtime-only fields.
	 */
	@Override
	public String toString()
	{
		StringBuilder strBud = new StringBuilder();

		strBud.append("id:").append(this.getId());
		strBud.append("-name:").append(this.getName());
		strBud.append("-logo:").append(this.getLogo());
		strBud.append("-parentId:").append(this.getParentId());
		strBud.append("-type:").append(this.getType());
		strBud.append("-category:").append(this.getCategory());
		strBud.append("-index:").append(this.getIndex());

		return strBud.toString();
	}

}
