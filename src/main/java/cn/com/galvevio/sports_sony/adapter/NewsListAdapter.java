package cn.com.galvevio.sports_sony.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.parser.NewsItem;

/**
 * News rows of a team, league, match or subject (item_news_content): image, title, publish time,
 * comment count and a mark for video and album news. Rows already read show their title greyed.
 */
public class NewsListAdapter extends ItemListAdapter<NewsItem> {

	public NewsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_news_content, null);
			convertView.setTag(new NewsHotListAdapter.Holder(convertView));
		}
		NewsHotListAdapter.Holder holder = (NewsHotListAdapter.Holder) convertView.getTag();
		NewsItem item = getItem(position);
		holder.setTitle(mContext, item.getTitle(), item.getUrl());
		holder.time.setText(item.getPub_time());
		String count = item.getComment_count();
		holder.comment.setText(TextUtils.isEmpty(count) || "0".equals(count) ? ""
				: count);
		// news_type: 1 video, 2 album, 3 text, 4 blog
		if ("1".equals(item.getNews_type())) {
			holder.setType(R.string.news_video_title);
		} else if ("2".equals(item.getNews_type())) {
			holder.setType(R.string.albimimages);
		} else {
			holder.setType(0);
		}
		NewsHotListAdapter.setIcon(item.getImage(), holder.image);
		return convertView;
	}
}
