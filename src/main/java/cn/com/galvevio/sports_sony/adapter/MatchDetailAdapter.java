/*
 * Binds one MatchItem to a single inflated match-detail view placed inside a container supplied by
 * the caller. It uses the getView/ViewHolder pattern of an adapter but is not a list adapter. The
 * constructor inflates the view once, empties the container and adds the view; setData then stores
 * the item and rebinds that same view through notifyDataSetChanged. Binding fills in names,
 * scores, round text, team icons (from an LruCache or a background download) and either a time
 * label or a penalty shootout score. The shared click listener reads the mMatchItem field at tap
 * time, so it acts on the item most recently set.
 */
package cn.com.galvevio.sports_sony.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SinaPlayAcitivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.utils.AnimationUtil;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.utils.SinaUtils;

import custom.android.net.Callback;
import custom.android.net.ImageRunnable;
import custom.android.util.BitmapUtil;
import custom.android.util.MD5;

import java.io.File;

public class MatchDetailAdapter {

	private ViewGroup mViews;
	private Context mContext;
	private MatchItem mMatchItem;
	/**
	 * Bitmap cache obtained for the MATCHLIST image type. Entries here are keyed by the MD5 of the
	 * icon URL.
	 */
	private LruCache<String, Bitmap> mCache;
	private LayoutInflater mInflater;
	/**
	 * The one detail view created in the constructor. Every later rebind reuses it through its
	 * ViewHolder tag.
	 */
	private View mView;

