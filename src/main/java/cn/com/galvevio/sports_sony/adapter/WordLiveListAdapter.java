/*
 * Shows the live text feed for one match, with rows formatted per sport from the discipline given
 * to the constructor. Each setList or addList runs trim over the whole list, which fills "null"
 * fields from the neighbouring entry, blanks repeated S values and, for basketball, sets the score
 * text and the points gained. For basketball, setMatchItem must run before rows are bound: it sets
 * the team ids and the LRU image cache used by trim, setAddScore and setTeamIcon, and starts
 * loading both team icons. Icons are scaled to 70% when they arrive and the adapter refreshes so
 * the gain labels show them.
 */
package cn.com.galvevio.sports_sony.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.parser.WordLiveItem;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;

import custom.android.net.Callback;
import custom.android.net.ImageRunnable;
import custom.android.util.BitmapUtil;
import custom.android.util.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WordLiveListAdapter extends BaseAdapter {
	/**
	 * Fixed at construction; it picks the layout, the trim scoring and the content method.
	 */
	private MatchItem.Type mMatchType;
	List<WordLiveItem> mList = new ArrayList<WordLiveItem>();

	/**
	 * mCache and both team ids are set only by setMatchItem, and only for basketball.
	 */
	private LruCache<String, Bitmap> mCache;
	private String team1Id,team2Id;
	/**
	 * Stay null until loading finishes; a null drawable shows no icon beside the gain.
	 */
	private Drawable team1Icon = null,team2Icon = null;
	private Activity activity;

	public WordLiveListAdapter(final Activity activity, String discipline) {
		this.activity = activity;
		mMatchType = MatchItem.getType(discipline);
	}

	public void setMatchItem(final MatchItem data) {

		// Other sports load no icons and set no team ids.
		if (MatchItem.Type.BASKETBALL == mMatchType)/*篮球才显示加分*/ {

			mCache = FileManager.getLruCache(FileManager.ImageType.MATCHLIST);

			team1Id = data.getTeam1Id();
			team2Id = data.getTeam2Id();

			setTeamIcon(data, true);
			setTeamIcon(data, false);
		}

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WordLiveItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		View timelayout;
		TextView time;
		TextView time_extra;
		TextView score;
		TextView msg;
		TextView add;
	}

	/**
	 * The list must not be null, since trim calls isEmpty on it; trim also changes its items in
	 * place.
	 */
	public void setList(List<WordLiveItem> list) {
		mList = list;
		trim();
		notifyDataSetChanged();
	}

	public void addList(List<WordLiveItem> list) {
		// When the current list is empty the given list becomes the backing list; otherwise it is
		// appended and trim reprocesses all items.
		if (mList == null || mList.isEmpty()) {
			mList = list;
		} else {
			mList.addAll(list);
		}
		trim();
		notifyDataSetChanged();
	}

	public void addList(int location, List<WordLiveItem> list) {
		if (mList == null || mList.isEmpty()) {
			mList = list;
		} else {
			// New items go in front of the existing ones.
			mList.addAll(0, list);
		}
		trim();
		notifyDataSetChanged();
	}

	/**
	 * Walks from the last index to the first, treating the item at i+1 as the previous one. It
	 * copies the string "null" fields S, S1 and S2 from that item and blanks repeated S values.
	 * For basketball, it sets the "S1-S2" score only when the score changed, along with the
	 * scoring team's gain. Example: S1 "50" at i+1 and "52" at i with team1 gives "+2".
	 * A non-numeric S1 or S2 leaves the gain unset.
	 */
	private void trim() {
		if (!mList.isEmpty()) {



			int len = mList.size();
			WordLiveItem last = null;
			String lastS = null;
			String lastScore = null,score = null;
			int lastIndex = 0;

			for (int i = len - 1; i >= 0; i--) {

				WordLiveItem temp = mList.get(i);
				if ("null".equals(temp.getS()) && last != null)
					temp.setS(last.getS());
				if ("null".equals(temp.getS1()) && last != null)
					temp.setS1(last.getS1());
				if ("null".equals(temp.getS2()) && last != null)
					temp.setS2(last.getS2());
				
				// Example: S "A" at indexes 10, 9, 8 and 7 keeps 10, blanks 9 and 8 (1 and 2 steps
				// away), and keeps 7 as the new anchor.
				if (temp.getS().equals(lastS) && (lastIndex - i) <= 2) {
					temp.setS("");
				} else {
					lastS = temp.getS();
					lastIndex = i;
				}

				if(mMatchType == MatchItem.Type.BASKETBALL){
					// String.valueOf turns a null S1 into "null"; a typical result is "50-48".
					score = new StringBuilder(String.valueOf(temp.getS1())).append('-').append(temp.getS2()).toString();
					// Rows whose score matches the one below get no score here, so only changes
					// show it.
					if(!score.equals(lastScore)){
						lastScore = score;
						temp.setScore(score);
						try {
							// The entry at the last index gets no gain because no earlier entry
							// exists, and an entry matching neither team id gets none either.
							if(last!=null && team1Id.equals(temp.getTeamid())){
								int add = Integer.valueOf(temp.getS1()) - Integer.valueOf(last.getS1());
								temp.setAdd("+"+add);//加分
							}else if(last!=null && team2Id.equals(temp.getTeamid())){
								int add = Integer.valueOf(temp.getS2()) - Integer.valueOf(last.getS2());
								temp.setAdd("+"+add);//加分
							}
						} catch (NumberFormatException e) {
							// no gain when either score is not a number
						}
					}
				}

				// The processed entry becomes the previous one, so the next copy of a "null" field
				// uses values already filled or blanked.
				last = temp;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two types are declared, but one adapter only ever uses one of them, since the type is
		// fixed per match.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		return (MatchItem.Type.BASKETBALL == mMatchType)?0:1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only the basketball layout fills add and time_extra; plain rows leave them null,
			// which setContent checks before use.
			if(type==0){
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_word_live_basketball, null);
				holder.timelayout = convertView.findViewById(R.id.item_word_time_layout);
				holder.time_extra = (TextView) convertView.findViewById(R.id.item_word_time_extra);
				holder.add = (TextView) convertView.findViewById(R.id.item_word_score_add);
				holder.add.setTypeface(SportsApp.getScoreFace());
			}else{
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_word_live, null);
				holder.time = (TextView) convertView
						.findViewById(R.id.item_word_time);
			}
			// Looked up in both branches because both layouts have this id.
			holder.time = (TextView) convertView
					.findViewById(R.id.item_word_time);
			holder.score = (TextView) convertView
					.findViewById(R.id.item_word_score);
			holder.msg = (TextView) convertView.findViewById(R.id.item_word_msg);
			holder.time.setTypeface(SportsApp.getScoreFace());
			holder.score.setTypeface(SportsApp.getScoreFace());

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final WordLiveItem item = mList.get(position);
		setContent(item, holder);

		return convertView;
	}

	/**
	 * 设置内容
	 * */
	private void setContent(WordLiveItem item, ViewHolder holder) {
		// Rows whose T is "0" are shown empty, so a recycled row keeps nothing of another row.
		if (item.getT().equals("0")) {
			holder.time.setText("");
			holder.score.setText("");
			holder.msg.setText("");
			if (holder.add != null) {
				holder.add.setVisibility(View.GONE);
				holder.time_extra.setVisibility(View.GONE);
			}
			return;//过滤无效数据
		}
		switch (mMatchType) {
		case BASKETBALL:
			setBasketballContent(item, holder);
			break;
		case FOOTBALL:
			setFootballContent(item, holder);
			break;
		case TENNIS:
			setTennisContent(item, holder);
			break;
		case BILLIARD:
			setBilliardContent(item, holder);
			break;

		default:
			holder.msg.setText(item.getM());
			break;

		}
		
		// Empty score and time views are hidden so they take no space.
		if (TextUtils.isEmpty(holder.score.getText()))
			holder.score.setVisibility(View.GONE);
		else
			holder.score.setVisibility(View.VISIBLE);

		if (TextUtils.isEmpty(holder.time.getText()))
			holder.time.setVisibility(View.GONE);
		else
			holder.time.setVisibility(View.VISIBLE);

	}

	/**
	 * 篮球
	 * */
	private void setBasketballContent(WordLiveItem item, ViewHolder holder) {
		
		// The gain label is cleared and hidden first; setAddScore shows it again only for a timed
		// entry whose team id matches.
		holder.add.setText("");
		if (TextUtils.isEmpty(holder.add.getText()))
			holder.add.setVisibility(View.GONE);
		else
			holder.add.setVisibility(View.VISIBLE);

		if (!"".equals(item.getT())) {
			// Example: T "5" shows "-5", and S "A" adds "(A)" beside it.
			holder.time.setText(new StringBuilder(String.valueOf('-'))
					.append(item.getT()).toString());
			if (!"".equals(item.getS())) {// 时间文字
				holder.time_extra.setText(new StringBuilder(String.valueOf('('))
						.append(item.getS()).append(')').toString());
				holder.time_extra.setVisibility(View.VISIBLE);
			} else {
				holder.time_extra.setVisibility(View.GONE);
			}
			setAddScore(item,holder);//加分
		} else {
			// Without T, S takes the main time field and the gain stays hidden.
			if (!"".equals(item.getS())) {// 时间文字
				holder.time.setText(item.getS());
			} else {
				holder.time.setText("");
			}
			holder.time_extra.setVisibility(View.GONE);
		}
		holder.msg.setText(item.getM());
		holder.score.setText(item.getScore());

	}

	/**
	 * 足球
	 * */
	private void setFootballContent(WordLiveItem item, ViewHolder holder) {
		if (!"".equals(item.getT())) {// 时间
			holder.time.setText(item.getT());

		} else {
			holder.time.setText("");
		}
		holder.msg.setText(item.getM());
		// Score shows as S1-S2, so a null side appears as "null".
		holder.score.setText(new StringBuilder(
				String.valueOf(item.getS1())).append("-")
				.append(item.getS2()).toString());
	}

	/**
	 * 网球
	 * */
	private void setTennisContent(WordLiveItem item, ViewHolder holder) {
		// Tennis puts S in the time field and T in the score field.
		holder.time.setText(item.getS());
		holder.msg.setText(item.getM());
		holder.score.setText(item.getT());
	}

	/**
	 * 桌球
	 * */
	private void setBilliardContent(WordLiveItem item, ViewHolder holder) {
		holder.time.setText(item.getS());
		holder.msg.setText(item.getM());
		holder.score.setText(new StringBuilder(String.valueOf(item.getS1()))
				.append("-").append(item.getS2()).toString());
	}
	
	/**
	 * 加分
	 * */
	private void setAddScore(WordLiveItem item, ViewHolder holder) {
		holder.add.setText(item.getAdd());
		
		// Relies on team1Id from setMatchItem. An entry matching neither team loses its icon and
		// stays hidden.
		if(team1Id.equals(item.getTeamid())){
			holder.add.setCompoundDrawables(team1Icon, null, null, null);
			holder.add.setVisibility(View.VISIBLE);
		}else if(team2Id.equals(item.getTeamid())){
			holder.add.setCompoundDrawables(team2Icon, null, null, null);
			holder.add.setVisibility(View.VISIBLE);
		}else{
			holder.add.setCompoundDrawables(null, null, null, null);
		}

	}
	
	/**
	 * 加载球队图标
	 * */

	private void setTeamIcon(final MatchItem item, final boolean isTeam1) {
		// The cache key is the MD5 of the flag URL; a cache hit applies the icon right away, and a
		// miss loads it in the background.
		String url;
		if (isTeam1) {
			url = item.getFlag1();
		} else {
			url = item.getFlag2();
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final String uid = MD5.EncoderByMD5(url);
		Bitmap bitmap = mCache.get(uid);
		if (bitmap != null) {
			setDrawable(isTeam1, bitmap);
		} else {
			File file = FileManager.getImageFile(uid);

			final int size = activity.getResources().getDimensionPixelOffset(
					R.dimen.match_item_icon_height);

			// Asks for twice the icon height as width.
			ImageRunnable request = new ImageRunnable(url, size*2,
					size, file, new Callback() {

						@Override
						public void handleMessage(Object response) {
							if (response != null) {
								Bitmap icon = (Bitmap) response;
							
								if(item.getType() == MatchItem.Type.TENNIS || item.getType() == MatchItem.Type.BILLIARD){
									// Tennis and billiard icons get corners of half the width,
									// which makes them round when the bitmap is square.
									icon = BitmapUtil.getRoundedCornerBitmap(icon, icon.getWidth()/2);
								}
								
								// Only non-null bitmaps are cached and applied.
								if (icon != null) {
									mCache.put(uid, icon);
									setDrawable(isTeam1, icon);
								}
							}
						}
					});

			ExecutorUtil.getSingle().execute(request);
		}


	}
	private void setDrawable(final boolean isTeam1,Bitmap bitmap ) {

		BitmapDrawable drawable = new BitmapDrawable(activity.getResources(),zoomBitmap(bitmap));
		int width = drawable.getIntrinsicWidth();
		int height= drawable.getIntrinsicHeight();
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its own size
		// here.
		drawable.setBounds(0, 0, width, height);

		if (isTeam1) {
			 team1Icon = drawable;
		} else{
			 team2Icon = drawable;
		}

		// Refreshes so rows rebound afterwards pick up the new icon.
		notifyDataSetChanged();
	}

	private Bitmap zoomBitmap(final Bitmap old) {

		int width = old.getWidth();
		int height = old.getHeight();
		Matrix matrix = new Matrix();
		// Example: a 100x60 bitmap becomes 70x42; filtering smooths the scaled copy, and the
		// unscaled original stays in the cache.
		matrix.postScale(0.7f, 0.7f);
		Bitmap newbmp = Bitmap.createBitmap(old, 0, 0, width, height, matrix,
				true);
		return newbmp;
	}
}
