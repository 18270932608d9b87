/*
 * Parses a comment count response. The base constructor runs parse, which calls the result
 * override below to read only the status; on success the raw text is parsed again to build a Count
 * from result.count tagged with the comment id.
 */
package cn.com.galvevio.sports_sony.parser;

import android.util.Log;

import cn.com.galvevio.sports_sony.comment.Count;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCountParser extends BasicParser{

	private Count mCount;
	
	public CommentCountParser(String result, String commentId){
		super(result);
		if(getCode() == Success) {
			try {
				JSONObject object = new JSONObject(result);
				JSONObject result_object = object.optJSONObject("result");
				if (result_object != null) {
					mCount = new Count(result_object.optJSONObject("count"), commentId);
				}
			} catch (JSONException e) {
				Log.e("error", "NewsManager getCommentFronJson error");
			}
		}
	}

	@Override
	void result(JSONObject object) {
		if (object.has("status")) {
			status(object.optJSONObject("status"));
		} else {
			Failed();
		}
	}
	
	public Count getCount() {
		return mCount;
	}

}
