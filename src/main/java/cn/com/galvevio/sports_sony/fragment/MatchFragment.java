/*
 * Match detail page: a status header drawn by MatchDetailAdapter, a radio-button tab bar that
 * swaps child fragments (video highlights or text live, news, data) inside one frame, and a
 * comment bar. onActivityCreated fills the header from the item passed in the arguments, picks the
 * first tab by match status, and starts a background request for the single match. The response
 * replaces matchItem, rebuilds the tabs when the status changed, updates the favourite icon and
 * requests the comment count. While the match is ONGOING and the fragment is visible,
 * RefreshHandle polls: message 0 loads through MatchHighSpeep, and message 1 refreshes the view
 * and queues message 0 thirty seconds later. onResume starts this polling and onPause stops it.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.MatchDetailAdapter;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.client.ClientManager;
import cn.com.galvevio.sports_sony.client.MainHotItem;
import cn.com.galvevio.sports_sony.comment.Count;
import cn.com.galvevio.sports_sony.db.MainHotTable;
import cn.com.galvevio.sports_sony.inter.OnAttentionChangeListener;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.model.MatchHighSpeep;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.task.AttentionsActionTask;
import cn.com.galvevio.sports_sony.utils.AnimationUtil;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import custom.android.net.ProtocolParser;
import custom.android.net.ProtocolRunnable;
import custom.android.util.Config;

import java.lang.ref.WeakReference;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 比赛页面
 */
public class MatchFragment extends Fragment {
    private View mView;
    private ViewGroup mStatusViews;
    private RadioGroup mBtnTabs;
    private RadioButton mBtnVideo;
    private RadioButton mBtnInfor;
    private RadioButton mBtnData;
    private String mMatch_id;//比赛ID，用于刷新最新比赛后得到相应的MatchItem
    private MatchItem matchItem;//数据的传递都从MatchItem去取
    private MatchDetailAdapter mAdapter;
    /**
     * Worker thread for the single-match request; requestData interrupts a live one before
     * starting another.
     */
    private Thread mThread;
    /**
     * TabInfo currently shown; onTabSelect hides its fragment before showing the next one.
     */
    private TabInfo mLastTabInfo = null;
    /**
     * A new transaction is begun for each checked-change callback and committed at the end of that
     * callback.
     */
    private FragmentTransaction mTransaction;
    private FragmentManager mFragmentManager;
    private TabInfo mInfo_video, mInfo_word, mInfo_news, mInfo_data;
    /**
     * The handler holds this fragment only through a WeakReference, so pending messages do not
     * keep it alive.
     */
    private Handler handler = new RefreshHandle(this);
    private boolean hasInitTabs = false;
    /**
     * Status last applied by JudByStatus; refresh and initData compare against it to detect a
     * status change.
     */
    private MatchItem.Status curStatus = null;
    /**
     * Poller created lazily by message 0 and set back to null whenever initData replaces
     * matchItem.
     */
    private MatchHighSpeep dataRefresh;
    // 关注监听
    private OnAttentionChangeListener onAttentionChangeListener = new OnAttentionChangeListener() {

        @Override
        public void onAttentionChange(OnAttentionChangeListener.Type type, String id) {
            // The type and id arguments are ignored; the icon is simply re-read for the current
            // match.
            if (matchItem != null) {
                RightViewRefresh(matchItem.getLivecast_id());
            }
        }
    };

    private String title = "";

