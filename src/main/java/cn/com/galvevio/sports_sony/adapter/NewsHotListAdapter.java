package cn.com.galvevio.sports_sony.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Headline rows (item_hot_content): image, title, summary, comment count and a mark for video,
 * album and live items. Rows already read (SportsApp.isReaded) show their title greyed.
 */
public class NewsHotListAdapter extends BaseAdapter {
	private List<NewsHotItem> mList = new ArrayList<NewsHotItem>();
	private LayoutInflater mInflater;
	private Context mContext;

	public NewsHotListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows; null clears them.
	 */
	public void setList(List<NewsHotItem> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addList(List<NewsHotItem> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public NewsHotItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hot_content, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.infor_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.infor_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.infor_item_time);
			holder.comment = (TextView) convertView.findViewById(R.id.infor_item_comment);
			holder.type = (TextView) convertView.findViewById(R.id.news_type);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NewsHotItem item = getItem(position);
		holder.title.setText(item.getTitle());
		holder.title.setTextColor(mContext.getResources().getColor(
				SportsApp.isReaded(item.getUrl()) ? R.color.gray
						: R.color.black));
		holder.time.setText(TextUtils.isEmpty(item.getSummary()) ? item
				.getContent() : item.getSummary());
		holder.comment.setText(item.getShow_count() > 0 ? String.valueOf(item
				.getShow_count()) : "");
		setType(holder.type, item.getContent_type());
		setIcon(item.getImage(), holder.image);
		return convertView;
	}

	private void setType(TextView view, String contentType) {
		int res = 0;
		if ("video".equals(contentType)) {
			res = R.string.news_video_title;
		} else if ("slide".equals(contentType)) {
			res = R.string.albimimages;
		} else if ("102".equals(contentType)) {
			res = R.string.live;
		}
		if (res == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(res);
		}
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

	private static class Holder {
		ImageView image;
		TextView title, time, comment, type;
	}
}
