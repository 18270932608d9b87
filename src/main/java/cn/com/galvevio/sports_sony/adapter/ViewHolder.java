/*
 * Caches the icon, button, separator, badge and text views of a menu row so adapters can store
 * them in the row's tag.
 */
package cn.com.galvevio.sports_sony.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 存放优化listview的类 **/
public class ViewHolder {
	public ImageView icon, button, line;
	public RelativeLayout tips_bg;
	public TextView content, tips;
	public LinearLayout layout;
}
