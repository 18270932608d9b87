/*
 * Binds Weibo post items to list rows: each row shows the poster name, source, post text, an
 * optional retweeted block, a picture thumbnail, time, and comment and repost counts. getView
 * inflates or reuses a row through a ViewHolder, then four helpers fill it in a fixed order. Links
 * in the text become clickable spans that go through JumpModel.urlJump. Avatar and thumbnail
 * bitmaps load on ExecutorUtil.getSingle() and are cached on the item itself; each ImageView's tag
 * holds its current item, so a late result only updates the row if it still shows that item. The
 * comment, share and picture taps cast the context to Activity, so the adapter must be built with
 * one.
 */
package cn.com.galvevio.sports_sony.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.ZomImageActivity;
import cn.com.galvevio.sports_sony.model.JumpModel;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.weibo.WeiboDialog;
import cn.com.galvevio.sports_sony.weibo.WeiboItem;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;

import custom.android.net.Callback;
import custom.android.net.ImageRunnable;
import custom.android.util.Config;
import custom.android.util.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeiboListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Starts empty; setList may replace it with null, which getCount treats as zero rows.
	 */
	private List<WeiboItem> mList = new ArrayList<WeiboItem>();
	
	public WeiboListAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later addLiset calls append into
	 * that same list object.
	 */
	public void setList(List<WeiboItem> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends in place; if the list is null, the given list becomes the backing list instead.
	 */
	public void addLiset(List<WeiboItem> list) {
		if(mList == null) {
			mList = list;
		} else {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WeiboItem item = mList.get(position);
		final ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; the holder stored in its tag
		// saves the findViewById lookups on reuse.
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_weibo_item, null);
			holder.tx_name = (TextView) convertView.findViewById(R.id.tx_weibo_name);
			holder.tx_from = (TextView) convertView.findViewById(R.id.tx_weibo_from);
			holder.tx_original = (TextView) convertView.findViewById(R.id.tx_weibo_original_text);
			holder.tx_repeater = (TextView) convertView.findViewById(R.id.tx_weibo_repeater_text);
			holder.ly_original = (LinearLayout) convertView.findViewById(R.id.layout_weibo_original);
			holder.im_user = (ImageView) convertView.findViewById(R.id.im_weibo_user_pic);
			holder.im_bmiddle = (ImageView) convertView.findViewById(R.id.im_weibo_bmiddle_pic);
			holder.tx_time = (TextView) convertView.findViewById(R.id.tx_weibo_item_time);
			holder.tx_comment = (TextView) convertView.findViewById(R.id.tx_weibo_item_comment);
			holder.tx_share = (TextView) convertView.findViewById(R.id.tx_weibo_item_share);
			holder.ly_comment = (LinearLayout) convertView.findViewById(R.id.layout_weibo_item_comment);
			holder.ly_share = (LinearLayout) convertView.findViewById(R.id.layout_weibo_item_share);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Each helper sets every view it touches, so a recycled row keeps no text, image or
		// visibility from its previous item.
		setUserInfor(holder, item);
		setClickButton(holder, item);
		setOriginalInfor(holder, item);
		setImageIcon(holder,item);
		return convertView;
	}

	private void setUserInfor(ViewHolder holder,final WeiboItem item) {
		holder.tx_name.setText(item.getScreen_name());
		holder.tx_from.setText(item.getSource());
		holder.tx_repeater.setText(item.getText());
		// Runs after setText because it rewrites whatever spans the TextView holds for the new
		// text.
		JayceTextView(holder.tx_repeater);
	}
	
	private void setOriginalInfor(ViewHolder holder,final WeiboItem item) {
		// With no retweeted text, the quoted block is hidden and its background removed, so only
		// the post itself shows.
		if(TextUtils.isEmpty(item.getText_retweeted())) {
			holder.tx_original.setVisibility(View.GONE);
			holder.ly_original.setBackgroundDrawable(null);
		} else {
			holder.ly_original.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_weibo_item));
			holder.tx_original.setVisibility(View.VISIBLE);
			// Example: name "A" and retweeted text "hi" give "@A:hi".
			holder.tx_original.setText("@" + item.getScreen_name() + ":" + item.getText_retweeted());
			JayceTextView(holder.tx_original);
		}
		
		// Hidden first, then shown only when a thumbnail URL exists, so a reused row never keeps
		// the old visibility.
		holder.im_bmiddle.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(item.getThumbnail_pic())) {
			holder.im_bmiddle.setVisibility(View.VISIBLE);
			
		}
	}
	/**
	 * Swaps each URLSpan for a JayceSpan over the same range, so taps go to JumpModel.urlJump.
	 * Text that is not Spannable is left as it is.
	 */
	private void JayceTextView(TextView tx) {
		CharSequence text = tx.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tx.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);                
			SpannableStringBuilder style = new SpannableStringBuilder(text); 
			// Clearing the copy drops every span; the loop still reads link positions from sp,
			// which keeps them.
			style.clearSpans();// should clear old spans 
			for (URLSpan url : urls) {
				JayceSpan mySpan = new JayceSpan(url.getURL());
				// EXCLUSIVE_INCLUSIVE means text inserted at the end of a link would extend it.
				style.setSpan(mySpan, sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tx.setText(style);
		}
	}

	/**
	 * Holds one link's URL; Config.e logs it when the span is made, and a tap opens it through
	 * JumpModel.urlJump with the adapter's context.
	 */
	class JayceSpan extends ClickableSpan {

		private String mSpan;
		JayceSpan(String span) {
			mSpan = span;
			Config.e(mSpan);
		}
		@Override
		public void onClick(View widget) {
			JumpModel.urlJump(context, mSpan);
		}
	}

	private void setClickButton(ViewHolder holder,final WeiboItem item) {
		holder.tx_time.setText(SportsUtil.getWeiboTime(item.getCreated_at()));
		// A count shows only when present and not "0": "12" shows 12, while "0" or empty shows the
		// word 评论. Repost counts follow the same rule with 分享.
		if(!TextUtils.isEmpty(item.getComments_count()) && !item.getComments_count().equals("0")) {
			holder.tx_comment.setText(item.getComments_count());
		} else {
			holder.tx_comment.setText("评论");
		}
		
		if(!TextUtils.isEmpty(item.getReposts_count()) && !item.getReposts_count().equals("0")) {
			holder.tx_share.setText(item.getReposts_count());
		} else {
			holder.tx_share.setText("分享");
		}
		
		// A new listener per bind captures this row's item, and one listener serves all three
		// targets by switching on the view id.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.layout_weibo_item_comment:
					// Without a valid session a WeiboDialog is shown and the tap ends before any
					// intent is built.
					if (!WeiboModel.getInstance().isSessionValid(context)) {
						new WeiboDialog((Activity)context).show();
						return;
					}
					Intent intent = SportsUtil.getSecondActivityIntent(context, Constant.FRAGMENT_SHOW_WEIBO);
					// Only the comment path sets key_style_title.
					intent.putExtra("key_style_title", 1);
					Bundle results = SportsUtil.getSendToWeiboArgs(item.getWeibo_id() ,"comment","");
					intent.putExtras(results);
					context.startActivity(intent);
					break;
				case R.id.layout_weibo_item_share:
					if (!WeiboModel.getInstance().isSessionValid(context)) {
						new WeiboDialog((Activity)context).show();
						return;
					}
					Intent mIntent = SportsUtil.getSecondActivityIntent(context, Constant.FRAGMENT_SHOW_WEIBO);
					// The share text starts as "//@name:text", so the repost quotes the original
					// post.
					Bundle mResults = SportsUtil.getSendToWeiboArgs(item.getWeibo_id() ,"weibo","//@" + item.getScreen_name() + ":" + item.getText());
					mIntent.putExtras(mResults);
					context.startActivity(mIntent);
					break;
				case R.id.im_weibo_bmiddle_pic:
					Intent intent_pic = new Intent(context,ZomImageActivity.class);
					// Prefers the bmiddle URL and falls back to the thumbnail URL when it is
					// empty.
					if(TextUtils.isEmpty(item.getBmiddle_pic())) {
						intent_pic.putExtra("key_url",item.getThumbnail_pic());
					} else {
						intent_pic.putExtra("key_url",item.getBmiddle_pic());
					}
					context.startActivity(intent_pic);
					((Activity)context).overridePendingTransition(R.anim.in_from_center, 0);
					break;
				default:
					break;
				}
			}
		};
		holder.im_bmiddle.setOnClickListener(mOnClickListener);
		holder.ly_comment.setOnClickListener(mOnClickListener);
		holder.ly_share.setOnClickListener(mOnClickListener);
	}
	
	private void setImageIcon(final ViewHolder holder,final WeiboItem item) {
		// Tagging with the item before loading lets the callback compare by identity and skip a
		// view that has since been rebound to another item.
		holder.im_user.setTag(item);
		// Cleared first so a reused row never shows the previous item's avatar while loading.
		holder.im_user.setImageBitmap(null);
		if(item.getIcon_user() != null) {
			holder.im_user.setImageBitmap(item.getIcon_user());
		} else if(!TextUtils.isEmpty(item.getProfile_image_url())){
			File file = FileManager.getImageFile(MD5.EncoderByMD5(item.getProfile_image_url()));
			// Asks for a 50x50 avatar, with the cache file named by the MD5 of its URL.
			ImageRunnable request = new ImageRunnable(item.getProfile_image_url(),50,50, file, new Callback() {

				@Override
				public void handleMessage(Object response) {
					// A null response leaves the row without a picture.
					if(response != null) {
						Bitmap icon = (Bitmap) response;
						if(holder.im_user.getTag() == item) {
							holder.im_user.setImageBitmap(icon);
						}
						// Stored on the item even when the view moved on, so the next bind shows
						// it without a new request.
						item.setIcon_user(icon);
					}
				}
			});
			ExecutorUtil.getSingle().execute(request);
		}
		holder.im_bmiddle.setTag(item);
		holder.im_bmiddle.setImageBitmap(null);
		if(item.getIcon_middle() != null) {
			holder.im_bmiddle.setImageBitmap(item.getIcon_middle());
		} else if(!TextUtils.isEmpty(item.getThumbnail_pic())){
			File file = FileManager.getImageFile(MD5.EncoderByMD5(item.getThumbnail_pic()));
			// The thumbnail is requested without a target size, unlike the avatar.
			ImageRunnable request = new ImageRunnable(item.getThumbnail_pic(), file, new Callback() {

				@Override
				public void handleMessage(Object response) {
					if(response != null) {
						item.setIcon_middle((Bitmap) response);
						if(holder.im_bmiddle.getTag() == item) {
							holder.im_bmiddle.setImageBitmap(item.getIcon_middle());
						}
					}
				}
			});
			ExecutorUtil.getSingle().execute(request);
		}
	}
	
	/**
	 * View references for one row, kept in the row's tag.
	 */
	public class ViewHolder {
		TextView tx_name;
		TextView tx_from;
		TextView tx_original;
		TextView tx_repeater;
		LinearLayout ly_original;
		LinearLayout ly_comment;
		LinearLayout ly_share;
		ImageView im_user;
		ImageView im_bmiddle;
		
		TextView tx_time;
		TextView tx_comment;//评论
		TextView tx_share;//转发
	
	}

}
