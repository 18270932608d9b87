/*
 * Shows basketball matches as a list in which each row offers two bettable options whose codes and
 * labels depend on playType: result, handicap result or total points. onCreate attaches a
 * JclqAdapter to matchLV and then asks getDuiZhenInfo for matches. getView turns each AgainstMatch
 * in dateAgainstList into a row and hands every other item to createDateView. Tapping an option
 * with non-blank odds goes to recordSelect. The highlight of each option is read back from
 * selectMatchs under the key matchDate_matchNo.
 */
package com.cysabex.sdk.ui.bet.jclq;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData;
import com.velteren.util.GameCodes;

import java.util.HashMap;
import java.util.Vector;

/**
 * 竞彩篮球界面,玩法：[胜负，让分胜负，大小分]
 */
public class AicaisdkJclqUI extends AicaisdkSubJjcUI {
    /**
     * Goes between an option label and its odds, so "主胜" with odds "1.50" is shown as "主胜 SP
     * 1.50".
     */
    public String spSeparator = " SP ";

    /**
     * Appended to the home and guest team names in every row.
     */
    public String homeTag = "(主)";
    public String guestTag = "(客)";

    /**
     * Button captions; getView picks one pair according to playType, and the same pair labels the
     * left and right buttons.
     */
    public String overLabel="大分";
    public String underLabel="小分";
    public String homeWinLabel="主胜";
    public String homeLoseLabel="主负";

    public String handicapHomeWinLabel="让分主胜";
    public String handicapHomeLoseLabel="让分主负";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initAll runs before matchLV is used, and the adapter is attached before getDuiZhenInfo
        // is called; the third argument is null here.
        super.onCreate(savedInstanceState);
        initAll();
        againstAdapter = new JclqAdapter();
        this.matchLV.setAdapter(againstAdapter);
        getDuiZhenInfo(null, pn, null);
    }

    public final class JclqAdapter extends AgainstAdapter {

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            Object obj = dateAgainstList.get(position);
            if (obj instanceof BetOddsData.AgainstMatch) {
                JclqHolder holder = new JclqHolder();
                // Match rows are inflated fresh on every call and convertView is not reused, so no
                // text or listener is carried over from another row.
                convertView = mInflater.inflate(ResourceUtil.getResourceId(context,"layout","aicaisdk_jjc_jclq_item"), null);
                // Holder field names do not match what they show: hostText gets the league name,
                // guestText the home team, leagueText the handicap and timeText the guest team;
                // matchNoText gets the date plus match number and endTimeText the time.
                holder.hostText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_leaguename"));
                holder.guestText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_home"));
                holder.leagueText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_rq"));
                holder.timeText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_guest"));
                holder.matchNoText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_matchNo"));
                holder.endTimeText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_endTime"));
                holder.rqText = (Button) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_sheng"));
                holder.detailText = (Button) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_fu"));
                holder.oddsLostView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_ozlost"));
                holder.oddsWinView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context,"id","item_ozwin"));

                BetOddsData.AgainstMatch teamMatch = (BetOddsData.AgainstMatch) obj;
                String time = teamMatch.getMatchTime();
                holder.hostText.setText(teamMatch.getLeagueName());
                holder.guestText.setText(teamMatch.getHomeName() + homeTag);

                // For the plain result play the handicap view keeps the layout's own text; because
                // the row was just inflated, it cannot show an old handicap.
                if (!playType.equals(GameCodes.BASKETBALL_RESULT)) {
                    holder.leagueText.setText(teamMatch.getHandicap());
                }
                holder.timeText.setText(teamMatch.getGuestName() + guestTag);
                holder.matchNoText.setText(getWeekData(timeToDataStr(teamMatch.getMatchDate())) + teamMatch.getMatchNo());
                holder.endTimeText.setText(subDataStr(time, 11, 16));
                holder.oddsWinView.setText(teamMatch.getOddsWin());
                holder.oddsLostView.setText(teamMatch.getOddsLost());

                // By default the left button carries code "2" with the home-lose label and the
                // right button carries "1" with the home-win label. Total points swaps the codes,
                // so left becomes "1" (大分) and right becomes "2" (小分). Handicap result keeps the
                // codes and only changes the labels. These codes are the keys passed to getOdds,
                // recordSelect and the selection map.
                String leftOpt="2";
                String rightOpt="1";
                String leftOptLabel=homeLoseLabel;
                String rightLabelOptLabel=homeWinLabel;
                if(playType.equals(GameCodes.BASKETBALL_TOTAL_POINTS)){
                    leftOpt="1";
                    rightOpt="2";
                    leftOptLabel=overLabel;
                    rightLabelOptLabel=underLabel;
                }else if(playType.equals(GameCodes.BASKETBALL_HANDICAP_RESULT)){
                    leftOptLabel=handicapHomeLoseLabel;
                    rightLabelOptLabel=handicapHomeWinLabel;
                }
                holder.detailText.setText(leftOptLabel + spSeparator + teamMatch.getOdds(leftOpt));
                holder.rqText.setText(rightLabelOptLabel + spSeparator + teamMatch.getOdds(rightOpt));
                // A blank odds value disables the button, and the click listener below is attached
                // only when the odds are non-blank.
                if (!ActivityToolkit.isNotBlank(teamMatch.getOdds(leftOpt))) {
                    holder.detailText.setClickable(false);
                }

                if (!ActivityToolkit.isNotBlank(teamMatch.getOdds(rightOpt))) {
                    holder.rqText.setClickable(false);
                }
                // Final copy so the anonymous listener can capture the option code chosen above.
                final String rOpt=rightOpt;
                if (ActivityToolkit.isNotBlank(teamMatch.getOdds(rightOpt)))
                holder.rqText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        recordSelect(position, rOpt, arg0);
                    }
                });
                final String lOpt=leftOpt;
                if (ActivityToolkit.isNotBlank(teamMatch.getOdds(leftOpt)))
                holder.detailText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        recordSelect(position, lOpt, arg0);
                    }
                });

                // With date "20240101" and match number "301", the key is "20240101_301". When a
                // selection exists, its first element is a map of chosen option codes.
                String matchTag = teamMatch.getMatchDate() + "_" + teamMatch.getMatchNo();
                Vector<Object> selectItem = selectMatchs.get(matchTag);
                HashMap<String, String> spf = null;
                if (selectItem != null) {
                    spf = (HashMap<String, String>) selectItem.get(0);
                }
                // An option is styled as selected only if its code is present in that map; if the
                // match has no selection, both buttons get the unselected style.
                ActivityToolkit.applyTextStyle(context, holder.rqText, (spf != null && spf.get(rightOpt) != null));
                ActivityToolkit.applyTextStyle(context, holder.detailText, (spf != null && spf.get(leftOpt) != null));
            } else {
                convertView = createDateView(obj, position);
            }
            return convertView;
        }

    }

    /**
     * Adds the two extra odds views that only the basketball row layout has (item_ozwin and
     * item_ozlost).
     */
    public final class JclqHolder extends MatchViewHolder {
        public TextView oddsLostView;
        public TextView oddsWinView;
    }
}
