/*
 * Shows a list of comments, one row per comment, with the author label, the 1-based row number and
 * the comment text. Rows are recycled through a holder stored in the view tag. The author label
 * comes from getName, which joins the nickname and area and ends with a colon.
 */
package cn.com.galvevio.sports_sony.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.comment.CommentItem;

import java.util.List;

public class SubCommentAdapter extends BaseAdapter {

	private List<CommentItem> list;
	private LayoutInflater mInflater;

	public SubCommentAdapter(Activity activity, List<CommentItem> list) {
		mInflater = LayoutInflater.from(activity);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null.
		return list.size();
	}

	@Override
	public CommentItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent without attaching keeps the row's layout parameters.
			convertView = mInflater.inflate(R.layout.comment_item, parent,
					false);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.TextView_CommentItem_Name);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.TextView_CommentItem_Time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.TextView_CommentItem_Content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CommentItem commentItem = getItem(position);
		holder.tv_name.setText(getName(commentItem));
		// The time view shows the 1-based row number, e.g. position 0 shows "1".
		holder.tv_time.setText((position + 1) + "");
		holder.tv_content.setText(commentItem.getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}

	/**
	 * For example, nick "Tom" and area "Beijing" give "Tom  (Beijing):". A "wap" user whose nick
	 * is exactly "手机用户" after trimming, or any blank or null nick, gives just ":".
	 */
	private String getName(CommentItem commentItem) {
		String name = "";

		if (commentItem != null) {
			String nick = commentItem.getNick();
			String area = "  (" + commentItem.getArea() + ")";

			// 手机用户，直接设置手机用户
			if (commentItem.getUsertype() != null
					&& commentItem.getUsertype().equals("wap")) {
				name = "";
				if (nick != null && !nick.trim().equals("手机用户")) {
					name += nick + area;
				}
			} else {
				if (nick != null && !nick.trim().equals("")) {
					name += nick + area;
				}
			}
		}

		return name + ":";
	}
}
