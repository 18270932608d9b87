/*
 * Parses an album response. Empty input or malformed JSON sets the error state; when a status key
 * exists, msg and code are read from the top-level object itself. With no status key the code
 * keeps its initial Error value, so only a success code plus an album key builds an Album, and it
 * is built from the whole response text.
 */
package cn.com.galvevio.sports_sony.parser;

import android.text.TextUtils;

import cn.com.galvevio.sports_sony.client.Album;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumParser extends BasicParser{
	
	private Album album;
	
	public AlbumParser(String result) {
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
			// object is null only after a parse failure, and then the code is Error, so the has
			// call is never reached on null.
			if (getCode() == BasicParser.Success && object.has("album")) {
				album = new Album(result);
			}
		}
	}

	public Album getAlbum() {
		return album;
	}

	
	
}
