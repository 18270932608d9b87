/*
 * Builds the rows of a two-level expandable list from a list of group items and a parallel list of
 * child lists, which setData replaces together before refreshing the view. A group whose match
 * type is "weibo" becomes a user header filled from WeiboModel. Other groups show an icon and
 * name, a count badge for "match" groups, and an expand arrow for "team" groups whose clicks go to
 * the registered listener. Children are either plain tip text or team rows whose favourite button
 * starts an AttentionsActionTask. Remote icons are downloaded on a shared executor and kept in an
 * LruCache keyed by the MD5 of their URL.
 */
package cn.com.galvevio.sports_sony.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.client.AttentionsItem;
import cn.com.galvevio.sports_sony.db.TeamAttentionsTable;
import cn.com.galvevio.sports_sony.task.AttentionsActionTask;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.sports_sony.weibo.WeiboUser;

import custom.android.net.Callback;
import custom.android.net.ImageRunnable;
import custom.android.util.MD5;

import java.io.File;
import java.util.List;

/**侧划菜单适配器**/
public class PersonalAdapter extends BaseExpandableListAdapter {
	/**
	 * Must be an Activity, because child button clicks cast it to Activity to start
	 * AttentionsActionTask.
	 */
	private Context mContext;
	private List<AttentionsItem> mGroupList;
	/**
	 * Parallel to mGroupList: index i holds the children of group i, and a null entry counts as
	 * zero children.
	 */
	private List<List<AttentionsItem>> mChildList;
	private LayoutInflater mInflater;
	private WeiboModel mWeiboModel;
	/**
	 * Shared catalog image cache; the MD5 of an image URL is both its key here and the name passed
	 * to FileManager.getImageFile.
	 */
	private LruCache<String, Bitmap> mCache;
	private MenuRightExpandButtonClickListener mMenuRightExpandButtonClickListener;

