/*
 * Lists the matches the user has picked on the bet confirmation screen, and lets them change
 * picks, mark a match as dan or drop it. Row order and data both come from static collections in
 * AicaisdkSubJjcUI: selectMatchNos gives the order, and selectMatchs maps each entry to a Vector.
 * In that Vector, slot 0 maps outcome keys to odds text, slot 1 is the AgainstMatch and slot 2 is
 * the dan flag. getView chooses a row layout from the activity's playType and gameId. Its click
 * handlers call toggleSelection or toggleDan, or remove the entry; each of these edits the shared
 * collections and then calls the activity's resetSelection.
 */
package com.cysabex.sdk.ui.control.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.bet.AicaisdkBetConfirmJjcUI;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData.AgainstMatch;
import com.velteren.util.GameCodes;

import java.util.HashMap;
import java.util.Vector;

public class MatchSlipAdapter extends BaseAdapter
{
    public LayoutInflater inflater;

    public AicaisdkBetConfirmJjcUI activity;

    /**
     * Ids of the four option layouts in a GAME_CODE_4052 row, in the order of outcome keys 1 to 4.
     */
    public int[] itemIds = null;

    /**
     * Option count for a GAME_CODE_4052 row; it must equal the length of itemIds.
     */
    public int rowCount = 4;

    /**
     * Leaves inflater, activity and itemIds null. getView and the click handlers use all three, so
     * rows can only be built after the two-argument constructor.
     */
    public MatchSlipAdapter()
    {
    }

    public MatchSlipAdapter(LayoutInflater inflater, AicaisdkBetConfirmJjcUI activity)
    {
        this.inflater = inflater;
        this.activity = activity;
        this.itemIds = new int[] {
        		ResourceUtil.getResourceId(this.activity,"id", "item_0"), ResourceUtil.getResourceId(this.activity,"id", "item_1"),
                ResourceUtil.getResourceId(this.activity,"id", "item_2"), ResourceUtil.getResourceId(this.activity,"id", "item_3") };
    }