    /**
     * Fires for the button being unchecked as well as the one being checked, so each click runs
     * twice. The unchecked call commits an empty transaction. commitAllowingStateLoss does not
     * throw if the state was already saved.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (matchItem != null) {
                mTransaction = mFragmentManager.beginTransaction();
                if (isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.rb_video:

                            // The first tab shows highlights only for FINISH; any other status
                            // opens text live, and JudByStatus relabels the button to match.
                            if (matchItem.getStatus() == MatchItem.Status.FINISH) {
                                onTabSelect(mInfo_video, mTransaction);
                                LogModel.getInstance(getActivity()).addEvent(
                                        "Matchinfo_Video");
                            } else {
                                onTabSelect(mInfo_word, mTransaction);
                                LogModel.getInstance(getActivity()).addEvent(
                                        "Matchinfo_TextLive");
                            }

                            break;

                        case R.id.rb_information://选择新闻
                            onTabSelect(mInfo_news, mTransaction);
                            LogModel.getInstance(getActivity()).addEvent(
                                    "Matchinfo_news");
                            break;

                        case R.id.rb_data:
                            onTabSelect(mInfo_data, mTransaction);
                            LogModel.getInstance(getActivity()).addEvent(
                                    "Matchinfo_Data");
                            break;

                    }
                }
                mTransaction.commitAllowingStateLoss();
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments leave mMatch_id and matchItem null, and a JSON error is printed and
        // leaves matchItem null; later code checks matchItem before use.
        if (args != null) {
            mMatch_id = args.getString("key_id");
            String item_json = args.getString("key_item_json");
            if (item_json != null) {
                try {
                    matchItem = new MatchItem(new JSONObject(item_json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("key_id", mMatch_id);
        // A null item is stored as a null string.
        outState.putString("key_item_json", matchItem != null ? matchItem.toString() : null);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_match_detail, null);
        mStatusViews = (ViewGroup) mView.findViewById(R.id.match_status);
        mBtnTabs = (RadioGroup) mView.findViewById(R.id.rg_tab);
        mBtnVideo = (RadioButton) mView.findViewById(R.id.rb_video);
        mBtnInfor = (RadioButton) mView.findViewById(R.id.rb_information);
        mBtnData = (RadioButton) mView.findViewById(R.id.rb_data);
        // The comment bar is attached to the activity's fragment manager, not the child manager,
        // inside R.id.LinearLayout_match_pub.
        initCommentView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogModel.getInstance(getActivity()).addEvent(mMatch_id, "Matchinfo");
        // The child manager and the adapter must exist before JudByStatus runs, because toggling a
        // button fires onCheckedChanged, which begins a transaction and opens a tab.
        mFragmentManager = getChildFragmentManager();
        mBtnVideo.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mBtnInfor.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mBtnData.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mAdapter = new MatchDetailAdapter(mStatusViews);
        mAdapter.setData(matchItem);
        JudByStatus();
        setAttentionClick();
        requestData();
        SportsApp.getInstance().addListener(onAttentionChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts only if the current item is ONGOING.
        startTimingRefresh();
    }

    @Override
    public void onPause() {
        // The comment widget is stopped, and endTimingRefresh drops any queued load or refresh
        // while the page is paused.
        mCommentPubView.CommentWidgetStop();
        super.onPause();
        endTimingRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the app-wide attention listeners so that destroyed fragments are no
        // longer called.
        SportsApp.getInstance().removeListener(onAttentionChangeListener);
    }

    /**
     * title栏设置关注事件
     */
    private void setAttentionClick() {
        // Only a SecondActivity host gets the listener. The right title button unfollows (passes
        // "0") when the livecast id is already in the attention table, and follows (passes "1")
        // otherwise. The event is logged even when matchItem is null.
        if (getActivity() instanceof SecondActivity) {
            ((SecondActivity) getActivity()).setSecondListener(new SecondActivity.SecondListener() {

                @Override
                public void onRightButtonClick(View v) {
                    if (matchItem != null) {
                        if (MainHotTable.isExist("attention",
                                matchItem.getLivecast_id())) {
                            new AttentionsActionTask(getActivity(), "2", "0", matchItem.getLivecast_id(),"").execute();
                        } else {
                            new AttentionsActionTask(getActivity(), "2", "1", matchItem.getLivecast_id(),"").execute();
                        }
                    }
                    LogModel.getInstance(getActivity()).addEvent(
                            "Matchinfo_favorite");
                }

            });
        }
    }