	public PersonalAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mWeiboModel = WeiboModel.getInstance();
		mCache = FileManager.getLruCache(FileManager.ImageType.CATALOG);
	}

	/**
	 * Both lists are replaced at once so group and child indexes stay aligned for the next layout
	 * pass.
	 */
	public void setData(List<AttentionsItem> groupList,
			List<List<AttentionsItem>> childList) {
		this.mGroupList = groupList;
		this.mChildList = childList;
		notifyDataSetChanged();
	}

	/** 获取grouplist、childlist的元素个数 **/
	public int getGroupCount() {
		// Before setData is called the list is null and the adapter reports no groups.
		int count = 0;
		if (mGroupList != null) {
			count = mGroupList.size();
		}
		return count;
	}

	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (mChildList.get(groupPosition) != null) {
			count = mChildList.get(groupPosition).size();
		}
		return count;
	}

	/**
	 * Returns the children of the group, not the group item; getGroupObject returns the item
	 * itself.
	 */
	public List<AttentionsItem> getGroup(int groupPosition) {
		return mChildList == null ? null : mChildList.get(groupPosition);
	}

	public AttentionsItem getGroupObject(int groupPosition) {
		return mGroupList == null ? null : mGroupList.get(groupPosition);
	}

	public AttentionsItem getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition) == null ? null : getGroup(
				groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	/** owner group 类型 **/
	public int getMyGroupType(int groupPosition) {
		// Match type "weibo" gives 1 (user header) and any other type gives 0, e.g. "match" or
		// "team" gives 0.
		return (mGroupList.get(groupPosition).getMatch_type()
				.equals("weibo")) ? 1 : 0;
	}

	/**
	 * 设置微博用户信息
	 * 
	 * @param wbHolder
	 */
	private void setWeiboUser(UserHolder wbHolder) {
		// A valid session with a loaded user shows the user's picture, screen name and
		// description; otherwise the default head, the login text and the share prompt are shown.
		WeiboUser user = mWeiboModel.getWeiboUser();
		if (mWeiboModel.isSessionValid(mContext) && user != null) {
			String url = user.getProfile_image_url();
			setUserIcon(url, wbHolder.icon,
					R.drawable.settings_user_head_default);
			wbHolder.name.setText(user.getScreen_name());
			wbHolder.message.setText(user.getDescription());
		}
		else {
			wbHolder.icon.setImageResource(R.drawable.settings_user_head_default);
			wbHolder.name.setText(R.string.login);
			wbHolder.message.setText(R.string.share_weibo_text);
		}
	}

	/** 返回group展示样式 **/
	public View getGroupView(final int groupPosition,
			final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		final AttentionsItem data = mGroupList.get(groupPosition);
		ViewHolder holder = null;
		if (getMyGroupType(groupPosition) == 1) {
			// A new row is inflated on every call, so the two group layouts are never mixed
			// through a recycled convertView.
			final UserHolder wbHolder = new UserHolder();
			convertView = mInflater.inflate(R.layout.right_menu_weibo_layout,
					null);
			wbHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_user_head);
			wbHolder.name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			wbHolder.message = (TextView) convertView
					.findViewById(R.id.tv_user_message);
			setWeiboUser(wbHolder);
		} else if (getMyGroupType(groupPosition) == 0) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_menu_group, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.button = (ImageView) convertView
					.findViewById(R.id.iv_button);
			holder.line = (ImageView) convertView
					.findViewById(R.id.iv_sparate_vertical_line);
			holder.tips = (TextView) convertView
					.findViewById(R.id.tv_match_count);
			holder.tips_bg = (RelativeLayout) convertView
					.findViewById(R.id.tv_match_bg);
			convertView.setTag(holder);

			// 在itemgroup后面加上人数
			holder.tips.setVisibility(View.GONE);
			// The badge, its background and the arrow start hidden and are shown only by the match
			// or team branches below.
			holder.tips_bg.setVisibility(View.GONE);
			holder.button.setVisibility(View.GONE);

			convertView
					.setBackgroundResource(R.drawable.bg_menu_item_group);
			holder.content.setText(data.getTeam_name());
			
			// For group items the logo string holds a drawable resource id, parsed here as an
			// integer.
			holder.icon.setImageResource(Integer.valueOf(data.getTeam_logo()));

			// Match groups always show the tips view, but the badge background and count appear
			// only for a positive flag, e.g. flag 3 shows "3".
			if (data.getMatch_type().equals("match")) {
				holder.line.setVisibility(View.GONE);
				holder.tips.setVisibility(View.VISIBLE);
				if (data.getFlag() > 0) {
					holder.tips_bg.setVisibility(View.VISIBLE);
					holder.tips.setText(data.getFlag() + "");
				}
			} else {
				holder.tips_bg.setVisibility(View.GONE);
				holder.tips.setVisibility(View.GONE);
			}
			// The arrow image follows isExpanded, and the click passes the list view, that bound
			// expanded state and the position, so the listener decides whether to expand or
			// collapse.
			if (data.getMatch_type().equals("team")) {
				holder.button.setVisibility(View.VISIBLE);
				if (isExpanded) {
					holder.button
							.setImageResource(R.drawable.ic_menu_group_drop_up);
				} else {
					holder.button
							.setImageResource(R.drawable.ic_menu_group_drop_down);
				}
				holder.button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mMenuRightExpandButtonClickListener != null) {
							mMenuRightExpandButtonClickListener.onClick(parent,
									isExpanded, groupPosition);
						}
					}
				});
				holder.line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/** 返回child展示样式 **/
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows reuse convertView, so each branch below sets the visibility of every widget
		// explicitly.
		final AttentionsItem child = getGroup(groupPosition)
				.get(childPosition);	
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_menu_child, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.button = (ImageView) convertView.findViewById(R.id.iv_button);
			holder.tips = (TextView) convertView.findViewById(R.id.tips_right_menu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A "tips" child shows only its team name as message text, with no icon or favourite
		// button.
		if (child.getMatch_type().equals("tips")) {
			holder.icon.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);
			holder.button.setVisibility(View.GONE);
			holder.tips.setVisibility(View.VISIBLE);
			holder.tips.setText(child.getTeam_name());
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.VISIBLE);
			holder.tips.setVisibility(View.GONE);
			// INVISIBLE keeps the icon's space in the layout, unlike GONE.
			if (child.getMatch_type().equals("open")) {
				holder.icon.setVisibility(View.INVISIBLE);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				setIcon(child.getTeam_logo(), holder.icon, R.drawable.ic_menu_team);
			}
			holder.content.setText(child.getTeam_name());
			// The button image reflects whether the team is followed in TeamAttentionsTable at
			// bind time.
			if (TeamAttentionsTable.isAttentioned(child.getTeam_id()))
				holder.button
						.setImageResource(R.drawable.ic_menu_favorite);
			else
				holder.button
						.setImageResource(R.drawable.ic_menu_unfavorite);
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Follow state is checked again at click time: a followed team sends "0" as
					// the third argument and any other sends "1".
					if (TeamAttentionsTable
							.isAttentioned(child.getTeam_id()))
						 new AttentionsActionTask((Activity) mContext, "1", "0",
								child.getTeam_id(), child.getLeague_type())
								.execute();
					else
						new AttentionsActionTask((Activity) mContext, "1", "1",
								child.getTeam_id(), child.getLeague_type())
								.execute();
				}
			});
		}
		return convertView;
	}

	
	/**
	 * 设置用户头像
	 * 
	 * @param url
	 * @param view
	 * @param defaultResId
	 */
	private void setUserIcon(String url, final ImageView view, int defaultResId) {
		// With an empty URL the view is left unchanged. A cache hit is shown at once; otherwise
		// the default image is shown until the download callback sets the bitmap and caches it.
		if (!TextUtils.isEmpty(url)) {
			final String uid = MD5.EncoderByMD5(url);
			final Bitmap bitmap = mCache.get(uid);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else {
				view.setImageResource(defaultResId);
				File file = FileManager.getImageFile(uid);
				ImageRunnable request = new ImageRunnable(url, file,
						new Callback() {

							@Override
							public void handleMessage(Object response) {
								if (response != null) {
									final Bitmap icon = (Bitmap) response;
									view.setImageBitmap(icon);
									if (icon != null)
										mCache.put(uid, icon);
								}
							}
						});
				// The download runs on the executor from ExecutorUtil.getSingle(), not on the
				// calling thread.
				ExecutorUtil.getSingle().execute(request);
			}
		}
	}
	/**
	 * Shows a cached bitmap at once, or the default image while the icon is downloaded at the size
	 * of one menu list icon.
	 */
	@SuppressWarnings("deprecation")
	private void setIcon(final String url, final ImageView view, int defaultResId) {
		// The view is tagged with the URL it is bound to, so a download for an earlier binding
		// does not replace its image.
		view.setTag(url);
		// An empty URL shows the default image.
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(defaultResId);
			return;
		}
		final String uid = MD5.EncoderByMD5(url);
		final Bitmap bitmap = mCache.get(uid);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(defaultResId);
			final File file = FileManager.getImageFile(uid);
			// The same pixel size is used for width and height, so the request asks for a square
			// icon.
			final int size = mContext.getResources().getDimensionPixelOffset(
					R.dimen.menu_list_icon_size);
			ImageRunnable request = new ImageRunnable(url, size, size, file,
					new Callback() {

						@Override
						public void handleMessage(Object response) {
							if (response != null) {
								final Bitmap icon = (Bitmap) response;
								if (url.equals(view.getTag()))
									view.setImageBitmap(icon);
								// The bitmap is cached even when the view has been rebound, so the
								// next bind of this URL is a cache hit.
								if (icon != null)
									mCache.put(uid, icon);
							}
						}
					});
			ExecutorUtil.getSingle().execute(request);
		}
	}

	/** 全部设置为true，全部可点击 **/
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * getGroupView reads this listener on each arrow click, so it can be set before or after rows
	 * are bound.
	 */
	public void setOnExpandButtonClickListener(
			MenuRightExpandButtonClickListener MenuRightExpandButtonClickListener) {
		this.mMenuRightExpandButtonClickListener = MenuRightExpandButtonClickListener;
	}

	public static interface MenuRightExpandButtonClickListener {
		public void onClick(View v, boolean isExpanded, int groupPosition);
	}

	public static interface MenuRightChildButtonClickListener {
		public void onClick(View v, AttentionsItem data);
	}

	/**
	 * Holds the three views of the weibo user header; it is filled fresh on each bind and not
	 * stored in the row's tag.
	 */
	private class UserHolder {
		private ImageView icon;
		private TextView name;
		private TextView message;
	}
}
