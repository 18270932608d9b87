/*
 * Shows a paged, date-grouped list of lottery matches for the play type chosen in the enclosing
 * bet-center activity, and records the user's picks. A server request is built per lottery and
 * answered through againstHandler under request code 49; a successful reply runs bindData, which
 * appends the page and rebuilds the header-and-match rows the adapter draws. Tapping a date header
 * hides or shows that date's matches by rebuilding the visible list from a full copy, and tapping
 * an option toggles it in the static selectMatchs map. The footer button loads the next page,
 * filterList narrows the requests by league, and toBetDetail sorts the picked keys before opening
 * the confirm screen.
 */
package com.cysabex.sdk.ui.bet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cysabex.sdk.parser.MatchXmlHandler;
import com.cysabex.sdk.data.lottery.MatchUrls;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.BaseUI;
import com.cysabex.sdk.ui.control.ZcBfControl;
import com.cysabex.sdk.ui.control.dialog.LeagueFilterDialog;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData;
import com.velteren.betcalc.BetOddsData.AgainstMatch;
import com.velteren.handler.AsyncResponseHandler;
import com.velteren.loader.LoadRequest;
import com.velteren.response.Response;
import com.velteren.util.GameCodes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class AicaisdkSubJjcUI extends BaseUI {
    public String lotteryId; // 当前玩法对应的彩种
    public String playType;
    public LayoutInflater mInflater;
    public AicaisdkBetCenterUI parent;

    public ListView matchLV;

    /**
     * Last parsed reply; bindData reads its term, matches, end dates and league names.
     */
    public BetOddsData JjcAgainstBean;
    /**
     * Every match loaded so far, in page order; pages are appended, never replaced, until
     * clearAllData.
     */
    public Vector<BetOddsData.AgainstMatch> againstList = new Vector<BetOddsData.AgainstMatch>();

    /**
     * Rows the adapter shows: date strings act as headers and AgainstMatch objects as match rows,
     * with matches of collapsed dates left out.
     */
    public Vector<Object> dateAgainstList = new Vector<Object>();

    /**
     * Holds the same rows as dateAgainstList but keeps the collapsed matches, so hideAgainstOfDate
     * can rebuild the visible list from it.
     */
    public Vector<Object> copyDateAgainstList = new Vector<Object>(); // 存放不做隐藏处理的列表

    /**
     * Raw end-date strings from every page, in arrival order; bindData only converts the entries
     * added by the newest page.
     */
    public Vector<String> endDateList = new Vector<String>();// 截止日期列表

    public HashMap<String, Integer> endDateNum = new HashMap<String, Integer>();// 每个截止日期下的比赛场数

    /**
     * Term taken from a BJDC reply; the footer button also passes it as the term for later page
     * requests.
     */
    public String nowTerm;
    /**
     * Page number, reset to 1 by clearAllData and raised by the footer button before each
     * next-page request.
     */
    public int pn = 1;

    /**
     * Static, so picks are shared by every instance of this screen and outlive it. Each value is a
     * three-slot Vector: the option-to-SP map, the AgainstMatch, and Boolean false.
     */
    public static Map<String, Vector<Object>> selectMatchs = new HashMap<String, Vector<Object>>();
    /**
     * Display date strings whose matches are collapsed under their header.
     */
    public Vector<Object> selectHides = new Vector<Object>();

    /**
     * Sorted copy of the selectMatchs keys, refilled by sortSelectMatchs or sortBdSelectMatchs.
     */
    public static ArrayList<String> selectMatchNos = new ArrayList<String>();

    public String sheng = "胜";
    public String ping = "平";
    public String fu = "负";
    public String sp = "SP";

    /**
     * Parallel arrays for the league filter dialog: name at index i and whether it is ticked.
     */
    public String[] leagueNameList;
    public boolean[] leagueNameChoice;

    public StringBuffer leagueNameStr;

    public Calendar calendar = Calendar.getInstance();

    /**
     * Pads whole numbers to at least three digits, so numeric match keys sort as strings in
     * numeric order.
     */
    public DecimalFormat df = new DecimalFormat("000");

    /**
     * Caches the weekday label per date string so the shared calendar is not recomputed for every
     * header redraw.
     */
    public HashMap<String, String> weekMap = new HashMap<String, String>();

    public ProgressDialog netDialog;

    public View moreView;

    public Dialog dialog = null;

    /**
     * Sent as the forward argument on unfiltered next-page requests.
     */
    public int currentFlag = 0;

    /**
     * Once true, the footer button sends league-filtered requests.
     */
    public boolean isFilter = false;
    public boolean isFirst = true;

    /**
     * Sets up the view inside the parent AicaisdkBetCenterUI, whose lottery gives the id and play
     * type read once here.
     */
    public void initAll() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResourceId(this, "layout", "aicaisdk_jjc_list"));
        initBase();

        mInflater = LayoutInflater.from(context);
        parent = (AicaisdkBetCenterUI) getParent();

        lotteryId = parent.lottery.id;
        playType = parent.lottery.getCurPlayType();

        matchLV = (ListView) findViewById(ResourceUtil.getResourceId(this, "id", "listView"));
        // The footer must exist before any load, because bindData and clearAllData set moreView's
        // visibility without a null check.
        matchLV.addFooterView(buildFooter());
    }

    public void sfcCurNext(int flag) {
    }

    /**
     * Marks the screen as filtered, fills the league arrays once from the last reply with every
     * league ticked, and shows the filter dialog. Later calls reuse the arrays, so earlier choices
     * are kept.
     */
    public void filterList() {
        this.isFilter = true;

        // The arrays stay null if no reply has arrived yet.
        if (leagueNameList == null) {
            if (this.JjcAgainstBean != null) {
                int leagueLen = JjcAgainstBean.getLeagueNames().size();
                leagueNameList = new String[leagueLen];
                leagueNameChoice = new boolean[leagueLen];
                for (int i = 0; i < leagueLen; i++) {
                    leagueNameList[i] = JjcAgainstBean.getLeagueNames().get(i);
                    leagueNameChoice[i] = true;
                }
            }
        }
        LeagueFilterDialog dialog = new LeagueFilterDialog(AicaisdkSubJjcUI.this,
                ResourceUtil.getResourceId(context, "style", "aicaisdk_custom_dialog"));

        dialog.show(AicaisdkSubJjcUI.this, leagueNameList, leagueNameChoice);

        // The window is sized after the dialog receives the league data and before the plain
        // show(). For a 1080-pixel-wide screen, width is 972 and x is (1080 - 972) / 2 = 54, which
        // centres it; y puts it just below the parent's title bar.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (0.9F * Config.scrWidth);
        lp.height = ActivityToolkit.dipToPx(380);
        lp.x = (Config.scrWidth - lp.width) / 2;
        lp.y = parent.titleControl.getHeight();
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    /**
     * Copies the selection keys and sorts them as strings. A key of date plus "_" plus match
     * number sorts by date and then by number, as long as the numbers share a width.
     */
    public void sortSelectMatchs() {
        selectMatchNos.clear();
        Iterator<String> iterator = selectMatchs.keySet().iterator();
        while (iterator.hasNext()) {
            selectMatchNos.add(iterator.next());
        }
        Collections.sort(selectMatchNos);
    }

    /**
     * Same as sortSelectMatchs but zero-pads each key first, so "7" and "12" become "007" and
     * "012" and sort numerically; any key that is not a whole number throws NumberFormatException.
     */
    public void sortBdSelectMatchs() {
        selectMatchNos.clear();
        Iterator<String> iterator = selectMatchs.keySet().iterator();
        while (iterator.hasNext()) {
            selectMatchNos.add(formatNo(iterator.next()));
        }
        Collections.sort(selectMatchNos);
    }

    /**
     * Returns null when enough matches are picked; otherwise it shows and returns a message with
     * the minimum, which is 1 for BJDC, 14 for SFC14, 9 for RX9 and 2 for any other lottery.
     */
    public String displayErrorInfo() {
        String errorInfo = null;
        int limitPw = 2;

        if (lotteryId.equals(GameCodes.GAME_BJDC)) {
            limitPw = 1;
        } else if (lotteryId.equals(GameCodes.GAME_SFC14)) {
            limitPw = 14;
        } else if (lotteryId.equals(GameCodes.GAME_RX9)) {
            limitPw = 9;
        }

        if (selectMatchs.size() < limitPw) {
            errorInfo = "至少选择" + limitPw + "场比赛";
            ActivityToolkit.showToast(this, errorInfo);
        }
        return errorInfo;
    }

    // 进入下单界面
    public void toBetDetail() {
        // Sorting first means selectMatchNos holds the current keys in order before the confirm
        // screen opens.
        sortSelectMatchs();
        // BJDC bets are placed on the term the match list came with (bindData keeps it in nowTerm).
        if (lotteryId.equals(GameCodes.GAME_BJDC)) {
            parent.lottery.curTerm = nowTerm;
        }
        ActivityToolkit.openActivityWithBean(AicaisdkSubJjcUI.this, parent.lottery, AicaisdkBetConfirmJjcUI.class);
    }

    /**
     * Joins the strings with single spaces: ["a","b"] gives "a b", and an empty vector gives "".
     */
    public String getVectorStr(Vector<String> vector) {
        StringBuilder builder = new StringBuilder();
        int len = vector.size();

        for (int i = 0; i < len; i++) {
            builder.append(vector.elementAt(i) + " ");
        }
        if (len > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Drops every pick and collapsed date but keeps the loaded matches, then redraws so no option
     * shows as chosen.
     */
    public void clearSelData() {
        selectMatchs.clear();
        selectMatchNos.clear();
        selectHides.clear();
        parent.hasBetSelection = false;
        againstAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the screen to before the first page: picks, rows, raw lists and the page number.
     * endDateNum is kept, but each date's count goes back to 0 when bindData re-adds its header.
     */
    public void clearAllData() {
        selectMatchs.clear();
        selectMatchNos.clear();
        selectHides.clear();
        parent.hasBetSelection = false;
        dateAgainstList.clear();
        againstList.clear();
        copyDateAgainstList.clear();
        endDateList.clear();
        moreView.setVisibility(View.GONE);
        pn = 1;
        if(againstAdapter != null){
            againstAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a cancellable progress dialog, which the handler dismisses, and requests one page of
     * matches without a league filter. Football and BJDC URLs come from MatchUrls. Basketball
     * builds its query from Config prefixes with a page size of 200 and signs it. SFC14 and RX9
     * ask for term cur and ignore pn and forward.
     */
    public void getDuiZhenInfo(String cur, int pn, String forward) {
        String url = null;

        netDialog = ProgressDialog.show(this, "", "连接中...", true, true);

        if (lotteryId.equals(GameCodes.GAME_JCZQ_FOOTBALL)) {
            url = MatchUrls.buildMatchListUrl(playType, pn, forward,
                    null);
        } else if (lotteryId.equals(GameCodes.GAME_BJDC)) {
            url = MatchUrls.buildDcMatchListUrl(playType, pn, forward,
                    null);
        } else if (lotteryId.equals(GameCodes.GAME_BASKETBALL)) {
            url = new StringBuffer()
                    .append(Config.serverURL)
                    .append("/support/lcmatchlist.do")
                    .append(Config.GameId)
                    .append(playType)
                    .append("&showNba=")
                    .append("false")
                    .append(Config.playType)
                    .append("0")
                    .append(Config.matchType)
                    .append("0")
                    .append(Config.pn)
                    .append(pn)
                    .append(Config.ps)
                    .append(200)
                    .toString();
            url = ActivityToolkit.buildSignedUrl(url);
        }else if(lotteryId.equals(GameCodes.GAME_SFC14) || lotteryId.equals(GameCodes.GAME_RX9)){
            url = new StringBuffer()
                    .append(Config.serverURL)
                    .append(Config.matchlistFileStr)
                    .append(Config.term)
                    .append(cur)
                    .toString();

            url = ActivityToolkit.buildSignedUrl(url);
        }

        // Code 49 is the case that againstHandler answers, and MatchXmlHandler parses the reply
        // for this lottery.
        LoadRequest loaderRequest = new LoadRequest(AicaisdkSubJjcUI.this, url,
                new MatchXmlHandler(lotteryId), againstHandler, 49);

        netConnect.load(loaderRequest);
    }

    /**
     * Like getDuiZhenInfo, but passes leagueids so the football and BJDC lists contain only the
     * chosen leagues.
     */
    public void getDuiZhenInfoBy(String cur, int pn, String forward,
                          String leagueids) {
        netDialog = ProgressDialog.show(this, "", "连接中...", true, true);

        String url = null;

        if (lotteryId.equals(GameCodes.GAME_JCZQ_FOOTBALL)) {
            url = MatchUrls.buildMatchListUrl(playType, pn, forward,
                    leagueids);
        } else if (lotteryId.equals(GameCodes.GAME_BJDC)) {
            url = MatchUrls.buildDcMatchListUrl(playType, pn, forward,
                    leagueids);
        }

        LoadRequest loaderRequest = new LoadRequest(AicaisdkSubJjcUI.this, url,
                new MatchXmlHandler(lotteryId), againstHandler, 49);

        netConnect.load(loaderRequest);
    }

    /**
     * Returns str unchanged when it is null or shorter than end, so short input never throws.
     */
    public String subDataStr(String str, int start, int end) {
        if (str != null && str.length() >= end) {
            return str.substring(start, end);
        } else {
            return str;
        }
    }

    /**
     * Turns a six-character YYMMDD string into "20YY-MM-DD"; any other length gives "".
     */
    public String timeToDataStr(String str) {
        String data = "";
        if (ActivityToolkit.isNotBlank(str) && str.length() == 6) {
            data = "20" + this.subDataStr(str, 0, 2) + "-"
                    + this.subDataStr(str, 2, 4) + "-"
                    + this.subDataStr(str, 4, 6);
        }
        return data;
    }

    /**
     * Needs a "yyyy-MM-dd" prefix. Calendar months start at zero, hence the minus one. DAY_OF_WEEK
     * runs from 1 (Sunday) to 7, so subtracting one maps Sunday to 0, which intToChinese shows as
     * 日. Shorter strings give "".
     */
    public String getWeekData(String str) {
        String dataStr = "";
        if (ActivityToolkit.isNotBlank(str) && str.length() >= 10) {
            if (weekMap.get(str) != null) {
                dataStr = weekMap.get(str);
            } else {
                calendar.set(getIntBySub(str,0,4), getIntBySub(str,5,7)-1, getIntBySub(str,8,10));

                dataStr = "周" + intToChinese(calendar.get(Calendar.DAY_OF_WEEK) - 1);

                weekMap.put(str, dataStr);
            }
        }
        return dataStr;
    }

    /**
     * Appends the newest page and adds its rows under date headers. sourceNum and sourceEndNum
     * mark where the new matches and end dates start. If the page adds 3 matches to 10, only
     * indexes 10 to 12 are grouped. Each new end date adds a header once, and each new match whose
     * date equals that header is placed after it and counted.
     */
    @SuppressWarnings("unused")
    public void bindData() {
        if (lotteryId.equals(GameCodes.GAME_BJDC)) {
            this.nowTerm = JjcAgainstBean.getTerm();
        }

        int sourceNum = againstList.size();

        int sourceEndNum = endDateList.size();

        againstList.addAll(JjcAgainstBean.getAgainstList());
        endDateList.addAll(JjcAgainstBean.getEndDateList());

        int nowNum = againstList.size();

        int nowEndNum = endDateList.size();
        AgainstMatch reqItem = null;

        // 当单关和让球列表 已有订单时
        if (parent.matchObject != null && isJczqSpfOrLc()) {
            if (sourceNum == 0 && againstList.size() > 0) {
                for (int i = 0; i < nowNum; i++) {
                    AgainstMatch tempRe = againstList.get(i);
                    if (tempRe.getHomeTeam().equals(parent.matchObject.homeTeam)
                            && tempRe.getGuestTeam().equals(
                            parent.matchObject.guestTeam)) {
                        tempRe.pinned = true;
                        reqItem = tempRe;
                        againstList.remove(i);
                        againstList.add(0, reqItem);
                        break;
                    }
                }
            }
        }

        if (nowNum - sourceNum > 0) {

            for (int i = sourceEndNum; i < nowEndNum; i++) {
                String tartData = endDateList.get(i);
                if (lotteryId.equals(GameCodes.GAME_BJDC)) {
                    tartData = subDataStr(tartData, 0, 10);

                } else {
                    tartData = timeToDataStr(tartData);
                }

                // A date already present from an earlier page keeps its header and count; only a
                // new header starts at 0.
                if (!dateAgainstList.contains(tartData)) {
                    dateAgainstList.add(tartData);
                    copyDateAgainstList.add(tartData);
                    endDateNum.put(tartData, 0);
                }

                for (int j = sourceNum; j < nowNum; j++) {

                    AgainstMatch items = againstList.get(j);

                    // The pinned match sits at index 0 and is added once at the top, ahead of any
                    // header, when the first end date is handled; it is not counted under any
                    // date.
                    if (j == 0 && parent.matchObject != null
                            && isJczqSpfOrLc() && items.pinned) {
                        if (i == 0) {
                            dateAgainstList.add(0, items);
                            copyDateAgainstList.add(0, items);
                        }
                    } else {
                        // For full-score play, the SP list is also keyed by its 1-based position,
                        // so spList index 0 is stored under "1".
                        if(playType.equals(GameCodes.GAME_JCZQ_FULL_SCORE_PLACEHOLDER)){
                            for (int k = 0; k < items.spList.size(); k++) {
                                items.spMap.put((k+1)+"", items.spList.get(k));
                            }
                        }

                        String otherData = "";

                        if (lotteryId.equals(GameCodes.GAME_BJDC)) {
                            otherData = items.getMatchDate();
                        } else {
                            otherData = items.getDateStr();
                            otherData = timeToDataStr(otherData);
                        }

                        // BJDC compares the match date with the first ten characters of the end
                        // date; other lotteries compare both after YYMMDD conversion.
                        if (otherData.equals(tartData)) {
                            // A match of a collapsed date is still stored in the copy and counted,
                            // so expanding the date later shows it.
                            if (!selectHides.contains(otherData)) {
                                dateAgainstList.add(items);
                            }
                            copyDateAgainstList.add(items);

                            int dataItemNums = endDateNum.get(tartData);
                            endDateNum.put(tartData, dataItemNums + 1);
                        }
                    }
                }
            }

            againstAdapter.notifyDataSetChanged();

            // Page size is 200 for handicap and basketball lists and 10 otherwise. A page shorter
            // than that hides the footer. A full first page shows it, and a full later page leaves
            // it as it was.
            if (isJczqSpfOrLc()) {
                if (nowNum - sourceNum < 200) {
                    moreView.setVisibility(View.GONE);
                } else if ((nowNum - sourceNum) >= 200) {

                    if (pn == 1) {
                        moreView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (nowNum - sourceNum < 10) {
                    moreView.setVisibility(View.GONE);
                } else if ((nowNum - sourceNum) >= 10) {

                    if (pn == 1) {
                        moreView.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            moreView.setVisibility(View.GONE);
            ActivityToolkit.showToast(this, "暂无数据...");
        }
    }

    /**
     * True for the handicap play type or for basketball; these lists can pin the parent's match
     * and use 200-match pages.
     */
    public boolean isJczqSpfOrLc() {
        boolean effect = playType.equals(GameCodes.GAME_JCZQ_HANDICAP_PLACEHOLDER)
                || lotteryId.equals(GameCodes.GAME_BASKETBALL);
        return effect;
    }

    /**
     * Rebuilds the visible rows from the full copy after a header is collapsed or expanded.
     * Headers are always kept, once each. A match is kept unless its date is in selectHides, and a
     * pinned match in the first slot is kept at the top.
     */
    public void hideAgainstOfDate() {
        dateAgainstList.clear();
        int position = 0;
        for (int i = 0; i < copyDateAgainstList.size(); i++) {
            Object obj = copyDateAgainstList.elementAt(i);
            if(obj instanceof AgainstMatch){
                AgainstMatch item = (AgainstMatch)obj;

                if (position == 0 && parent.matchObject != null && item.pinned) {
                    dateAgainstList.add(0,item);
                } else {
                    String tartData = "";
                    if (lotteryId.equals(GameCodes.GAME_BJDC)) {
                        tartData = item.getMatchDate();
                    }else{
                        tartData = item.getDateStr();
                        // Only six-character dates are converted; other lengths are compared as
                        // they are.
                        if(tartData.length() == 6){
                            tartData = timeToDataStr(tartData);
                        }
                    }

                    if (!selectHides.contains(tartData)) {
                        dateAgainstList.add(item);
                    }
                }
            }else{
            	//非比赛项为日期字符串
                String tartData = obj.toString();
                if(!dateAgainstList.contains(tartData)){
                    dateAgainstList.add(tartData);
                }
            }
            position++;
        }
        againstAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles option value of the match row at position, which must be an AgainstMatch row. The
     * first pick of a match creates its entry, removing the last option removes the whole entry,
     * and the parent then gets the number of picked matches.
     */
    public void recordSelect(int position, String value, View view) {
        AgainstMatch selAgainstMatch = (AgainstMatch) dateAgainstList.elementAt(position);
        String sp = selAgainstMatch.getSp(value);

        // A missing SP is stored as "0.00" so every picked option has a value.
        if(!ActivityToolkit.isNotBlank(sp)){
            sp = "0.00";
        }

        // BJDC keys are padded match numbers, special lotteries use padded match ids, and others
        // use date plus "_" plus match number, for example date and 5 giving that date followed by
        // "_5".
        String dataId = "";

        if (lotteryId.equals(GameCodes.GAME_BJDC)) {
            dataId = formatNo(selAgainstMatch.getMatchNo());
        } else {
            if(AicaisdkBetCenterUI.isSpecialLottery(lotteryId)){
                dataId = formatNo(selAgainstMatch.getMatchId());
            }else{
                dataId = selAgainstMatch.getDateStr()+"_"+selAgainstMatch.getMatchNo();
            }
        }

        Vector<Object> selData = selectMatchs.get(dataId);

        if (selData != null) {
            HashMap<String, Object> selOdds = (HashMap<String, Object>) selData.get(0);
            if (selOdds.get(value) != null) {
                selOdds.remove(value);
                setJjcItemColor(view, false);
            } else {
                selOdds.put(value, sp);
                setJjcItemColor(view, true);
            }

            if (selOdds.isEmpty()) {
                selectMatchs.remove(dataId);
            }
        } else {
            HashMap<String, Object> selOdds = new HashMap<String, Object>();

            selOdds.put(value, sp);

            setJjcItemColor(view, true);

            selData = new Vector<Object>();
            selData.add(selOdds);
            selData.add(selAgainstMatch);
            selData.add(false);
            selectMatchs.put(dataId, selData);
        }

        parent.checkBetSelection(new int[]{selectMatchs.size()});
    }

    /**
     * For the listed play codes and special lotteries the option cell is a LinearLayout styled
     * child by child; otherwise it must be a TextView.
     */
    public void setJjcItemColor(View view,boolean isSet){
        if(GameCodes.GAME_CODE_4072.equals(playType) || GameCodes.GAME_CODE_4075.equals(playType)
                || GameCodes.GAME_CODE_4053.equals(playType) || GameCodes.GAME_CODE_4052.equals(playType)
                || AicaisdkBetCenterUI.isSpecialLottery(lotteryId)){
            ActivityToolkit.applyStyleToChildren(context, (LinearLayout)view,isSet);
        }else{
            ActivityToolkit.applyTextStyle(context, (TextView)view,isSet);
        }
    }

    /**
     * Null gives ""; only the plain space character is removed, not tabs or other blanks.
     */
    public String replaceSpace(String s) {
        s = (s == null) ? "" : s;
        return s.replaceAll(" ", "");
    }

    /**
     * Adds obj to the collapsed set or removes it, and swaps the arrow drawable on the tapped view
     * to match.
     */
    public void recordSelectHide(Object obj, Vector<Object> selectHide, View view) {
        if (selectHide.contains(obj)) {
            selectHide.remove(obj);
            ActivityToolkit.setBackgroundDrawableRes(
                    view,
                    ResourceUtil.getResourceId(context, "drawable",
                            "aicaisdk_jian_xia"), context);
        } else {
            selectHide.add(obj);
            ActivityToolkit.setBackgroundDrawableRes(
                    view,
                    ResourceUtil.getResourceId(context, "drawable",
                            "aicaisdk_jian_shang"), context);
        }
    }

    /**
     * Maps 1 to 6 to 一 through 六; 0 and any other number give 日.
     */
    public String intToChinese(int num) {
        String cn = "日";
        if (num == 1) {
            cn = "一";
        } else if (num == 2) {
            cn = "二";
        } else if (num == 3) {
            cn = "三";
        } else if (num == 4) {
            cn = "四";
        } else if (num == 5) {
            cn = "五";
        } else if (num == 6) {
            cn = "六";
        }
        return cn;
    }

    /**
     * Throws NumberFormatException if the slice is not a whole number and IndexOutOfBounds if str
     * is too short.
     */
    public int getIntBySub(String str, int position1, int position2) {
        return Integer.parseInt(str.substring(position1, position2));
    }

    /**
     * Trims and pads to at least three digits: " 7 " gives "007" and "1234" stays "1234";
     * non-numeric input throws NumberFormatException.
     */
    public String formatNo(String no) {
        no = no.trim();
        return df.format(Long.parseLong(no));
    }

    /**
     * The footer starts hidden and bindData decides when to show it. Each tap raises pn before the
     * request, so the reply is appended as the next page. Filtered requests always send forward
     * "1", unfiltered ones send currentFlag.
     */
    public View buildFooter() {
        moreView = LayoutInflater.from(AicaisdkSubJjcUI.this).inflate(
                ResourceUtil.getResourceId(context, "layout",
                        "aicaisdk_jjc_list_more"), null);
        moreView.setVisibility(View.GONE);

        TextView listBtn = (TextView) moreView.findViewById(ResourceUtil
                .getResourceId(context, "id", "morelistbtn"));

        listBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pn++;
                if (isFilter) {
                    getDuiZhenInfoBy(nowTerm, pn, "1",
                            leagueNameStr.toString());
                } else {
                    getDuiZhenInfo(nowTerm, pn, String.valueOf(currentFlag));
                }

            }
        });
        return moreView;
    }

    /**
     * The first resume follows setup and needs no refresh. Later ones recount and redraw, because
     * the static selectMatchs can change while this screen is not in front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(isFirst){
            isFirst = false;
        }else{
            parent.checkBetSelection(new int[]{selectMatchs.size()});
            againstAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 导航事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and back go to the hosting parent activity and are consumed here, so this child
        // screen never handles them itself.
        if (keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_BACK) {
            getParent().onKeyDown(keyCode, event);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Holds the views of one date header row.
     */
    public final class DateViewHolder {
        public TextView dateText;
        public TextView numText;
        public TextView hideText;
    }

    /**
     * Holds the views of one match row.
     */
    public class MatchViewHolder {

        public LinearLayout leftLayout, rightLayout, bottomLayout;

        public ZcBfControl bfControl;

        public TextView spText, rqText, timeText, leagueText, hostText,
                guestText, detailText, endTimeText, matchNoText, hideText, fuText;

    }

    /**
     * Match row holder with extra arrays for layouts that have several rows and option cells.
     */
    public final class ExpandedViewHolder extends MatchViewHolder {
        public LinearLayout[] rowLayouts;

        public TextView homeText;

        public TextView leagueNameTxt, homeTxt, guestTxt, matchNoTxt, endTimeTxt;

        public LinearLayout[] optionLayouts;
    }

    /**
     * Counts, items and ids all follow dateAgainstList, so changing that list must be followed by
     * notifyDataSetChanged.
     */
    public class AgainstAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dateAgainstList.size();
        }

        @Override
        public Object getItem(int position) {
            return dateAgainstList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            return null;
        }

        /**
         * Inflates a new header row on every call, showing the date, its weekday and its match
         * count from endDateNum. Tapping it toggles the date in selectHides and rebuilds the
         * visible rows. The arrow shows jian_xia while the date is collapsed and jian_shang while
         * it is shown.
         */
        public final View createDateView(final Object date, final int position) {
            DateViewHolder holder = null;
            holder = new DateViewHolder();

            View convertView = mInflater.inflate(
                    ResourceUtil.getResourceId(context, "layout",
                            "aicaisdk_jjc_list_dateitem"), null);
            holder.dateText = (TextView) convertView
                    .findViewById(ResourceUtil.getResourceId(context, "id",
                            "item_date"));
            holder.numText = (TextView) convertView
                    .findViewById(ResourceUtil.getResourceId(context, "id",
                            "item_num"));
            holder.hideText = (TextView) convertView
                    .findViewById(ResourceUtil.getResourceId(context, "id",
                            "item_hide"));
            String dateStr = date.toString();
            holder.dateText.setText(dateStr + " " + getWeekData(dateStr));
            holder.numText.setText("" + endDateNum.get(dateStr));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordSelectHide(date, selectHides, v);
                    hideAgainstOfDate();
                }
            });

            Object tartData = getItem(position);
            if (tartData != null) {
                if (selectHides.contains(tartData)) {
                    ActivityToolkit
                            .setBackgroundDrawableRes(
                                    holder.hideText,
                                    ResourceUtil.getResourceId(context,
                                            "drawable", "aicaisdk_jian_xia"),
                                    context);
                } else {
                    ActivityToolkit
                            .setBackgroundDrawableRes(
                                    holder.hideText,
                                    ResourceUtil.getResourceId(context,
                                            "drawable", "aicaisdk_jian_shang"),
                                    context);
                }
            }

            return convertView;
        }
    }

    public AgainstAdapter againstAdapter;

    public Handler againstHandler = new AsyncResponseHandler(this) {
        // Closes the progress dialog once the reply arrives, before onResponse handles it.
        @Override
        public final void onPrepare() {
            if (netDialog != null && netDialog.isShowing()) {
                netDialog.dismiss();
            }
        }

        // Only code 49, the match-list request, is handled. A reply with the OK code is bound into
        // the list, a fail code shows the server message, and any other code or a null reply
        // changes nothing.
        @Override
        public final void onResponse(int code, Response r) {
            switch (code) {
                case 49:
                    JjcAgainstBean = (BetOddsData) r;
                    if (JjcAgainstBean != null) {
                        String resCode = JjcAgainstBean.getRespCode();
                        if (resCode.equalsIgnoreCase(Config.respCode_ok)) {
                            bindData();
                        } else if (resCode.equalsIgnoreCase(Config.respCode_fail)) {
                            ActivityToolkit.showToast(context,
                                    JjcAgainstBean.getRespMsg());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