    /**
     * 右边关注更新
     *
     * @param liv_id
     */
    private void RightViewRefresh(String liv_id) {
        // Does nothing for an empty id or a detached fragment; otherwise it shows the pressed icon
        // when the id is in the attention table.
        if (!TextUtils.isEmpty(liv_id) && getActivity() != null) {
            if (MainHotTable.isExist("attention",
                    liv_id)) {
                ((SecondActivity) getActivity())
                        .setRightImageResource(R.drawable.ico_title_attention_p);
            } else {
                ((SecondActivity) getActivity())
                        .setRightImageResource(R.drawable.ico_title_attention_n);
            }
        }
    }

    private void refresh(Object obj) {
        // obj is the message payload and is only checked for null; the data shown comes from
        // matchItem. On a status change, for example ONGOING to FINISH, polling stops. The checked
        // button is cleared and checked again, which re-runs the listener, so the first tab
        // switches from text live to highlights. JudByStatus then rebuilds the tabs.
        if (obj != null) {
            if (curStatus != matchItem.getStatus()) {//状态变化了
                endTimingRefresh();
                int curButton = mBtnTabs.getCheckedRadioButtonId();
                mBtnTabs.clearCheck();
                mBtnTabs.check(curButton);
                JudByStatus();
            }
            mAdapter.setData(matchItem);
        }
    }

    /**
     * 开始定时刷新
     */
    private void startTimingRefresh() {
        if (matchItem != null && MatchItem.Status.ONGOING == matchItem.getStatus()) {
            // Sends only the first load immediately; later loads are queued by message 1 thirty
            // seconds apart.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 结束刷新
     */
    private void endTimingRefresh() {
        Config.e("endRefresh");
        // Both message kinds are removed, so no queued load or view refresh runs afterwards.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    private void initTabs() {
        // Each call replaces all four TabInfo objects. Their fragments start null, so the next
        // selection of each tab creates a fresh child fragment with bundles built from the current
        // matchItem.
        if (matchItem != null) {
            mInfo_video = new TabInfo(getActivity(), "video",
                    VideoCollectFragment.class, getVideoBundle());
            mInfo_word = new TabInfo(getActivity(), "word", WordFragment.class,
                    getWordBundle());
            mInfo_news = new TabInfo(getActivity(), "news",
                    NewsListFragment.class, getNewsBundle());
            mInfo_data = new TabInfo(getActivity(), "data",
                    MatchDataFragment.class, getDataBundle());
            hasInitTabs = true;
        }
    }

    private void requestData() {
        // Only one single-match request runs at a time; a still-running one is interrupted first.
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
        }
        HttpUriRequest request = SinaUrl.getSingalMatch(mMatch_id);
        mThread = new Thread(new ProtocolRunnable(request, new ProtocolParser() {

            @Override
            public void receive(String data) {
                // Once the fragment is detached the response is dropped.
                if (!isDetached()) {
                    initData(data);
                }
            }
        }));
        mThread.start();
    }

    private void initData(String data) {
        // Responses that arrive after the activity is gone or finishing are ignored.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            // An empty response only shows the failure pop-up, and only while the activity window
            // has focus.
            if (getActivity() != null && getActivity().hasWindowFocus()) {
                AnimationUtil.startPop(getActivity(), AnimationUtil.SendPop.send_fail, "数据加载失败！");
            }
        } else {
            try {
                JSONObject mJsonObject = new JSONObject(data);
                // The match object is read from result.data in the response.
                MatchItem info = new MatchItem(mJsonObject.optJSONObject(
                        "result").optJSONObject("data"));
                if (info != null) {
                    matchItem = info;
                    // the poller updates the item it was built with: rebuild it on the new one
                    dataRefresh = null;
                    mAdapter.setData(matchItem);//布局信息
                    // Same status-change handling as refresh: the checked button is cleared and
                    // re-checked so the tab listener fires, then JudByStatus applies the new
                    // status.
                    if (curStatus != matchItem.getStatus()) {
                        int curButton = mBtnTabs.getCheckedRadioButtonId();
                        mBtnTabs.clearCheck();
                        mBtnTabs.check(curButton);
                        JudByStatus();
                    }
                    RightViewRefresh(matchItem.getLivecast_id());
                    // Asked again after each load because the comment id comes from the new item.
                    requestCommentData();
                    // Polling restarts here, and only if the reloaded match is ONGOING.
                    startTimingRefresh();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showToast() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1500);
    }

    // 视频
    private Bundle getVideoBundle() {
        // The highlight bundle is built by SportsUtil from the video URL, the rotate flag and the
        // match id.
        return SportsUtil.getVideoHighlight(matchItem.getVideoUrl(), matchItem.getIf_rotate_video(), mMatch_id);
    }

    // 文字直播
    private Bundle getWordBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("key_id", mMatch_id);
        bundle.putString("key_item_json", matchItem.toString());
        bundle.putString("key_type", matchItem.getDiscipline());
        return bundle;
    }

    // 新闻
    private Bundle getNewsBundle() {
        Bundle bundle = new Bundle();
        // The news fragment gets a three-element key_id array with the match id in the last slot
        // and two empty strings before it.
        bundle.putStringArray("key_id", new String[]{"", "", mMatch_id});
        return bundle;
    }

    // 比赛数据
    private Bundle getDataBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("key_item_json", matchItem.toString());
        return bundle;
    }

