/*
 * Shows comments in a list, each row with the commenter's name, time and text plus numbered reply
 * slots. setReplyList first hides every reply container; when a comment has more than five replies
 * the older ones are inflated into container 0, and unless isLimit is set setBottomFiveReplies
 * fills the numbered slots with the newest five, newest in slot 4. Names come from getName and the
 * comment time from SinaUtils; reply rows show their position number in the time field instead of
 * a time.
 */
package cn.com.galvevio.sports_sony.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.comment.CommentItem;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

public class CommentListAdapter extends BaseAdapter{

	private Activity activity;
	private List<CommentItem> list;
	private LayoutInflater mInflater;
	/**
	 * When true, the newest five replies are not put into the numbered slots; the two-argument
	 * constructor leaves it false.
	 */
	private boolean isLimit;
	
	public CommentListAdapter(Activity activity,List<CommentItem> list){
		this.activity = activity;
		mInflater = LayoutInflater.from(activity); 
		this.list = list;
	}
	
	public CommentListAdapter(Activity activity,
			List<CommentItem> list,boolean isLimit) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity); 
		this.list = list;
		this.isLimit = isLimit;
	}
	@Override
	public int getCount() {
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
		// All six slots' views are found once per inflated row and kept in the tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.comment_reply_item, parent, false);
			holder.tv_name_5 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Name_5);
			holder.tv_time_5 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Time_5);
			holder.tv_content_5 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Content_5);
			holder.linearLayout_ReplyList_5 = (LinearLayout) convertView.findViewById(R.id.LinearLayout_CommentReplyItem_5);
			
			holder.tv_name_4 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Name_4);
			holder.tv_time_4 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Time_4);
			holder.tv_content_4 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Content_4);
			holder.linearLayout_ReplyList_4 = (LinearLayout) convertView.findViewById(R.id.LinearLayout_CommentReplyItem_4);
			
			holder.tv_name_3 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Name_3);
			holder.tv_time_3 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Time_3);
			holder.tv_content_3 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Content_3);
			holder.linearLayout_ReplyList_3 = (LinearLayout) convertView.findViewById(R.id.LinearLayout_CommentReplyItem_3);
			
			holder.tv_name_2 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Name_2);
			holder.tv_time_2 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Time_2);
			holder.tv_content_2 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Content_2);
			holder.linearLayout_ReplyList_2 = (LinearLayout) convertView.findViewById(R.id.LinearLayout_CommentReplyItem_2);
			
			holder.tv_name_1 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Name_1);
			holder.tv_time_1 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Time_1);
			holder.tv_content_1 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Content_1);
			holder.linearLayout_ReplyList_1 = (LinearLayout) convertView.findViewById(R.id.LinearLayout_CommentReplyItem_1);
			
			holder.tv_name_0 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Name_0);
			holder.tv_time_0 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Time_0);
			holder.tv_content_0 = (TextView) convertView.findViewById(R.id.TextView_CommentReplyItem_Content_0);
			holder.linearLayout_ReplyList_0 = (LinearLayout) convertView.findViewById(R.id.LinearLayout_CommentReplyItem_0);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentItem item = getItem(position);
		// The comment itself uses the views with suffix 5.
		holder.tv_name_5.setText(getName(item));
		holder.tv_time_5.setText(getLastTime(item));
		holder.tv_content_5.setText(item.getContent());
		setReplyList(item,holder);
		return convertView;
	}
	/**
	 * Builds "nick  (area):". A wap user's nick is dropped when it is the generic 手机用户 nick, any
	 * other user's when blank; in those cases, or for a null item, the result is just ":".
	 * Example: nick "abc" and area "X" give "abc  (X):".
	 */
	private String getName(CommentItem item) {
		String name = "";
		if(item!=null){
			String nick = item.getNick();
			String area = "  ("+item.getArea()+")";
			if (item.getUsertype()!=null&&item.getUsertype().equals("wap")) {// 手机用户
				if (nick != null && !nick.trim().equals("手机用户")) {
					name += nick+area;
				}
			} else {// 非手机用户
				if(nick != null && !nick.trim().equals("")) {
					name += nick+area;
				}
			}
		}
		name+=":";
		return name;
	}
	private String getLastTime(CommentItem item) {
		//写评论列表的时候传入的format
		return SinaUtils.getLastTime(SinaUtils.SDF_CommentList, item.getTime());
	}
	private void setReplyList(CommentItem item,ViewHolder holder) {
		// All six containers are hidden first so a recycled row never keeps a previous comment's
		// replies visible.
		holder.linearLayout_ReplyList_5.setVisibility(View.GONE);
		holder.linearLayout_ReplyList_4.setVisibility(View.GONE);
		holder.linearLayout_ReplyList_3.setVisibility(View.GONE);
		holder.linearLayout_ReplyList_2.setVisibility(View.GONE);
		holder.linearLayout_ReplyList_1.setVisibility(View.GONE);
		holder.linearLayout_ReplyList_0.setVisibility(View.GONE);
		List<CommentItem> list =  item.getReplyList();
		if(list != null && list.size() > 0){
			int size = list.size();
			// Replies beyond the newest five go into container 0; with 7 replies subSize is 2, so
			// replies 1 and 2 are listed there, numbered 1 and 2.
			if(size > 5){
				holder.linearLayout_ReplyList_0.setVisibility(View.VISIBLE);
				int subSize = size - 5;
				List<CommentItem> list_Sub = list.subList(0, subSize);
				addUpReplies(holder.linearLayout_ReplyList_0,list_Sub);
			}
			//根据isLimit是否为true，判断是否是要显示item 简版
			if(!isLimit){
				// With isLimit set this is skipped, so only the container-0 block can appear, and
				// only when there are more than five replies.
				setBottomFiveReplies(list,holder);
			}
			
		}
	}
	
	/**
	 * Walks from the newest reply backward, filling slot 4 down to slot 0; slot w's texts are
	 * written and container w+1 is shown. With 3 replies: reply 3 goes to slot 4, reply 2 to slot
	 * 3 and reply 1 to slot 2, showing containers 5, 4 and 3.
	 */
	private void setBottomFiveReplies(List<CommentItem> list,ViewHolder holder){
		int w = 4;
		for (int i = list.size()-1;i>-1;i--){
			CommentItem item_sub = list.get(i);

			if(w == 4){
				holder.tv_name_4.setText(getName(item_sub));
				holder.tv_time_4.setText((i+1)+"");
				holder.tv_content_4.setText(item_sub.getContent());
				holder.linearLayout_ReplyList_5.setVisibility(View.VISIBLE);
			}else if(w == 3){
				holder.tv_name_3.setText(getName(item_sub));
				holder.tv_time_3.setText((i+1)+"");
				holder.tv_content_3.setText(item_sub.getContent());
				holder.linearLayout_ReplyList_4.setVisibility(View.VISIBLE);
			}else if(w == 2){
				holder.tv_name_2.setText(getName(item_sub));
				holder.tv_time_2.setText((i+1)+"");
				holder.tv_content_2.setText(item_sub.getContent());
				holder.linearLayout_ReplyList_3.setVisibility(View.VISIBLE);
			}else if(w == 1){
				holder.tv_name_1.setText(getName(item_sub));
				holder.tv_time_1.setText((i+1)+"");
				holder.tv_content_1.setText(item_sub.getContent());
				holder.linearLayout_ReplyList_2.setVisibility(View.VISIBLE);
			}else if(w == 0){
				holder.tv_name_0.setText(getName(item_sub));
				holder.tv_time_0.setText((i+1)+"");
				holder.tv_content_0.setText(item_sub.getContent());
				holder.linearLayout_ReplyList_1.setVisibility(View.VISIBLE);
			}
			w--;
			// Stops after slot 0, so at most five replies are placed; with 7 replies the loop ends
			// after reply 3.
			if(w<0){
				break;
			}
		}
	}
	
	/**
	 * Binds the given replies to a ListView through a SubCommentAdapter.
	 */
	protected void addReplyToList(ListView listView,List<CommentItem> list_up) {
		SubCommentAdapter subAdapter = new SubCommentAdapter(activity, list_up);
		listView.setAdapter(subAdapter);
		
	}
	
	private void addUpReplies(LinearLayout linearLayout_ReplyList_0,List<CommentItem> list_up){
		// Clears earlier entries so rebinding a recycled row does not stack the older replies
		// twice.
		linearLayout_ReplyList_0.removeAllViews();
		for (int i = 0; i < list_up.size(); i++) {
			// Each reply gets its own comment_item view; only its LinearLayout_CommentItem is
			// added to the container, at index i, keeping list order.
			View view = mInflater.inflate(R.layout.comment_item, null);
			view.setBackgroundResource(R.drawable.rect_shape);
			TextView tv_name = (TextView) view.findViewById(R.id.TextView_CommentItem_Name);
			TextView tv_time = (TextView) view.findViewById(R.id.TextView_CommentItem_Time);
			TextView tv_content = (TextView) view.findViewById(R.id.TextView_CommentItem_Content);
			
			CommentItem item = list_up.get(i);
			tv_name.setText(getName(item));
			tv_time.setText((i+1)+"");
			tv_content.setText(item.getContent());
			LinearLayout ll_Item = (LinearLayout) view.findViewById(R.id.LinearLayout_CommentItem);
			linearLayout_ReplyList_0.addView(ll_Item, i);
		}
	}
	
	/**
	 * Text views with suffix 5 hold the main comment and 4 to 0 the reply slots; the containers
	 * are hidden in setReplyList and shown per slot.
	 */
	private class ViewHolder {
		TextView tv_name_5;
		TextView tv_time_5;
		TextView tv_content_5;
		LinearLayout linearLayout_ReplyList_5;
		
		TextView tv_name_4;
		TextView tv_time_4;
		TextView tv_content_4;
		LinearLayout linearLayout_ReplyList_4;
		
		TextView tv_name_3;
		TextView tv_time_3;
		TextView tv_content_3;
		LinearLayout linearLayout_ReplyList_3;
		
		TextView tv_name_2;
		TextView tv_time_2;
		TextView tv_content_2;
		LinearLayout linearLayout_ReplyList_2;
		
		TextView tv_name_1;
		TextView tv_time_1;
		TextView tv_content_1;
		LinearLayout linearLayout_ReplyList_1;
		
		TextView tv_name_0;
		TextView tv_time_0;
		TextView tv_content_0;
		LinearLayout linearLayout_ReplyList_0;
	}

}
