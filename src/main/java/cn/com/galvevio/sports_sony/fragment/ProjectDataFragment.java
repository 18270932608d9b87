/*
 * Shows a data table for one item, identified by id, name and type arguments, in a panel filled by
 * ProjectData. Arguments are read in onCreate, or from saved state after a restore, and are saved
 * again in onSaveInstanceState. onActivityCreated starts the first load. After a restore,
 * notifyDataSetChanged clears the panel and loads again. ConverseName maps the name to a source
 * key chosen by sport.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.inter.OnDataChangeListener;
import cn.com.galvevio.sports_sony.model.ProjectData;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.widget.PullToRefreshView;

public class ProjectDataFragment extends BasicFragment {
	private MatchItem.Type mType;
	private String id, name, type;
	private Bundle mArgs;
	private View mViews;
	private PullToRefreshView mPullToRefreshView;
	private ViewGroup mPanel;
	private ProjectData data;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		mArgs = getArguments();
		// Saved state replaces the arguments, and the flag is set so the next notifyDataSetChanged
		// reloads.
		if (savedInstanceState != null) {
			mArgs = savedInstanceState;
			isDataSetChanged = true;
		}
		
		if (mArgs != null) {
			id = mArgs.getString("key_id");
			name = mArgs.getString("key_name");
			type = mArgs.getString("key_type");
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("key_id", id);
		outState.putString("key_name", name);
		outState.putString("key_type", type);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mViews = inflater.inflate(R.layout.fragment_match_data, null);
		mPullToRefreshView = (PullToRefreshView)mViews.findViewById(R.id.pull_to_refresh_View);
		mPullToRefreshView.setPullToRefreshEnabled(false);
		//内容
		mPanel = (ViewGroup)mViews.findViewById(R.id.layout_table);
		return setContentView(mViews, mPullToRefreshView);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts only when both type and id are non-empty; otherwise data stays unset.
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
			mType = MatchItem.getType(type);
			data = new ProjectData();
			data.setOnDataChangeListener(mOnDataChangeListener);
			data.setArguments(mPanel,id, type, ConverseName(name));
			data.LoadData(mType);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Reloads at most once per set flag, showing the loading page while ProjectData refills
		// the cleared panel.
		if (isDataSetChanged) {
			isDataSetChanged = false;
			mPanel.removeAllViews();
			mType = MatchItem.getType(type);
			data.setArguments(mPanel,id, type, ConverseName(name));
			setPageLoading();
			data.LoadData(mType);
		}
	}
	
	OnDataChangeListener mOnDataChangeListener = new OnDataChangeListener() {
		
		String msg;

		@Override
		public void onDataChanged(int code) {
			// Codes -2 and -1 set the no-data text. Other codes leave msg as the previous callback
			// set it, which is null before the first such call.
			switch (code) {
			case -2:
			case -1:
				msg = mViews.getResources().getString(R.string.tips_no_data);
				break;
			default:
				break;
			}
			setPageLoaded(code, R.drawable.ic_alert, msg);
		}
	};
	
	private String ConverseName(String name) {
		// Depends on mType, so it must be set first. Football: a null or empty name becomes
		// "opta", then any name outside the listed leagues becomes "live" unless id is "108". For
		// example, a null name with id "5" ends as "live". Basketball: empty gives "nba", "NBA" in
		// any case gives "nba", anything else "cba". Tennis always gives "bet007_tennis". Other
		// types return the name unchanged.
		switch (mType) {
		case FOOTBALL:
			if (name ==null || TextUtils.isEmpty(name)) {
				name = "opta";
			}
			if(name.equals("欧冠")||name.equals("中超")||name.equals("英超")||name.equals("亚冠")
					||name.equals("西甲")||name.equals("意甲")||name.equals("德甲")
					||name.equals("法甲")||id.equals("108")){
				name = "opta";
			}else {
				name = "live";
			}
			break;
		case BASKETBALL:
			if (name ==null || TextUtils.isEmpty(name)) {
				 return "nba";
			}
			if (name.equalsIgnoreCase("nba")) {
				name = "nba";
			} else {
				name = "cba";
			}
			break;
		case TENNIS:
			name = "bet007_tennis";
			break;
		default:
			break;
		}
		return name;
	}

}
