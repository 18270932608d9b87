/*
 * Activity that shows a paged, pull-to-refresh list of joint-purchase plans for one lottery,
 * ordered by one of three sort codes picked from a three-tab grid, with an optional filter by
 * initiator account. loadRecords builds a URL from planId, sortType and that sort's page counter,
 * and the reply comes back to handler, which appends the items to records and to that sort's cache
 * and then advances the counter. A tab switch refills records from the new sort's cache when it
 * has items, so each sort keeps its own loaded pages. Picking a lottery, or starting or ending a
 * search, calls resetData, which empties every cache and sets every counter back to 1. planId and
 * sortType are restored from preferences in onCreate and written back in onPause. RecordAdapter
 * draws the rows, masking phone-like accounts and turning a '#'-separated icon code string into
 * drawable cells.
 */
package com.cysabex.sdk.ui.hm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cysabex.sdk.data.group.GroupList;
import com.cysabex.sdk.parse.order.PayResponseHandler;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.BaseUI;
import com.cysabex.sdk.ui.control.FocusInputHandler;
import com.cysabex.sdk.ui.control.PlayTypePopup;
import com.cysabex.sdk.ui.control.PullToRefreshView;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.handler.AsyncResponseHandler;
import com.velteren.loader.LoadRequest;
import com.velteren.response.Response;
import com.velteren.util.UiHelper;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 合买跟单列表界面
 */
