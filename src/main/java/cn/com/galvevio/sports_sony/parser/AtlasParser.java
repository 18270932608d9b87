/*
 * Parses an album-with-pictures response into an Album and a list of AtlasItem entries. Status
 * handling matches AlbumParser: msg and code come from the top-level object when a status key
 * exists; otherwise the code stays Error and nothing is built. On success the album object and
 * data.item array are read independently, so either may be missing.
 */
package cn.com.galvevio.sports_sony.parser;

import android.text.TextUtils;

import cn.com.galvevio.sports_sony.client.Album;
import cn.com.galvevio.sports_sony.client.AtlasItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtlasParser extends BasicParser {
	
	private Album album;
	
	private List<AtlasItem> list = new ArrayList<AtlasItem>();
	
	
	public AtlasParser(String result) {
		if (TextUtils.isEmpty(result)) {
			Errored();
		} else {
			JSONObject object = null;
			try {
				object = new JSONObject(result);
				if (object.has("status")) {
					super.status(object);
				}
			} catch (JSONException e) {
				Errored();
				e.printStackTrace();
			}
			// The code is Success only after a clean parse, so object is non-null inside this
			// block.
			if (getCode() == BasicParser.Success) {
				if (object.has("album")) {
					album = new Album(object.optJSONObject("album"));
				}
				if (object.has("data")) {
					setList(object.optJSONObject("data"));
				}
			}
			
		}
	}
	
	private void setList(JSONObject object) {
		if (object.has("item")) {
			setList(object.optJSONArray("item"));
		}
	}

	/**
	 * Clears and refills the list; a non-object element still yields an AtlasItem built from null,
	 * so the list length equals the array length.
	 */
	private void setList(JSONArray array) {
		if (array != null) {
			list.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				list.add(new AtlasItem(object));
			}
		}
	}

	public Album getAlbum() {
		return album;
	}
	
	public List<AtlasItem> getList() {
		return list;
	}
	
}
