/*
 * Builds the confirmation screen for a set of match selections held in the static
 * AicaisdkSubJjcUI.selectMatchNos list and selectMatchs map, lets the user choose pass options,
 * prices the ticket and submits it over the network. onCreate reads the LotteryBean extra and
 * calls initViews, which has BetHelper fill selectionMap and optionItemMap, then builds the
 * passTypes/checked pair in updateGuoguanOptions and prices it in calcBetMoney, which also formats
 * betContent. The bet button checks the selection, pass option, multiple and login before
 * showDetailPopup shows a summary whose commit button calls submitBet. The reply comes back
 * through betResultHandler while a background timeout watch polls the shared volatile submitting
 * flag. Clearing or leaving empties the shared static selection and finishes the activity.
 */
package com.cysabex.sdk.ui.bet;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysabex.sdk.data.LotteryBean;
import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.data.lottery.WalletInfo;
import com.cysabex.sdk.parser.ConfigXmlHandler;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Base64Encoder;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.BaseUI;
import com.cysabex.sdk.ui.bet.jczq.BetHelper;
import com.cysabex.sdk.ui.bet.jczq.BetThread;
import com.cysabex.sdk.ui.control.BetBottomControl;
import com.cysabex.sdk.ui.control.BetCfmBottomControl;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.control.ZcBfControl;
import com.cysabex.sdk.ui.control.adapter.MatchSlipAdapter;
import com.cysabex.sdk.ui.control.dialog.CustomDialog;
import com.cysabex.sdk.ui.control.dialog.GuoguanDialog;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetCalculator;
import com.velteren.betcalc.BetOddsData;
import com.velteren.handler.AsyncResponseHandler;
import com.velteren.loader.LoadRequest;
import com.velteren.response.Response;
import com.velteren.util.GameCodes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class AicaisdkBetConfirmJjcUI extends BaseUI {
    public TitleControl titleControl;
    public BetBottomControl bottomControl;
    public BetCfmBottomControl cfmBottomControl;
    public TextView betTypeView;
    public TextView betCountView;

    public LotteryBean lotteryBean;
    public String gameId, playType, term;
    public TextView sxButton;
    public LayoutInflater inflater;
    public ListView betListView;
    public MatchSlipAdapter betListAdapter;
    public BetCalculator betCalculator;
    public BetHelper betHelper;
    /**
     * Parallel to passTypes, one flag per offered pass option; both arrays are created together in
     * updateGuoguanOptions and set to null together in resetSelection.
     */
    public boolean[] checked;
    /**
     * Labels of the pass options currently offered; each label is a key into selectionMap and
     * betHelper.codeMap.
     */
    public String[] passTypes;
    /**
     * Ticket body sent to the server; both getPassCount and calcBetCount overwrite it, and
     * submitBet Base64-encodes whatever it holds last.
     */
    public String betContent = "";
    public CustomDialog dialog;
    public ProgressDialog progressDialog;
    public BetThread betThread;
    public PopupWindow detailPopup;
    public View detailView;
    public PopupWindow dimPopup;
    public View dimView;
    public WalletInfo walletInfo;
    public String winLabel = "胜", drawLabel = "平", loseLabel = "负";
    public String spaceSep = " ", commaSep = ",";
    public String[] halfFullLabels = null;
    /**
     * Pads to at least three digits, so formatNumber("7") returns "007"; a non-numeric argument
     * makes Long.parseLong throw.
     */
    public DecimalFormat numberFormat = new DecimalFormat("000");
    /**
     * Set by submitBet and cleared by betResultHandler.onPrepare or by the timeout watch; volatile
     * because the watch thread reads it off the main thread.
     */
    public volatile boolean submitting = false;
    /**
     * Incremented once per startTimeoutWatch call, so a watch thread from an earlier submit sees a
     * newer value and stops.
     */
    private volatile int watchGeneration = 0;
    /**
     * Maps a pass label to a comma-separated list of pass sizes; calcBetMoney splits the value on
     * commas, and updateGuoguanOptions parses it as one integer for "N串1" labels.
     */
    public HashMap<String, String> selectionMap = new HashMap<String, String>();
    /**
     * Maps a pass count written as a string to the option labels offered for that count.
     */
    public HashMap<String, String[]> optionItemMap = new HashMap<String, String[]>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResourceId(this, "layout", "aicaisdk_cfm_jjc"));
        // The "bean" extra is required, because the next line dereferences it.
        lotteryBean = (LotteryBean) getIntent().getSerializableExtra("bean");
        gameId = lotteryBean.id;
        playType = lotteryBean.getCurPlayType();
        term = lotteryBean.curTerm;
        initViews(gameId);
    }

    public void initViews(String gameId) {
        initBase();
        titleControl = (TitleControl) this.findViewById(ResourceUtil.getResourceId(context, "id", "titleCtl"));
        titleControl.bindBackView(lotteryBean.name + "-投注列表", this);
        bottomControl = (BetBottomControl) this.findViewById(ResourceUtil.getResourceId(context, "id", "bottomCtl"));
        bottomControl.bindCfmView();
        cfmBottomControl = (BetCfmBottomControl) this.findViewById(ResourceUtil.getResourceId(context, "id", "cfmCtl"));
        cfmBottomControl.bindJjcView(gameId, null);
        cfmBottomControl.flashUserMoney();
        betTypeView = (TextView) this.findViewById(ResourceUtil.getResourceId(context, "id", "betTypeTxt"));
        betCountView = (TextView) this.findViewById(ResourceUtil.getResourceId(context, "id", "betCountTxt"));
        // Default label; the else-if chain below replaces it according to playType, and a play
        // type it does not list keeps this default.
        String type = "让球胜平负";
        if (GameCodes.JCZQ_FULL_SCORE.equals(playType)
                || GameCodes.BJDC_FULL_SCORE.equals(playType)) {
            type = "全场比分";
        }else if (GameCodes.GAME_CODE_4072.equals(playType)||GameCodes.GAME_CODE_4053.equals(playType)) {
            type = "总进球数";
        }else if(GameCodes.GAME_CODE_4052.equals(playType)){
            type = "上下单双";
        }else if (GameCodes.BASKETBALL_RESULT.equals(playType)) {
            type = "胜负";
        }else if(GameCodes.BASKETBALL_HANDICAP_RESULT.equals(playType)){
            type = "让分胜负";
        }else if(GameCodes.BASKETBALL_TOTAL_POINTS.equals(playType)){
            type = "大小分";
        }else if(GameCodes.GAME_CODE_4076.equals(playType)){
            type = "胜平负";
        }else if(GameCodes.GAME_CODE_4075.equals(playType)){
            type = "混合投注";
        }
        betTypeView.setText(type);
        sxButton = (TextView) this.findViewById(ResourceUtil.getResourceId(context, "id", "sxBtn"));
        inflater = LayoutInflater.from(context);
        betListView = (ListView) this.findViewById(ResourceUtil.getResourceId(context, "id", "betlist"));
        betListAdapter = new MatchSlipAdapter(inflater, this);
        betListView.setAdapter(betListAdapter);
        betCalculator = new BetCalculator();
        betHelper = new BetHelper(this);
        // Fills selectionMap and optionItemMap, which the following updateGuoguanOptions call
        // reads, so this call must come first.
        betHelper.loadPassTypes(playType, selectionMap, optionItemMap);
        // true makes the default pass option come up checked.
        updateGuoguanOptions(true);
        // Priced only after updateGuoguanOptions has set passTypes and checked; with no options
        // calcBetMoney returns zero count and zero money.
        cfmBottomControl.setBetMoney(calcBetMoney());
        bindListeners();
    }

    /**
     * Receives message 200 from the timeout watch thread so the dialog and popup are closed and
     * the toast is shown on the thread that owns this Handler.
     */
    private Handler timeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    if (progressDialog!=null){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    dismissDetailPopup();
                    ActivityToolkit.showToast(context,"连接超时，请\"购彩记录\"查询是否投注成功");
                    break;
            }
        }
    };
    /**
     * Handles the bet request's reply; onPrepare clearing submitting also makes the running
     * timeout watch stop on its next poll.
     */
    public Handler betResultHandler = new AsyncResponseHandler(this) {
        @Override
        public final void onPrepare() {
            submitting = false;
            if (progressDialog!=null){
                progressDialog.dismiss();
                progressDialog = null;
            }
            dismissDetailPopup();
        }
        @Override
        public final void onResponse(int nid, Response resObj) {
            // nid 2 matches the id given to the LoadRequest in submitBet; other ids are ignored.
            switch (nid) {
                case 2:
                    walletInfo = (WalletInfo)resObj;
                    String respCode = walletInfo.getRespCode();
                    int confirm = 0;
                    if (respCode.equals(Config.respCode_ok)) {
                        // Caches the returned issue, balance and plan numbers; the balance cached
                        // here is what the commit button compares against the bet amount later.
                        SdkHolder.cacheStore.setIssueNo(walletInfo.getIssueNo());
                        SdkHolder.cacheStore.setBalance(walletInfo.getBalance());
                        SdkHolder.cacheStore.setPlanNo(walletInfo.getPlanNo());
                        dialog = new CustomDialog(AicaisdkBetConfirmJjcUI.this, ResourceUtil.getResourceId(context, "style", "aicaisdk_custom_dialog"));
                        dialog.setTitleAndMessage("投注提示", "投注成功");
                        dialog.setLeftButton("查看购彩记录", new View.OnClickListener() {
                            public final void onClick(View v) {
                                dialog.dismiss();
                                ActivityToolkit.openUserPage(AicaisdkBetConfirmJjcUI.this.context, 3);
                                clearAndReset();
                            }
                        });
                        dialog.setRightButton("确 定", new View.OnClickListener() {
                            public final void onClick(View v) {
                                clearAndReset();
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    } else if (respCode.equals(Config.respCode_fail)) {
                        String right = "取消";
                        if(walletInfo.getRespMesg().contains("余额")){
                            confirm = 1;
                            right = "马上充值";
                        }
                        // confirm 0 selects the single-button message dialog in showConfirmDialog;
                        // 1 selects the two-button recharge version.
                        showConfirmDialog(confirm,right,walletInfo.getRespMesg());
                    } else if (respCode.equals(Config.respCode_logout)) {
                        ActivityToolkit.showToast(context, "登录超时, 请重新登录!");
                    }
                    break;
            }
        }
    };
    /**
     * Expects message 10 to carry a Double in msg.obj, which is shown as the top prize; other what
     * values are ignored.
     */
    public Handler maxPrizeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    cfmBottomControl.setMaxJiangTxt((Double) msg.obj);
                    break;
            }
        }
    };

    // Highest pass count allowed for a mixed bet, depending on the play codes in the ticket
    public final Integer getPassCount() {
        // Has the side effect of rewriting betContent with the mixed-ticket format.
        betContent = this.betCalculator.formatTicket(
                AicaisdkSubJjcUI.selectMatchs,
                AicaisdkSubJjcUI.selectMatchNos);
        // indexOf(...) > 0 counts a code only when it is found after the first character; for
        // example a ticket containing "{4072}" but neither of the other two codes gives 6.
        if (betContent.indexOf("{4073}") > 0||betContent.indexOf("{4074}")> 0) {
            return Integer.valueOf(4);
        }else if (betContent.indexOf("{4072}")> 0) {
            return Integer.valueOf(6);
        }
        return Integer.valueOf(8);
    }

    /**
     * Drops the current pass options and zeroes the displayed money; the count shown is the size
     * of selectMatchNos, which can include matches whose selection map is empty.
     */
    public final void resetSelection() {
        this.stopBetThread();
        this.cfmBottomControl.clearGuoguanTxt();
        if (this.passTypes != null) {
            this.passTypes = null;
            this.checked = null;
        }
        // new int[2] shows zero bets and zero money until calcBetMoney runs again.
        this.cfmBottomControl.setBetMoney(new int[2]);
        this.betCountView.setText("" + AicaisdkSubJjcUI.selectMatchNos.size());
    }

    /**
     * Rebuilds the offered pass options from the selected and banker match counts, capped by a
     * per-play-type maximum, and when resetChecked is true checks a default option.
     */
    public final void updateGuoguanOptions(boolean resetChecked) {
        int maxPass = 8;
        BetHelper betHelper = this.betHelper;
        HashMap<String, String> countMap = this.selectionMap;
        HashMap<String, String[]> optionMap = this.optionItemMap;
        // Index 0 counts matches with at least one selection, index 1 counts banker matches among
        // them.
        int[] matchCounters = AicaisdkBetConfirmJjcUI.countSelectedMatches();
        Vector vector = new Vector();
        // The chain is checked in order; a basketball game with a play type not listed above keeps
        // 8, while any other non-basketball play type not listed gets 0, which offers no options.
        if (GameCodes.JCZQ_HANDICAP_RESULT.equals(betHelper.ui.playType)||GameCodes.GAME_CODE_4076.equals(betHelper.ui.playType)) {
            maxPass = 8;
        }else if (GameCodes.JCZQ_FULL_SCORE.equals(betHelper.ui.playType)) {
            maxPass = 4;
        }else if (GameCodes.GAME_CODE_4075.equals(betHelper.ui.playType)) {
            maxPass = betHelper.ui.getPassCount();
        }else if (GameCodes.BJDC_HANDICAP_RESULT.equals(betHelper.ui.playType)) {
            maxPass = 15;
        }else if (GameCodes.BJDC_FULL_SCORE.equals(betHelper.ui.playType)) {
            maxPass = 3;
        }else if (!GameCodes.GAME_BASKETBALL.equals(betHelper.ui.gameId)) {
            if (GameCodes.GAME_CODE_4072.equals(betHelper.ui.playType)||GameCodes.GAME_CODE_4053.equals(betHelper.ui.playType)) {
                maxPass = 6;
            }else if (GameCodes.GAME_CODE_4052.equals(betHelper.ui.playType)) {
                maxPass = 6;
            }else {
                maxPass = 0;
            }
        }
        // Takes the smaller of selected matches and the cap; for example 5 matches under a cap of
        // 4 gives 4.
        int passCount = matchCounters[0] < maxPass ? matchCounters[0] : maxPass;
        String[] obj;
        // No options are offered when nothing is selected, when the banker count reaches the cap,
        // when every selected match is a banker, or when optionItemMap has no entry for passCount.
        if (passCount != 0 && (matchCounters[1] < maxPass) && (matchCounters[0] != matchCounters[1]) && (obj = optionMap.get(String.valueOf(passCount))) != null) {
            int k =obj.length;
            for (int i = 0; i < k; i++) {
                // With banker matches selected, only "N串1" options that need more matches than the bankers are offered
                if (matchCounters[1] <= 0 || (obj[i].endsWith("\u4e321") && Integer.parseInt(countMap.get(obj[i])) > matchCounters[1])) {
                    vector.add(obj[i]);
                }
            }
        }
        // passCount is reused here to mean how many options survived the filter.
        passCount = vector.size();
        // Must run before the new arrays are assigned, because resetSelection sets passTypes and
        // checked to null.
        this.resetSelection();
        if (passCount > 0) {
            this.passTypes = new String[vector.size()];
            vector.toArray(this.passTypes);
            this.checked = new boolean[vector.size()];
            // This default counts only matches with selections, as the options were sized from
            // countSelectedMatches.
            String defaultGg = String.valueOf(matchCounters[0]) + "\u4e321";
            for (int k = 0; k < vector.size(); k++) {
                // For example with 3 selected matches the option "3串1" is checked; with a single
                // selected match every offered option is checked.
                if (resetChecked && (this.passTypes[k].equals(defaultGg) || matchCounters[0] == 1)) {
                    this.checked[k] = true;
                    this.cfmBottomControl.setGuoguanTxt(this.passTypes[k]);
                    continue;
                }
                this.checked[k] = false;
            }
        }
    }

    public void bindListeners() {
        sxButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v1) {
                // Drops matches whose selection map is empty and then leaves the screen without
                // clearing the remaining selections.
                AicaisdkBetConfirmJjcUI.removeEmptyMatches();
                finishAndRelease();
            }
        });

        titleControl.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        // The pass-option text view may be absent, in which case no picker is wired.
        if(this.cfmBottomControl.guoguanTxt != null) {
            this.cfmBottomControl.guoguanTxt.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v1) {
                    // Rebuilds the options without default checks if they were dropped, so the
                    // dialog always receives the current arrays.
                    if(passTypes ==null){
                        updateGuoguanOptions(false);
                    }
                    GuoguanDialog d1 = new GuoguanDialog(context, ResourceUtil.getResourceId(context, "style", "aicaisdk_custom_dialog"));
                    d1.show(AicaisdkBetConfirmJjcUI.this, passTypes, checked);
                    Window window = d1.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = Config.scrWidth;
                    params.height = ActivityToolkit.dipToPx(200);
                    params.x = 0;
                    // Places the 200dp-high dialog at the screen bottom: screen height minus its
                    // height, the status bar and two more pixels.
                    params.y = Config.scrHeight - params.height - Config.scrStatusBar - 2;
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    window.setAttributes(params);
                    d1.show();
                }
            });
        }
        this.bottomControl.clearTxt.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v1) {
                clearBetList();
            }
        });
        this.bottomControl.betTxt.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v1) {
                // Checks run in order: match count, a checked pass option, a positive integer
                // multiple, then login; the first failure shows a toast and stops.
                if(AicaisdkBetConfirmJjcUI.this.validateSelection()){
                    if(passTypes !=null && getSelectedOptions() !=null){
                        try {
                            String beishu = AicaisdkBetConfirmJjcUI.this.cfmBottomControl.beiEdit.getText().toString().trim();
                            if (!ActivityToolkit.isNotBlank(beishu)){
                                ActivityToolkit.showToast(context,"倍数不能为0或空");
                                return;
                            }
                            // A non-numeric multiple makes parseInt throw, and the catch below
                            // shows the same toast.
                            if (Integer.parseInt(beishu) <= 0){
                                ActivityToolkit.showToast(context,"倍数不能为0或空");
                                return;
                            }
                        } catch (Exception e) {
                            ActivityToolkit.showToast(context,"倍数不能为0或空");
                            return;
                        }
                        if(ActivityToolkit.isLoggedIn()){
                            showDetailPopup();
                        }else{
                            // When not logged in, the login flow's result returns through
                            // afterLogin, which opens the same popup on success.
                            AicaisdkBetConfirmJjcUI.this.toThirdLoginUI();
                        }
                    }else {
                        ActivityToolkit.showToast(context,"请先选择过关方式");
                    }
                }
            }
        });
    }

    @Override
    public void afterLogin(String ret)
    {
        // Only a successful login refreshes the balance and continues to the summary popup; other
        // results do nothing here.
        if(Config.respCode_ok.equals(ret)){
            this.cfmBottomControl.flashUserMoney();
            showDetailPopup();
        }
    }

    /**
     * Shows a full-screen dimming popup with the summary popup over it, listing each match with
     * selections plus multiple, pass options, amount and bet count.
     */
    public void showDetailPopup() {
        this.dismissDetailPopup();
        // Both views are inflated once and reused on later calls.
        if(this.detailView == null) {
            this.detailView = this.inflater.inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_cfm_detail_jjc"), null);
            this.dimView = this.inflater.inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_cfm_detail_bg"), null);
            this.dimView.setBackgroundColor(this.getResources().getColor(ResourceUtil.getResourceId(context, "color", "aicaisdk_bantouming3")));
        }
        this.dimPopup = new PopupWindow(this.dimView, -1, -1);
        // 51 is Gravity.TOP | Gravity.LEFT, and -1 and -2 below are MATCH_PARENT and WRAP_CONTENT.
        this.dimPopup.showAtLocation(this.titleControl, 51, 0, 0);
        this.detailPopup = new PopupWindow(this.detailView, -1, -2);
        this.detailPopup.setFocusable(true);
        this.detailPopup.setBackgroundDrawable(new BitmapDrawable());
        // Vertically centers a 320dp box; for example a screen height of 1920 at density 480 gives
        // 320*480/160 = 960 and a top of (1920-960)/2 = 480.
        int top = (Config.scrHeight - 320 * Config.scrDensity / 160) / 2;
        this.detailPopup.showAtLocation(this.titleControl, 51, 0, top);
        // Dismissing the summary also removes the dim layer, so dismissDetailPopup clears both
        // popups.
        this.detailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                dimPopup.dismiss();
                dimPopup = null;
                detailPopup = null;
            }

        });
        TextView detailTxt = (TextView)this.detailView.findViewById(ResourceUtil.getResourceId(context, "id", "detailTxt"));
        detailTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        StringBuffer sb = new StringBuffer();
        int selSize = AicaisdkSubJjcUI.selectMatchNos.size();
        String matchLine = "";
        int lineCount = 0;
        for(int i = 0; i < selSize; ++i) {
            String matchNo = AicaisdkSubJjcUI.selectMatchNos.get(i);
            Vector matchsVector = (Vector)AicaisdkSubJjcUI.selectMatchs.get(matchNo);
            // Each match entry is a Vector whose index 0 holds the selection map, index 1 the
            // AgainstMatch and index 2 the banker flag.
            HashMap matchMap = (HashMap)matchsVector.get(0);
            Boolean isDan = (Boolean)matchsVector.get(2);
            // Matches without selections are skipped and not counted in lineCount.
            if(matchMap == null || matchMap.isEmpty()) continue;
            ++lineCount;
            BetOddsData.AgainstMatch match = (BetOddsData.AgainstMatch)matchsVector.get(1);
            if(GameCodes.GAME_BASKETBALL.equals(gameId)){
                matchLine = matchLine + match.getTeams() + spaceSep  + match.getMatchNo() + ": ";
            }else{
                matchLine = matchLine + match.getMatchNo();
                if (GameCodes.JCZQ_HANDICAP_RESULT.equals(playType)||GameCodes.BJDC_HANDICAP_RESULT.equals(playType)){
                    matchLine =  matchLine + spaceSep + match.getHandicap();
                }
                matchLine = matchLine + spaceSep + match.getTeams() + ": ";
            }
            matchLine = matchLine + "[";
            if(GameCodes.JCZQ_HANDICAP_RESULT.equals(playType)||GameCodes.BJDC_HANDICAP_RESULT.equals(playType)||GameCodes.GAME_CODE_4076.equals(playType)) {
                for(String key : (Set<String>) matchMap.keySet()){
                    matchLine = matchLine + this.getSpfLabel(key) + commaSep;
                }
                // Removes the trailing comma added after the last label.
                matchLine = matchLine.substring(0, matchLine.length() - 1);
            }else if(GameCodes.JCZQ_FULL_SCORE.equals(playType)||GameCodes.GAME_CODE_4075.equals(playType)||GameCodes.BJDC_FULL_SCORE.equals(playType)) {
                matchLine = matchLine + this.formatScoreSelections(matchMap, true);
            }else if(GameCodes.GAME_CODE_4072.equals(playType)||GameCodes.GAME_CODE_4053.equals(playType)){
                matchLine = matchLine + this.formatGoalCounts(matchMap);
            }else if(GameCodes.GAME_CODE_4052.equals(playType)){
                matchLine = matchLine + this.formatHalfFullSelections(matchMap);
            }else if (GameCodes.GAME_BASKETBALL.equals(gameId)){
                for(String bballKey : (Set<String>) matchMap.keySet()) {
                    matchLine = matchLine + this.getOutcomeLabel(bballKey) + commaSep;
                }
                matchLine = matchLine.substring(0, matchLine.length() - 1);
            }
            matchLine += "]";
            if(isDan){
                matchLine = matchLine + spaceSep+"胆";
            }
            matchLine = matchLine + "\n";
            sb.append(matchLine);
            matchLine = "";
        }
        // Pad to at least five lines so the popup keeps its height
        if( lineCount  < 5) {
            for(int j = 0; j < 5 - lineCount; ++j) {
                sb.append("\n");
            }
        }
        // Removes the last newline, which is either the final match line's or the last padding
        // line; the buffer is never empty here because at least one of the two was appended.
        sb.deleteCharAt(sb.length() - 1);
        detailTxt.setText(sb.toString());
        ((TextView)this.detailView.findViewById(ResourceUtil.getResourceId(context, "id", "detailBeiTxt"))).setText("" + BetCfmBottomControl.bei);
        ((TextView)this.detailView.findViewById(ResourceUtil.getResourceId(context, "id", "detailGgTxt"))).setText(this.getSelectedOptions());
        ((TextView)this.detailView.findViewById(ResourceUtil.getResourceId(context, "id", "detailMoneyTxt"))).setText("¥" + this.cfmBottomControl.betMoneyShow);
        ((TextView)this.detailView.findViewById(ResourceUtil.getResourceId(context, "id", "detailZhuTxt"))).setText("" + this.cfmBottomControl.betZhushu);
        this.detailView.findViewById(ResourceUtil.getResourceId(context, "id", "commitBtn")).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // A blank or unparsable cached balance, or one below betMoneyShow, falls through
                // to the insufficient-balance dialog with a recharge button.
                String balance = SdkHolder.cacheStore.getBalance();
                if(ActivityToolkit.isNotBlank(balance)){
                    try {
                        if(Float.parseFloat(balance) >= AicaisdkBetConfirmJjcUI.this.cfmBottomControl.betMoneyShow){
                            submitBet();
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                showConfirmDialog(1,"马上充值","您的余额不足,请及时充值!");
            }
        });
        this.detailView.findViewById(ResourceUtil.getResourceId(context, "id", "delTxt")).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                dismissDetailPopup();
            }
        });
    }

    /**
     * Builds the signed bet URL and sends it unless a submission is already pending, then starts
     * the timeout watch.
     */
    public void submitBet() {
        // For these two games the term is replaced by a fixed value instead of the term taken from
        // LotteryBean.
        if (this.gameId.equals(GameCodes.GAME_JCZQ_FOOTBALL)) {
            this.term = "20000";
        }else if(this.gameId.equals(GameCodes.GAME_BASKETBALL)){
            this.term = "10000";
        }
        String req_url;
        // The mixed play type sends the Base64 ticket as is; every other play type passes it
        // through ActivityToolkit.sanitizeToken first.
        if(GameCodes.GAME_CODE_4075.equals(playType)){
            req_url = buildBetUrl(
                    this.term,
                    this.playType,
                    this.joinSelectedPassTypes(),
                    this.cfmBottomControl.betMoneyShow + "",
                    Base64Encoder.encode(this.betContent.getBytes()),
                    BetCfmBottomControl.bei,
                    this.gameId);
        }else{
            req_url = buildBetUrl(
                    this.term,
                    this.playType,
                    this.joinSelectedPassTypes(),
                    this.cfmBottomControl.betMoneyShow + "",
                    ActivityToolkit.sanitizeToken(Base64Encoder.encode(this.betContent.getBytes())),
                    BetCfmBottomControl.bei,
                    this.gameId);
        }
        // The URL above is built on every call, but the request goes out only while no other
        // submission is pending.
        if (!submitting){
            submitting = true;
            progressDialog = ProgressDialog.show(this,"","连接中...",true,true);
            // Id 2 routes the reply to case 2 in betResultHandler.
            netConnect.load(new LoadRequest(context, req_url, new ConfigXmlHandler(), betResultHandler, 2));
            startTimeoutWatch();
        }
    }

    /**
     * The parameter named gameId receives the play type from submitBet, while game_code receives
     * the game id and decides whether extendInfo is added.
     */
    private static String buildBetUrl(String issueNo, String gameId, String passType, String amount, String content, int multiple, String game_code) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Config.serverURL + Config.betbdFileStr);
        stringBuffer.append(Config.GameId + gameId);
        stringBuffer.append(Config.issueNo + issueNo);
        stringBuffer.append(Config.passType + passType);
        stringBuffer.append(Config.amount + amount);
        stringBuffer.append(Config.content + content);
        stringBuffer.append(Config.multiple + multiple);
        if (GameCodes.GAME_JCZQ_FOOTBALL.equals(game_code)||GameCodes.GAME_BASKETBALL.equals(game_code)) {
            stringBuffer.append(Config.extendInfo + 0);
        }
        return ActivityToolkit.buildSignedUrl(stringBuffer.toString());
    }

    /**
     * actionType 0 shows a single OK button; any other value shows cancel plus a right button, and
     * only type 1 makes that button open user page 0.
     */
    public final void showConfirmDialog(final int actionType,String rightStr, String message){
        dialog = new CustomDialog(AicaisdkBetConfirmJjcUI.this, ResourceUtil.getResourceId(context, "style", "aicaisdk_custom_dialog"));
        if(actionType == 0){
            dialog.setMessage(message);
            dialog.setLeftButton("确 定", new View.OnClickListener() {
                public final void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else{
            dialog.setTitleAndMessage("投注提示", message);
            dialog.setLeftButton("取 消", new View.OnClickListener() {
                public final void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(rightStr, new View.OnClickListener() {
                public final void onClick(View v) {
                    dialog.dismiss();
                    if(actionType == 1){
                        ActivityToolkit.openUserPage(context, 0);
                    }
                }
            });
        }
        dialog.show();
    }

    public final void dismissDetailPopup() {
        if(this.detailPopup != null) {
            this.detailPopup.dismiss();
            this.detailPopup = null;
        }
    }

    /**
     * Returns {bet count, money}: for each checked option, adds BetCalculator.calcBetCount for
     * every pass size in its selectionMap value, so a value "2,3" adds the counts for 2 and for 3.
     */
    public int[] calcBetMoney() {
        int[] moneyArr = new int[2];
        if (this.passTypes != null && this.passTypes.length != 0) {
            int[] matchCounters = AicaisdkBetConfirmJjcUI.countSelectedMatches();
            // Cleared first so a play type matched by none of the branches below leaves betContent
            // empty.
            this.betContent = "";
            if (matchCounters[0] > 0) {
                int nc = this.passTypes.length;
                String matchCountStr = BetCalculator.buildCountString(AicaisdkSubJjcUI.selectMatchs, AicaisdkSubJjcUI.selectMatchNos);
                for(int i = 0; i < nc; ++i) {
                    if(this.checked[i]) {
                        String[] nums = this.selectionMap.get(this.passTypes[i]).split(",");
                        for (String num :nums) {
                            int t = Integer.parseInt(num);
                            int betCount = moneyArr[0];
                            moneyArr[0] = betCount + BetCalculator.calcBetCount(matchCountStr, t);
                        }
                    }
                }
                // Money is the bet count times Config.PRICE; with no option checked both stay 0.
                moneyArr[1] = moneyArr[0] * Config.PRICE;
                if (GameCodes.JCZQ_HANDICAP_RESULT.equals(this.playType)||GameCodes.GAME_CODE_4072.equals(playType)||GameCodes.GAME_CODE_4076.equals(playType)){
                    this.betContent = this.betCalculator.formatGroups(this.playType, AicaisdkSubJjcUI.selectMatchs, AicaisdkSubJjcUI.selectMatchNos);
                }else if (GameCodes.JCZQ_FULL_SCORE.equals(this.playType)) {
                    this.betContent = this.betCalculator.formatCodedSelections(AicaisdkSubJjcUI.selectMatchs, AicaisdkSubJjcUI.selectMatchNos);
                }else if (GameCodes.GAME_CODE_4075.equals(playType)){
                    this.betContent = this.betCalculator.formatTicket(AicaisdkSubJjcUI.selectMatchs, AicaisdkSubJjcUI.selectMatchNos);
                }else if (GameCodes.GAME_BJDC.equals(gameId)){
                    this.betContent = this.betCalculator.formatGroupsByType(this.playType, AicaisdkSubJjcUI.selectMatchs, AicaisdkSubJjcUI.selectMatchNos);
                }else if (GameCodes.GAME_BASKETBALL.equals(gameId)){
                    this.betContent = this.betCalculator.formatGroupsWithRange(this.playType, AicaisdkSubJjcUI.selectMatchs, AicaisdkSubJjcUI.selectMatchNos);
                }
                // A new BetThread starts after each pricing; resetSelection and stopBetThread stop
                // the previous one by clearing its running flag.
                this.betThread = new BetThread(this);
                this.betThread.start();
            }
        }
        return moneyArr;
    }


    private void stopBetThread() {
        if(this.betThread != null) {
            this.betThread.running = false;
            this.betThread = null;
        }
    }

    /**
     * Joins the server codes of the checked options with "-"; the result is empty when nothing is
     * checked.
     */
    private String joinSelectedPassTypes() {
        StringBuffer sb = new StringBuffer();
        int nc = this.passTypes.length;
        for(int i = 0; i < nc; ++i) {
            if(this.checked[i]) {
                sb.append(this.betHelper.codeMap.get(this.passTypes[i]) + "-");
            }
        }
        if (sb.toString().endsWith("-")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Returns the checked labels joined by commas, or null when none is checked, which callers
     * treat as no pass option chosen.
     */
    public final String getSelectedOptions() {
        StringBuffer sb = new StringBuffer("");
        int nc = this.passTypes.length;

        for(int i = 0; i < nc; ++i) {
            if(this.checked[i]) {
                sb.append(this.passTypes[i] + commaSep);
            }
        }

        if(sb.toString().endsWith(commaSep)) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.length() <= 0 ? null : sb.toString();
    }

    public final String formatNumber(String num) {
        return this.numberFormat.format(Long.parseLong(num));
    }

    // Polls once a second and reports a timeout if the bet request has not finished in time
    public final void startTimeoutWatch() {
        // The captured generation lets this thread detect that a newer submit has started its own
        // watch.
        final int generation = ++watchGeneration;
        final Runnable r = new Runnable() {
            boolean keepRunning = true;
            long startTime = System.currentTimeMillis();
            long millis = 0;
            public void run() {
                while (keepRunning) {
                    long presentTime = System.currentTimeMillis();
                    this.millis = presentTime - this.startTime;
                    // Stops quietly once the reply cleared submitting or a newer watch took over,
                    // so no timeout message is sent.
                    if (!submitting || generation != watchGeneration){
                        this.keepRunning = false;
                        break;
                    }
                    // Config.BET_TIME_OUT is compared against elapsed milliseconds; the check
                    // repeats roughly once a second.
                    if( (this.millis) < Config.BET_TIME_OUT) {
                        try {
                            Thread.sleep(1000L);
                        }
                        catch (Exception e) {
                        }
                        continue;
                    }
                    else {
                        this.keepRunning = false;
                        // Clears submitting before posting 200 so a later submitBet can send
                        // again.
                        submitting = false;
                        timeoutHandler.sendEmptyMessage(200);
                        break;
                    }
                }
            }
        };
        (new Thread(r)).start();
    }

    /**
     * Walks the list backwards so removing an index does not shift entries not yet visited;
     * entries with no Vector in the map are left in place.
     */
    public static void removeEmptyMatches() {
        for(int i = AicaisdkSubJjcUI.selectMatchNos.size() - 1; i >= 0; --i) {
            String key = AicaisdkSubJjcUI.selectMatchNos.get(i);
            Vector vec = (Vector)AicaisdkSubJjcUI.selectMatchs.get(key);
            if(vec != null) {
                HashMap map = (HashMap)vec.get(0);
                if (map == null || map.isEmpty()) {
                    AicaisdkSubJjcUI.selectMatchNos.remove(i);
                    AicaisdkSubJjcUI.selectMatchs.remove(key);
                }
            }
        }

    }

    /**
     * Counts matches whose selection map is non-empty and, among them, those flagged as banker;
     * for example 4 selected matches with 1 banker give {4, 1}.
     */
    public static int[] countSelectedMatches() {
        int[] counts = new int[2];
        int n = AicaisdkSubJjcUI.selectMatchNos.size();
        for(int i = 0; i < n; ++i) {
            String key = AicaisdkSubJjcUI.selectMatchNos.get(i);
            Vector vec = (Vector)AicaisdkSubJjcUI.selectMatchs.get(key);
            HashMap map = (HashMap)vec.get(0);
            if (!(map == null || map.isEmpty())) {
                ++counts[0];
                if ((Boolean)vec.get(2)) {
                    counts[1] = 1 + counts[1];
                }
            }
        }
        return counts;
    }

    /**
     * The two games checked first need at least two selected matches; GAME_BJDC needs at least
     * one; any other game passes.
     */
    public boolean validateSelection() {
        boolean ret = false;
        int[] counts = AicaisdkBetConfirmJjcUI.countSelectedMatches();
        if (this.gameId.equals(GameCodes.GAME_JCZQ_FOOTBALL) || this.gameId.equals(GameCodes.GAME_BASKETBALL)) {
            if (counts[0] < 2) {
                ActivityToolkit.showToast(context, "至少选择两场比赛");
            } else {
                ret = true;
            }
        }else{
            ret = true;
            if (this.gameId.equals(GameCodes.GAME_BJDC) && counts[0] <= 0) {
                ActivityToolkit.showToast(context, "至少选择一场比赛");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Maps outcome codes "3", "1" and "0" to the win, draw and lose labels; any other code gives
     * an empty string.
     */
    public final String getSpfLabel(String code) {
        String label = "";
        if ("3".equals(code)) {
            label = this.winLabel;
        } else if ("1".equals(code)) {
            label = this.drawLabel;
        } else if ("0".equals(code)) {
            label = this.loseLabel;
        }
        return label;
    }

    /**
     * Code "1" gives the first label of the play type and any other code the second; play types
     * not listed give an empty string.
     */
    public final String getOutcomeLabel(String code) {
        String label = "";
        if(GameCodes.BASKETBALL_RESULT.equals(this.playType)) {
            label = "1".equals(code) ? "主胜" : "主负";
        }else if (GameCodes.BASKETBALL_HANDICAP_RESULT.equals(this.playType)) {
            label = "1".equals(code) ? "让分主胜" : "让分主负";
        }else if (GameCodes.BASKETBALL_TOTAL_POINTS.equals(this.playType)) {
            label = "1".equals(code) ? "大分":"小分";
        }
        return label;
    }

    /**
     * Turns selection keys into score labels from ZcBfControl tables, using key minus one as the
     * index for the numeric tables and BetCalculator.playCodeIndex for the mixed play type.
     */
    public final String formatScoreSelections(HashMap<String, String> selMap, boolean fullShow) {
        String formatted = "";
        if (selMap !=null){
            int s = 0;
            ArrayList betNums;
            if (playType.equals(GameCodes.BJDC_FULL_SCORE)){
                betNums = BetCalculator.sortedNumericKeys(selMap);
            }else if (this.playType.equals(GameCodes.GAME_CODE_4075)) {
                betNums = BetCalculator.sortedKeys(selMap);
            }else{
                betNums = BetCalculator.sortedKeys(selMap, false);
            }
            s = betNums.size();
            // Unless fullShow is set, at most ten selections are listed
            for (int i = 0; i < s && (fullShow || s <= 10 || i != 10); i++) {
                if (this.playType.equals(GameCodes.JCZQ_FULL_SCORE)) {
                    formatted = formatted + ZcBfControl.AllJczqBf[Integer.parseInt((String) betNums.get(i)) - 1] + commaSep;
                } else if (playType.equals(GameCodes.GAME_CODE_4075)) {
                    formatted += ZcBfControl.AllJczqhtvaluse[BetCalculator.playCodeIndex.get(betNums.get(i))] + commaSep;
                } else if (playType.equals(GameCodes.BJDC_FULL_SCORE)) {
                    formatted += ZcBfControl.AllBdBf[Integer.parseInt((String) betNums.get(i)) - 1] + commaSep;
                }
            }
            if (formatted.length() > 1) {
                formatted = formatted.substring(0,formatted.length() -1);
            }
            if (!fullShow && s > 10){
                formatted += "...";
            }
        }
        return formatted;
    }

    /**
     * Scans goal counts 0 to 7 and shows 7 as "7+"; for GAME_CODE_4053 keys are shifted up by one,
     * so key "8" shows as "7+".
     */
    public final String formatGoalCounts(HashMap<String, String> selMap) {
        String formatted = "";
        if (selMap !=null) {
            for (int i = 0; i < 8; i++) {
                String key = String.valueOf(i);
                if (GameCodes.GAME_CODE_4053.equals(playType)){
                    key = String.valueOf(i + 1);
                }
                if (selMap.get(key)!=null) {
                    formatted = formatted + (i == 7 ? "7+" : i) + commaSep;
                }
            }
            if (formatted.length() > 1) {
                formatted = formatted.substring(0,formatted.length() -1);
            }
        }
        return formatted;
    }

    /**
     * Keys "1" to "4" map in order to the four labels, which are created lazily on first use.
     */
    private String formatHalfFullSelections(HashMap<String, String> selMap) {
        String formatted = "";
        if (selMap !=null) {
            if (this.halfFullLabels == null) {
                this.halfFullLabels = new String[]{"上单", "上双", "下单", "下双"};
            }

            for (int i = 0; i < 4; i++) {
                String betVals = selMap.get(String.valueOf(i + 1));
                if (betVals != null) {
                    formatted = formatted + halfFullLabels[i] + commaSep;
                }
            }
            if (formatted.length() > 1) {
                formatted = formatted.substring(0,formatted.length() -1);
            }
        }
        return formatted;
    }

    /**
     * Asks for confirmation only when selections exist, since leaving clears them; otherwise
     * clears and leaves at once.
     */
    public final void confirmExit() {
        if (!AicaisdkSubJjcUI.selectMatchNos.isEmpty()) {
            dismissDialog();
            dialog = new CustomDialog(this, ResourceUtil.getResourceId(context, "style", "aicaisdk_custom_dialog"));
            dialog.setTitleAndMessage("提示", "退出后当前投注将清空，确定退出？");
            dialog.setLeftButton("取 消", new View.OnClickListener() {
                public final void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton("确 定", new View.OnClickListener() {
                public final void onClick(View v) {
                    dialog.dismiss();
                    clearAndReset();
                }
            });
            dialog.show();
        } else {
            this.clearAndReset();
        }
    }

    /**
     * Clears the shared selection but stays on this screen, so the list and money are reset in
     * place.
     */
    public final void clearBetList() {
        this.dismissDialog();
        this.dialog = new CustomDialog(this, ResourceUtil.getResourceId(context, "style", "aicaisdk_custom_dialog"));
        this.dialog.setTitleAndMessage("提示", "您确定要清空投注列表吗?");
        this.dialog.setLeftButton("取 消", new View.OnClickListener() {
            public final void onClick(View v) {
                dialog.dismiss();
            }
        });
        this.dialog.setRightButton("确 定", new View.OnClickListener() {
            public final void onClick(View v) {
                AicaisdkSubJjcUI.selectMatchNos.clear();
                AicaisdkSubJjcUI.selectMatchs.clear();
                betListAdapter.notifyDataSetChanged();
                resetSelection();
                dialog.dismiss();
            }
        });
        this.dialog.show();
    }

    private void dismissDialog() {
        if(this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Empties the shared selection, resets the bottom control and finishes; it is also the exit
     * path after a successful bet.
     */
    public final void clearAndReset() {
        AicaisdkSubJjcUI.selectMatchNos.clear();
        AicaisdkSubJjcUI.selectMatchs.clear();
        this.betListAdapter.notifyDataSetChanged();
        this.cfmBottomControl.initCtl();
        finishAndRelease();
    }

    /**
     * After this the two maps are null, so updateGuoguanOptions and calcBetMoney must not run
     * again on this instance.
     */
    public final void finishAndRelease(){
        this.stopBetThread();
        context.finish();
        this.releaseBase();
        this.titleControl = null;
        this.bottomControl = null;
        this.cfmBottomControl = null;
        this.betHelper = null;
        this.betListView = null;
        this.betListAdapter = null;
        this.selectionMap.clear();
        this.selectionMap = null;
        this.optionItemMap.clear();
        this.optionItemMap = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through confirmExit and is consumed, so the activity is never closed by the
        // default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
