/*
 * Shows a three-tab screen (match list, news list, project data), each tab a child fragment in one
 * content frame. The id, name, type and selected tab come from the arguments or, after recreation,
 * from the saved state under the same keys. Views must exist from onCreateView before
 * onActivityCreated builds the TabInfo entries and checks the stored tab. Checking a radio button
 * goes through onTabSelect, which hides the previous tab's fragment and shows or creates the new
 * one in one transaction. notifyDataSetChanged rebuilds every tab's arguments and reselects the
 * tab when the inherited isDataSetChanged flag is set.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.TabInfo;
import cn.com.galvevio.sports_sony.model.LogModel;

public class ProjectFragment extends BasicFragment {
	private View mView;
	private FragmentTransaction mTransaction;
	private FragmentManager mFragmentManager;
	// tabs
	private RadioGroup mTabs;
	private RadioButton mBtnMatch, mBtnNews, mBtnData;
	/**
	 * Each TabInfo carries a tag, fragment class, arguments and, once created, the fragment
	 * itself; mLastTabInfo is the tab currently shown, so it can be hidden on the next switch.
	 */
	private TabInfo mInfo_Match, mInfo_News, mInfo_Data;
	private TabInfo mLastTabInfo = null;

	private Bundle mArgs;
	private String id, name, type;
	/**
	 * Index of the checked button among mTabs' children, saved as "key_tab"; it stays 0 (the first
	 * child) when the key is absent.
	 */
	private int tabSelection = 0;

	/**
	 * RadioButton的选择监听
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking the previous button fires this listener too, with false; only the newly
			// checked button is acted on, so each switch makes one transaction.
			if (isChecked) {
				// The child index, not the view id, is stored so the tab can be restored through
				// getChildAt.
				tabSelection = mTabs.indexOfChild(buttonView);
				switch (buttonView.getId()) {
				case R.id.rb_competition:
					onTabSelect(mInfo_Match);
					LogModel.getInstance(getActivity()).addEvent("Sportinfo_match");
					break;
				case R.id.rb_information:
					onTabSelect(mInfo_News);
					LogModel.getInstance(getActivity()).addEvent("Sportinfo_news");
					break;
				case R.id.rb_data:
					onTabSelect(mInfo_Data);
					LogModel.getInstance(getActivity()).addEvent("Sportinfo_data");
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mArgs = getArguments();
		// Saved state replaces the arguments because onSaveInstanceState writes the same keys; the
		// flag makes the next notifyDataSetChanged rebuild the tabs.
		if (savedInstanceState != null) {
			mArgs = savedInstanceState;
			isDataSetChanged = true;
		}
		if (mArgs != null) {
			id = mArgs.getString("key_id");
			name = mArgs.getString("key_name");
			type = mArgs.getString("key_type");
			tabSelection = mArgs.getInt("key_tab");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("key_id", id);
		outState.putString("key_name", name);
		outState.putString("key_type", type);
		outState.putInt("key_tab", tabSelection);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_project_tab, null);
		mTabs = (RadioGroup) mView.findViewById(R.id.rg_tab);
		mBtnMatch = (RadioButton) mView.findViewById(R.id.rb_competition);
		mBtnNews = (RadioButton) mView.findViewById(R.id.rb_information);
		mBtnData = (RadioButton) mView.findViewById(R.id.rb_data);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Get fragment manage
		mFragmentManager = getChildFragmentManager();
		// Prepare tab info.
		mInfo_Match = new TabInfo(getActivity(), "match", MatchListFragment.class, null);
		mInfo_News = new TabInfo(getActivity(), "news", NewsListFragment.class, null);
		mInfo_Data = new TabInfo(getActivity(), "data", ProjectDataFragment.class, null);

		// Arguments must be set before any tab is selected, since a new fragment is instantiated
		// with tab.args.
		initTabInfo();

		// Listeners are attached before the stored tab is toggled, so that toggle goes through
		// onTabSelect and shows its fragment.
		mBtnMatch.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mBtnNews.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mBtnData.setOnCheckedChangeListener(mOnCheckedChangeListener);

		((RadioButton) mTabs.getChildAt(tabSelection)).toggle();
	}

	/**
	 * Match gets a fresh bundle with "typeMatches" and the parent id, news gets the id pair, data
	 * gets the whole argument bundle; a tab that already holds a fragment has onCreate called with
	 * the new bundle so it rereads it.
	 */
	private void initTabInfo() {
		mInfo_Match.args = getMatchBundle();
		mInfo_News.args = getNewsBundle();

		mInfo_Data.args = mArgs;

		if (mInfo_Match.fragment != null) {
			mInfo_Match.fragment.onCreate(mInfo_Match.args);
		}
		if (mInfo_News.fragment != null) {
			mInfo_News.fragment.onCreate(mInfo_News.args);
		}
		if (mInfo_Data.fragment != null) {
			mInfo_Data.fragment.onCreate(mInfo_Data.args);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		if (isDataSetChanged) {
			// Cleared first so the rebuild runs once per change.
			isDataSetChanged = false;
			initTabInfo();
			// RadioButton.toggle does nothing on a checked button, so the group is cleared first
			// and the toggle then fires a real check event for the same tab.
			mTabs.clearCheck();
			((RadioButton) mTabs.getChildAt(tabSelection)).toggle();
		}
	}

	/**
	 * 设置赛程数据
	 */
	private Bundle getMatchBundle() {
		Bundle args = new Bundle();
		args.putString("key_type", "typeMatches");
		args.putString("key_parentId", id);
		return args;
	}

	/**
	 * 设置新闻id
	 */
	private Bundle getNewsBundle() {
		Bundle args = new Bundle();
		// Two-element array: an empty string first, then the project id.
		args.putStringArray("key_id", new String[] { "", id });
		return args;
	}

	/**
	 * The transaction hides the last tab, then either adds a new fragment or refreshes and shows
	 * the existing one, and commits once.
	 */
	private void onTabSelect(TabInfo tab) {
		mTransaction = mFragmentManager.beginTransaction();
		onTabUnselected(mLastTabInfo, mTransaction);
		mLastTabInfo = tab;
		if (tab.fragment == null) {
			// After recreation the child manager may already hold this tab's fragment under its
			// tag; it is reused instead of adding a duplicate.
			tab.fragment = (BasicFragment) mFragmentManager.findFragmentByTag(tab.tag);
		}
		if (tab.fragment == null) {
			tab.fragment = (BasicFragment) Fragment.instantiate(tab.activity, tab.clss.getName(), tab.args);
			mTransaction.add(R.id.content_frame, tab.fragment, tab.tag);
		} else {
			tab.fragment.notifyDataSetChanged();
			mTransaction.show(tab.fragment);
		}
		// commitAllowingStateLoss does not throw when the switch happens after the state was
		// saved.
		mTransaction.commitAllowingStateLoss();
	}

	private void onTabUnselected(TabInfo tab, FragmentTransaction ft) {
		// Null on the first selection, when nothing is shown yet.
		if (tab != null && tab.fragment != null) {
			ft.hide(tab.fragment);
		}
	}
}
