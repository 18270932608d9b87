/*
 * Backs a swipeable pager of album images: each page is a new AlbumFragement whose only argument
 * is one item's image URL, under the key "img_url". The list can be swapped through setImageList,
 * and the pager rebuilds its pages once it is told the data changed.
 */
package cn.com.galvevio.sports_sony.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.com.galvevio.sports_sony.client.AlbumItem;
import cn.com.galvevio.sports_sony.fragment.AlbumFragement;

import java.util.List;

public class AlbumFragmentAdapter extends FragmentStatePagerAdapter {
	private List<AlbumItem> mAlbumList;
	
	
	public AlbumFragmentAdapter(FragmentManager fm,List<AlbumItem>albumList) {
		super(fm);
		mAlbumList = albumList;
	}
	
	public List<AlbumItem> getImageList() {
		return mAlbumList;
	}
	
	public void setImageList(List<AlbumItem> albumList) {
		mAlbumList = albumList;
	}
	
	@Override
	public Fragment getItem(int position) {
		AlbumFragement fragemet = null;
		if (mAlbumList != null && position < mAlbumList.size()) {
			
			AlbumItem album = mAlbumList.get(position);
			
			fragemet = new AlbumFragement();
			Bundle bundle = new Bundle();
			bundle.putString("img_url", album.getImg_url());
			
			fragemet.setArguments(bundle);			
		}
		
		return fragemet;
	}

	@Override
	public int getCount() {
		return mAlbumList != null? mAlbumList.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
		// so a replaced list is shown instead of stale fragments.
		return POSITION_NONE;
	}

}
