/*
 * Shows the pool-bet selection screen. onCreate asks the server for two issues of the lottery;
 * when reply 18 arrives, the current and next issue numbers are stored and the current issue's
 * matches are loaded. bindData keeps at most 14 matches and refreshes SfcListAdapter. Each row
 * offers three options whose clicks go through recordSelect and whose highlight is read back from
 * selectMatchs. toBetDetail sorts the selected match numbers and opens AicaisdkBetConfirmSfcUI for
 * the current or next issue, chosen by currentFlag.
 */
package com.cysabex.sdk.ui.bet.sfc;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sdk.data.lottery.IssueBean;
import com.cysabex.sdk.parser.IssueXmlHandler;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData;
import com.velteren.handler.AsyncResponseHandler;
import com.velteren.loader.LoadRequest;
import com.velteren.response.Response;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * 足彩投注选择页面
 */
public class AicaisdkSfcUI extends AicaisdkSubJjcUI {

        // 下一期号
        public String nextTerm;
        /**
         * Filled from the issue response's end time, not from an issue number.
         */
        public String lastTerm; 
        /**
         * Filled from the issue response's remark field.
         */
        public String closingTerm;
        public IssueBean termInfo;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                initAll();
                // The adapter is attached before the request below goes out, so bindData always
                // has a list to notify.
                againstAdapter = new SfcListAdapter();
                matchLV.setAdapter(againstAdapter);

