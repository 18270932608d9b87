/*
 * Shows a drop-down panel of score cells split into three groups and records a user's picks for
 * one match in the shared AicaisdkSubJjcUI.selectMatchs map. bindLinearLayout must run first: it
 * sets the play type and group bounds, inflates the layout once, finds the cells and odds labels
 * through initViews, and wires a click on each cell that has odds. A click reaches recordSelect.
 * recordSelect toggles the score key in the match's set, restyles the cell and reports the match
 * count to the parent activity. It then rewrites the group's summary label using getCountBfBy and
 * the score name arrays. showDownView opens one group under its summary label, and setBfViewByInfo
 * restores highlights from stored picks.
 */
package com.cysabex.sdk.ui.control;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData;
import com.velteren.util.GameCodes;

import java.util.HashMap;
import java.util.Vector;

/**
 * 比分选择控件
 */
public class ZcBfControl extends LinearLayout {
    // scrollView 滚动参照
    public static int[] jianLefts = new int[3];
    /**
     * Cast to Activity, so the control must be created from an Activity; recordSelect further
     * casts it to AicaisdkSubJjcUI.
     */
    public Activity context;

    public ZcBfControl(Context context) {
        super(context);
        this.context = (Activity)context;
    }

    public ZcBfControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity)context;
    }

    private View layoutView;
    private View scrollView;
    public String playType;
    /**
     * Number of score keys, numbered 1 through bfSize; it is 31 by default and 25 for
     * BJDC_FULL_SCORE, and it is set before any array is sized from it.
     */
    public int bfSize = 31;
    private View winOptionView, pingOptionView, loseOptionView;

    /**
     * Opens the panel on group 0, 1 or 2, while a negative index hides the whole control. The
     * arrow offset is the horizontal centre of that group's summary label in the window minus 10
     * px. An index above 2 fails on the jianLefts access.
     */
    public void showDownView(int index) {
        if (index >= 0) {
            int left = jianLefts[index];
            // 0 means not yet measured; the cache is static, so every instance reuses an offset
            // measured by the first one that opened that group.
            if (left == 0) {
                int a[] = new int[2];
                bfTextViews[index].getLocationInWindow(a);
                left = a[0] + bfTextViews[index].getWidth() / 2 - 10;
                jianLefts[index] = left;
            }
            // Scrolling to a negative x moves the content right, so the arrow sits left pixels
            // from the start under its label.
            scrollView.scrollTo(-left, 0);
            setVisibility(VISIBLE);
            if (index == 0) {
                winOptionView.setVisibility(VISIBLE);
                pingOptionView.setVisibility(GONE);
                loseOptionView.setVisibility(GONE);
            } else if (index == 1) {
                winOptionView.setVisibility(GONE);
                pingOptionView.setVisibility(VISIBLE);
                loseOptionView.setVisibility(GONE);
            } else if (index == 2) {
                winOptionView.setVisibility(GONE);
                pingOptionView.setVisibility(GONE);
                loseOptionView.setVisibility(VISIBLE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Score names for the default play type, indexed by key minus 1: 13 win entries ending with
     * 胜其他, 5 draw entries ending with 平其他, and 13 lose entries ending with 负其他.
     */
    public static String[] AllJczqBf = {"1:0", "2:0", "2:1", "3:0", "3:1",
            "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "胜其他", "0:0",
            "1:1", "2:2", "3:3", "平其他", "0:1", "0:2", "1:2", "0:3", "1:3",
            "2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "负其他"};
    /**
     * Score names for BJDC_FULL_SCORE, also indexed by key minus 1, with each group's catch-all
     * entry first: 10 win, 5 draw and 10 lose entries.
     */
    public static String[] AllBdBf = {"胜其他", "1:0", "2:0", "2:1", "3:0", "3:1",
            "3:2", "4:0", "4:1", "4:2", "平其他", "0:0",
            "1:1", "2:2", "3:3", "负其他", "0:1", "0:2", "1:2", "0:3",
            "1:3", "2:3", "0:4", "1:4", "2:4"};

    /**
     * Labels in a fixed order: 胜, 平, 负 and their three 让分 forms, then the 31 names of AllJczqBf,
     * then the strings "0" to "7", then nine pairs of results joined by an underscore.
     */
    public static String[] AllJczqhtvaluse = {"胜", "平", "负", "让分胜", "让分平",
            "让分负", "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1",
            "4:2", "5:0", "5:1", "5:2", "胜其他", "0:0", "1:1", "2:2", "3:3",
            "平其他", "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4",
            "2:4", "0:5", "1:5", "2:5", "负其他", "0", "1", "2", "3", "4",
            "5", "6", "7", "胜_胜", "胜_平", "胜_负", "平_胜", "平_平", "平_负", "负_胜",
            "负_平", "负_负"};

    /***
     * 绑定比分选择控件
     */
    private TextView[] bfTextViews;
    /**
     * Exclusive upper keys of the win and draw groups. By default keys 1..13 are win, 14..18 draw
     * and 19..31 lose, matching AllJczqBf. For BJDC_FULL_SCORE they become 11 and 16, giving
     * 1..10, 11..15 and 16..25 against AllBdBf.
     */
    public int line1 = 14, line2 = 19;

    /**
     * playType and bfTextViews are replaced on every call, but the layout, cell arrays and
     * listeners are built only on the first. A later call with another key or match therefore
     * keeps the listeners tied to the first key and match. The BJDC_FULL_SCORE sizes are set
     * before initViews sizes its arrays from bfSize.
     */
    public void bindLinearLayout(String playType, TextView[] bfTxt_, String key, BetOddsData.AgainstMatch againstMatch) {
        this.playType = playType;
        this.bfTextViews = bfTxt_;
        if (this.playType.equals(GameCodes.BJDC_FULL_SCORE)) {
            bfSize = 25;
            line1 = 11;
            line2 = 16;
        }
        if (layoutView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (this.playType.equals(GameCodes.BJDC_FULL_SCORE)) {
                this.layoutView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_ctl_zc_bfdetail2"), null);
            } else {
                this.layoutView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_ctl_zc_bfdetail"), null);
            }
            addView(layoutView, new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            winOptionView = layoutView.findViewById(ResourceUtil.getResourceId(context, "id", "winView"));
            pingOptionView = layoutView.findViewById(ResourceUtil.getResourceId(context, "id", "pingView"));
            loseOptionView = layoutView.findViewById(ResourceUtil.getResourceId(context, "id", "loseView"));
            // topJian is the view that showDownView scrolls to place the arrow.
            scrollView = layoutView.findViewById(ResourceUtil.getResourceId(context, "id", "topJian"));
            initViews(layoutView);
            for (int i = 0; i < bfSize; i++) {
                // Keys are 1-based strings: cell i uses key i+1 both to look up its odds in spMap
                // and as the selection key, so the third cell reads spMap entry "3".
                final int key1 = i + 1;
                String s = String.valueOf(key1);
                ((TextView) spViews[i]).setText("SP " + getNotNull(againstMatch.spMap.get(s)));
                // A blank SP makes the label non-clickable, and the cell gets no listener.
                if (!(ActivityToolkit.isNotBlank(againstMatch.spMap.get(s)))) {
                    ((TextView) spViews[i]).setClickable(false);
                    continue;
                }
                // Copied into finals for the anonymous listener; bfTextViews is read from the
                // field at click time, so a later bind changes which labels a click updates.
                final String key3 = key;
                final BetOddsData.AgainstMatch d = againstMatch;
                //投注按钮
                cellViews[i].setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        recordSelect(bfTextViews, key3, String.valueOf(key1), arg0, d);
                    }
                });
            }
        }
    }

    private View[] cellViews;
    private View[] spViews;

    /**
     * Resolves cell and odds-label ids by name in layout order: win1-13, ping1-5 and lose1-13, 31
     * ids each. For BJDC_FULL_SCORE it swaps in 25-id lists. It reads playType and bfSize, so
     * bindLinearLayout must set them first.
     */
    public void initViews(View view) {
        int cellIds[] = {ResourceUtil.getResourceId(context, "id", "win1"),
                ResourceUtil.getResourceId(context, "id", "win2"),
                ResourceUtil.getResourceId(context, "id", "win3"),
                ResourceUtil.getResourceId(context, "id", "win4"),
                ResourceUtil.getResourceId(context, "id", "win5"),
                ResourceUtil.getResourceId(context, "id", "win6"),
                ResourceUtil.getResourceId(context, "id", "win7"),
                ResourceUtil.getResourceId(context, "id", "win8"),
                ResourceUtil.getResourceId(context, "id", "win9"),
                ResourceUtil.getResourceId(context, "id", "win10"),
                ResourceUtil.getResourceId(context, "id", "win11"),
                ResourceUtil.getResourceId(context, "id", "win12"),
                ResourceUtil.getResourceId(context, "id", "win13"),

                ResourceUtil.getResourceId(context, "id", "ping1"),
                ResourceUtil.getResourceId(context, "id", "ping2"),
                ResourceUtil.getResourceId(context, "id", "ping3"),
                ResourceUtil.getResourceId(context, "id", "ping4"),
                ResourceUtil.getResourceId(context, "id", "ping5"),

                ResourceUtil.getResourceId(context, "id", "lose1"),
                ResourceUtil.getResourceId(context, "id", "lose2"),
                ResourceUtil.getResourceId(context, "id", "lose3"),
                ResourceUtil.getResourceId(context, "id", "lose4"),
                ResourceUtil.getResourceId(context, "id", "lose5"),
                ResourceUtil.getResourceId(context, "id", "lose6"),
                ResourceUtil.getResourceId(context, "id", "lose7"),
                ResourceUtil.getResourceId(context, "id", "lose8"),
                ResourceUtil.getResourceId(context, "id", "lose9"),
                ResourceUtil.getResourceId(context, "id", "lose10"),
                ResourceUtil.getResourceId(context, "id", "lose11"),
                ResourceUtil.getResourceId(context, "id", "lose12"),
                ResourceUtil.getResourceId(context, "id", "lose13")};
        int spIds[] = {ResourceUtil.getResourceId(context, "id", "win1Sp"),
                ResourceUtil.getResourceId(context, "id", "win2Sp"),
                ResourceUtil.getResourceId(context, "id", "win3Sp"),
                ResourceUtil.getResourceId(context, "id", "win4Sp"),
                ResourceUtil.getResourceId(context, "id", "win5Sp"),
                ResourceUtil.getResourceId(context, "id", "win6Sp"),
                ResourceUtil.getResourceId(context, "id", "win7Sp"),
                ResourceUtil.getResourceId(context, "id", "win8Sp"),
                ResourceUtil.getResourceId(context, "id", "win9Sp"),
                ResourceUtil.getResourceId(context, "id", "win10Sp"),
                ResourceUtil.getResourceId(context, "id", "win11Sp"),
                ResourceUtil.getResourceId(context, "id", "win12Sp"),
                ResourceUtil.getResourceId(context, "id", "win13Sp"),

                ResourceUtil.getResourceId(context, "id", "ping1Sp"),
                ResourceUtil.getResourceId(context, "id", "ping2Sp"),
                ResourceUtil.getResourceId(context, "id", "ping3Sp"),
                ResourceUtil.getResourceId(context, "id", "ping4Sp"),
                ResourceUtil.getResourceId(context, "id", "ping5Sp"),

                ResourceUtil.getResourceId(context, "id", "lose1Sp"),
                ResourceUtil.getResourceId(context, "id", "lose2Sp"),
                ResourceUtil.getResourceId(context, "id", "lose3Sp"),
                ResourceUtil.getResourceId(context, "id", "lose4Sp"),
                ResourceUtil.getResourceId(context, "id", "lose5Sp"),
                ResourceUtil.getResourceId(context, "id", "lose6Sp"),
                ResourceUtil.getResourceId(context, "id", "lose7Sp"),
                ResourceUtil.getResourceId(context, "id", "lose8Sp"),
                ResourceUtil.getResourceId(context, "id", "lose9Sp"),
                ResourceUtil.getResourceId(context, "id", "lose10Sp"),
                ResourceUtil.getResourceId(context, "id", "lose11Sp"),
                ResourceUtil.getResourceId(context, "id", "lose12Sp"),
                ResourceUtil.getResourceId(context, "id", "lose13Sp")};
        // In this order each group's last layout cell comes first. Key 1 (AllBdBf[0], 胜其他) lands
        // on win10, key 11 on ping5 and key 16 on lose10, and the other keys follow in layout
        // order.
        if (playType.equals(GameCodes.BJDC_FULL_SCORE)) {
            int bdCellIds[] = {ResourceUtil.getResourceId(context, "id", "win10"),
                    ResourceUtil.getResourceId(context, "id", "win1"),
                    ResourceUtil.getResourceId(context, "id", "win2"),
                    ResourceUtil.getResourceId(context, "id", "win3"),
                    ResourceUtil.getResourceId(context, "id", "win4"),
                    ResourceUtil.getResourceId(context, "id", "win5"),
                    ResourceUtil.getResourceId(context, "id", "win6"),
                    ResourceUtil.getResourceId(context, "id", "win7"),
                    ResourceUtil.getResourceId(context, "id", "win8"),
                    ResourceUtil.getResourceId(context, "id", "win9"),

                    ResourceUtil.getResourceId(context, "id", "ping5"),
                    ResourceUtil.getResourceId(context, "id", "ping1"),
                    ResourceUtil.getResourceId(context, "id", "ping2"),
                    ResourceUtil.getResourceId(context, "id", "ping3"),
                    ResourceUtil.getResourceId(context, "id", "ping4"),

                    ResourceUtil.getResourceId(context, "id", "lose10"),
                    ResourceUtil.getResourceId(context, "id", "lose1"),
                    ResourceUtil.getResourceId(context, "id", "lose2"),
                    ResourceUtil.getResourceId(context, "id", "lose3"),
                    ResourceUtil.getResourceId(context, "id", "lose4"),
                    ResourceUtil.getResourceId(context, "id", "lose5"),
                    ResourceUtil.getResourceId(context, "id", "lose6"),
                    ResourceUtil.getResourceId(context, "id", "lose7"),
                    ResourceUtil.getResourceId(context, "id", "lose8"),
                    ResourceUtil.getResourceId(context, "id", "lose9")};
            cellIds = bdCellIds;

            int bdSpIds[] = {ResourceUtil.getResourceId(context, "id", "win10Sp"),
                    ResourceUtil.getResourceId(context, "id", "win1Sp"),
                    ResourceUtil.getResourceId(context, "id", "win2Sp"),
                    ResourceUtil.getResourceId(context, "id", "win3Sp"),
                    ResourceUtil.getResourceId(context, "id", "win4Sp"),
                    ResourceUtil.getResourceId(context, "id", "win5Sp"),
                    ResourceUtil.getResourceId(context, "id", "win6Sp"),
                    ResourceUtil.getResourceId(context, "id", "win7Sp"),
                    ResourceUtil.getResourceId(context, "id", "win8Sp"),
                    ResourceUtil.getResourceId(context, "id", "win9Sp"),

                    ResourceUtil.getResourceId(context, "id", "ping5Sp"),
                    ResourceUtil.getResourceId(context, "id", "ping1Sp"),
                    ResourceUtil.getResourceId(context, "id", "ping2Sp"),
                    ResourceUtil.getResourceId(context, "id", "ping3Sp"),
                    ResourceUtil.getResourceId(context, "id", "ping4Sp"),

                    ResourceUtil.getResourceId(context, "id", "lose10Sp"),
                    ResourceUtil.getResourceId(context, "id", "lose1Sp"),
                    ResourceUtil.getResourceId(context, "id", "lose2Sp"),
                    ResourceUtil.getResourceId(context, "id", "lose3Sp"),
                    ResourceUtil.getResourceId(context, "id", "lose4Sp"),
                    ResourceUtil.getResourceId(context, "id", "lose5Sp"),
                    ResourceUtil.getResourceId(context, "id", "lose6Sp"),
                    ResourceUtil.getResourceId(context, "id", "lose7Sp"),
                    ResourceUtil.getResourceId(context, "id", "lose8Sp"),
                    ResourceUtil.getResourceId(context, "id", "lose9Sp")};
            spIds = bdSpIds;

        }

        // Sized from bfSize, which equals the id list length in both branches (31 or 25), as
        // setViewsArray needs.
        cellViews = new View[bfSize];
        spViews = new View[bfSize];
        setViewsArray(view, cellViews, cellIds);
        setViewsArray(view, spViews, spIds);
    }

    //设置
    public void setViewsArray(View view, View[] views, int[] ids) {
        // The loop walks the whole id list, so views must be at least as long; an id absent from the
        // layout leaves a null.
        for (int i = 0, l = ids.length; i < l; i++) {
            views[i] = view.findViewById(ids[i]);
        }
    }

    /**
     * Turns null into an empty string so the label reads "SP " rather than "SP null" when a key
     * has no odds.
     */
    public String getNotNull(String str) {
        if (str == null)
            return "";
        else
            return str;
    }

    /**
     * 选择比分流程逻辑
     */
    public void recordSelect(TextView[] bfTxt_, String key, final String key1, View v, final BetOddsData.AgainstMatch d) {
        // Each selectMatchs entry, keyed by match key, is a Vector holding [0] the HashMap of
        // chosen score keys (values set to "" here), [1] the match data and [2] false. For
        // example, with the default play type a click on key 15 finds 15 >= line1 (14) and < line2
        // (19), so from is 1, the draw group.
        Vector<Object> vData = AicaisdkSubJjcUI.selectMatchs.get(key);
        HashMap<String, String> data;
        int index = Integer.parseInt(key1);
        int from = 0;
        if (index < line1) {
            from = 0;
        } else if (index < line2) {
            from = 1;
        } else {
            from = 2;
        }
        // 之前已经选择过
        if (vData != null) {
            data = (HashMap<String, String>) vData.get(0);
            // A second click on the same key removes it and clears the cell style; the casts
            // require every cell to be a LinearLayout.
            if (data.containsKey(key1)) {
                data.remove(key1);
                ActivityToolkit.applyStyleToChildren(context, (LinearLayout) v, false);
            } else {
                data.put(key1, "");
                ActivityToolkit.applyStyleToChildren(context, (LinearLayout) v, true);
            }
            // When the last key is removed the whole match entry leaves selectMatchs, but data is
            // still used below, so the label falls back to the bare group name.
            if (data.isEmpty()) {
                AicaisdkSubJjcUI.selectMatchs.remove(key);
            }
        } else {
            // 如果之前没有存在此key 建立新的data set
            data = new HashMap<String, String>();
            data.put(key1, "");
            // New entries keep this three-slot order; vData.get(0) above relies on slot 0 being
            // the key set.
            Vector<Object> vector = new Vector<Object>();
            vector.add(data);
            vector.add(d);
            vector.add(false);
            AicaisdkSubJjcUI.selectMatchs.put(key, vector);
            ActivityToolkit.applyStyleToChildren(context, (LinearLayout) v, true);
        }
        ((AicaisdkSubJjcUI) this.context).parent.checkBetSelection(new int[]{AicaisdkSubJjcUI.selectMatchs.size()});

        // Only the clicked key's group label is rewritten, and it is styled as active even when
        // its count drops to 0.
        TextView txt = bfTxt_[from];
        // 开始选比分
        ActivityToolkit.applyTextStyle(context, txt, true);
        int[] betNum = getCountBfBy(data, from);
        String[] groupLabels = {"胜", "平", "负"};
        // For example, with only key 2 chosen in group 0, getCountBfBy gives {1, 2}, so the label
        // reads 胜(2:0) from AllJczqBf[1]; two or more keys in the group show (多个).
        if (betNum[0] == 0) {
            txt.setText(groupLabels[from]);
        } else if (betNum[0] == 1) {
            String bfTxt;
            // With a count of 1, betNum[1] is the single chosen key, so key minus 1 indexes the
            // name array of the current play type.
            if (playType.equals(GameCodes.BJDC_FULL_SCORE)) {
                bfTxt = AllBdBf[betNum[1] - 1];
            } else {
                bfTxt = AllJczqBf[betNum[1] - 1];
            }
            txt.setText(groupLabels[from] + "(" + bfTxt + ")");
        } else if (betNum[0] > 1) {
            txt.setText(groupLabels[from] + "(多个)");
        }
    }

    /**
     * 根据已选数据标记选中的比分项
     *
     * @param data 选中的子选项
     */
    public void setBfViewByInfo(HashMap<String, String> data) {
        // Only adds the selected style to cells whose key is in data and never clears styles; it
        // needs cellViews from bindLinearLayout, and a null map does nothing.
        if (data != null) {
            for (int i = 0; i < bfSize; i++) {
                String key = String.valueOf(i + 1);
                if (data.get(key) != null) {
                    ActivityToolkit.applyStyleToChildren(context, (LinearLayout) cellViews[i], true);
                }
            }
        }
    }

    //设置子控件文字颜色
    public void changeChildTxtColor(LinearLayout childView, int color) {
        // Each child is cast to TextView, so the layout must hold only TextViews.
        for (int i = 0, l = childView.getChildCount(); i < l; i++) {
            ActivityToolkit.setTextColorRes((TextView) childView.getChildAt(i), color, context);
        }
    }

    /**
     * 获取当前选择的比分数量和比分
     */
    public int[] getCountBfBy(HashMap<String, String> data, int numP) {
        // Returns {count, highest chosen key} for one group. Group 0 covers keys 1..line1-1, group
        // 1 covers line1..line2-1 and group 2 covers line2..bfSize. A null map gives {0, 0}, and
        // an empty group or a numP outside 0-2 gives {0, -1}. For example, with the default play
        // type, data {3, 5, 20} and numP 0 match keys 3 and 5, giving {2, 5}.
        int r[];
        if (data == null) {
            r = new int[2];
        } else {
            int rr[] = new int[2];
            int i = 0;
            int max = -1;
            if (numP == 0) {
                for (int i1 = 1, len1 = line1; i1 < len1; i1++) {
                    if (data.containsKey(String.valueOf(i1))) {
                        i += 1;
                        max = i1;
                    }
                }
            } else if (numP == 1) {
                for (int i1 = line1, len1 = line2; i1 < len1; i1++) {
                    if (data.containsKey(String.valueOf(i1))) {
                        max = i1;
                        i += 1;
                    }
                }
            } else if (numP == 2) {
                // bfSize + 1 keeps the last key, bfSize itself, inside the lose group.
                for (int i1 = line2, len1 = bfSize + 1; i1 < len1; i1++) {
                    if (data.containsKey(String.valueOf(i1))) {
                        max = i1;
                        i += 1;
                    }
                }
            }
            rr[0] = i;
            rr[1] = max;
            r = rr;
        }
        return r;
    }
}
