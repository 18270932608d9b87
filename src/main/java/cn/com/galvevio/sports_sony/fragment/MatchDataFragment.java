/*
 * Shows one match's data table inside a pull-to-refresh view. onCreate rebuilds a MatchItem from
 * the "key_item_json" string found in the arguments or the saved state. onActivityCreated then
 * builds a MatchData loader around the mPanel container and that item, attaches the refresh,
 * data-change and child-click listeners, and starts the first load. Each load ends in the
 * data-change listener, which stops the refresh animation and hands the count to setPageLoaded.
 * Clicks on the two lottery views log an event and then open either a guessing web page or the
 * AicaiModel screen.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.inter.OnDataChangeListener;
import cn.com.galvevio.sports_sony.model.AicaiModel;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.model.MatchData;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.PullLoading;
import cn.com.galvevio.sports_sony.widget.PullToRefreshView;
import cn.com.galvevio.utils.SinaUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchDataFragment extends BasicFragment {

    private PullToRefreshView mPullToRefreshView;
    private PullLoading mTopPull;

    private View mViews;
    private ViewGroup mPanel;
    private MatchData data;
    private Bundle mArgs;
    private MatchItem mInfo;

    /**
     * Every pull, whatever its mode, reloads with true, unlike the false used for the first load
     * and for notifyDataSetChanged; data only exists once onActivityCreated has run.
     */
    private PullToRefreshView.OnRefreshListener mOnRefreshListener = new PullToRefreshView.OnRefreshListener() {

        @Override
        public void onRefresh(int currentMode) {
            data.LoadData(true);
        }
    };

    /**
     * The url comes from MatchData, which passes it together with the clicked view; only the two
     * lottery ids are handled, and any other id does nothing.
     */
    private MatchData.OnChildClickListener mOnChildClickListener = new MatchData.OnChildClickListener() {

        @Override
        public void onClick(View v, String url) {
            switch (v.getId()) {
                case R.id.lottery_1:
                    LogModel.getInstance(getActivity()).addEvent(
                            "quizebutton");
                    Intent intent = SportsUtil.getGuessingWebIntent(
                            getActivity(), "竞猜", url, 0, true);
                    startActivity(intent);
                    break;

                case R.id.lottery_2: {
                    LogModel.getInstance(getActivity()).addEvent(
                            "lotobutton");
                    // The date and time are joined with one space before the ten-minute check, and
                    // the negated result is what AicaiModel.startActivty receives.
                    boolean isBefore = SinaUtils.isTenMinutesBefore(mInfo.getDate() + " " + mInfo.getTime());
                    AicaiModel.startActivty(getActivity(), mInfo.getDiscipline(), !isBefore, url);
                }
                break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = getArguments();
        // On restore the saved bundle replaces the arguments, because onSaveInstanceState wrote
        // the item under the same key. The inherited isDataSetChanged flag is also set, so
        // notifyDataSetChanged will reload.
        if (savedInstanceState != null) {
            mArgs = savedInstanceState;
            isDataSetChanged = true;
        }

        if (mArgs != null) {
            String info = mArgs.getString("key_item_json");
            // A missing or empty string leaves mInfo null, and a JSON parse error is only printed,
            // which also leaves it null.
            if (!TextUtils.isEmpty(info)) {
                try {
                    mInfo = new MatchItem(new JSONObject(info));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the item's string form under the key that onCreate parses back as JSON.
        outState.putString("key_item_json", mInfo.toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViews = inflater.inflate(R.layout.fragment_match_data, null);
        mPullToRefreshView = (PullToRefreshView) mViews.findViewById(R.id.pull_to_refresh_View);
        mTopPull = (PullLoading) mViews.findViewById(R.id.pull_top_loading);
        mPanel = (ViewGroup) mViews.findViewById(R.id.layout_table);
        return setContentView(mViews, mPullToRefreshView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);
        mTopPull.getIcon().setImageResource(R.drawable.ic_pull_down_arrow);
        mTopPull.setLabels(getResources().getStringArray(R.array.pull_to_refresh_labels));

        // The loader is built here rather than in onCreate because it needs mPanel from
        // onCreateView. The panel, item and listeners must all be set before LoadData(false)
        // starts.
        data = new MatchData();
        data.setArguments(mPanel, mInfo);
        data.setOnDataChangeListener(mOnDataChangeListener);
        data.setOnChildClickListener(mOnChildClickListener);
        data.LoadData(false);
    }

    @Override
    public void notifyDataSetChanged() {
        // The flag is cleared first, so one restore causes one reload. The old rows are removed so
        // the loader fills an empty panel.
        if (isDataSetChanged) {
            isDataSetChanged = false;
            mPanel.removeAllViews();
            data.setArguments(mPanel, mInfo);
            setPageLoading();
            data.LoadData(false);
        }

    }

    /**
     * A count of -2 or -1 selects the no-data tip. Any other count keeps the msg held by this
     * listener, which is null until it is first set.
     */
    OnDataChangeListener mOnDataChangeListener = new OnDataChangeListener() {
        String msg;

        @Override
        public void onDataChanged(int count) {
            mTopPull.setLastRefreshDate(System.currentTimeMillis());
            mPullToRefreshView.onRefreshComplete();
            switch (count) {
                case -2:
                case -1:
                    msg = mViews.getResources().getString(R.string.tips_no_data);
                    break;
            }
            setPageLoaded(count, R.drawable.ic_alert, msg);
        }
    };
}