                moreView.setVisibility(View.GONE);
                StringBuffer sbUrl = new StringBuffer();
                sbUrl.append(Config.serverURL);
                sbUrl.append("/support/gameissue.do");
                sbUrl.append(Config.GameId).append(lotteryId);
                // Asks for two issues, which supply the current and next terms.
                sbUrl.append(Config.SIZE).append("2");
                String sendstr = sbUrl.toString();
                sendstr = ActivityToolkit.buildSignedUrl(sendstr);
                // Id 18 must match the only case the response handler handles.
                LoadRequest request = new LoadRequest(context, sendstr, new IssueXmlHandler(), responseHandler, 18);
                netConnect.load(request); 
        }

        public final class SfcListAdapter extends AgainstAdapter {
                public int oNum = 3; // 赔率的数量
                public int oIds[] = { ResourceUtil.getResourceId(context, "id", "item_sheng"),
                                ResourceUtil.getResourceId(context, "id", "item_ping"), ResourceUtil.getResourceId(context, "id", "item_fu") };
                /**
                 * The codes line up by position with oIds (win, draw, loss) and are the keys used
                 * in each match's option map.
                 */
                public String oTypes[] = { "3", "1", "0" };

                @Override
                public final View getView(final int i, View oldView, ViewGroup arg2) {
                        ExpandedViewHolder mHolder = new ExpandedViewHolder();
                        View view = mInflater.inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_jjc_sfc_item"), null);
                        mHolder.leagueNameTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "item_leaguename"));
                        mHolder.homeTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "item_home"));
                        mHolder.guestTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "item_guest"));
                        mHolder.matchNoTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "item_matchNo"));
                        mHolder.endTimeTxt = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "item_endTime"));
                        mHolder.optionLayouts = new LinearLayout[oNum];
                        
                        ActivityToolkit.findViewsById(oIds, mHolder.optionLayouts, view);
                        view.setTag(mHolder);
                        // Rows index into dateAgainstList, which bindData appends to.
                        final BetOddsData.AgainstMatch aMatch = (BetOddsData.AgainstMatch) dateAgainstList.get(i);
                        mHolder.leagueNameTxt.setText(aMatch.getLeagueName());
                        mHolder.homeTxt.setText(aMatch.getHomeTeam());
                        mHolder.guestTxt.setText(aMatch.getGuestTeam());
                        mHolder.matchNoTxt.setText(aMatch.getMatchNo()); //  赛事编号
                        mHolder.endTimeTxt.setText(subDataStr((aMatch.getEndTime()), 11, 16)); // 投注截止


                        ((TextView) mHolder.optionLayouts[0].getChildAt(1)).setText(sheng + aMatch.getWinOdds());//标题赋值
                        ((TextView) mHolder.optionLayouts[1].getChildAt(1)).setText(ping + aMatch.getDrawOdds());
                        ((TextView) mHolder.optionLayouts[2].getChildAt(1)).setText(fu + aMatch.getLoseOdds());

                        // The option index is copied to a final local so each listener passes its
                        // own code to recordSelect.
                        for (int j = 0; j < oNum; j++) {
                                final int index = j;
                                mHolder.optionLayouts[j].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                recordSelect(i, oTypes[index], v);
                                        }
                                });
                        }
                        HashMap<String, String> map = null;
                        // Selections are keyed by the formatted match number; an option is
                        // highlighted only when its code is in that match's map.
                        Vector<Object> rArray = selectMatchs.get(formatNo(aMatch.getMatchNo()));
                        if (rArray != null) {
                                map = (HashMap<String, String>) rArray.get(0);
                        }
                        for (int j = 0; j < oNum; j++) {
                                ActivityToolkit.applyStyleToChildren(context, mHolder.optionLayouts[j], (map != null && map.get(oTypes[j]) != null));
                        }
               
                        return view;
                }
        }

        /**
         * 切换期号
         */
        @Override
        public void sfcCurNext(int flag) {
                // Only a real switch reloads; the old data is cleared first because bindData
                // appends rather than replaces.
                if (currentFlag != flag) {
                        currentFlag = flag;
                        clearAllData();
                        // Flag 0 loads the current issue and any other value loads the next.
                        getDuiZhenInfo(flag == 0 ? nowTerm : nextTerm, 0, null);
                }
        }

        // 当前当前投注信息排序
        @Override
        public void sortSelectMatchs() {
                // Rebuilds the ordered list from the selection map's keys, so removed selections
                // disappear too.
                selectMatchNos.clear();
                for (String mNo : selectMatchs.keySet()) {
                        selectMatchNos.add(formatNo(mNo));
                }
                // Sorts the formatted numbers as strings, so the order follows their text.
                Collections.sort(selectMatchNos);
        }

        /*
         * 查看投注详情的接口实现
         */
        @Override
        public void toBetDetail() {
                // Sorted first so the confirmation screen reads the selections in order.
                sortSelectMatchs();
                String term = nowTerm;
                if(currentFlag == 1){
                        term = nextTerm;
                }
                // The chosen term is stored on the shared lottery object that goes to the
                // confirmation screen.
                parent.lottery.curTerm = term;
                ActivityToolkit.openActivityWithBean(this, parent.lottery, AicaisdkBetConfirmSfcUI.class);
        }
        
        private Handler responseHandler = new AsyncResponseHandler(this) {
                @Override
                public final void onResponse(int countid, Response objBean) {
                        switch (countid) {
						case 18:
                                termInfo = (IssueBean) objBean;
                                // Issue numbers are stored and matches loaded only on a success
                                // code; any other reply leaves the screen empty.
                                if (Config.respCode_ok.equals(termInfo.getRespCode())) {
                                	nowTerm = termInfo.getIssueNo();
									// The next term comes from the response's getIsCur value.
									nextTerm = termInfo.getIsCur();
									lastTerm = termInfo.getEndTime();
									closingTerm = termInfo.getRemark();
									
									getDuiZhenInfo(nowTerm, 0, null);
                                }
						}
                }
                
                @Override
                public final void onPrepare() {
                }
        };

        @Override
        public void bindData() {
        	// A missing bean, missing list or empty list only shows a toast and leaves the list
        	// unchanged.
        	if(JjcAgainstBean == null || JjcAgainstBean.getMatchList() == null || JjcAgainstBean.getMatchList().isEmpty()){
        		ActivityToolkit.showToast(this, "暂无数据");
        	}else{
        		int i = JjcAgainstBean.getMatchList().size();
                // Removes from the end down to index 14 and stops at 13; with 16 matches it
                // removes indexes 15 and 14, leaving 14.
                if( i > 14){
                        // keep only the first 14 matches
                        for(i = i - 1; i> 0 ; i--){
                                if(i != 13) JjcAgainstBean.getMatchList().remove(i);
                                else break;
                        }
                }        		
        		// Appends rather than replaces, so any switch of issue has to clear the list
        		// first, as sfcCurNext does.
        		dateAgainstList.addAll(JjcAgainstBean.getMatchList());
        		againstAdapter.notifyDataSetChanged();
        	}	
        }
}
