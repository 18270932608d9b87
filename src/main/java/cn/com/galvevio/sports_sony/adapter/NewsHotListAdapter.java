package cn.com.galvevio.sports_sony.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.parser.NewsHotItem;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;

import custom.android.net.Callback;
import custom.android.net.ImageRunnable;
import custom.android.util.MD5;

import java.io.File;

/**
 * Headline rows (item_hot_content): image, title, summary, comment count and a mark for video,
 * album and live items. Rows already read (SportsApp.isReaded) show their title greyed.
 */
public class NewsHotListAdapter extends ItemListAdapter<NewsHotItem> {

	public NewsHotListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hot_content, null);
			convertView.setTag(new Holder(convertView));
		}
		Holder holder = (Holder) convertView.getTag();
		NewsHotItem item = getItem(position);
		holder.setTitle(mContext, item.getTitle(), item.getUrl());
		holder.time.setText(TextUtils.isEmpty(item.getSummary()) ? item
				.getContent() : item.getSummary());
		holder.comment.setText(item.getShow_count() > 0 ? String.valueOf(item
				.getShow_count()) : "");
		holder.setType(typeOf(item.getContent_type()));
		setIcon(item.getImage(), holder.image);
		return convertView;
	}

	private static int typeOf(String contentType) {
		if ("video".equals(contentType)) {
			return R.string.news_video_title;
		} else if ("slide".equals(contentType)) {
			return R.string.albimimages;
		} else if ("102".equals(contentType)) {
			return R.string.live;
		}
		return 0;
	}

	/**
	 * The view is tagged with its url, so a recycled row ignores a picture that arrives for the
	 * row it showed before.
	 */
	static void setIcon(final String url, final ImageView view) {
		view.setImageResource(R.drawable.infor_news_img_bg);
		view.setTag(url);
		if (!TextUtils.isEmpty(url)) {
			File file = FileManager.getImageFile(MD5.EncoderByMD5(url));
			ImageRunnable request = new ImageRunnable(url, file, new Callback() {
				@Override
				public void handleMessage(Object response) {
					if (response != null && url.equals(view.getTag())) {
						view.setImageBitmap((Bitmap) response);
					}
				}
			});
			ExecutorUtil.getSingle().execute(request);
		}
	}

	/**
	 * The views of an item_hot_content or item_news_content row.
	 */
	static class Holder {
		ImageView image;
		TextView title, time, comment, type;

		Holder(View row) {
			image = (ImageView) row.findViewById(R.id.infor_item_img);
			title = (TextView) row.findViewById(R.id.infor_item_title);
			time = (TextView) row.findViewById(R.id.infor_item_time);
			comment = (TextView) row.findViewById(R.id.infor_item_comment);
			type = (TextView) row.findViewById(R.id.news_type);
		}

		/** The title, greyed once its url has been read. */
		void setTitle(Context context, String text, String url) {
			title.setText(text);
			title.setTextColor(context.getResources().getColor(
					SportsApp.isReaded(url) ? R.color.gray : R.color.black));
		}

		/** The mark's text, or no mark for 0. */
		void setType(int res) {
			if (res == 0) {
				type.setVisibility(View.GONE);
			} else {
				type.setVisibility(View.VISIBLE);
				type.setText(res);
			}
		}
	}
}
