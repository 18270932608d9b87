/*
 * Binds a list of videos to rows, each showing the title, a download check box and a clickable
 * area. Clicks on that area are forwarded by position to the SetItemClick listener, so
 * setItemClick must be called before any row is clicked. The list passed in is kept by reference,
 * and download clicks write isDownloaded back into its items. One position, set through
 * setItemTextColor, is drawn in the highlight color.
 */
package com.sina.player_sdk.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.player_sdk.R;
import com.sina.player_sdk.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class ControllerAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	private List<VideoInfo> mVideoList = new ArrayList<VideoInfo>();
    LayoutInflater mInflater;
    private SetItemClick setItemClick;
    private Context mContext;
    /**
     * Position drawn in the highlight color; it starts at 0, so the first row is highlighted until
     * setItemTextColor is called.
     */
    private int mDestOffset;
    
    public  ControllerAdapter(Context context,List<VideoInfo> list){
    	mVideoList = list;
    	mContext =context;
    	mInflater  = LayoutInflater.from(mContext);
    }
    private class ViewHolder {
    	TextView mVideoTitle;
    	CheckBox mVideoListDownloadBtn;
    	RelativeLayout mChoiseArea;
	}
    @Override
    public int getCount() {
       return mVideoList.size();
    }

    @Override
    public Object getItem(int position) {
       return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
       return position;
    }

   
    @Override
    public View getView(final int position, View convertView,  ViewGroup parent) {
    	ViewHolder mViewHolder;
    	// Row views are recycled: the holder is created once per inflated view and stored in its
    	// tag to avoid repeated findViewById lookups.
    	if (convertView==null) { 
    		mViewHolder  = new ViewHolder();
             convertView = mInflater.inflate(R.layout.playview_item, null);
             mViewHolder.mChoiseArea = (RelativeLayout) convertView.findViewById(R.id.video_list_choise_area);
             mViewHolder.mVideoListDownloadBtn = (CheckBox) convertView.findViewById(R.id.video_list_download);
             mViewHolder.mVideoTitle = (TextView) convertView.findViewById(R.id.text);
             mViewHolder.mVideoTitle.setFocusable(false);
             convertView.setTag(mViewHolder);
    	}else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
    	if (position ==mDestOffset) {
    		mViewHolder.mVideoTitle.setTextColor(mContext.getResources().getColor(R.color.video_list_item_text_p));
		} else {
			mViewHolder.mVideoTitle.setTextColor(mContext.getResources().getColor(R.color.video_list_item_text_n));
		}
    	mViewHolder.mVideoTitle.setText(mVideoList.get(position).title);
    	mViewHolder.mVideoTitle.setFocusable(false);
    	// The listener is set again on every bind because a recycled view would otherwise report
    	// the position it was first bound to.
    	mViewHolder.mChoiseArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setItemClick.onItemClick(position);
			}
		});
    	
    	// The check state must be reset on every bind, since a recycled view keeps whatever state
    	// its previous row left.
    	if (mVideoList.get(position).isDownloaded) {
    		mViewHolder.mVideoListDownloadBtn.setChecked(true);
		} else {
			mViewHolder.mVideoListDownloadBtn.setChecked(false);
		}
    	
        mViewHolder.mVideoListDownloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check box has already toggled here; unchecked means it was checked before the click
				if (!((CompoundButton)v).isChecked()) {
					Toast.makeText(mContext, "该视频已经下载", 0).show();
				} else {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(mContext, "已添加到下载队列", 0).show();
					// Storing the flag in the item keeps the box checked when the row is rebound
					// later.
					mVideoList.get(position).isDownloaded = true;
				}
				((CompoundButton)v).setChecked(true);
			}
        	
        });
        return convertView;
    }
	/**
	 * Observers are not stored, so notifyDataSetChanged does not reach the attached list view.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}
	/**
	 * Reports non-empty even when the list has no items.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	/**
	 * Rows are disabled for the list's own selection; clicks arrive only through the child
	 * listeners set in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	@Override
	public int getItemViewType(int position) {
		return 1;
	}
	public interface SetItemClick {
		void onItemClick(int position);
	}
	/**
	 * Takes effect only when rows are next bound by getView.
	 */
	public void setItemTextColor(int index) {
		mDestOffset = index;
	}
	public void setItemClick(SetItemClick l) {
		setItemClick = l;
	}
}
