/*
 * Shows a sectioned list of matches fetched from a server, with pull-down and pull-up paging, a
 * refresh button and a timed auto refresh. requestData builds a request from type, parentId and
 * teamId, or for the "hotMatches" home type with a customized channel string from those saved ids,
 * then runs it on a ProtocolTask. initData receives the parsed result and merges it into the
 * shared mParser. It then updates the adapter by mode: 0 replaces the list, 1 prepends the "full"
 * page and 2 appends the "pre" page. Modes 1 and 2 read their paging dates from mParser, which the
 * first load sets, and the timer runs only for "hotMatches", between onResume and onPause.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.MatchListAdatper;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.inter.OnAttentionChangeListener;
import cn.com.galvevio.sports_sony.inter.OnProtocolTaskListener;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.parser.BasicParser;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.parser.MatchParser;
import cn.com.galvevio.sports_sony.task.ProtocolTask;
import cn.com.galvevio.sports_sony.utils.AnimationUtil;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.PullLoading;
import cn.com.galvevio.sports_sony.widget.PullToRefreshView;
import cn.com.galvevio.sports_sony.widget.SectionListView;
import cn.com.galvevio.sports_sony.widget.SlidingMenu;

import custom.android.util.SharedPrefUtil;

import java.lang.ref.WeakReference;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * @ClassName: MatchListFragment
 * @Description:TODO(进入主页首次请求的fragment，主要对hotmatches接口，进行数据处理，显示。并且集成刷新功能，双项的)
 */
public class MatchListFragment extends BasicFragment {
    /**
     * Drives the periodic refresh and holds the fragment through a weak reference, so pending
     * messages do not keep it strongly reachable.
     */
    private static class RefreshHandler extends Handler {
        WeakReference<MatchListFragment> mFragmet;

        RefreshHandler(MatchListFragment fragment) {
            mFragmet = new WeakReference<MatchListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each tick reloads only while the fragment is visible, but always schedules the next
            // tick, so the loop keeps running while hidden until endTimingRefresh removes the
            // messages.
            switch (msg.what) {
                case refreshId:
                    if (mFragmet.get().isVisible()) {
                        mFragmet.get().requestData(refreshId);
                    }
                    sendEmptyMessageDelayed(refreshId, refreshPeriod);
                    break;

            }
        }
    }

    private Bundle mArgs;
    private View mViews;
    private PullToRefreshView mPullToRefreshView;
    private SectionListView mSectionListView;
    protected MatchListAdatper mAdapter;

    private PullLoading mTopPull, mBotPull;

    private LayoutInflater mInflater;

    protected ProtocolTask mProtocolTask;

    /**
     * Set once autoOpenMenuLeft has run for the home type; after that it lets the menu check run
     * for any type.
     */
    private boolean isTipAuto;

    private MatchParser mParser;

    private View mSectionView;

    private Handler mHandler = new RefreshHandler(this);

    private final static int refreshId = 0;

    /**
     * 60 * 1000 * 5 = 300000 ms, i.e. five minutes between timed refreshes.
     */
    private final static int refreshPeriod = 60 * 1000 * 5;

    /**
     * Starts at construction time, so the first onResume takes the scheduled path rather than an
     * immediate refresh.
     */
    private long pauseTime = System.currentTimeMillis();

    /**
     * Only "hotMatches" enables the timed refresh, the custom channel request and the auto-opened
     * menu; subclasses may overwrite it in onCreate.
     */
    protected String type = "hotMatches";

    private String parentId;

    private String teamId;

    private ImageView mRefreshBtn;

