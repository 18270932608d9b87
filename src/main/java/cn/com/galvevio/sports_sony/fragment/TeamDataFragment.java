/*
 * Shows one team's data table inside a refresh layout whose pull gesture is turned off. onCreate
 * takes the team id, type and parent id from the arguments or from saved state, and saved state
 * also marks the data as changed. onActivityCreated then builds a TeamData loader that fills the
 * table panel and reports each load result to the listener, which ends the page's loading state.
 * notifyDataSetChanged reloads through that same loader only while the changed flag is set, so it
 * relies on onActivityCreated having created it.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.inter.OnDataChangeListener;
import cn.com.galvevio.sports_sony.model.TeamData;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.widget.PullToRefreshView;

public class TeamDataFragment extends BasicFragment {
    /**
     * Derived from team_type, and must be set before ConverseParentId runs, since that method
     * switches on it.
     */
    private MatchItem.Type mType;
    private View mViews;
    private ViewGroup mPanel;
    private PullToRefreshView mPullToRefreshView;
    private TeamData data;
    private String team_id;
    private String team_type;
    private Bundle mArgs;
    private String parent_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mArgs = getArguments();
        // A non-null bundle replaces the arguments. onSaveInstanceState writes the same three
        // keys, so a restored fragment reads back the values it had. TeamFragment also calls
        // onCreate directly with a fresh bundle to push new arguments in.
        if (savedInstanceState != null) {
            mArgs = savedInstanceState;
            // Makes the next notifyDataSetChanged call reload the table instead of returning at
            // once.
            isDataSetChanged = true;
        }

        if (mArgs != null) {
            team_id = mArgs.getString("key_id");
            team_type = mArgs.getString("key_type");
            parent_id = mArgs.getString("key_parentId");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("key_id", team_id);
        outState.putString("key_type", team_type);
        outState.putString("key_parentId", parent_id);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mViews = inflater.inflate(R.layout.fragment_match_data, null);
        mPullToRefreshView = (PullToRefreshView) mViews.findViewById(R.id.pull_to_refresh_View);
        mPullToRefreshView.setPullToRefreshEnabled(false);
        mPanel = (ViewGroup) mViews.findViewById(R.id.layout_table);
        return setContentView(mViews, mPullToRefreshView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both the type and the id must be non-empty, or no loader is created and nothing is
        // requested.
        if (!TextUtils.isEmpty(team_type) && !TextUtils.isEmpty(team_id)) {
            mType = MatchItem.getType(team_type);
            data = new TeamData();
            data.setOnDataChangeListener(mOnDataChangeListener);
            // The converted parent id is computed only after mType has been set on the line above.
            data.setArguments(mPanel, team_id, team_type, parent_id, ConverseParentId(parent_id));
            data.LoadData(mType);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (isDataSetChanged) {
            isDataSetChanged = false;
            // Old rows are cleared first, so the reload does not add a second copy of the table.
            mPanel.removeAllViews();
            mType = MatchItem.getType(team_type);
            data.setArguments(mPanel, team_id, team_type, parent_id, ConverseParentId(parent_id));
            setPageLoading();
            data.LoadData(mType);
        }
    }

    OnDataChangeListener mOnDataChangeListener = new OnDataChangeListener() {
        // Kept between calls; only replaced for the no-data codes
        String msg;

        @Override
        public void onDataChanged(int code) {
            switch (code) {
            case -2:
            case -1:
                msg = mViews.getResources().getString(R.string.tips_no_data);
                break;
            }
            // Every result code is passed on with the alert icon.
            setPageLoaded(code, R.drawable.ic_alert, msg);
        }
    };

    /**
     * Returns null for null. For FOOTBALL, the ten listed ids map to "opta" and any other id is
     * kept. For BASKETBALL, "NBA" in any case becomes "nba", and an id starting with lowercase
     * "cba", such as "cba2", becomes "cba". Ids for other sports are returned unchanged.
     */
    private String ConverseParentId(String conversId) {
        if (conversId == null)
            return null;
        switch (mType) {
        case FOOTBALL:
            if (conversId.equalsIgnoreCase("1") || conversId.equalsIgnoreCase("2")
                    || conversId.equalsIgnoreCase("3") || conversId.equalsIgnoreCase("4")
                    || conversId.equalsIgnoreCase("5") || conversId.equalsIgnoreCase("10")
                    || conversId.equalsIgnoreCase("11") || conversId.equalsIgnoreCase("213")
                    || conversId.equalsIgnoreCase("328") || conversId.equalsIgnoreCase("108")) {
                conversId = "opta";
            }
            break;
        case BASKETBALL:
            if (conversId.equalsIgnoreCase("nba")) {
                conversId = "nba";
            } else if (conversId.startsWith("cba")) {
                conversId = "cba";
            }
            break;
        }
        return conversId;
    }
}
