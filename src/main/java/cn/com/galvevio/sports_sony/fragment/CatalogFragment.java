/*
 * Builds a side menu as an expandable list: a fixed home entry, then one group per project row
 * from MatchsTable, each with top, more and match children. The menu is built from the local table
 * when the activity is created and rebuilt after the catalog request finishes. Group and child
 * taps go to listeners set from outside, and a placeholder child expands its group's more entries
 * in place. mGroupList and mChildList share indexes and are read by the adapter.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.CatalogAdapter;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.client.MatchsItem;
import cn.com.galvevio.sports_sony.db.MatchsTable;
import cn.com.galvevio.sports_sony.inter.OnAttentionChangeListener;
import cn.com.galvevio.sports_sony.inter.OnProtocolTaskListener;
import cn.com.galvevio.sports_sony.parser.BasicParser;
import cn.com.galvevio.sports_sony.parser.CatalogParser;
import cn.com.galvevio.sports_sony.task.ProtocolTask;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import custom.android.util.Config;
import custom.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class CatalogFragment extends Fragment {

	public static final String TYPE_HOTS = "hots";

	private List<MatchsItem> mGroupList;

	/**
	 * Children for the group at the same index in mGroupList; index 0 holds null because the home
	 * entry has no children.
	 */
	private List<List<MatchsItem>> mChildList;

	private CatalogAdapter mAdapter;

	private TextView tv_guide;

	private View mLeftView;

	private ExpandableListView mEListView;

	private MenuGroupClickListener mMenuGroupClickListener;

	private MenuChildClickListener mMenuChildClickListener;

	/**
	 * Registered with SportsApp in onCreateView and removed in onDestroyView; any attention change
	 * just redraws the list.
	 */
	private OnAttentionChangeListener mOnAttentionChangeListener = new OnAttentionChangeListener() {

		@Override
		public void onAttentionChange(Type type, String match_id) {
			mAdapter.notifyDataSetChanged();
		}
	};

	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			Config.e("onGroupClick");
			if (mMenuGroupClickListener != null) {
				MatchsItem group = mGroupList.get(groupPosition);
				mMenuGroupClickListener.onGroupClick(group);
			}
			// Returning true consumes the tap, so the list's default expand or collapse on group
			// click does not run.
			return true;
		}
	};

	private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
				long id) {

			boolean result = false;

			MatchsItem child = mAdapter.getChild(groupPosition, childPosition);

			// The placeholder built in initData has category open: tapping it swaps in the real
			// more entries and returns true. Other children go to the outside listener and return
			// false.
			if (child.getCategory().equals("open")) {
				openMoreList(groupPosition, childPosition);
				result = true;
			} else {
				if (mMenuChildClickListener != null) {
					child = mAdapter.getChild(groupPosition, childPosition);
					mMenuChildClickListener.onChildClick(child);
				}
			}

			return result;
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismissing the guide stores false under custom_guide, so onActivityCreated does not
			// show it again.
			tv_guide.setVisibility(View.GONE);
			tv_guide.setOnTouchListener(null);
			SharedPrefUtil.getInstance().putBoolean(getActivity(), "custom_guide", false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mLeftView = inflater.inflate(R.layout.fragment_catalog, null);
		mEListView = (ExpandableListView) mLeftView.findViewById(R.id.elv_menu);
		mEListView.setGroupIndicator(null);

		tv_guide = (TextView) mLeftView.findViewById(R.id.tv_guide);

		SportsApp.getInstance().addListener(mOnAttentionChangeListener);

		return mLeftView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, after onCreateView, because initData and the tips handlers
		// use it; initData then gives it the lists and attaches it to the view.
		mAdapter = new CatalogAdapter(this.getActivity(), mEListView);

		mEListView.setOnGroupClickListener(mOnGroupClickListener);
		mEListView.setOnChildClickListener(mOnChildClickListener);

		boolean isDisplay = SharedPrefUtil.getInstance().getBoolean(getActivity(), "custom_guide", true);

		if (isDisplay) {
			tv_guide.setVisibility(View.VISIBLE);
			tv_guide.setOnClickListener(mOnClickListener);
		}

		initData();
		// initData first shows what is already stored locally; requestData then fetches the
		// catalog and rebuilds again when it is done.
		requestData();
	}

	@Override
	public void onResume() {
		super.onResume();

		// custom_tips moves from 0 to 1 here the first time the stored custom_home list differs
		// from the default 1,2,3,4,5,6, and onClosed moves it from 1 to 2; each step redraws the
		// list once.
		String lastMatchIds = SharedPrefUtil.getInstance().getString(SportsApp.getContext(), "custom_home",
				"1,2,3,4,5,6");

		if (!"1,2,3,4,5,6".equals(lastMatchIds)) {
			int status = SharedPrefUtil.getInstance().getInt(getActivity(), "custom_tips", 0);
			if (0 == status) {
				SharedPrefUtil.getInstance().putInt(getActivity(), "custom_tips", 1);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {

		SportsApp.getInstance().removeListener(mOnAttentionChangeListener);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only a value of 1, set by onResume, advances to 2, so repeated calls redraw at most once.
	 */
	public void onClosed() {
		int status = SharedPrefUtil.getInstance().getInt(getActivity(), "custom_tips", 0);

		if (1 == status) {
			SharedPrefUtil.getInstance().putInt(getActivity(), "custom_tips", 2);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces both lists with new ones on every call, then hands them to the adapter and
	 * reattaches it.
	 */
	private void initData() {
		mGroupList = new ArrayList<MatchsItem>();
		mChildList = new ArrayList<List<MatchsItem>>();

		// 添加热门数据
		MatchsItem hot = new MatchsItem();
		hot.setId("0");
		hot.setName("首页");
		hot.setCategory("local");
		hot.setType(TYPE_HOTS);
		hot.setLogo(String.valueOf(R.drawable.ic_menu_child_hot));

		mGroupList.add(hot);
		mChildList.add(null);

		String project = SportsUtil.getCatalog(getActivity());

		Cursor cur = MatchsTable.getProjectCursor(project);

		while (cur.moveToNext()) {

			MatchsItem item = new MatchsItem(cur);
			mGroupList.add(item);

			List<MatchsItem> tempList = new ArrayList<MatchsItem>();

			// top
			Cursor topCur = MatchsTable.getCursor(item.getId(), "top");

			while (topCur.moveToNext()) {
				MatchsItem child = new MatchsItem(topCur);
				tempList.add(child);
			}

			topCur.close();

			// more
			Cursor moreCur = MatchsTable.getCursor(item.getId(), "more");

			// With more rows present and the group not opened, one placeholder child stands in for
			// all of them; otherwise the more rows are listed directly. For example, 3 more rows
			// on a closed group give a single 更多... child between the top and match children.
			if (0 < moreCur.getCount() && !item.isOpenMore()) {
				MatchsItem child = new MatchsItem();
				child.setName("更多...");
				child.setIndex(0);
				child.setCategory("open");
				tempList.add(child);
			} else {
				while (moreCur.moveToNext()) {
					MatchsItem child = new MatchsItem(moreCur);
					tempList.add(child);
				}
			}

			moreCur.close();

			// match
			Cursor matchCur = MatchsTable.getCursor(item.getId(), "match");

			while (matchCur.moveToNext()) {
				MatchsItem child = new MatchsItem(matchCur);
				tempList.add(child);
			}

			matchCur.close();

			mChildList.add(tempList);
		}

		cur.close();

		// update attentions
		refreshAttentions();

		mAdapter.setData(mGroupList, mChildList);
		mEListView.setAdapter(mAdapter);
	}

	private void refreshAttentions() {
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes the placeholder at childPosition and inserts every more row in order at that spot.
	 * For example, with 2 top children the placeholder sits at 2; 3 more rows then fill 2 to 4 and
	 * the match children shift to 5 onward.
	 */
	private void openMoreList(int groupPosition, int childPosition) {
		MatchsItem parent = mAdapter.getGroupObject(groupPosition);
		parent.setOpenMore(true);

		List<MatchsItem> childList = mChildList.get(groupPosition);
		childList.remove(childPosition);

		Cursor moreCur = MatchsTable.getCursor(parent.getId(), "more");

		while (moreCur.moveToNext()) {
			MatchsItem child = new MatchsItem(moreCur);
			childList.add(childPosition++, child);
		}

		moreCur.close();

		mAdapter.notifyDataSetChanged();
	}

	private void requestData() {
		CatalogParser parser = new CatalogParser();
		parser.setHttpUriRequest(SinaUrl.getCatalog());

		ProtocolTask mProtocolTask = new ProtocolTask();
		mProtocolTask.setOnProtocolTaskListener(new OnProtocolTaskListener() {

			// The parser passed back is not read here. Completion only triggers a rebuild from
			// MatchsTable, unless the menu's screen has gone meanwhile.
			@Override
			public void onPostExecute(BasicParser object) {
				if (getActivity() != null) {
					initData();
				}
			}
		});

		mProtocolTask.execute(parser);
	}

	/**
	 * Either listener may be left null; the click handlers then ignore those taps.
	 */
	public void setMenuGroupClickListener(MenuGroupClickListener l) {
		mMenuGroupClickListener = l;
	}

	public void setMenuChildClickListener(MenuChildClickListener l) {
		mMenuChildClickListener = l;
	}

	public interface MenuGroupClickListener {

		public boolean onGroupClick(MatchsItem group);
	}

	public interface MenuChildClickListener {

		public boolean onChildClick(MatchsItem child);
	}
}