	/**
	 * Shared by both team icons and the play button, which are told apart by view id. It does
	 * nothing until an item has been set.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mMatchItem != null) {
				switch (v.getId()) {
				case R.id.iv_icon1: // team_info
					// A team page opens only when the team has an id and the sport is neither
					// tennis nor billiards. For those two types a tap on the icon is ignored.
					if (!TextUtils.isEmpty(mMatchItem.getTeam1Id())
							&& MatchItem.Type.TENNIS != mMatchItem.getType() && MatchItem.Type.BILLIARD != mMatchItem.getType()) {
						String team_id = mMatchItem.getTeam1Id();
						String team_name = mMatchItem.getTeam1();
						String discipline = mMatchItem.getDiscipline();
						String logo = mMatchItem.getFlag1();
						String league_id = mMatchItem.getLeagueType();
						startTeamActivity(team_id, team_name, discipline, logo, league_id);
						LogModel.getInstance(mContext).addEvent("MatchinfoToTeam");
					}
					break;
				case R.id.iv_icon2: // team_info
					if (!TextUtils.isEmpty(mMatchItem.getTeam2Id())
							&& MatchItem.Type.TENNIS != mMatchItem.getType() && MatchItem.Type.BILLIARD != mMatchItem.getType()) {
						String team_id = mMatchItem.getTeam2Id();
						String team_name = mMatchItem.getTeam2();
						String discipline = mMatchItem.getDiscipline();
						String logo = mMatchItem.getFlag2();
						String league_id = mMatchItem.getLeagueType();
						startTeamActivity(team_id, team_name, discipline, logo, league_id);
						LogModel.getInstance(mContext).addEvent("MatchinfoToTeam");
					}
					break;
				case R.id.iv_button: // play live
					// A non-empty getAndroid value is what enables playback here. The player
					// starts only from the ok callback handed to judgeWifiBeforePlayVideo, so
					// whether it runs depends on that check.
					if (!TextUtils.isEmpty(mMatchItem.getAndroid())) {
						DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent();
								i.setClass(mContext, SinaPlayAcitivity.class);
								// The Ovx address takes priority over the Android one when both
								// are present.
								if (!TextUtils.isEmpty(mMatchItem.getOvx())) {
									i.putExtra("android_url", mMatchItem.getOvx());
								} else {
									i.putExtra("android_url", mMatchItem.getAndroid());
								}
								i.putExtra("android_type", "live");
								i.putExtra("ads_flag", mMatchItem.getAds_flag());
								i.putExtra("log_id", mMatchItem.getLivecast_id());
								i.putExtra("media_tags", mMatchItem.getMedia_tags());
								// The title is league, a space, round, then the two teams joined
								// by VS with no further spaces. For league X, round R1 and teams A
								// and B it reads "X R1AVSB".
								i.putExtra("live_title", new StringBuilder().append(mMatchItem.getLeagueType_cn()).append(" ").append(mMatchItem.getRound_cn()).append(mMatchItem.getTeam1()).append("VS").append(mMatchItem.getTeam2()).toString());
								mContext.startActivity(i);
							}
						};
						SinaUtils.judgeWifiBeforePlayVideo(mContext, ok);
					} else {
						// Requires the container's context to be an Activity, otherwise this cast
						// throws. The focus check shows the popup only while the window has focus.
						if (((Activity) mContext).hasWindowFocus()) {
							AnimationUtil.startPop((Activity) mContext, AnimationUtil.SendPop.send_fail, "直播尚未开始");
						}
					}
					// Logged on every tap of the button, whether or not playback was offered.
					LogModel.getInstance(mContext).addEvent("Matchinfo_playlive");
					break;
				default:
					break;
				}
			}
		}
	};

	public MatchDetailAdapter(ViewGroup views) {
		mViews = views;
		mContext = views.getContext();
		mCache = FileManager.getLruCache(FileManager.ImageType.MATCHLIST);
		mInflater = LayoutInflater.from(mViews.getContext());
		// mView is still null here, so getView inflates a fresh layout and builds its ViewHolder.
		// No item is set yet, so nothing is bound.
		mView = getView(mView, mViews);
		// Existing children are removed so the container holds only this view.
		if (mViews.getChildCount() > 0) {
			mViews.removeAllViews();
		}
		mViews.addView(mView);
	}

	public void setData(MatchItem match) {
		mMatchItem = match;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Without an item there is nothing to bind, so the call does nothing.
		if (mMatchItem != null) {
			getView(mView, mViews);
		}
	}

	public View getView(View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root's layout_ attributes are not applied. The
			// container's addView later supplies default layout params.
			convertView = mInflater.inflate(R.layout.layout_match_detail, null);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.iv_icon1);
			holder.name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.score1 = (TextView) convertView.findViewById(R.id.tv_score1);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.iv_icon2);
			holder.name2 = (TextView) convertView.findViewById(R.id.tv_name2);
			holder.score2 = (TextView) convertView.findViewById(R.id.tv_score2);
			holder.type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.score_connector = (TextView) convertView.findViewById(R.id.tv_score_connector);
			holder.botton = (ImageView) convertView.findViewById(R.id.iv_button);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.penalty = convertView.findViewById(R.id.layout_penalty);
			holder.penalty_score1 = (TextView) convertView.findViewById(R.id.tv_penalty_score1);
			holder.penalty_score2 = (TextView) convertView.findViewById(R.id.tv_penalty_score2);
			// The holder is stored as the tag so later rebinds of the same view skip the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mMatchItem != null) {
			holder.name1.setText(mMatchItem.getTeam1());
			holder.name2.setText(mMatchItem.getTeam2());

			setTeamIcon(mMatchItem, holder, true);
			setTeamIcon(mMatchItem, holder, false);
			holder.type.setText(new StringBuilder().append(mMatchItem.getLeagueType_cn()).append(" ").append(mMatchItem.getRound_cn()));
			setScoreOrButton(mMatchItem, holder);
			setTimeOrPenlity(mMatchItem, holder);

			// Listeners are attached only once an item exists, so the first build with no data
			// leaves these views without click handlers.
			holder.icon1.setOnClickListener(mOnClickListener);
			holder.icon2.setOnClickListener(mOnClickListener);
			holder.botton.setOnClickListener(mOnClickListener);
		}
		// postInvalidate requests a redraw and may be called off the UI thread.
		convertView.postInvalidate();
		return convertView;
	}

	private void setTeamIcon(MatchItem item, ViewHolder holder, boolean bTeam1) {
		String url = bTeam1 ? item.getFlag1() : item.getFlag2();
		final ImageView imageView = bTeam1 ? holder.icon1 : holder.icon2;
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(R.drawable.ic_match_team);
		} else {
			// The MD5 of the URL is both the cache key and the name passed to FileManager for the
			// image file.
			final String uid = MD5.EncoderByMD5(url);
			Bitmap icon = mCache.get(uid);
			if (icon != null) {
				imageView.setImageBitmap(icon);
			} else {
				// The placeholder is shown at once, so the view does not keep a previous team's
				// icon while the download runs.
				imageView.setImageResource(R.drawable.ic_match_team);
				File file = FileManager.getImageFile(uid);
				int height = mContext.getResources().getDimensionPixelOffset(R.dimen.match_item_icon_height);
				// Requests the image at twice the icon dimension in width and once in height,
				// passing the file from FileManager.
				ImageRunnable req = new ImageRunnable(url, height * 2, height, file, new Callback() {
					@Override
					public void handleMessage(Object obj) {
						if (obj != null) {
							Bitmap ico = (Bitmap) obj;
							if (item.getType() == MatchItem.Type.TENNIS || item.getType() == MatchItem.Type.BILLIARD) {
								// Tennis and billiard icons get a corner radius of half the width,
								// which turns a square bitmap into a circle. The rounded bitmap is
								// the one cached, so later cache hits are already rounded.
								ico = BitmapUtil.getRoundedCornerBitmap(ico, ico.getWidth() / 2);
							}
							// Identity check: if setData has since switched to another item, the
							// result is not shown but is still cached under its URL.
							if (mMatchItem == item) {
								imageView.setImageBitmap(ico);
							}
							if (ico != null) {
								mCache.put(uid, ico);
							}
						}
					}
				});
				ExecutorUtil.getSingle().execute(req);
			}
		}
	}

	private void setScoreOrButton(MatchItem item, ViewHolder holder) {
		holder.score1.setTypeface(SportsApp.getScoreFace());
		holder.score2.setTypeface(SportsApp.getScoreFace());
		holder.score_connector.setTypeface(SportsApp.getScoreFace());

		holder.score1.setText(item.getScore1());
		holder.score2.setText(item.getScore2());

		// With no status, the button keeps whatever visibility an earlier bind gave it.
		if (item.getStatus() == null) {
			return;
		}
		switch (item.getStatus()) {
		case FUTURE:
		case ONGOING:
			if (!TextUtils.isEmpty(item.getVideoLiveUrl())) {
				holder.botton.setVisibility(View.VISIBLE);
			} else {
				holder.botton.setVisibility(View.GONE);
			}
			break;
		case FINISH:
			// For finished matches the button stays visible only while a video URL exists and the
			// video's own live status does not map to FINISH.
			if (TextUtils.isEmpty(item.getVideoLiveUrl()) || MatchItem.Status.FINISH == MatchItem.getStatus(item.getVideo_live_status())) {
				holder.botton.setVisibility(View.GONE);
			} else {
				holder.botton.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private void setTimeOrPenlity(MatchItem item, ViewHolder holder) {
		String score_extra = item.getLiveStatusExtra();
		// The penalty row replaces the time only for a ShootOut with both penalty scores present.
		// Otherwise the time row shows.
		if ("ShootOut".equals(score_extra) && !TextUtils.isEmpty(item.getPenalty1()) && !TextUtils.isEmpty(item.getPenalty2())) {
			holder.time.setVisibility(View.GONE);
			holder.penalty.setVisibility(View.VISIBLE);
			holder.penalty_score1.setText(item.getPenalty1());
			holder.penalty_score2.setText(item.getPenalty2());
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.penalty.setVisibility(View.GONE);
			if (item.getStatus() == null) {
				holder.time.setText(item.getTime());
				return;
			}
			switch (item.getStatus()) {
			case ONGOING:
				// Ongoing matches show the period text, falling back to a fixed in-progress label
				// when it is empty.
				if (!TextUtils.isEmpty(item.getPeriod_cn())) {
					holder.time.setText(item.getPeriod_cn());
				} else {
					holder.time.setText("进行中");
				}
				break;
			default:
				holder.time.setText(item.getTime());
				break;
			}
		}
	}

	private void startTeamActivity(String team_id, String team_name, String discipline, String logo, String league_id) {
		Intent intent = SportsUtil.getSecondActivityIntent(mContext, Constant.FRAGMENT_TEAM_FRAGMENT);
		intent.putExtra("key_title", team_name);
		// The title extra is the team name. The remaining team details travel in the bundle built
		// by getTeamArgs.
		Bundle bundle = SportsUtil.getTeamArgs(team_id, team_name, discipline, logo, league_id, 0);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Caches the views of layout_match_detail. botton is the play button, and penalty is the
	 * container of the two penalty scores.
	 */
	private class ViewHolder {
		ImageView icon1;
		TextView name1;
		TextView score1;
		ImageView icon2;
		TextView name2;
		TextView score2;
		ImageView botton;
		TextView score_connector;
		TextView type;
		TextView time;

		View penalty; // 点球
		TextView penalty_score1;
		TextView penalty_score2;
	}
}
