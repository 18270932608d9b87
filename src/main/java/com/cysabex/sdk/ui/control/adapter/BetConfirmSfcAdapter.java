/*
 * Binds the confirm-screen list of chosen matches to rows where the user can change win, draw and
 * lose picks and, for one game type, mark bankers or delete a match. Every row reads shared static
 * state on AicaisdkSubJjcUI. selectMatchNos gives the order of match keys. selectMatchs maps each
 * key to a Vector holding the picked-result map at index 0, the AgainstMatch at index 1 and a
 * Boolean banker flag at index 2. Each change to that state ends by recomputing the bet money
 * shown in the activity's bottom control.
 */
package com.cysabex.sdk.ui.control.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.bet.sfc.AicaisdkBetConfirmSfcUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData.AgainstMatch;
import com.velteren.util.GameCodes;

import java.util.HashMap;
import java.util.Vector;

public final class BetConfirmSfcAdapter extends MatchSlipAdapter {

    /**
     * Fills the inherited inflater and activity fields; the UI is both the inflation context and
     * the source of labels, game id and money calculation.
     */
    public BetConfirmSfcAdapter(AicaisdkBetConfirmSfcUI ui) {
        inflater = LayoutInflater.from(ui);
        activity = ui;
    }

    @Override
    public int getCount() {
        // Row count follows the shared key list, so removals from selectMatchNos show up after
        // notifyDataSetChanged.
        return AicaisdkSubJjcUI.selectMatchNos.size();
    }

    @Override
    public Object getItem(int position) {
        return AicaisdkSubJjcUI.selectMatchNos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final String stripPrefix(String s) {
        // Drops the first two characters only from four-character strings, e.g. "1234" becomes
        // "34"; null and other lengths come back unchanged.
        return s != null && s.length() == 4 ? s.substring(2) : s;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int i = position;
        final String matchKey = AicaisdkSubJjcUI.selectMatchNos.get(position);
        final Vector<?> matchSlot = AicaisdkSubJjcUI.selectMatchs.get(matchKey);
        final HashMap<String, String> selectedResults = (HashMap<String, String>) matchSlot.get(0);
        final AgainstMatch item = (AgainstMatch) matchSlot.get(1);

        View view = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "aicaisdk_cfm_jjcsfc_item"), null);
        final Button btnWin = (Button) view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_sheng"));
        final Button btnDraw = (Button) view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_ping"));
        final Button btnLose = (Button) view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_fu"));
        ((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_home"))).setText(item.getHomeTeam());
        ((TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_guest"))).setText(item.getGuestTeam());
        btnWin.setText(new StringBuilder(String.valueOf(activity.winLabel)).append(item.getWinOdds()).toString());
        btnDraw.setText(new StringBuilder(String.valueOf(activity.drawLabel)).append(item.getDrawOdds()).toString());
        btnLose.setText(new StringBuilder(String.valueOf(activity.loseLabel)).append(item.getLoseOdds()).toString());
        // Pick keys are fixed per button: "3" for win, "1" for draw and "0" for lose; the
        // restyling below looks up the same keys.
        btnWin.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                toggleSelection("3", v, item);
            }
        });
        btnDraw.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                toggleSelection("1", v, item);
            }
        });
        btnLose.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                toggleSelection("0", v, item);
            }
        });
        // A key counts as picked when the map holds any value for it; with no map the buttons keep
        // the layout's default style.
        if (selectedResults != null) {
            ActivityToolkit.applyTextStyle(activity, btnWin, selectedResults.get("3") != null);
            ActivityToolkit.applyTextStyle(activity, btnDraw, selectedResults.get("1") != null);
            ActivityToolkit.applyTextStyle(activity, btnLose, selectedResults.get("0") != null);
        }
        // Banker ("dan") and delete controls are only shown for this game type
        if (GameCodes.GAME_RX9.equals(activity.gameId)) {
            view.findViewById(ResourceUtil.getResourceId(activity, "id", "danView")).setVisibility(View.VISIBLE);
            ImageView ivDan = (ImageView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_dan"));
            ivDan.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    toggleDan(v, item);
                }
            });
            // Index 2 may hold null, in which case the banker icon is left as the layout draws it.
            Boolean isDan = (Boolean) matchSlot.get(2);
            if (isDan != null) {
                setDanIcon(ivDan, isDan.booleanValue());
            }
            view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_del")).setVisibility(View.VISIBLE);
            view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_del")).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the position captured when this row was built, then the matching map
                    // entry, so list and map stay paired before the adapter redraws and count and
                    // money are recalculated.
                    AicaisdkSubJjcUI.selectMatchNos.remove(i);
                    AicaisdkSubJjcUI.selectMatchs.remove(matchKey);
                    notifyDataSetChanged();
                    ((AicaisdkBetConfirmSfcUI) activity).updateBetCount();
                    activity.cfmBottomControl.setBetMoney(activity.calcBetMoney());
                    // The deletion has already happened; the toast only warns that fewer than nine
                    // matches remain.
                    if (AicaisdkSubJjcUI.selectMatchNos.size() < 9) {
                        ActivityToolkit.showToast(activity, "选择赛事已经少于9场");
                    }
                }
            });
        }
        return view;
    }

    @Override
    public final void toggleSelection(String pickKey, View view, AgainstMatch item) {
        String key = activity.formatNumber(item.getMatchId());
        Vector slot = (Vector) AicaisdkSubJjcUI.selectMatchs.get(key);
        if (slot != null) {
            HashMap map = (HashMap) slot.get(0);
            if (map.get(pickKey) != null) {
                map.remove(pickKey);
                ActivityToolkit.applyTextStyle(activity, (TextView) view, false);
            } else {
                map.put(pickKey, "");
                ActivityToolkit.applyTextStyle(activity, (TextView) view, true);
            }
        }
        activity.cfmBottomControl.setBetMoney(activity.calcBetMoney());
    }

    @Override
    public final void toggleDan(View view, AgainstMatch item) {
        String key = activity.formatNumber(item.getMatchId());
        Vector<Object> slot = AicaisdkSubJjcUI.selectMatchs.get(key);
        if (slot != null) {
            HashMap<?, ?> map = (HashMap<?, ?>) slot.get(0);
            if (map.size() == 0) {
                ActivityToolkit.showToast(activity, "请先选择比赛结果,再设胆");
            } else {
                Boolean danFlag = (Boolean) slot.get(2);
                if (!danFlag.booleanValue()) {
                    int i = AicaisdkSubJjcUI.selectMatchNos.size();
                    int v = 0;
                    for (int j = 0; j < i; j++) {
                        String no2 = AicaisdkSubJjcUI.selectMatchNos.get(j);
                        Vector<?> slot2 = AicaisdkSubJjcUI.selectMatchs.get(no2);
                        HashMap<?, ?> map2 = (HashMap<?, ?>) slot2.get(0);
                        if (map2 != null && !map2.isEmpty() && ((Boolean) slot2.get(2)).booleanValue()) {
                            v++;
                        }
                    }

                    // A new banker is refused when 8 or more counted bankers already exist.
                    if (v >= 8) {
                        ActivityToolkit.showToast(activity, "设胆不能超过9个");
                        return;
                    }
                }
                Boolean danFlag1 = Boolean.valueOf(!danFlag.booleanValue());
                setDanIcon(view, danFlag1.booleanValue());
                slot.set(2, danFlag1);
                activity.cfmBottomControl.setBetMoney(activity.calcBetMoney());
            }
        }
    }
}
