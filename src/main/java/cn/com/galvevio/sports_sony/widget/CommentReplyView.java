/*
 * A bare View that only passes its Context to the superclass.
 */
package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.view.View;

public class CommentReplyView extends View {

	public CommentReplyView(Context context) {
		super(context);
	}
}
