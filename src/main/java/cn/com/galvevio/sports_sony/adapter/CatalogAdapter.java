/*
 * Feeds an expandable menu of match catalogs: group i's header comes from the group list and its
 * children from entry i of a parallel child list, both set by setData. Groups with category
 * "local" use a layout with a text button and tip, others one with an expand arrow and optional ad
 * image. Logos and ads come from a shared LruCache keyed by the MD5 of their URL, or on a miss are
 * fetched by an ImageRunnable and then cached. Child rows toggle a team's attention state through
 * AttentionsActionTask.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.client.MatchsItem;
import cn.com.galvevio.sports_sony.db.TeamAttentionsTable;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.task.AttentionsActionTask;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import custom.android.net.Callback;
import custom.android.net.ImageRunnable;
import custom.android.util.MD5;
import custom.android.util.SharedPrefUtil;

import java.io.File;
import java.util.List;

public class CatalogAdapter extends BaseExpandableListAdapter {
	/**
	 * Header items; index i pairs with index i of mChildList, so both lists need the same length.
	 */
	private List<MatchsItem> mGroupList;
	/**
	 * Child lists per group; a null entry counts as a group with no children.
	 */
	private List<List<MatchsItem>> mChildList;
	
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Catalog image cache from FileManager, keyed by the MD5 of an image URL.
	 */
	private LruCache<String, Bitmap> mCache;
	private ExpandableListView expandableListView;
	public CatalogAdapter(Context context,ExpandableListView listView) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		expandableListView = listView;
		
		SinaFileManager.getInstance().init(context);
		mCache = FileManager.getLruCache(FileManager.ImageType.CATALOG);
	}
	
	/**
	 * Replaces both lists at once and redraws; children are matched to groups only by index.
	 */
	public void setData(List<MatchsItem> groupList,List<List<MatchsItem>> childList){
		mGroupList = groupList;
		mChildList = childList;
		
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mGroupList == null ? 0 : mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildList.get(groupPosition) == null ? 0 : mChildList.get(groupPosition).size();
	}

	@Override
	public List<MatchsItem> getGroup(int groupPosition) {
		return mChildList == null ? null : mChildList.get(groupPosition);
	}
	public MatchsItem getGroupObject(int groupPosition) {
		return mGroupList == null ? null : mGroupList.get(groupPosition);
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Type 0 is the "local" layout and 1 any other category; with the count of 2 below, the
		// list recycles a header only into one of the same type, so the holder's fields fit its
		// layout.
		return getGroupObject(groupPosition).getCategory().equals("local") ? 0 : 1;
	}

	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	@Override
	public MatchsItem getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition) == null ? null :  getGroup(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		final MatchsItem data = mGroupList.get(groupPosition);
		//Group item
		final int type = getGroupType(groupPosition);
		// A new header is inflated by type and its views kept in a ViewHolder tag; fields that
		// layout lacks stay null.
		if(null == convertView){
			holder = new ViewHolder();
			if(type == 0){
				convertView = mInflater.inflate(R.layout.item_catalog_group_local, null);
				holder.btn_custom = (TextView) convertView.findViewById(R.id.tv_button);
				holder.tips = (TextView) convertView.findViewById(R.id.tv_update_tips);				
			} else{
			   convertView = mInflater.inflate(R.layout.item_catalog_group, null);
			   holder.button = (ImageView) convertView.findViewById(R.id.iv_button);
			   holder.ad=(ImageView)convertView.findViewById(R.id.iv_ad);
			}
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.content.setText(data.getName());
		if(type == 0){
		  setGroupLoacalData(convertView, holder, data);
		} else{
		  setGroupContentData(holder, data, groupPosition, isExpanded, parent);
		}
		
		return convertView;
	}
	private void setGroupLoacalData(View convertView,ViewHolder holder,final MatchsItem data){
		// Only a "hots" local group is decorated; its logo field holds a drawable resource id as
		// text, so a non-numeric value makes Integer.valueOf throw NumberFormatException.
		if("hots".equals(data.getType())){// 首页
			
			int iconId = Integer.valueOf(data.getLogo());
			holder.icon.setImageResource(iconId);
			
			//自定义提示
			int status = SharedPrefUtil.getInstance().getInt(mContext, "custom_tips", 0);
			// The tip appears only when the stored "custom_tips" value is 1; the default 0 and any
			// other value hide it.
			if(1 == status){
				holder.tips.setVisibility(View.VISIBLE);
			}else{
				holder.tips.setVisibility(View.GONE);
			}
			
			holder.btn_custom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SportsUtil.startCustomHomeActivity(mContext);
				}
			});
			convertView.setBackgroundResource(R.drawable.bg_menu_item_group);
		} 
	}
	private void setGroupContentData(ViewHolder holder,MatchsItem data,final int groupPosition, final boolean isExpanded,final ViewGroup parent){
		int iconId;
		// Any type other than "basketball" gets the football default, which stays until a remote
		// logo arrives.
		if(data.getType().equals("basketball")){
			iconId = R.drawable.ic_match_basketball_default;
		}else{
			iconId = R.drawable.ic_matcth_football_default;
		}
		setIcon(data.getLogo(), holder.icon, iconId);
		setAd(data.getAdimage(),holder.ad);
		//Check exist child items  for this group
		
		if(getChildrenCount(groupPosition) == 0){
			// With no children the arrow is hidden; otherwise it points up when expanded and down
			// when collapsed.
			holder.button.setVisibility(View.GONE);
		} else{
			holder.button.setVisibility(View.VISIBLE);
			if(isExpanded){
				holder.button.setImageResource(R.drawable.ic_menu_group_drop_up);
			} else{
				holder.button.setImageResource(R.drawable.ic_menu_group_drop_down);
			}
			// The listener keeps the isExpanded value from this bind, so a tap toggles from the
			// state the header was drawn with.
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isExpanded){
						((ExpandableListView)parent).collapseGroup(groupPosition);
					} else{
						((ExpandableListView)parent).expandGroup(groupPosition);
						// Expanding also selects the group to bring it into view; the two events
						// below are logged only on expand, not on collapse.
						expandableListView.setSelectedGroup(groupPosition);
						// 子列表打开
						LogModel.getInstance(mContext).addEvent("LeftSectionToggleOpen");
						// 箭头按钮
						LogModel.getInstance(mContext).addEvent("LeftListArrow");
								
					}
								
				}
			});
		}
	}
	  

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Children share one layout, so any recycled child row fits; the child is read straight
		// from its group's list.
		final MatchsItem child = getGroup(groupPosition).get(childPosition);
		
		//Child item
		
		if(null == convertView){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_catalog_child, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.button = (ImageView) convertView.findViewById(R.id.iv_button);
			convertView.setTag(holder);
		}  else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An "open" child hides its icon and button; any other category shows its logo with the
		// team icon as default.
		if(child.getCategory().equals("open")){
			holder.icon.setVisibility(View.INVISIBLE);
			holder.button.setVisibility(View.GONE);
		} else{
			holder.icon.setVisibility(View.VISIBLE);
			setIcon(child.getLogo(), holder.icon, R.drawable.ic_menu_team);
		}
		holder.content.setText(child.getName());
		
		// Only "top" and "more" children get a favorite star; attention state is re-read from
		// TeamAttentionsTable on every bind so the star follows the stored value.
		if(child.getCategory().equals("top")||child.getCategory().equals("more")){
			
			child.setAttentioned(TeamAttentionsTable.isAttentioned(child.getId()));
			
			holder.button.setVisibility(View.VISIBLE);
			if(child.isAttentioned()) {
				holder.button.setImageResource(R.drawable.ic_menu_favorite);
			} else {
				holder.button.setImageResource(R.drawable.ic_menu_unfavorite);
			}
			
			// A tap sends "0" for an already followed team and "1" otherwise; mContext must be an
			// Activity, or the cast throws ClassCastException.
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
					if(child.isAttentioned()) {
						new AttentionsActionTask((Activity)mContext, "1", "0", child.getId(), child.getParentId()).execute();
					} else {
						new AttentionsActionTask((Activity)mContext, "1", "1", child.getId(), child.getParentId()).execute();
					}
				}
			});
		} else{
			holder.button.setVisibility(View.GONE);
		}
		return convertView;
	}
	private void setAd(final String url,final ImageView view){
		// The URL is kept as the view's tag so a download that finishes after the row was recycled
		// for another URL is dropped by the check in the callback.
		view.setTag(url);
		if(TextUtils.isEmpty(url)){
			view.setVisibility(View.GONE);
			return;
		}
		// Cache key and file name both come from the URL's MD5, so one URL maps to one cache entry
		// and one file.
		final String uid = MD5.EncoderByMD5(url);
		Bitmap bitmap = mCache.get(uid);
		if(bitmap != null){
			view.setVisibility(View.VISIBLE);
			view.setImageBitmap(bitmap);
		}else{
			// On a miss the ad stays hidden until the callback shows the downloaded bitmap and
			// stores it in the cache.
			view.setVisibility(View.GONE);
			File file = FileManager.getImageFile(uid);
		    
			ImageRunnable request = new ImageRunnable(url, file, new Callback(){
		       	public void handleMessage(Object response){
		       		if(response != null && url.equals(view.getTag())){
		       			Bitmap icon =(Bitmap)response;
		       			view.setImageBitmap(icon);
		       			view.setVisibility(View.VISIBLE);
		       			if(icon != null){
		       				mCache.put(uid, icon);
		       			}
		       		}
		       	}
			 });
			 ExecutorUtil.getSingle().execute(request);
		}
	}
	/**
	 * Like setAd, but shows defaultResId while loading or when the URL is empty instead of hiding
	 * the view, and requests a square bitmap of the menu icon size.
	 */
	private void setIcon(final String url,final ImageView view,int defaultResId){
		view.setTag(url);
		if(TextUtils.isEmpty(url)){
			view.setImageResource(defaultResId);
			return;
		}
		final String uid = MD5.EncoderByMD5(url);
		Bitmap bitmap = mCache.get(uid);
		if(bitmap != null){
			view.setImageBitmap(bitmap);
		}else{
			view.setImageResource(defaultResId);
			File file = FileManager.getImageFile(uid);
		    int size = mContext.getResources().getDimensionPixelOffset(R.dimen.menu_list_icon_size);
			ImageRunnable request = new ImageRunnable(url, size, size, file, new Callback(){
		       	public void handleMessage(Object response){
		       		if(response != null && url.equals(view.getTag())){ 
		       			 Bitmap icon =(Bitmap)response;
		       			 view.setImageBitmap(icon);
		       			 if(icon != null){
		       				 mCache.put(uid, icon);
		       			 }
		       		}
		       	}
			});
			ExecutorUtil.getSingle().execute(request);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches one row's views; which fields are filled depends on the layout: btn_custom and tips
	 * for local groups, button and ad for other groups, icon, content and button for children.
	 */
	private class ViewHolder {
		public ImageView icon;
		public TextView content;
		public ImageView button;
		public ImageView ad;
		
		public TextView btn_custom;
		public TextView tips;
	}
}