    /**
     * Channel id string used by the last home request; refreshMatchHotList compares against it to
     * skip reloads when unchanged, and being null at first means the first comparison always
     * reloads.
     */
    private String lastMatchIds = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state replaces the arguments and marks the data as changed, so
        // notifyDataSetChanged later reloads from scratch.
        mArgs = getArguments();
        if (savedInstanceState != null) {
            mArgs = savedInstanceState;
            isDataSetChanged = true;
        }
        if (mArgs != null) {
            if (mArgs.containsKey("key_type")) {
                type = mArgs.getString("key_type");
            }
            parentId = mArgs.getString("key_parentId");
            teamId = mArgs.getString("key_id");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys onCreate reads, so a recreated fragment rebuilds the same request.
        outState.putString("key_type", type);
        outState.putString("key_parentId", parentId);
        outState.putString("key_id", teamId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;

        mViews = inflater.inflate(R.layout.fragment_hotmatch, null);
        mPullToRefreshView = (PullToRefreshView) mViews.findViewById(R.id.pull_to_refresh_View);
        mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);
        mSectionListView = (SectionListView) mViews.findViewById(R.id.pull_list);

        mTopPull = (PullLoading) mViews.findViewById(R.id.pull_top_loading);
        mBotPull = (PullLoading) mViews.findViewById(R.id.pull_bot_loading);

        mRefreshBtn = (ImageView) mViews.findViewById(R.id.im_refresh);

        return setContentView(mViews, mPullToRefreshView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTopPull.getIcon().setImageResource(R.drawable.ic_pull_down_arrow);
        mTopPull.setLabels(getResources().getStringArray(R.array.pull_to_down_load_labels));
        mTopPull.setTip(getResources().getString(R.string.pull_to_load_no_data_label));

        mBotPull.getIcon().setImageResource(R.drawable.ic_pull_up_arrow);
        mBotPull.setLabels(getResources().getStringArray(R.array.pull_to_up_load_labels));
        mBotPull.setTip(getResources().getString(R.string.pull_to_load_no_data_label));

        mRefreshBtn.setOnClickListener(mOnClickListener);
        mAdapter = new MatchListAdatper(getActivity());

        mSectionListView.setAdapter(mAdapter);
        mSectionView = mInflater.inflate(R.layout.item_match_date, mSectionListView, false);
        mSectionListView.setSectionView(mSectionView);
        mSectionListView.setOnItemClickListener(mOnItemClickedListener);
        mSectionListView.setOnScrollListener(mOnScrollListener);

        // The click handler starts this animation on the refresh button, and initData stops its
        // repetition when a response arrives.
        refreshAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_refresh);
        // Registered here and removed in onDestroyView, so attention changes repaint rows only
        // while this view exists.
        SportsApp.getInstance().addListener(mOnAttentionChangeListener);
        requestData(0);
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloads only after a state restore set the flag; the adapter is emptied and the loading
        // page shown first so old rows are not displayed.
        if (isDataSetChanged) {
            isDataSetChanged = false;
            setPageLoading();
            mAdapter.setList(null);
            requestData(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimingRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 智能判断
        if (!hidden)
            refreshMatchHotList();
    }

    /**
     * @describe:对于定制的进行处理，进行控制刷新,定时刷新
     */
    public void refreshMatchHotList() {
        // "1,2,3,4,5,6" is the default when no customization is saved; if the user saved "1,3",
        // that differs from the last requested string and a full mode-0 reload runs.
        if (type.equals("hotMatches")) {
            String ids = SharedPrefUtil.getInstance().getString(SportsApp.getContext(), "custom_home", "1,2,3,4,5,6");
            if (!ids.equals(lastMatchIds)) {
                requestData(0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        endTimingRefresh();
    }

    @Override
    public void onDestroyView() {
        SportsApp.getInstance().removeListener(mOnAttentionChangeListener);
        super.onDestroyView();
    }

    /**
     * describe : 定制频道定时刷新
     */
    private void startTimingRefresh() {
        if (type.equals("hotMatches")) {
            // After a pause longer than the period, e.g. six minutes, a tick fires at once and
            // reschedules itself; otherwise only a channel change triggers a reload and the next
            // tick is a full period out.
            long deltaTime = System.currentTimeMillis() - pauseTime;
            if (deltaTime > refreshPeriod) {
                mHandler.sendEmptyMessage(refreshId);
            } else {
                refreshMatchHotList();
                mHandler.sendEmptyMessageDelayed(refreshId, refreshPeriod);
            }
        }
    }

    /**
     * describe : 定时刷新暂停
     */
    private void endTimingRefresh() {
        if (type.equals("hotMatches")) {
            // Cancels pending ticks and records the pause time that startTimingRefresh measures
            // against.
            mHandler.removeMessages(refreshId);
            pauseTime = System.currentTimeMillis();
        }
    }

    Animation refreshAnim;

    private AdapterView.OnItemClickListener mOnItemClickedListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isVisible()) {
                MatchItem item = mAdapter.getItem(position);
                // Only rows with a livecast id open the detail screen; the item's string form
                // travels with it under "key_item_json".
                if (!TextUtils.isEmpty(item.getLivecast_id())) {
                    Intent intent = SportsUtil.getSecondActivityIntent(getActivity(), Constant.FRAGMENT_MATCH_DETAILS);
                    Bundle args = SportsUtil.getMatchDetailArgs(item.getLivecast_id());
                    args.putString("key_item_json", item.toString());
                    intent.putExtras(args);
                    startActivity(intent);
                }
            }
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The refresh button is usable only while the list is idle, and disabled during any
            // scroll or fling.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mRefreshBtn.setEnabled(true);
                    break;
                default:
                    mRefreshBtn.setEnabled(false);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    };

    /**
     * describe : 监听关注各类回到变化
     */
    private OnAttentionChangeListener mOnAttentionChangeListener = new OnAttentionChangeListener() {

        @Override
        public void onAttentionChange(OnAttentionChangeListener.Type type, String id) {
            // Only repaints existing rows; no data is fetched again.
            mAdapter.notifyDataSetChanged();
        }

    };

    protected void requestData(final int pullRefresdhMode) {
        // Cancels a still-running request so that only the newest one is left running.
        if (mProtocolTask != null && AsyncTask.Status.RUNNING == mProtocolTask.getStatus())
            mProtocolTask.cancel(true);

        String begin = null;
        String direct = null;

        // Mode 1 sends "tofull" from the full begin date and mode 2 sends "topre" from the pre
        // begin date; other modes send null for both, and a pull whose header was disabled after
        // an empty page just closes the spinner and sends nothing.
        if (pullRefresdhMode == 1) {
            begin = mParser.getFull_date_begin();
            direct = "tofull";
            if (!mTopPull.isEnabled()) {
                mPullToRefreshView.onRefreshComplete();
                return;
            }
        } else if (pullRefresdhMode == 2) {
            begin = mParser.getPre_date_begin();
            direct = "topre";
            if (!mBotPull.isEnabled()) {
                mPullToRefreshView.onRefreshComplete();
                return;
            }
        }

        HttpUriRequest request = SinaUrl.getMatch(type, parentId, teamId, direct, begin);
        LogModel.getInstance(getActivity()).addEvent("Home_Game");

        // Pulling is re-enabled for each request and turned off below only when a custom home list
        // replaces the request.
        mPullToRefreshView.setPullToRefreshEnabled(true);
        //判断是否为首页
        if ("hotMatches".equals(type)) {
            //定制是否已改变
            lastMatchIds = SharedPrefUtil.getInstance().getString(SportsApp.getContext(), "custom_home", "1,2,3,4,5,6");
            // The default id string keeps the paged request; any other saved string swaps in a
            // request built from those ids and is logged as a home-order event.
            if (!"1,2,3,4,5,6".equals(lastMatchIds)) {//改变了就用新的，显示
                request = SinaUrl.getMatchHot(lastMatchIds);
                mPullToRefreshView.setPullToRefreshEnabled(false);
                LogModel.getInstance(getActivity()).addHomeOrdeEvent("HomeOrder", lastMatchIds);
            }
        }

        // A fresh parser for each request; initData later merges it into mParser.
        MatchParser parser = new MatchParser();
        parser.setHttpUriRequest(request);

        mProtocolTask = new ProtocolTask();
        mProtocolTask.setOnProtocolTaskListener(new OnProtocolTaskListener() {

            @Override
            public void onPostExecute(BasicParser data) {
                // The mode captured here tells initData how to merge the result into the list.
                initData(pullRefresdhMode, (MatchParser) data);
            }

        });
        mProtocolTask.execute(parser);
    }

    protected void initData(int pullRefresdhMode, MatchParser parser) {
        if (!isDetached()) {
            // The first response becomes mParser; later ones are passed to its parse, which is
            // where the paging dates for modes 1 and 2 come from.
            if (mParser == null) {
                mParser = parser;
            } else {
                mParser.parse(parser);
            }
            if (ImageView.GONE == mRefreshBtn.getVisibility()) {
                mRefreshBtn.setVisibility(ImageView.VISIBLE);
            }
            if (mRefreshBtn.getAnimation() != null) {
                // Setting the repeat count to zero lets the spinning refresh animation finish its
                // current turn instead of repeating.
                mRefreshBtn.getAnimation().setRepeatCount(0);
            }

            mPullToRefreshView.onRefreshComplete();
            // Code 0 means success; any other code shows a failure pop-up, but only while the
            // activity has window focus.
            if (parser.getCode() == 0) {
                setPageLoaded();
                if (mPullToRefreshView.getVisibility() != PullToRefreshView.VISIBLE) {
                    mPullToRefreshView.setVisibility(PullToRefreshView.VISIBLE);
                }

                switch (pullRefresdhMode) {
                    case 1:
                        mAdapter.addListOfTop(parser.getFull_list());
                        // Positions the list two rows before the end of the prepended block: with
                        // 10 new rows it selects index 8.
                        setsetSelection(parser.getFull_list() == null ? 0 : parser.getFull_list().size() - 2);
                        mTopPull.setLastRefreshDate(System.currentTimeMillis());
                        // A null or empty page disables the top pull, so later pull-downs return
                        // early in requestData until a full reload re-enables it.
                        if (parser.getFull_list() == null || parser.getFull_list().isEmpty())
                            mTopPull.setEnabled(false);
                        break;
                    case 2:
                        mAdapter.addList(parser.getPre_list());
                        mBotPull.setLastRefreshDate(System.currentTimeMillis());
                        if (parser.getPre_list() == null || parser.getPre_list().isEmpty())
                            mBotPull.setEnabled(false);
                        break;
                    default:
                        mAdapter.setList(parser.getList());
                        // The first load is positioned by the size of the full page as well, e.g.
                        // 5 full rows give index 3.
                        setsetSelection(parser.getFull_list() == null ? 0 : parser.getFull_list().size() - 2);

                        mTopPull.setLastRefreshDate(System.currentTimeMillis());
                        mBotPull.setLastRefreshDate(System.currentTimeMillis());

                        mTopPull.setEnabled(true);
                        mBotPull.setEnabled(true);
                        // The first-run menu check and the status notification happen only after a
                        // successful mode-0 load.
                        autoOpenMenuLeft();
                        SportsUtil.showNotification(getActivity(), R.drawable.ic_block_luncher, "\u5df2\u66f4\u65b0");

                        break;
                }
            } else {
                if (getActivity() != null && getActivity().hasWindowFocus())
                    AnimationUtil.startPop(getActivity(), AnimationUtil.SendPop.send_fail, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
            }
            // An empty adapter shows the empty-state page with code -1 whatever the response;
            // otherwise the page gets the response's own code and message.
            if (mAdapter.getCount() == 0) {
                setPageLoaded(-1, R.drawable.ic_alert, "\u6682\u65f6\u6ca1\u6709\u76f8\u5173\u6bd4\u8d5b\u4e86!");
            } else {
                setPageLoaded(parser.getCode(), R.drawable.ic_alert, parser.getMsg());
            }
        }
    }

    private void setsetSelection(int index) {
        // Sizes 0 or 1 minus 2 give a negative index, clamped to 0, and indexes past the end are
        // ignored; section rows go to the top, other rows are placed the section view's height
        // below the top.
        index = Math.max(0, index);
        if (index < mAdapter.getCount()) {
            if (mAdapter.isSection(index)) {
                mSectionListView.setSelection(index);
            } else {
                mSectionListView.setSelectionFromTop(index, mSectionView.getHeight());
            }
        }
    }

    private void autoOpenMenuLeft() {
        // Runs for the home type, or any type once it has run before; the stored first-run flag
        // defaults to true, is cleared here, and a second later the sliding menu opens if the host
        // is MainActivity and the menu is closed.
        if (isTipAuto || "hotMatches".equals(type)) {
            boolean isOpen = SharedPrefUtil.getInstance().getBoolean(SportsApp.getContext(), "first_enter_catalogy", true);
            isTipAuto = true;
            if (isOpen) {
                SharedPrefUtil.getInstance().putBoolean(SportsApp.getContext(), "first_enter_catalogy", false);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() != null && getActivity() instanceof MainActivity) {
                            SlidingMenu menu = ((MainActivity) getActivity()).getSlidingMenu();
                            if (!menu.isMenuShowing()) {
                                menu.showMenu();
                            }
                        }
                    }
                }, 1000);
            }
        }
    }

    private PullToRefreshView.OnRefreshListener mOnRefreshListener = new PullToRefreshView.OnRefreshListener() {

        @Override
        public void onRefresh(int pullRefresdhMode) {
            // With an empty list there is nothing to page from, so the pull ends at once without a
            // request.
            if (mSectionListView.getCount() == 0) {
                mPullToRefreshView.onRefreshComplete();
            } else {
                requestData(pullRefresdhMode);
            }
        }

    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isVisible()) {
                // An animation still attached to the button blocks repeated taps from starting
                // another request.
                if (mRefreshBtn.getAnimation() == null) {
                    mRefreshBtn.startAnimation(refreshAnim);
                    // 需要的统计
                    LogModel.getInstance(getActivity()).addEvent("Home_Refresh");
                    requestData(0);
                }
            }
        }

    };
}