public class AicaisdkHmListUI
        extends BaseUI implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener,
        PlayTypePopup.PopItemClickListener {

    /**
     * Intent extra key under which a row click passes the item's plan number to
     * AicaisdkHmDetailUI.
     */
    public static String EXTRA_PLAN_NO = "plan_no";
    /**
     * Intent extra key read in onCreate. When it is present, its value becomes planId, the sort is
     * forced to "9", and both are saved to preferences at once.
     */
    public static String EXTRA_FROM = "HM_FROM";
    /**
     * 进度弹出框
     */
    private ProgressDialog progressDialog;

    private GridView tabGridView;
    private PullToRefreshView pullToRefreshView;

    private ListView recordListView;

    private LayoutInflater inflater;
    private RecordAdapter recordAdapter;

    /**
     * Anchor view passed to the lottery popup when the title is tapped.
     */
    View titleView;
    /**
     * 账号搜索
     */
    EditText etAccount;
    /**
     * Tapping it toggles linearSearch. Hiding the row also ends search mode.
     */
    private View tvSearch;
    View linearSearch;
    TextView tvTitle;

    /**
     * 彩种ID
     */
    private String planId;
    /**
     * 排序方式
     */
    private String sortType;
    /**
     * 排序偏好键
     */
    public final String sortPrefKey = "sp_hm_sort";
    /**
     * Sort codes sent in the request. Tab 0 uses "8", tab 1 uses "9" and tab 2 uses "2", and
     * requestIdFor turns each code into a reply id.
     */
    private final String SORT_CODE_2 = "2";
    private final String SORT_CODE_8 = "8";
    private final String SORT_CODE_9 = "9";
    /**
     * 合买响应数据
     */
    private GroupList response;
    /**
     * 列表显示内容
     */
    protected Vector<GroupList.GroupItem> records = new Vector<GroupList.GroupItem>();

    /**
     * Per-sort store of every item loaded so far, in load order. A tab switch copies it back into
     * records instead of reloading. Only handler fills it; header refresh empties the current
     * sort's store and resetData empties all three.
     */
    private Vector<GroupList.GroupItem> cachedSort8 = new Vector<GroupList.GroupItem>();
    private Vector<GroupList.GroupItem> cachedSort9 = new Vector<GroupList.GroupItem>();
    private Vector<GroupList.GroupItem> cachedSort2 = new Vector<GroupList.GroupItem>();
    /**
     * 当前页
     */
    private int currentPage = 1;


    /**
     * Next page to request for each sort, starting at 1. loadRecords copies the counter for
     * sortType into currentPage, and handler adds 1 after each ok reply, even a reply with no
     * items.
     */
    private int pageSort8 = 1;
    private int pageSort9 = 1;
    private int pageSort2 = 1;

    /**
     * When true, loadRecords opens a progress dialog and clears the flag. So only the first load,
     * a tab switch to an empty cache and a lottery pick show it; pull refreshes rely on the pull
     * indicator instead.
     */
    private boolean showProgress = true;

    /**
     * 是否是搜索状态
     */
    boolean isSearching = false;

    /**
     * 记录标签
     */
    private int selectedTab = 1;

    /**
     * 记录彩种
     */
    int selectedLottery = 0;

    /**
     * 记录彩种总数
     */
    private int lotteryCount = Config.Lottery_List.size();

    /**
     * Names from Config.Lottery_List in list order, filled in onCreate. An index here matches
     * selectedLottery and the popup position.
     */
    public String[] lotteryNames = null;

    /**
     * 异步加载工具类
     */
    private Handler handler = new AsyncResponseHandler(this) {

        // Stops both pull indicators and dismisses the dialog. Setting it to null lets the next
        // loadRecords create a fresh one.
        @Override
        public final void onPrepare() {
            pullToRefreshView.onFooterRefreshComplete();
            pullToRefreshView.onHeaderRefreshComplete();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        }

        @Override
        public final void onResponse(final int id, final Response resp) {
            switch (id) {
            // 11 to 13 are the request ids that requestIdFor gives loadRecords, one per sort.
            case 11:
            case 12:
            case 13:
                // A reply for a sort that is no longer current is dropped.
                if (id != requestIdFor(sortType)) {
                    break;
                }
                // The reply is kept in the field so clearRecords and resetData can drop it. A null
                // reply changes nothing, not even the page counter.
                response = (GroupList) resp;
                if (response != null) {
                    String respCode = response.getRespCode();
                    // Only an ok code appends items. A fail code shows the server message, and any
                    // other code is ignored without a toast.
                    if (respCode.equalsIgnoreCase(Config.respCode_ok)) {
                        // Items are appended, not replaced, so each footer load grows the list by
                        // one page.
                        int oldCount = records.size();
                        // 显示返回的队列
                        records.addAll(response.getItems());
                        int newCount = records.size();
                        // The current sort's cache gets the same items only when the page added
                        // some. A later switch back to this tab then restores exactly what was
                        // shown.
                        if (newCount - oldCount > 0) {
                            if (sortType.equals(SORT_CODE_8)) {
                                cachedSort8.addAll(response.getItems());
                            } else if (sortType.equals(SORT_CODE_9)) {
                                cachedSort9.addAll(response.getItems());
                            } else if (sortType.equals(SORT_CODE_2)) {
                                cachedSort2.addAll(response.getItems());
                            }
                            recordAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page shows the no-data toast, while an empty later
                            // page is silent. Example: sort 9 on page 3 returning nothing adds no
                            // items and shows no toast, but pageSort9 still becomes 4.
                            if (currentPage == 1) {
                                ActivityToolkit.showToast(
                                        AicaisdkHmListUI.this, "暂无数据");
                            }
                        }

                        if (sortType.equals(SORT_CODE_8)) {
                            pageSort8++;
                        } else if (sortType.equals(SORT_CODE_9)) {
                            pageSort9++;
                        } else if (sortType.equals(SORT_CODE_2)) {
                            pageSort2++;
                        }

                    } else if (respCode.equalsIgnoreCase(Config.respCode_fail)) {
                        ActivityToolkit.showToast(AicaisdkHmListUI.this,
                                response.getRespMesg());
                    }
                }
                break;
            default:
                break;
            }
        }

    };

    // 合买图标集合
    private int[] goldZhuanIcons;
    private int[] goldZuanIcons;
    private int[] goldYbIcons;
    private int[] silverZhuanIcons;
    private int[] silverZuanIcons;
    private int[] silverYbIcons;

    /**
     * 初始化UI， 滑动TAB， 搜索框等
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResourceId(this, "layout",
                "aicaisdk_hm_list"));

        initBase();

        lotteryNames = new String[lotteryCount];
        for (int i = 0; i < lotteryCount; i++) {
            lotteryNames[i] = Config.Lottery_List.get(i).name;
        }

        // An EXTRA_FROM value overrides saved state and is saved at once, so onPause and the next
        // start agree.
        String freId = getIntent().getStringExtra(EXTRA_FROM);
        if (freId != null) {
            planId = freId;
            sortType = SORT_CODE_9;
            UiHelper.savePreferences(AicaisdkHmListUI.this, new String[] {
                    "sp_hm_cz", sortPrefKey }, new String[] { planId, sortType });
        } else {
            // Otherwise the saved values are used. A blank planId falls back to the first lottery,
            // and a blank sortType falls back to "9".
            planId = UiHelper.getPreference(this, "sp_hm_cz");
            sortType = UiHelper.getPreference(this, sortPrefKey);
            if (!ActivityToolkit.isNotBlank(planId)) {
                planId = Config.Lottery_List.get(0).id;
            }
            if (!ActivityToolkit.isNotBlank(sortType)) {
                sortType = SORT_CODE_9;
            }
        }

        // Finds the position of planId in Config.Lottery_List. An id not in the list leaves index
        // 0, so the title and popup mark the first lottery while requests still send the saved
        // planId.
        int index = 0;
        for (int i = 0; i < lotteryCount; i++) {
            String id = Config.Lottery_List.get(i).id;
            if (id.equals(planId)) {
                index = i;
                break;
            }
        }

        selectedLottery = index;

        // Nine drawables per icon family, so level n in an icon code maps to index n - 1 and the
        // usable levels run from 1 to 9.
        goldZhuanIcons = new int[] {
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zhuan_1"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zhuan_2"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zhuan_3"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zhuan_4"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zhuan_5"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zhuan_6"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zhuan_7"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zhuan_8"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zhuan_9") };

        goldZuanIcons = new int[] {
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zuan_1"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zuan_2"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zuan_3"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zuan_4"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zuan_5"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zuan_6"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zuan_7"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zuan_8"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_zuan_9") };

        goldYbIcons = new int[] {
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_yb_1"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_yb_2"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_yb_3"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_yb_4"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_yb_5"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_yb_6"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_yb_7"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_yb_8"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_jin_yb_9") };

        silverZhuanIcons = new int[] {
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zhuan_1"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zhuan_2"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zhuan_3"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zhuan_4"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zhuan_5"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zhuan_6"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zhuan_7"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zhuan_8"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zhuan_9") };

        silverZuanIcons = new int[] {
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zuan_1"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zuan_2"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zuan_3"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zuan_4"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zuan_5"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zuan_6"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zuan_7"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zuan_8"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_zuan_9") };

        silverYbIcons = new int[] {
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_yb_1"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_yb_2"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_yb_3"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_yb_4"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_yb_5"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_yb_6"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_yb_7"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_yb_8"),
                ResourceUtil.getResourceId(context, "drawable",
                        "aicaisdk_ying_yb_9") };

        View parentLinear = findViewById(ResourceUtil.getResourceId(context,
                "id", "linearHM"));
        parentLinear.setOnTouchListener(new FocusInputHandler(this,
                parentLinear, true));

        tabGridView = (GridView) findViewById(ResourceUtil.getResourceId(context,
                "id", "tabGridView_HM"));

        inflater = LayoutInflater.from(this);

        // Chooses the tab that matches the restored sort. TabAdapter draws the cell at selectedTab
        // with the darker background.
        if (sortType.equals(SORT_CODE_8)) {
            selectedTab = 0;
        } else if (sortType.equals(SORT_CODE_9)) {
            selectedTab = 1;
        } else if (sortType.equals(SORT_CODE_2)) {
            selectedTab = 2;
        }

        // Tab标签
        TabAdapter tabAdapter = new TabAdapter();
        tabGridView.setAdapter(tabAdapter);
        tabGridView.setOnItemClickListener(this);

        // 记录列表
        recordListView = (ListView) findViewById(ResourceUtil.getResourceId(
                context, "id", "lvHM"));
        recordAdapter = new RecordAdapter();
        recordListView.setAdapter(recordAdapter);

        // 合买大厅滑动列表容易器，功能用于分页更新，刷新
        pullToRefreshView = (PullToRefreshView) findViewById(ResourceUtil
                .getResourceId(context, "id", "refreshHM"));
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);

        etAccount = (EditText) findViewById(ResourceUtil.getResourceId(context,
                "id", "etAccount"));
        tvSearch = findViewById(ResourceUtil.getResourceId(context, "id",
                "tvSearch"));
        linearSearch = findViewById(ResourceUtil.getResourceId(context, "id",
                "linearSearch"));
        titleView = findViewById(ResourceUtil.getResourceId(context, "id",
                "titleView"));
        tvTitle = (TextView) findViewById(ResourceUtil.getResourceId(context,
                "id", "tvTitle"));
        tvTitle.setText("合买跟单-" + lotteryNames[selectedLottery]);

        // Finishes and releases base resources, the same as the hardware back key in onKeyDown.
        findViewById(ResourceUtil.getResourceId(context, "id",
                "backTxt")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                context.finish();
                releaseBase();
            }
        });

        // The first tap shows the search row. The second tap hides it and clears the text, and
        // only if a search was active does it drop all data and reload the unfiltered list.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (linearSearch.getVisibility() == View.GONE) {
                    linearSearch.setVisibility(View.VISIBLE);
                } else if (linearSearch.getVisibility() == View.VISIBLE) {
                    linearSearch.setVisibility(View.GONE);
                    // The flag is captured before it is cleared, because a reload is needed only
                    // when a filtered list is on screen.
                    boolean wasSearching = isSearching;
                    isSearching = false;
                    etAccount.setText("");
                    if (wasSearching) {
                        resetData();
                        loadRecords();
                    }
                }
            }
        });

        // Typing any non-blank text turns search mode on, but emptying the field does not turn it
        // off. Only the search toggle and the title click clear the flag. loadRecords reads the
        // filter text again at request time.
        etAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public final void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                String account = s.toString().trim();
                if (!account.equals("") && account != null) {
                    isSearching = true;
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        // Ends any search, dropping all data only if one was active, then opens the lottery popup
        // with the current lottery marked. A pick comes back through popItemClick, which resets
        // the data and reloads.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (isSearching) {
                    resetData();
                }
                isSearching = false;
                linearSearch.setVisibility(View.GONE);
                etAccount.setText("");

                PlayTypePopup popup = new PlayTypePopup(AicaisdkHmListUI.this.context);
                popup.showItems(lotteryNames, AicaisdkHmListUI.this, selectedLottery, titleView);
                popup.showAtLocation(tvTitle, Gravity.TOP|Gravity.LEFT, 0, 0);
            }
        });

        // The search runs only after text was typed. It clears all three caches and counters, so
        // results start at page 1 of the current sort.
        linearSearch.findViewById(
                ResourceUtil.getResourceId(this.context, "id", "searchBtn"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (isSearching) {
                            resetData();
                            loadRecords();
                        } else {
                            ActivityToolkit.showToast(AicaisdkHmListUI.this.context, "请输入发起人名字");
                        }

                    }
                });

        // First load for the restored lottery and sort. It shows the progress dialog because
        // showProgress starts true.
        loadRecords();

        // 判断是否支持合买
        ActivityToolkit.checkSellStatus(Config.HEMAI);

    }

    /**
     * 排序标签点击事件
     */
    @Override
    public void onItemClick(final AdapterView<?> parent,
            final View view, final int position, final long id) {

        // Repaints the visible tab cells directly: every cell gets the light color, then the
        // tapped one gets the dark color.
        for (int i = 0; i < tabGridView.getChildCount(); i++) {
            tabGridView.getChildAt(i).setBackgroundResource(
                    ResourceUtil.getResourceId(context, "color",
                            "aicaisdk_bg_gray5"));
        }

        view.setBackgroundResource(ResourceUtil.getResourceId(context, "color",
                "aicaisdk_bg_gray4"));

        // A sort switch keeps every cache. records is emptied, then refilled from the new sort's
        // cache if that cache has items; otherwise that sort's next page is requested with a
        // dialog. Example: load two full pages of sort 8 (pageSort8 = 3), switch to sort 9 and
        // back; the 20 cached items reappear and the next footer load asks for page 3.
        switch (position) {
        case 1:
            this.sortType = SORT_CODE_9;
            clearRecords();
            recordAdapter.notifyDataSetChanged();
            if (cachedSort9.isEmpty()) {
                showProgress = true;
                loadRecords();
            } else {
                for (GroupList.GroupItem groupItem : cachedSort9) {
                    records.add(groupItem);
                }
                recordAdapter.notifyDataSetChanged();
            }
            break;
        case 0:
            this.sortType = SORT_CODE_8;
            clearRecords();
            recordAdapter.notifyDataSetChanged();
            if (cachedSort8.isEmpty()) {
                showProgress = true;
                loadRecords();
            } else {
                for (GroupList.GroupItem groupItem : cachedSort8) {
                    records.add(groupItem);
                }
                recordAdapter.notifyDataSetChanged();
            }
            break;
        case 2:
            this.sortType = SORT_CODE_2;
            clearRecords();
            recordAdapter.notifyDataSetChanged();
            if (cachedSort2.isEmpty()) {
                showProgress = true;
                loadRecords();
            } else {
                for (GroupList.GroupItem groupItem : cachedSort2) {
                    records.add(groupItem);
                }
                recordAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 添加滑动刷新事件
     */
    @Override
    public final void onHeaderRefresh() {
        // Runs on the view's message queue, after the current event has been handled.
        pullToRefreshView.post(new Runnable() {
            @Override
            public void run() {
                // Only the current sort restarts at page 1 and drops its cache. The other sorts
                // keep their counters.
                if (sortType.equals(SORT_CODE_8)) {
                    pageSort8 = 1;
                    cachedSort8.clear();
                } else if (sortType.equals(SORT_CODE_9)) {
                    pageSort9 = 1;
                    cachedSort9.clear();
                } else if (sortType.equals(SORT_CODE_2)) {
                    pageSort2 = 1;
                    cachedSort2.clear();
                }
                // records is emptied before the request, so the page-1 reply becomes the whole
                // list.
                clearRecords();
                loadRecords();
            }
        });
    }

    /**
     * 添加滑动加载事件
     */
    @Override
    public final void onFooterRefresh() {
        // Requests the current sort's next page. Because the page number comes from that sort's
        // counter, repeated pulls move forward one page per ok reply.
        pullToRefreshView.post(new Runnable() {
            @Override
            public void run() {
                loadRecords();
            }
        });
    }



    /**
     * Called by the lottery popup with the chosen position, which indexes both Config.Lottery_List
     * and lotteryNames.
     */
    @Override
    public void popItemClick(int position) {
        showProgress = true;
        selectedLottery = position;

        planId = Config.Lottery_List.get(selectedLottery).id;
        Context userContext = this.context;
        // The chosen id is written at once to the preferences file named here. onPause writes
        // planId again through UiHelper.
        if (userContext != null && UiHelper.isNotBlank("sp_hm_cz")) {
            SharedPreferences.Editor editor = userContext.getSharedPreferences("ACP_UserTrack", Context.MODE_PRIVATE).edit();
            editor.putString("sp_hm_cz", planId);
            editor.commit();
        }
        // A new lottery makes all three caches and counters stale, so resetData runs before the
        // load.
        resetData();

        tvTitle.setText("合买跟单-" + lotteryNames[position]);

        loadRecords();
    }


    /**
     * 清除数据
     */
    private void clearRecords() {
        if (response != null) {
            response = null;
        }
        if (records != null) {
            records.clear();
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 重置所有数据
     */
    final void resetData() {
        if (response != null) {
            response = null;
        }
        if (records != null) {
            records.clear();
        }
        if (cachedSort8 != null) {
            cachedSort8.clear();
        }
        if (cachedSort9 != null) {
            cachedSort9.clear();
        }
        if (cachedSort2 != null) {
            cachedSort2.clear();
        }
        // currentPage is reset as well, so the next reply's no-data toast is judged against page
        // 1.
        currentPage = 1;
        pageSort8 = 1;
        pageSort9 = 1;
        pageSort2 = 1;
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    protected final void loadRecords() {

        // Builds the request for the current lottery, sort and page at ten items per page. In
        // search mode it adds the typed account as a filter. The reply returns through handler
        // with the id that requestIdFor gives the current sort.
        String tmpUrl = null;
        // If sortType holds any other code, no branch matches and currentPage keeps its previous
        // value.
        if (sortType.equals(SORT_CODE_8)) {
            currentPage = pageSort8;
        } else if (sortType.equals(SORT_CODE_9)) {
            currentPage = pageSort9;
        } else if (sortType.equals(SORT_CODE_2)) {
            currentPage = pageSort2;
        }
        // In search mode, the trimmed text of etAccount is sent as the account filter.
        if (isSearching) {
            tmpUrl = GroupList.buildGroupListUrlByAccount(planId, sortType,
                    String.valueOf(currentPage), "10", etAccount.getText()
                            .toString().trim());
        } else {
            tmpUrl = GroupList.buildGroupListUrl(planId, sortType,
                    String.valueOf(currentPage), "10");

        }

        if (showProgress) {
            progressDialog = ProgressDialog.show(AicaisdkHmListUI.this, "",
                    "连接中...", true, true);
            showProgress = false;
        }

        // PayResponseHandler parses the reply, which reaches handler with this id. handler drops
        // it if the sort has changed in the meantime.
        LoadRequest loadRequest = new LoadRequest(this, tmpUrl, new PayResponseHandler(), handler,
                requestIdFor(sortType));
        netConnect.load(loadRequest);
    }

    /**
     * Request id used for a sort code, so a reply can be matched to the sort it was asked for.
     */
    private int requestIdFor(String sort) {
        // Any code other than "9" or "2", including null, gets 11, the same id as "8".
        if (SORT_CODE_9.equals(sort)) {
            return 12;
        } else if (SORT_CODE_2.equals(sort)) {
            return 13;
        }
        return 11;
    }

    /**
     * Holds the views of one list row, so getView looks them up once per inflated row and reuses
     * them through the view tag.
     */
    public final class RecordHolder {
        public TextView surplusText;
        public TextView amountText;
        public TextView initiatorText;
        public TextView progressText;
        public TextView typeText;
        public LinearLayout recordLayout;

    }

    /**
     * 合买记录列表适配器
     */
    public final class RecordAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return records.size();
        }

        @Override
        public final Object getItem(final int index) {
            return records.get(index);
        }

        @Override
        public final long getItemId(final int index) {
            return index;
        }

        @Override
        public final View getView(final int index, final View view,
                final ViewGroup parent) {
            RecordHolder viewHodler = null;
            View recordView = view;

            // A recycled row already carries its holder in the tag; only a new row is inflated and
            // its views looked up.
            if (recordView == null) {
                recordView = inflater.inflate(ResourceUtil.getResourceId(
                        context, "layout", "aicaisdk_hm_list_item"), null);
                viewHodler = new RecordHolder();
                viewHodler.progressText = (TextView) recordView
                        .findViewById(ResourceUtil.getResourceId(context,
                                "id", "tvProgress"));
                viewHodler.initiatorText = (TextView) recordView
                        .findViewById(ResourceUtil.getResourceId(context,
                                "id", "tvInitiator"));
                viewHodler.typeText = (TextView) recordView
                        .findViewById(ResourceUtil.getResourceId(context,
                                "id", "tvHMITEM_CZ"));
                viewHodler.amountText = (TextView) recordView
                        .findViewById(ResourceUtil.getResourceId(context,
                                "id", "tvAmount"));
                viewHodler.surplusText = (TextView) recordView
                        .findViewById(ResourceUtil.getResourceId(context,
                                "id", "tvSurplus"));
                viewHodler.recordLayout = (LinearLayout) recordView
                        .findViewById(ResourceUtil.getResourceId(context,
                                "id", "linearRecord"));
                recordView.setTag(viewHodler);
            } else {
                viewHodler = (RecordHolder) recordView.getTag();
            }
            // 设置组内数据显示
            GroupList.GroupItem gi = records.elementAt(index);
            String gn = gi.getGame();
            String groupname = "";
            // Names longer than 6 characters are cut to their first 5. A 6-character name shows
            // whole, while a 7-character name shows only 5.
            if (gn.length() > 6) {
                groupname = gn.substring(0, 5);
            } else {
                groupname = gn;
            }
            // 设置彩种
            viewHodler.typeText.setText(groupname);
            // 设置用户名，手机号中间四位隐藏
            String userInfo = gi.getAccount();
            // An 11-digit account that starts with 1 has characters 4 to 7 replaced, so
            // 13812345678 shows as 138****5678. Other accounts are shown as they are.
            boolean checkPhoneNumber = ActivityToolkit.matchesRegex(
                    "^1\\d{10}$", userInfo.trim());
            if (checkPhoneNumber) {
                viewHodler.initiatorText.setText(userInfo.substring(0, 3)
                        + "****" + userInfo.substring(7));
            } else {
                viewHodler.initiatorText.setText(userInfo);
            }

            // 设置百分比 进度
            viewHodler.progressText.setText(gi.getProcess());
            // The progress value gets a percent sign, so 45 is shown as 45%.
            viewHodler.progressText.append("%");
            // 设置金额
            viewHodler.amountText.setText(gi.getAmount());
            String imgName = gi.getReserverScore();
            // The icon row is rebuilt on every bind, because a recycled row still holds the cells
            // of its previous item.
            viewHodler.recordLayout.removeAllViews();
            // A null or empty reserverScore shows a single "无" cell instead of icons.
            if (imgName == null || imgName.length() == 0) {
                LinearLayout linear = (LinearLayout) inflater.inflate(
                        ResourceUtil.getResourceId(context, "layout",
                                "aicaisdk_hm_record_item"), null);
                TextView image = (TextView) linear
                        .findViewById(ResourceUtil.getResourceId(context,
                                "id", "imgRecordItem"));
                image.setText("无");
                viewHodler.recordLayout.addView(linear);
            } else {

                // 图标格式：前缀_类型_等级，多个以#分隔
                String[] cover = imgName.split("#");
                for (int i = 0; i < cover.length; i++) {
                    // Each '#'-separated part is split on '_' into prefix, family and level. For
                    // example, "jin_zuan_3" gives the key "jin_zuan_" and level 3, drawn with
                    // goldZuanIcons[2]. Keys are compared ignoring case, and a key that matches
                    // none of the six families adds no cell.
                    String[] tmpStr = cover[i].split("_");
                    String tmpQianKy = tmpStr[0] + "_" + tmpStr[1] + "_";
                    String tmpHouZhui = tmpStr[2];

                    if (tmpQianKy.equalsIgnoreCase("jin_zhuan_")) {
                        addIconView(
                                goldZhuanIcons[Integer.parseInt(tmpHouZhui) - 1],
                                viewHodler.recordLayout);
                    } else if (tmpQianKy.equalsIgnoreCase("jin_zuan_")) {
                        addIconView(
                                goldZuanIcons[Integer.parseInt(tmpHouZhui) - 1],
                                viewHodler.recordLayout);

                    } else if (tmpQianKy.equalsIgnoreCase("jin_yb_")) {
                        addIconView(
                                goldYbIcons[Integer.parseInt(tmpHouZhui) - 1],
                                viewHodler.recordLayout);

                    } else if (tmpQianKy.equalsIgnoreCase("ying_zhuan_")) {
                        addIconView(
                                silverZhuanIcons[Integer.parseInt(tmpHouZhui) - 1],
                                viewHodler.recordLayout);
                    } else if (tmpQianKy.equalsIgnoreCase("ying_zuan_")) {
                        addIconView(
                                silverZuanIcons[Integer.parseInt(tmpHouZhui) - 1],
                                viewHodler.recordLayout);

                    } else if (tmpQianKy.equalsIgnoreCase("ying_yb_")) {
                        addIconView(
                                silverYbIcons[Integer.parseInt(tmpHouZhui) - 1],
                                viewHodler.recordLayout);

                    }

                }

            }

            // 设置剩余
            viewHodler.surplusText.setText("剩余：" + gi.getSurplusPart() + "份");
            // Opens AicaisdkHmDetailUI with the plan number of the item at this row's position,
            // passed under EXTRA_PLAN_NO.
            recordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    ActivityToolkit.openActivityWithExtra(
                            AicaisdkHmListUI.this.context,
                            records.get(index).getPlanNo(),
                            AicaisdkHmListUI.EXTRA_PLAN_NO,
                            AicaisdkHmDetailUI.class);
                }
            });

            return recordView;
        }

    };

    /**
     * 合买大厅标签，进度，人气，金额
     */
    final class TabAdapter extends BaseAdapter {

        /**
         * Labels in tab order. onItemClick maps positions 0, 1 and 2 to sort codes "8", "9" and
         * "2".
         */
        ArrayList<String> tabs = new ArrayList<String>();

        public TabAdapter() {
            tabs.add("进度排序");
            tabs.add("人气排序");
            tabs.add("金额排序");
        }

        @Override
        public final int getCount() {
            return tabs.size();
        }

        @Override
        public final Object getItem(final int index) {
            return tabs.get(index);
        }

        @Override
        public final long getItemId(final int index) {
            return index;
        }

        @Override
        public final View getView(final int index, final View view,
                final ViewGroup parent) {
            // Every call inflates a new cell, so the highlight is applied from selectedTab each
            // time the grid builds its cells.
            LinearLayout linear = (LinearLayout) inflater.inflate(
                    ResourceUtil.getResourceId(context, "layout",
                            "aicaisdk_hm_tab_item"), null);
            TextView textView = (TextView) linear.findViewById(ResourceUtil
                    .getResourceId(context, "id", "imgTabItem"));
            textView.setText(tabs.get(index));
            if (index == selectedTab) {
                linear.setBackgroundResource(ResourceUtil.getResourceId(
                        context, "color", "aicaisdk_bg_gray4"));
            }
            return linear;
        }

    };

    /**
     * 显示合买内容图片列表
     */
    private void addIconView(int drawableId, LinearLayout linearLayout) {
        // Inflates the same cell layout used for the "无" placeholder, sets the drawable as the
        // background of its text view, then appends the cell to the row.
        LinearLayout linear = (LinearLayout) inflater.inflate(ResourceUtil
                .getResourceId(context, "layout", "aicaisdk_hm_record_item"),
                null);
        TextView image = (TextView) linear.findViewById(ResourceUtil
                .getResourceId(context, "id", "imgRecordItem"));
        ActivityToolkit.setBackgroundDrawableRes(image, drawableId,
                AicaisdkHmListUI.this);
        linearLayout.addView(linear);
    }

    @Override
    protected void onPause() {
        // Saves planId and sortType on every pause. onCreate reads them back on the next start
        // when no EXTRA_FROM is given.
        super.onPause();
        UiHelper.savePreferences(AicaisdkHmListUI.this, new String[] {
                "sp_hm_cz", this.sortPrefKey }, new String[] { planId, sortType });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key finishes, releases base resources and is reported as handled. Other keys go
        // to the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            releaseBase();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
