/*
 * Lets the user choose which home sections are shown. The fragment loads the section list from the
 * bundled customhome.json and marks the entries saved as checked. In onPause it writes the checked
 * ids back to preferences as a comma-separated string. The adapter holds the items and their
 * checked state between the load and the save.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.CustomHomeAdapter;
import cn.com.galvevio.sports_sony.parser.CustomHomeItem;
import cn.com.galvevio.sports_sony.parser.CustomHomeParser;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import custom.android.util.Config;
import custom.android.util.SharedPrefUtil;

public class CustomHomeFragment extends Fragment {

	private View mViews;
	private ListView mListView;
	private CustomHomeAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViews = inflater.inflate(R.layout.fragment_custom_home, null);
		mListView = (ListView) mViews.findViewById(R.id.listView);
		return mViews;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new CustomHomeAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		requestData();
	}
	
	@Override
	public void onPause() {
		saveData();
		super.onPause();
	}

	/**
	 * read customhome.json from assets
	 */
	private void requestData() {
		// Html.fromHtml resolves entities and drops markup in the asset text before it is parsed
		// as JSON.
		String json = Html.fromHtml(SportsUtil.getFromAsset(getActivity(), "customhome.json")).toString();
		initData(new CustomHomeParser(json));
	}

	private void initData(CustomHomeParser parser) {
		// A non-zero code from the parser leaves the adapter empty.
		if (parser.getCode() == 0) {
			String defaultStr = "1,2,3,4,5,6";
			String id = SharedPrefUtil.getInstance().getString(getActivity(), "custom_home", defaultStr);
			// An empty saved string, stored when nothing was checked, skips this loop, so items
			// keep whatever checked state the parser gave them.
			if (!TextUtils.isEmpty(id)) {
				Config.e(id);
				String[] ids = id.split(",");
				int idsIndex = 0;
				for (int i = 0; i < parser.getList().size(); i++) {
					CustomHomeItem item = parser.getList().get(i);
					// Saved ids are matched only in list order, and the pointer advances on a
					// match. For stored "2,4" over items 1–6, items 2 and 4 are checked. For
					// "4,2", item 4 is checked, but "2" is never reached again.
					if (idsIndex < ids.length && item.getId().equals(ids[idsIndex])) {
						item.setChecked(true);
						idsIndex++;
					} else {
						item.setChecked(false);
					}
				}
			}
			mAdapter.setList(parser.getList());
		}
	}

	private void saveData() {
		int len = mAdapter.getCount();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			CustomHomeItem item = mAdapter.getItem(i);
			if (item.isChecked()) {
				// The comma is written only between ids, so checked items 1, 3 and 5 give "1,3,5".
				if (sb.length() == 0) {
					sb.append(item.getId());
				} else {
					sb.append(",").append(item.getId());
				}
			}
		}
		SharedPrefUtil.getInstance().putString(getActivity(), "custom_home", sb.toString());
	}

}