    /**
     * 根据状态判定加载
     */
    private void JudByStatus() {
        // A null item or null status changes nothing. curStatus is set first so later comparisons
        // see this status. Toggling a button checks it and fires the tab listener, which opens the
        // tab.
        if (matchItem != null && matchItem.getStatus() != null) {
            curStatus = matchItem.getStatus();
            initTabs();
            mBtnTabs.setVisibility(View.VISIBLE);
            switch (matchItem.getStatus()) {
                case FUTURE:
                    title = "未开始";
                    mBtnVideo.setText("文字直播");
                    // RadioButton.toggle only checks an unchecked button, so a button that is
                    // already checked fires no listener; callers clear the group first when a
                    // status changed.
                    mBtnData.toggle();
                    break;
                case ONGOING:
                    title = "直播中";
                    mBtnVideo.setText("文字直播");
                    // When ONGOING and both the video live URL and the live URL are empty, the
                    // data tab opens; if either is set, text live opens.
                    if (TextUtils.isEmpty(matchItem.getVideoLiveUrl()) && TextUtils.isEmpty(matchItem.getLiveUrl())) {
                        mBtnData.toggle();
                    } else {
                        mBtnVideo.toggle();
                    }


                    break;
                case FINISH:
                    title = "已结束";
                    mBtnVideo.setText("视频集锦");
                    mBtnVideo.toggle();
                    break;
            }
            // The title text is pushed to the host only while the fragment is attached.
            if (getActivity() != null) {
                ((SecondActivity) getActivity()).setTitleText(title);
            }
        }
    }

    /**
     * 打开子fragment
     */
    private void onTabSelect(TabInfo tabInfo, FragmentTransaction ft) {
        // Selecting the TabInfo already shown does nothing.
        if (mLastTabInfo != tabInfo) {
            onTabUnselected(mLastTabInfo, ft);
            mLastTabInfo = tabInfo;
            if (mInfo_news == tabInfo) {//赛前和赛后禁止显示hot 列表
                String news_type = null;
                // News types are "1,2,3" while ONGOING and "2,3" otherwise. An existing news
                // fragment has its onCreate called again with the updated arguments.
                if (MatchItem.Status.ONGOING == matchItem.getStatus()) {
                    news_type = "1,2,3";
                } else {
                    news_type = "2,3";
                }
                if (tabInfo.fragment == null) {
                    tabInfo.args.putString("key_type", news_type);
                } else {
                    tabInfo.args.putString("key_type", news_type);
                    tabInfo.fragment.onCreate(tabInfo.args);
                }
            }
            // The first selection creates the fragment from its class name and adds it under its
            // tag; later selections only show it again.
            if (tabInfo.fragment == null) {
                tabInfo.fragment = Fragment.instantiate(tabInfo.mActivity,
                        tabInfo.clss.getName(), tabInfo.args);
                ft.add(R.id.tab_content_frame, tabInfo.fragment, tabInfo.tag);
            } else {
                ft.show(tabInfo.fragment);
            }
        }
    }