    @Override
    public int getCount()
    {
        // One row per entry of the shared selectMatchNos list, read fresh on each call.
        return com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI.selectMatchNos.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the entry's key string, not the match data.
        return com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI.selectMatchNos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final String matchNo = com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI.selectMatchNos.get(position);
        // Vector slots: 0 holds the picked outcomes (may be null), 1 the match, 2 the dan flag
        // (may be null).
        final Vector<Object> match = com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI.selectMatchs.get(matchNo);

        final HashMap selectItems = (HashMap) match.get(0);
        final AgainstMatch needRulesMatch = (AgainstMatch) match.get(1);

        // A new view is inflated on every call and convertView is ignored.
        View itemView = inflater.inflate(ResourceUtil.getResourceId(activity,"layout", "aicaisdk_cfm_jjc_item"), null);
        final TextView sheng_tView;
        final TextView fu_tView;
        final TextView ping_tView;

        // GAME_CODE_4052 uses its own layout without the win, draw and lose views, so those three
        // stay null. Only the first branch below runs for this code, and that branch does not
        // touch them.
        if (activity.playType.equals(GameCodes.GAME_CODE_4052))
        {
            itemView = inflater.inflate(ResourceUtil.getResourceId(activity,"layout", "aicaisdk_cfm_jjcsxds_item"), null);
            sheng_tView = null;
            fu_tView = null;
            ping_tView = null;

        }
        else
        {
            sheng_tView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_sheng"));
            ping_tView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_ping"));
            fu_tView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_fu"));
        }
        if (activity.playType.equals(GameCodes.GAME_CODE_4052))
        {

            TextView homeTextView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_home"));
            homeTextView.setText(needRulesMatch.getHomeTeam());

            TextView guestTextView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_guest"));
            guestTextView.setText(needRulesMatch.getGuestTeam());

            LinearLayout[] optionView = new LinearLayout[rowCount];
            ActivityToolkit.findViewsById(itemIds, optionView, itemView);

            for (int index = 0; index < this.rowCount; index++)
            {
                TextView tv = (TextView) optionView[index].getChildAt(1);
                // Outcome keys here are 1-based: option 0 shows the odds stored under "1", and
                // option 3 those under "4".
                int realResult = index + 1;
                String temp = needRulesMatch.getOdds(realResult + "");
                // Blank odds show as "-".
                tv.setText(ActivityToolkit.isNotBlank(temp) ? temp.trim() : "-");
                final int resultIndex = index;
                optionView[index].setOnClickListener(new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick(View destView)
                    {
                        // Passes the same 1-based key, so the toggled entry matches what this row
                        // displayed.
                        toggleSelection(resultIndex + 1 + "", destView, needRulesMatch);
                    }
                });
                if (selectItems != null)
                {
                    // An option is highlighted when the selection map holds its key. With a null
                    // map, every option keeps the layout's default look.
                    Object selectObject = selectItems.get((index + 1) + "");
                    setLayoutSelected(selectObject != null, optionView[index]);
                }
            }

        }
        else if (activity.playType.equals(GameCodes.JCZQ_FULL_SCORE) || activity.playType.equals(GameCodes.BJDC_FULL_SCORE)
                || activity.playType.equals(GameCodes.GAME_CODE_4072) || activity.playType.equals(GameCodes.GAME_CODE_4053)
                || activity.playType.equals(GameCodes.GAME_CODE_4075))
        {
            // Score and goal-count play types show one summary of all picks in item_bf instead of
            // tappable outcomes, so this branch sets no click handlers.
            TextView homeTextView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_home"));
            homeTextView.setText(needRulesMatch.getHomeTeam());

            TextView guestTextView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_guest"));
            guestTextView.setText(needRulesMatch.getGuestTeam());

            sheng_tView.setVisibility(View.GONE);
            ping_tView.setVisibility(View.GONE);
            fu_tView.setVisibility(View.GONE);
            itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_rq")).setVisibility(View.GONE);

            TextView bf_tView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_bf"));
            bf_tView.setVisibility(View.VISIBLE);
            if (activity.playType.equals(GameCodes.JCZQ_FULL_SCORE) || activity.playType.equals(GameCodes.BJDC_FULL_SCORE))
            {
                // Full-score types and GAME_CODE_4075 format the selection map as scores.
                // GAME_CODE_4072 and GAME_CODE_4053 fall through to formatGoalCounts.
                bf_tView.setText(this.activity.formatScoreSelections(selectItems, false));
            }
            else if (activity.playType.equals(GameCodes.GAME_CODE_4075))
            {
                bf_tView.setText(this.activity.formatScoreSelections(selectItems, false));
            }
            else
            {
                bf_tView.setText(this.activity.formatGoalCounts(selectItems));

            }

        }
        else if (activity.gameId.equals(GameCodes.GAME_BASKETBALL))
        {
            TextView homeTextView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_home"));
            // Basketball rows put the guest team in the home slot and the home team in the guest
            // slot, each with a suffix marking guest or home.
            homeTextView.setText(needRulesMatch.getGuestTeam() + "(客)");

            TextView guestTextView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_guest"));
            guestTextView.setText(needRulesMatch.getHomeTeam() + "(主)");

            View lc_item = itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_lc"));
            lc_item.setVisibility(View.VISIBLE);

            itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_zc")).setVisibility(View.GONE);
            itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_rq")).setVisibility(View.GONE);

            // Every basketball play type except BASKETBALL_RESULT replaces the item_vs text with
            // the handicap.
            if (!this.activity.playType.equals(GameCodes.BASKETBALL_RESULT))
            {
                ((TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_vs"))).setText(needRulesMatch.getHandicap());
            }
            final TextView lcTextfu = ((TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_lcfu")));
            final TextView lcTextsheng = ((TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_lcsheng")));
            // Outcome keys for the left and right cells: "2" on the left and "1" on the right,
            // swapped for BASKETBALL_TOTAL_POINTS.
            String tempLeft = "2";
            String tempRight = "1";
            if (activity.playType.equals(GameCodes.BASKETBALL_TOTAL_POINTS))
            {
                tempLeft = "1";
                tempRight = "2";
            }
            // Shows the label with stripPrefix applied, followed by the odds for the same key.
            lcTextfu.setText(stripPrefix(this.activity.getOutcomeLabel(tempLeft)) + needRulesMatch.getOdds(tempLeft));
            lcTextsheng.setText(stripPrefix(this.activity.getOutcomeLabel(tempRight)) + needRulesMatch.getOdds(tempRight));

            // Final copies, so the click handlers use the keys chosen above.
            final String finalTempRight = tempRight;
            lcTextsheng.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(View destView)
                {
                    toggleSelection(finalTempRight, destView, needRulesMatch);
                }
            });
            final String finalTempLeft = tempLeft;
            lcTextfu.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(View destView)
                {
                    toggleSelection(finalTempLeft, destView, needRulesMatch);
                }
            });
            if (selectItems != null)
            {
                // Highlights a cell when its key is in the selection map.
                ActivityToolkit.applyTextStyle(activity, lcTextsheng, selectItems.get(tempRight) != null);
                ActivityToolkit.applyTextStyle(activity, lcTextfu, selectItems.get(tempLeft) != null);
            }
        }
        else
        {
            TextView homeTextView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_home"));
            homeTextView.setText(needRulesMatch.getHomeTeam());

            TextView guestTextView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_guest"));
            guestTextView.setText(needRulesMatch.getGuestTeam());

            // GAME_CODE_4076 hides the handicap view; the other play types in this branch show the
            // match's handicap there.
            if (activity.playType.equals(GameCodes.GAME_CODE_4076))
            {
                itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_rq")).setVisibility(View.GONE);
            }
            else
            {
                TextView rqTextView = (TextView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_rq"));
                rqTextView.setText(needRulesMatch.getHandicap());
            }

            // Keys "3", "1" and "0" belong to the win, draw and lose cells. The same keys go to
            // toggleSelection and to the highlight checks below.
            String temp = needRulesMatch.getOdds("3");
            sheng_tView.setText(this.activity.winLabel+temp);
            temp = (needRulesMatch.getOdds("1"));
            ping_tView.setText(this.activity.drawLabel+temp);
            temp = (needRulesMatch.getOdds("0"));
            fu_tView.setText(this.activity.loseLabel+temp);
            sheng_tView.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    toggleSelection("3", view, needRulesMatch);
                }
            });

            ping_tView.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    toggleSelection("1", view, needRulesMatch);
                }
            });
            fu_tView.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    toggleSelection("0", view, needRulesMatch);
                }
            });
            if (selectItems != null)
            {
                ActivityToolkit.applyTextStyle(activity, sheng_tView, selectItems.get("3") != null);
                ActivityToolkit.applyTextStyle(activity, ping_tView, selectItems.get("1") != null);
                ActivityToolkit.applyTextStyle(activity, fu_tView, selectItems.get("0") != null);
            }

        }

        final ImageView danImageView = (ImageView) itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_dan"));
        View delView = itemView.findViewById(ResourceUtil.getResourceId(activity,"id", "item_del"));
        delView.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Removes by the position captured when this row was bound and by matchNo, keeping
                // the list and the map in step. notifyDataSetChanged then rebuilds every row, so
                // the positions held by later rows are current again.
                com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI.selectMatchNos.remove(position);
                com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI.selectMatchs.remove(matchNo);
                activity.resetSelection();
                notifyDataSetChanged();
            }
        });

        danImageView.setOnClickListener(new android.view.View.OnClickListener()
         {
             @Override
             public void onClick(View view)
             {
                 toggleDan(view,needRulesMatch);
             }
         });

        // With no flag in slot 2, the dan icon is left as the layout draws it.
        Boolean isDan = (Boolean) match.get(2);
        if (isDan != null)
        {
            setDanIcon(danImageView,isDan);
        }

        return itemView;
    }

    /**
     * Marks a GAME_CODE_4052 option layout as picked (white text on red) or not (dark text on
     * gray). The layout's first two children must be TextViews.
     */
    private void setLayoutSelected(boolean selected, final LinearLayout layout)
    {
        if (selected)
        {
            ActivityToolkit.setTextColorRes((TextView) layout.getChildAt(0), ResourceUtil.getResourceId(activity,"color", "aicaisdk_white"), activity);
            ActivityToolkit.setTextColorRes((TextView) layout.getChildAt(1), ResourceUtil.getResourceId(activity,"color", "aicaisdk_white"), activity);
            ActivityToolkit.setBackgroundColorRes(layout, ResourceUtil.getResourceId(activity,"color", "aicaisdk_bg_red"), activity);
        }
        else
        {
            ActivityToolkit.setTextColorRes((TextView) layout.getChildAt(0), ResourceUtil.getResourceId(activity,"color", "aicaisdk_txt_black3"), activity);
            ActivityToolkit.setTextColorRes((TextView) layout.getChildAt(1), ResourceUtil.getResourceId(activity,"color", "aicaisdk_txt_black3"), activity);
            ActivityToolkit.setBackgroundColorRes(layout, ResourceUtil.getResourceId(activity,"color", "aicaisdk_bg_gray1"), activity);
        }
    }

    /**
     * Adds the outcome with its odds to the match's selection map, or removes it if already
     * present. It then restyles the tapped view and calls the activity's resetSelection.
     */
    public void toggleSelection(String selection, View view, AgainstMatch againstMatch)
    {
        String no = againstMatch.getMatchNo();
        String voiceText = againstMatch.getOdds(selection);
        // A blank odds value is stored as "0.00".
        voiceText = ActivityToolkit.isNotBlank(voiceText) ? voiceText : "0.00";
        // The key must equal the one recordSelect used in selectMatchs: date and match number
        // joined by "_", or for GAME_BJDC the formatted match number alone. If no entry matches,
        // only resetSelection runs.
        String key = againstMatch.getDateStr() + "_" + no;

        if (GameCodes.GAME_BJDC.equals(this.activity.gameId))
        {
            key = this.activity.formatNumber(no);
        }
        Vector<Object> selectMatch = com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI.selectMatchs.get(key);
        if (selectMatch != null)
        {
            HashMap selectionMap = (HashMap) selectMatch.get(0);
            // A missing map is created and stored back in slot 0, so later reads, including
            // getView, see the same map.
            if (selectionMap == null)
            {
                selectionMap = new HashMap();
                selectMatch.set(0, selectionMap);
            }
            if (selectionMap.get(selection) != null)
            {
                selectionMap.remove(selection);
            }
            else
            {
                selectionMap.put(selection, voiceText);
            }
            // GAME_CODE_4052 rows are tapped on a LinearLayout and all other rows on a TextView,
            // so the cast must follow the play type.
            if (activity.playType.equals(GameCodes.GAME_CODE_4052))
            {
                LinearLayout layout = (LinearLayout) view;
                setLayoutSelected(selectionMap.get(selection) != null, layout);
            }
            else
            {
                ActivityToolkit.applyTextStyle(activity, (TextView) view, selectionMap.get(selection) != null);
            }
        }
        this.activity.resetSelection();

    }

    /**
     * Flips the match's dan flag, but only once the match has at least one picked outcome;
     * otherwise a toast asks the user to pick a result first. The lookup key is built the same way
     * as in toggleSelection.
     */
    public void toggleDan(View view,AgainstMatch againstMatch)
    {
        String no = againstMatch.getMatchNo();
        String key = againstMatch.getDateStr() + "_" + no;
        if (GameCodes.GAME_BJDC.equals(this.activity.gameId))
        {
            key = this.activity.formatNumber(no);
        }
        Vector<Object> selectMatch = com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI.selectMatchs.get(key);
        if (selectMatch != null)
        {
            HashMap selectionMap = (HashMap) selectMatch.get(0);
            if (selectionMap.size() == 0)
            {
                ActivityToolkit.showToast(this.activity, "请先选择比赛结果,再设胆");
            }
            else
            {
                // A null in slot 2 counts as not dan.
                boolean currentDan = Boolean.TRUE.equals(selectMatch.get(2));
                currentDan = !currentDan;
                setDanIcon(view, currentDan);
                selectMatch.set(2, currentDan);
            }
        }
        // resetSelection runs even when no entry was found or the toast was shown.
        this.activity.resetSelection();

    }

    /**
     * dan2 is the selected icon and dan1 the unselected one.
     */
    public final void setDanIcon(View view,boolean selected)
    {
        if (selected)
        {
            ActivityToolkit.setBackgroundDrawableRes(view, ResourceUtil.getResourceId(activity,"drawable", "aicaisdk_dan2"), activity);
        }
        else
        {
            ActivityToolkit.setBackgroundDrawableRes(view, ResourceUtil.getResourceId(activity,"drawable", "aicaisdk_dan1"), activity);
        }
    }

    /**
     * Drops the first two characters of a four-character label, so "ABCD" becomes "CD". Other
     * lengths, and null, come back unchanged.
     */
    public String stripPrefix(String name)
    {
        if (name != null && name.length() == 4)
        {
            return name.substring(2);
        }
        else
        {
            return name;
        }

    }

}
