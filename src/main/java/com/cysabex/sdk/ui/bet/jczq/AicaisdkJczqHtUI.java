/*
 * Shows football matches in which every row exposes 54 bettable options across five plays, most of
 * them in a bottom panel that can be folded away. onCreate resolves 54 view ids in the same order
 * as optionKeys, attaches a JczqHtAdapter and loads matches with currentFlag. getView inflates a
 * row, fills each option cell with trimmed odds or "-", and wires non-blank cells to recordSelect.
 * Four arrow drawables reflect two facts, whether the panel is open and whether the match has a
 * selection, and they are refreshed on bind, on option taps and on panel toggles. Selected options
 * are restyled from selectMatchs, keyed matchDate_matchNo.
 */
package com.cysabex.sdk.ui.bet.jczq;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData;

import java.util.HashMap;
import java.util.Vector;

/**
 * 竞彩足球界面,玩法：[胜平负, 让球胜平负, 比分, 总进球, 半全场]
 */
public class AicaisdkJczqHtUI extends AicaisdkSubJjcUI {
    /**
     * Option codes passed to getOdds, recordSelect and the selection map. Index i belongs to the
     * view id at itemIds[i], so both arrays must keep the same order and the same length of 54.
     */
    public static String[] optionKeys = new String[]{"spf_3","spf_1","spf_0","rqspf_3","rqspf_1","rqspf_0","dcbf_10","dcbf_20","dcbf_21","dcbf_30",
                                                    "dcbf_31","dcbf_32","dcbf_40","dcbf_41","dcbf_42","dcbf_50","dcbf_51","dcbf_52","dcbf_90","dcbf_00",
                                                    "dcbf_11","dcbf_22","dcbf_33","dcbf_99","dcbf_01","dcbf_02","dcbf_12","dcbf_03","dcbf_13", "dcbf_23",
                                                    "dcbf_04","dcbf_14","dcbf_24", "dcbf_05","dcbf_15","dcbf_25","dcbf_09","zjq_0","zjq_1","zjq_2",
                                                    "zjq_3","zjq_4","zjq_5", "zjq_6","zjq_7","bqc_33","bqc_31","bqc_30","bqc_13","bqc_11",
                                                    "bqc_10","bqc_03","bqc_01", "bqc_00"};
    /**
     * Layout ids of the 54 option cells, in optionKeys order; filled in onCreate.
     */
    public int itemIds[];
    /**
     * Shared by every row: each getView call replaces it with the cells of the row being bound, so
     * it is valid only during that call. Click listeners use their own view argument instead.
     */
    public LinearLayout[] optionRows;
    public int optionCount = 54; //选项数

    public Vector<String> firstGroup = new Vector<String>();
    public Vector<String> secondGroup = new Vector<String>();
    public Vector<String> thirdGroup = new Vector<String>();

    public Vector[] optionGroups = new Vector[]{firstGroup,secondGroup,thirdGroup};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAll();

