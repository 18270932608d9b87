package cn.com.galvevio.sports_sony.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the news, headline and home page choice lists: the adapter keeps its own copy of
 * the items; setList replaces them (null clears them), addList appends.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
	private final List<T> mList = new ArrayList<T>();
	protected LayoutInflater mInflater;
	protected Context mContext;

	protected ItemListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<T> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addList(List<T> list) {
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
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
