/*
 * Hosts a team page: a header with the name, logo and follow toggle, a radio tab bar that switches
 * between four child fragments for matches, news, data and weibo, and a team ad title. The team
 * fields and the selected tab index come from the arguments or from saved state. onActivityCreated
 * builds a bundle for each tab, attaches the tab listeners and checks the stored tab, and that
 * check drives onTabSelect to add or show the matching child. notifyDataSetChanged repeats the
 * header, bundle, tab and ad steps when saved state has flagged a change.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.app.TabInfo;
import cn.com.galvevio.sports_sony.db.TeamAttentionsTable;
import cn.com.galvevio.sports_sony.inter.OnAttentionChangeListener;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.task.AttentionsActionTask;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;
import cn.com.galvevio.sports_sony.weibo.WeiboUidList;

import com.sydevo.sports.ad_sdk.AD_SDK;
import com.sydevo.sports.ad_sdk.listener.AdSdkListenter;
import com.sydevo.sports.ad_sdk.util.ADParser;
import com.sydevo.sports.ad_sdk.util.TeamADParser;

import custom.android.net.Callback;
import custom.android.net.ImageRunnable;
import custom.android.util.BitmapUtil;
import custom.android.util.Config;
import custom.android.util.MD5;

import java.io.File;

public class TeamFragment extends BasicFragment {
    private View mView;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    /**
     * Each TabInfo pairs a tag, a fragment class and an argument bundle, and it keeps the fragment
     * instance once the tab has been shown.
     */
    private TabInfo mInfo_Match, mInfo_News, mInfo_Data, mInfo_Weibo;
    /**
     * The tab currently shown. It is null before the first selection and is hidden when another
     * tab is chosen.
     */
    private TabInfo mLastTabInfo = null;
    private RadioButton mBtnMatch, mBtnNews, mBtnData, mBtnWeibo;
    private RadioGroup mTabs;
    private Bundle mArgs;
    private ImageView iv_logo, iv_collect;
    private TextView tv_name;
    private String team_id;
    private String team_Name;
    private String team_type;
    private String team_uid;
    private String team_logo;
    private String parent_id;
    /**
     * Index of the checked button among the rg_tab children. Bundle.getInt yields 0 when the key
     * is absent, so the first tab is the default.
     */
    private int tabSelection = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mArgs = getArguments();
        // Saved state replaces the arguments. onSaveInstanceState writes the same keys, so a
        // restored page shows the same team and tab, and isDataSetChanged makes the next
        // notifyDataSetChanged rebuild it.
        if (savedInstanceState != null) {
            mArgs = savedInstanceState;
            isDataSetChanged = true;
        }

        if (mArgs != null) {
            team_id = mArgs.getString("key_id");
            team_Name = mArgs.getString("key_name");
            team_type = mArgs.getString("key_type");
            team_logo = mArgs.getString("key_logo");
            parent_id = mArgs.getString("key_parentId");
            tabSelection = mArgs.getInt("key_tab");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("key_id", team_id);
        outState.putString("key_name", team_Name);
        outState.putString("key_type", team_type);
        outState.putString("key_logo", team_logo);
        outState.putString("key_parentId", parent_id);
        outState.putInt("key_tab", tabSelection);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        mView = inflater.inflate(R.layout.fragment_team_tab, null);
        iv_logo = (ImageView) mView.findViewById(R.id.iv_icon);
        tv_name = (TextView) mView.findViewById(R.id.tv_match_type);
        iv_collect = (ImageView) mView.findViewById(R.id.iv_icon2);

        mTabs = (RadioGroup) mView.findViewById(R.id.rg_tab);
        mBtnMatch = (RadioButton) mView.findViewById(R.id.rb_competition);
        mBtnNews = (RadioButton) mView.findViewById(R.id.rb_information);
        mBtnData = (RadioButton) mView.findViewById(R.id.rb_data);
        mBtnWeibo = (RadioButton) mView.findViewById(R.id.rb_weibo);
        // Registered once per view and removed in onDestroyView, so each add is paired with a
        // remove.
        SportsApp.getInstance().addListener(mOnAttentionChange);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Child fragments belong to this fragment's manager. After recreation they are found again
        // by tag in onTabSelect.
        mFragmentManager = getChildFragmentManager();
        iv_collect.setOnClickListener(onClickListener);

        mInfo_Match = new TabInfo(getActivity(), "match", MatchListFragment.class, null);
        mInfo_News = new TabInfo(getActivity(), "news", NewsListFragment.class, null);
        mInfo_Data = new TabInfo(getActivity(), "data", TeamDataFragment.class, null);
        mInfo_Weibo = new TabInfo(getActivity(), "weibo", WeiboFragment.class, null);

        // The bundles must exist before the tab is checked below, because the first onTabSelect
        // instantiates the fragment with tab.args.
        initTabInfo();

        // Listeners are attached before the initial toggle so that the toggle opens the stored
        // tab.
        mBtnMatch.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mBtnNews.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mBtnData.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mBtnWeibo.setOnCheckedChangeListener(mOnCheckedChangeListener);

        ((RadioButton) mTabs.getChildAt(tabSelection)).toggle();

        initData();
        initAdSdk();
    }

    private void initTabInfo() {
        // Runs first because getWeiboArguments reads the team_uid that this sets.
        SetDisplayWeibo();
        mInfo_Match.args = getMatchBundle();
        mInfo_News.args = getNewsBundle();
        // The data tab reuses this fragment's own bundle. Its key_id, key_type and key_parentId
        // are the keys TeamDataFragment reads.
        mInfo_Data.args = mArgs;
        mInfo_Weibo.args = getWeiboArguments();

        // Fragments that already exist get the new bundle by a direct onCreate call.
        // TeamDataFragment treats a non-null bundle as saved state, rereads its fields and sets
        // isDataSetChanged, so the notifyDataSetChanged in onTabSelect then reloads it.
        if (mInfo_Match.fragment != null) {
            mInfo_Match.fragment.onCreate(mInfo_Match.args);
        }
        if (mInfo_News.fragment != null) {
            mInfo_News.fragment.onCreate(mInfo_News.args);
        }
        if (mInfo_Data.fragment != null) {
            mInfo_Data.fragment.onCreate(mInfo_Data.args);
        }
        if (mInfo_Weibo.fragment != null) {
            mInfo_Weibo.fragment.onCreate(mInfo_Weibo.args);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (isDataSetChanged) {
            isDataSetChanged = false;
            initData();
            initTabInfo();
            // RadioButton.toggle does nothing on a button that is already checked. Clearing first
            // ensures the toggle fires the listener again, even for the same tab.
            mTabs.clearCheck();
            ((RadioButton) mTabs.getChildAt(tabSelection)).toggle();
            initAdSdk();
        }
    }

    private void SetDisplayWeibo() {
        // The weibo tab is shown only when a uid is known for this team id. Otherwise the button
        // is GONE, but it stays a child of the group.
        team_uid = WeiboUidList.getInstance(getActivity()).getTeamUid(team_id);
        if (TextUtils.isEmpty(team_uid)) {
            mBtnWeibo.setVisibility(View.GONE);
        } else {
            mBtnWeibo.setVisibility(View.VISIBLE);
        }
    }

    private Bundle getMatchBundle() {
        Bundle args = new Bundle();
        // The match tab asks for the "typeMatches" list for this team id.
        args.putString("key_type", "typeMatches");
        args.putString("key_id", team_id);
        return args;
    }

    private Bundle getNewsBundle() {
        Bundle args = new Bundle();
        // The news tab expects key_id as an array, here holding just this team's id.
        args.putStringArray("key_id", new String[] {
            team_id
        });
        return args;
    }

    private Bundle getWeiboArguments() {
        Bundle args = new Bundle();
        // May be null or empty, which happens only when the weibo button is hidden.
        args.putString("key_id", team_uid);
        return args;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SportsApp.getInstance().removeListener(mOnAttentionChange);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends flag "0" when the team is already followed and "1" otherwise, through an
            // asynchronous task. The icon is not changed here; initData and mOnAttentionChange set
            // it.
            if (TeamAttentionsTable.isAttentioned(team_id)) {
                new AttentionsActionTask(getActivity(), "1", "0",
                        team_id, parent_id).execute();
            } else {
                new AttentionsActionTask(getActivity(), "1", "1",
                        team_id, parent_id).execute();
            }
            LogModel.getInstance(getActivity()).addEvent("Teaminfo_favorite");
        }
    };

    private OnAttentionChangeListener mOnAttentionChange = new OnAttentionChangeListener() {
        @Override
        public void onAttentionChange(Type type, String id) {
            // Ignores the type and id it is given and rereads the table for this team, so any
            // attention change refreshes this icon.
            if (TeamAttentionsTable.isAttentioned(team_id)) {
                iv_collect.setImageResource(R.drawable.ic_menu_favorite);
            } else {
                iv_collect.setImageResource(R.drawable.ic_menu_unfavorite);
            }

        }
    };

    private void initData() {
        // The placeholder is set first, so a missing or failed logo still shows the default image.
        LogModel.getInstance(getActivity()).addEvent("SPSportListCellGame");
        tv_name.setText(team_Name);
        iv_logo.setImageResource(R.drawable.ic_match_team);
        if (!TextUtils.isEmpty(team_logo)) {
            // The cache file is named by the MD5 of the logo URL, so the same URL always maps to
            // the same file.
            File file = FileManager.getImageFile(MD5.EncoderByMD5(team_logo));
            ImageRunnable request = new ImageRunnable(team_logo, file, new Callback() {
                @Override
                public void handleMessage(Object response) {
                    // A null response leaves the placeholder in place.
                    if (response != null) {
                        Bitmap conerBit = (Bitmap) response;
                        // Tennis and billiard logos are rounded with a corner radius of half the
                        // width. For example, a 100 px wide bitmap gets radius 50, which makes a
                        // square image a circle.
                        if (MatchItem.Type.TENNIS == MatchItem.getType(team_type)
                                || MatchItem.Type.BILLIARD == MatchItem.getType(team_type)) {
                            conerBit = BitmapUtil
                                    .getRoundedCornerBitmap(conerBit, conerBit.getWidth() / 2);
                        }
                        iv_logo.setImageBitmap(conerBit);
                    }
                }
            });
            ExecutorUtil.getSingle().execute(request);
        }

        // The follow icon reflects the table at the time of this call.
        if (TeamAttentionsTable.isAttentioned(team_id)) {
            iv_collect.setImageResource(R.drawable.ic_menu_favorite);
        } else {
            iv_collect.setImageResource(R.drawable.ic_menu_unfavorite);
        }
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A tab switch fires twice: once with false for the old button, which is ignored, and
            // once with true for the new one.
            if (isChecked) {
                // The index counts every child of the group, including a hidden weibo button, so
                // it stays valid when restored.
                tabSelection = mTabs.indexOfChild(buttonView);
                switch (buttonView.getId()) {
                case R.id.rb_competition:
                    onTabSelect(mInfo_Match, mTransaction);
                    LogModel.getInstance(getActivity()).addEvent("Teaminfo_match");
                    break;
                case R.id.rb_information:
                    onTabSelect(mInfo_News, mTransaction);
                    LogModel.getInstance(getActivity()).addEvent("Teaminfo_news");
                    break;
                case R.id.rb_data:
                    onTabSelect(mInfo_Data, mTransaction);
                    LogModel.getInstance(getActivity()).addEvent("Teaminfo_data");
                    break;
                case R.id.rb_weibo:
                    onTabSelect(mInfo_Weibo, mTransaction);
                    LogModel.getInstance(getActivity()).addEvent("Teaminfo_weibo");
                    break;
                }
            }
        }
    };

    /**
     * Starts a new transaction on each call, hides the previous tab and records this one as
     * current before looking up its fragment.
     */
    private void onTabSelect(TabInfo tab, FragmentTransaction ft) {
        mTransaction = mFragmentManager.beginTransaction();
        onTabUnselected(mLastTabInfo, mTransaction);
        mLastTabInfo = tab;
        if (tab.fragment == null) {
            // The lookup by tag picks up a fragment the child manager restored after recreation,
            // so no duplicate is added.
            tab.fragment = (BasicFragment) mFragmentManager.findFragmentByTag(tab.tag);
        }
        if (tab.fragment == null) {
            // On the first show, the fragment is created with tab.args and added to content_frame
            // under the tab's tag.
            tab.fragment = (BasicFragment) Fragment.instantiate(tab.activity, tab.clss.getName(),
                    tab.args);
            mTransaction.add(R.id.content_frame, tab.fragment, tab.tag);
        } else {
            // An existing fragment is asked to reload, which it does only if it was flagged, and
            // is then shown again.
            tab.fragment.notifyDataSetChanged();
            mTransaction.show(tab.fragment);
        }
        // Allows a commit after state has been saved without throwing, at the cost of the change
        // possibly being lost.
        mTransaction.commitAllowingStateLoss();
    }

    private void onTabUnselected(TabInfo tab, FragmentTransaction ft) {
        if (tab != null && tab.fragment != null) {
            ft.hide(tab.fragment);
        }
    }

    private AdSdkListenter mAdSdkListenter = new AdSdkListenter() {

        @Override
        public void onPostExecute(ADParser parser) {
            initAdData((TeamADParser) parser);
        }

    };

    /**
     * Creates a new AD_SDK for each call. The result arrives in mAdSdkListenter, which casts it to
     * TeamADParser.
     */
    private void initAdSdk() {
        AD_SDK ad_SDK = new AD_SDK(getActivity(), mAdSdkListenter, SportsApp.getIMEI());
        ad_SDK.setTeamAdParms(team_id);
    }

    private void initAdData(TeamADParser parser) {
        // Acts only when the code is 0, the title is non-empty and the fragment is still attached.
        // MainActivity gets a header title, SecondActivity gets ad text, and any other host gets
        // nothing.
        if (parser.getCode() == 0) {
            if (!TextUtils.isEmpty(parser.getTeamAdTitle())) {
                if (getActivity() != null) {
                    Config.i(parser.getTeamAdTitle());
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).changeTitle(team_Name, true,
                                parser.getTeamAdTitle());
                    } else if (getActivity() instanceof SecondActivity) {
                        ((SecondActivity) getActivity())
                                .setAdTitleText(parser.getTeamAdTitle());
                    }
                }
            }
        }
    }
}
