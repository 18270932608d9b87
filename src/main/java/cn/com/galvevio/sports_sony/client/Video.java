/*
 * Carries the fields of one video object parsed from JSON, and it can be serialized as a whole.
 */
package cn.com.galvevio.sports_sony.client;

import java.io.Serializable;

import org.json.JSONObject;

public class Video implements Serializable
{
	/**
	 * Kept fixed so that serialized instances still deserialize while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -579393995225259929L;
	private long normal = 0L;
	private long ipad = 0L;
	private long length = 0L;
	private String url = null;
	private String vid = null;
	private String thumb = null;
	private String android_url = null;
	private String ads_flag = null;

	/**
	 * A null object leaves the numbers at 0 and the strings null. With an object, a missing
	 * numeric key gives 0 and a missing string key gives an empty string.
	 */
	public Video(JSONObject jsonObj)
	{
		if (jsonObj != null)
		{
			normal = jsonObj.optLong("normal");
			ipad = jsonObj.optLong("ipad");
			length = jsonObj.optLong("length");
			url = jsonObj.optString("url");
			url = jsonObj.optString("url");
			vid = jsonObj.optString("vid");
			thumb = jsonObj.optString("thumb");
			android_url = jsonObj.optString("android_url");
			ads_flag = jsonObj.optString("ads_flag");
		}
	}

	public String getAds_flag()
	{
		return ads_flag;
	}

	public void setAds_flag(String ads_flag)
	{
		this.ads_flag = ads_flag;
	}

	public long getNormal()
	{
		return normal;
	}

	public void setNormal(long normal)
	{
		this.normal = normal;
	}

	public long getIpad()
	{
		return ipad;
	}

	public void setIpad(long ipad)
	{
		this.ipad = ipad;
	}

	public long getLength()
	{
		return length;
	}

	public void setLength(long length)
	{
		this.length = length;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getVid()
	{
		return vid;
	}

	public void setVid(String vid)
	{
		this.vid = vid;
	}

	public String getThumb()
	{
		return thumb;
	}

	public void setThumb(String thumb)
	{
		this.thumb = thumb;
	}

	public String getAndroid_url()
	{
		return android_url;
	}

	public void setAndroid_url(String android_url)
	{
		this.android_url = android_url;
	}

	/**
	 * Static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

}