    private void onTabUnselected(TabInfo tabInfo, FragmentTransaction ft) {
        // Fragments are hidden, not removed, so each tab keeps its view and state between
        // switches.
        if (tabInfo != null && tabInfo.fragment != null) {
            ft.hide(tabInfo.fragment);
        }
    }

    /**
     * 定时刷新：消息0加载最新比赛数据，消息1刷新界面并在30秒后再次加载。
     */
    private static class RefreshHandle extends Handler {
        WeakReference<MatchFragment> mFragment;

        RefreshHandle(MatchFragment fragment) {
            mFragment = new WeakReference<MatchFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving while the fragment is gone or not visible are dropped and not
            // requeued, so polling resumes only through startTimingRefresh.
            if (mFragment == null || mFragment.get() == null || !mFragment.get().isVisible()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (mFragment.get().dataRefresh == null) {
                        // Built with the matchItem current at that moment and this handler; initData drops it
                        // when it replaces the item.
                        mFragment.get().dataRefresh = new MatchHighSpeep(mFragment.get().matchItem, this);
                    }
                    // Only message 0 starts a load.
                    mFragment.get().dataRefresh.loadData();
                    break;
                case 1:
                    mFragment.get().refresh(msg.obj);
                    // Queued after refresh runs, so the next load (30 * 1000 ms = 30 s later) is
                    // added even when refresh has just cleared pending messages.
                    mFragment.get().handler.sendEmptyMessageDelayed(0, 30 * 1000);
                    break;

            }

        }

    }


    // =========================评论===========================

    private CommentPubFragment mCommentPubView;
    private CommentPubFragment commentPubFragment;
    private Thread commentThread;
    /**
     * Last parsed comment count; it stays null until a comment response yields one.
     */
    private Count matchcount = null;

    private void initCommentView() {
        // Created only once. setCommentCount runs right away, so the bar starts with a count of 0.
        if (mCommentPubView == null) {
            mCommentPubView = new CommentPubFragment();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.LinearLayout_match_pub, mCommentPubView)
                    .commit();
            setCommentCount();
        }
    }

    private void requestCommentData() {
        if (commentThread != null && commentThread.isAlive()) {
            commentThread.interrupt();
        }
        // Requests the "ty" channel with the item's comment id and ":0". initCommentData reads the
        // matching key back, so for comment id "abc" the key is "ty:abc:0".
        HttpUriRequest request = SinaUrl.getCommentUrl("ty", matchItem.getComment_id(), ":0");
        commentThread = new Thread(new ProtocolRunnable(request,
                new ProtocolParser() {

                    @Override
                    public void receive(final String data) {
                        initCommentData(data);
                    }
                }));
        commentThread.start();
    }

    private void initCommentData(String data) {
        Config.e(matchItem.getComment_id());
        String newslist = "ty:" + matchItem.getComment_id() + ":0";
        matchcount = ClientManager.getInstace().getCountFronJson(data,
                newslist);
        // A null count leaves the displayed number unchanged.
        if (matchcount != null) {
            setCommentCount();
        }
    }

    private void setCommentCount() {
        // Uses 0 until a count has been parsed, and passes the count as a string along with a
        // MainHotItem built from the item's JSON; nothing is sent while matchItem is null.
        long comment_num = 0;
        if (matchcount != null) {
            comment_num = matchcount.getShow();
        }
        if (matchItem != null) {
            MainHotItem showItem = new MainHotItem(matchItem.getMJson());
            mCommentPubView.setMatchData(2, comment_num + "",
                    showItem);
        }
    }

    /**
     * One tab: the fragment class, its tag and its argument bundle. Its fragment is created on
     * first selection by onTabSelect and then reused through show and hide.
     */
    static final class TabInfo {
        private final Class<?> clss;
        private final FragmentActivity mActivity;
        private final String tag;
        private Fragment fragment;
        private Bundle args;

        TabInfo(FragmentActivity _aActivity, String _tag, Class<?> _clss,
                Bundle _args) {
            this.mActivity = _aActivity;
            this.tag = _tag;
            this.clss = _clss;
            this.args = _args;
        }

    }
}
