package cn.com.galvevio.sports_sony.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.parser.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * News rows of a team, league, match or subject (item_news_content): image, title, publish time,
 * comment count and a mark for video and album news. Rows already read show their title greyed.
 */
public class NewsListAdapter extends BaseAdapter {
	private List<NewsItem> mList = new ArrayList<NewsItem>();
	private LayoutInflater mInflater;
	private Context mContext;

	public NewsListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows; null clears them.
	 */
	public void setList(List<NewsItem> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addList(List<NewsItem> list) {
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
	public NewsItem getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.item_news_content, null);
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
		NewsItem item = getItem(position);
		holder.title.setText(item.getTitle());
		holder.title.setTextColor(mContext.getResources().getColor(
				SportsApp.isReaded(item.getUrl()) ? R.color.gray
						: R.color.black));
		holder.time.setText(item.getPub_time());
		String count = item.getComment_count();
		holder.comment.setText(TextUtils.isEmpty(count) || "0".equals(count) ? ""
				: count);
		// news_type: 1 video, 2 album, 3 text, 4 blog
		if ("1".equals(item.getNews_type())) {
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setText(R.string.news_video_title);
		} else if ("2".equals(item.getNews_type())) {
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setText(R.string.albimimages);
		} else {
			holder.type.setVisibility(View.GONE);
		}
		NewsHotListAdapter.setIcon(item.getImage(), holder.image);
		return convertView;
	}

	private static class Holder {
		ImageView image;
		TextView title, time, comment, type;
	}
}
