/*
 * Parses a comment response; on a success status the whole result object becomes a Comment.
 */
package cn.com.galvevio.sports_sony.parser;

import cn.com.galvevio.sports_sony.comment.Comment;

import org.json.JSONObject;

public class CommentParser extends BasicParser{

	/**
	 * Assigned from result() while the superclass constructor runs; a field initializer here would
	 * run afterwards and overwrite it.
	 */
	private Comment mComment;
	
	public CommentParser(String result){
		super(result);
	}

	@Override
	void result(JSONObject object) {
		if (object.has("status")) {
			status(object.optJSONObject("status"));
			if (getCode() == Success) {
				mComment = new Comment(object);
			}
		} else {
			Failed();
		}
	}

	
	public Comment getComment() {
		return mComment;
	}
}