        // Index 0 "item_sheng" pairs with "spf_3", and index 6 "win1" pairs with "dcbf_10";
        // reordering either list moves odds and selections onto the wrong cell.
        itemIds = new int[]{ResourceUtil.getResourceId(context,"id","item_sheng"),
                ResourceUtil.getResourceId(context,"id","item_ping"),
                ResourceUtil.getResourceId(context,"id","item_fu"),
                ResourceUtil.getResourceId(context,"id","item_rq_sheng"),
                ResourceUtil.getResourceId(context,"id","item_rq_ping"),
                ResourceUtil.getResourceId(context,"id","item_rq_fu"),
                ResourceUtil.getResourceId(context,"id","win1"),
                ResourceUtil.getResourceId(context,"id","win2"),
                ResourceUtil.getResourceId(context,"id","win3"),
                ResourceUtil.getResourceId(context,"id","win4"),
                ResourceUtil.getResourceId(context,"id","win5"),
                ResourceUtil.getResourceId(context,"id","win6"),
                ResourceUtil.getResourceId(context,"id","win7"),
                ResourceUtil.getResourceId(context,"id","win8"),
                ResourceUtil.getResourceId(context,"id","win9"),
                ResourceUtil.getResourceId(context,"id","win10"),
                ResourceUtil.getResourceId(context,"id","win11"),
                ResourceUtil.getResourceId(context,"id","win12"),
                ResourceUtil.getResourceId(context,"id","win13"),
                ResourceUtil.getResourceId(context,"id","ping1"),
                ResourceUtil.getResourceId(context,"id","ping2"),
                ResourceUtil.getResourceId(context,"id","ping3"),
                ResourceUtil.getResourceId(context,"id","ping4"),
                ResourceUtil.getResourceId(context,"id","ping5"),
                ResourceUtil.getResourceId(context,"id","lose1"),
                ResourceUtil.getResourceId(context,"id","lose2"),
                ResourceUtil.getResourceId(context,"id","lose3"),
                ResourceUtil.getResourceId(context,"id","lose4"),
                ResourceUtil.getResourceId(context,"id","lose5"),
                ResourceUtil.getResourceId(context,"id","lose6"),
                ResourceUtil.getResourceId(context,"id","lose7"),
                ResourceUtil.getResourceId(context,"id","lose8"),
                ResourceUtil.getResourceId(context,"id","lose9"),
                ResourceUtil.getResourceId(context,"id","lose10"),
                ResourceUtil.getResourceId(context,"id","lose11"),
                ResourceUtil.getResourceId(context,"id","lose12"),
                ResourceUtil.getResourceId(context,"id","lose13"),
                ResourceUtil.getResourceId(context,"id","zjq1"),
                ResourceUtil.getResourceId(context,"id","zjq2"),
                ResourceUtil.getResourceId(context,"id","zjq3"),
                ResourceUtil.getResourceId(context,"id","zjq4"),
                ResourceUtil.getResourceId(context,"id","zjq5"),
                ResourceUtil.getResourceId(context,"id","zjq6"),
                ResourceUtil.getResourceId(context,"id","zjq7"),
                ResourceUtil.getResourceId(context,"id","zjq8"),
                ResourceUtil.getResourceId(context,"id","bqc1"),
                ResourceUtil.getResourceId(context,"id","bqc2"),
                ResourceUtil.getResourceId(context,"id","bqc3"),
                ResourceUtil.getResourceId(context,"id","bqc4"),
                ResourceUtil.getResourceId(context,"id","bqc5"),
                ResourceUtil.getResourceId(context,"id","bqc6"),
                ResourceUtil.getResourceId(context,"id","bqc7"),
                ResourceUtil.getResourceId(context,"id","bqc8"),
                ResourceUtil.getResourceId(context,"id","bqc9")};
        againstAdapter = new JczqHtAdapter();
        this.matchLV.setAdapter(againstAdapter);
        // Unlike the basketball screen, this passes currentFlag as text for the third argument.
        getDuiZhenInfo(null, pn, String.valueOf(currentFlag));
    }
    
    /**
     * Returns "-" when ActivityToolkit.isNotBlank rejects the value and the trimmed string
     * otherwise, so " 1.85 " becomes "1.85". This lets every option cell show something even when
     * no odds exist.
     */
    public static String trimOrDash(String src) {
    	String dest = "-";
		if (ActivityToolkit.isNotBlank(src))
		{
			dest = src.trim( );
		}
		return dest;
    }

    public final class JczqHtAdapter extends AgainstAdapter {

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // Items that are not AgainstMatch go to createDateView at the end of the method.
            Object obj = dateAgainstList.elementAt(position);
            MatchViewHolder holder = null;
            if (obj instanceof BetOddsData.AgainstMatch) {
                holder = new MatchViewHolder();
                // A new row is inflated on every call, so the listeners and drawables below never
                // carry over from another match.
                convertView = mInflater.inflate(ResourceUtil.getResourceId(context,"layout","aicaisdk_jjc_jczq_htitem"), null);
                // Holder field names do not match what they show: hostText gets the league name,
                // guestText the home team, leagueText the handicap and timeText the guest team;
                // matchNoText gets the date plus match number and endTimeText the time.
                holder.hostText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_leaguename"));
                holder.guestText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_home"));
                holder.leagueText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_rq_point"));
                holder.timeText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_guest"));
                holder.matchNoText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_matchNo"));
                holder.endTimeText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_endTime"));
                holder.bottomLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context,"id","jczq_ht_splayout"));
                holder.leftLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context,"id","sp_showbtn"));
                holder.rightLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context,"id","sp_showbtn1"));
                holder.hideText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","ht_item_jiantou"));

                // Fixed at 54, while the loops fill it up to itemIds.length and the styling loop
                // reads 54 entries; all three counts must stay equal to avoid an index error or
                // null cells.
                optionRows = new LinearLayout[54];

                for(int i=0;i<itemIds.length;i++){
                    optionRows[i] = (LinearLayout)convertView.findViewById(itemIds[i]);
                }

                final BetOddsData.AgainstMatch teamMatch = (BetOddsData.AgainstMatch) obj;
                String time = teamMatch.getMatchTime();
                holder.hostText.setText(teamMatch.getLeagueName());
                holder.guestText.setText(teamMatch.getHomeName());
                holder.leagueText.setText(teamMatch.getHandicap());
                holder.timeText.setText(teamMatch.getGuestName());
                holder.matchNoText.setText(getWeekData(timeToDataStr(teamMatch.getMatchDate())) + teamMatch.getMatchNo());
                holder.endTimeText.setText(subDataStr(time, 11, 16));
                final MatchViewHolder holder1 = holder;

                for(int i=0;i<itemIds.length;i++){
                    final int index=i;
                    // The option cell's second child holds the odds text.
                    TextView oddsText = (TextView)optionRows[index].getChildAt(1);
                    oddsText.setText(trimOrDash(teamMatch.getOdds(optionKeys[index])));
                    // With blank odds the cell is made non-clickable and gets no listener, and it
                    // shows "-" from trimOrDash.
                    if(!ActivityToolkit.isNotBlank(teamMatch.getOdds(optionKeys[index]))){
                        optionRows[index].setClickable(false);
                    }else{
                        optionRows[index].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // The selection lookup runs after recordSelect, so the arrow
                                // reflects the state that results from this tap.
                                recordSelect(position, optionKeys[index], arg0);
                                String tag = teamMatch.getMatchDate()+"_"+teamMatch.getMatchNo();
                                Vector<Object> selectItem = selectMatchs.get(tag);
                                if(selectItem!=null){
                                    // Panel open with a selection shows jian3, open without one
                                    // shows jian2, closed with one shows jian1, and closed without
                                    // one shows jian. The same table is used in the toggles and
                                    // when the row is bound.
                                    if(holder1.bottomLayout.getVisibility()==View.VISIBLE){
                                        holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian3"));
                                    }else{
                                        holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian1"));
                                    }
                                }else{
                                    if(holder1.bottomLayout.getVisibility()==View.VISIBLE){
                                        holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian2"));
                                    }else{
                                        holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian"));
                                    }
                                }
                            }
                        });
                    }
                }

                // Flips bottomLayout between VISIBLE and GONE, then picks the arrow for the new
                // visibility from the same four-way table.
                holder.leftLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if(holder1.bottomLayout.getVisibility()==View.VISIBLE){
                            holder1.bottomLayout.setVisibility(View.GONE);
                            String tag = teamMatch.getMatchDate()+"_"+teamMatch.getMatchNo();
                            Vector<Object> selectItem = selectMatchs.get(tag);
                            if(selectItem!=null){
                                holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian1"));
                            }else{
                                holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian"));
                            }
                        }else{
                            holder1.bottomLayout.setVisibility(View.VISIBLE);
                            String tag = teamMatch.getMatchDate()+"_"+teamMatch.getMatchNo();
                            Vector<Object> selectItem = selectMatchs.get(tag);
                            if(selectItem!=null){
                                holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian3"));
                            }else{
                                holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian2"));
                            }
                        }
                    }
                });

                // Behaves exactly like the left handle, so either side of the row opens or closes
                // the panel.
                holder.rightLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if(holder1.bottomLayout.getVisibility()==View.VISIBLE){
                            holder1.bottomLayout.setVisibility(View.GONE);
                            String tag = teamMatch.getMatchDate()+"_"+teamMatch.getMatchNo();
                            Vector<Object> selectItem = selectMatchs.get(tag);
                            if(selectItem!=null){
                                holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian1"));
                            }else{
                                holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian"));
                            }
                        }else{
                            holder1.bottomLayout.setVisibility(View.VISIBLE);
                            String tag = teamMatch.getMatchDate()+"_"+teamMatch.getMatchNo();
                            Vector<Object> selectItem = selectMatchs.get(tag);
                            if(selectItem!=null){
                                holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian3"));
                            }else{
                                holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context,"drawable","aicaisdk_n_ht_jian2"));
                            }
                        }
                    }
                });

                // The first element of a match's selection vector is a map of chosen option codes
                // such as "spf_3"; the map stays null when nothing is selected.
                String matchTag = teamMatch.getMatchDate() + "_" + teamMatch.getMatchNo();
                Vector<Object> selectItem = selectMatchs.get(matchTag);
                HashMap<String, String> spf = null;
                if (selectItem != null) {
                    spf = (HashMap<String, String>) selectItem.get(0);
                }

                // Sets the starting arrow from the freshly inflated panel's visibility, which
                // comes from the layout.
                if(holder1.bottomLayout.getVisibility()==View.VISIBLE) {
                    if (selectItem != null) {
                        holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_ht_jian3"));
                    } else {
                        holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_ht_jian2"));
                    }
                }else{
                    if (selectItem != null) {
                        holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_ht_jian1"));
                    } else {
                        holder1.hideText.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_ht_jian"));
                    }
                }

                // Runs only when the match has a selection. Each of the 54 cells is styled as
                // selected if its code is in the map, so a map holding just "zjq_2" highlights
                // only the cell at index 39.
                if(spf!=null){
                    for(int i = 0;i<54;i++){
                        ActivityToolkit.applyStyleToChildren(context,optionRows[i],(spf.get(optionKeys[i])!=null));
                    }
                }
            } else {
                convertView = createDateView(obj, position);
            }

            return convertView;
        }

    }

}
