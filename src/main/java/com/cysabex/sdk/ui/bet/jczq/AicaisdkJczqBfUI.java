/*
 * Shows the full-score (全场比分) betting list: onCreate installs BfAdapter on the list and requests
 * the matches, and each match row gets three headers, each of which opens one group of scores in
 * the row's ZcBfControl. The key from matchKey links a row to selectMatchs, where a match's picks
 * are kept in a vector whose first element is a map of picks. restoreSelection loads that map back
 * into the control whenever a header opens it or the row is drawn again. matchKey, matchNoLabel
 * and scoreLabel are the points a subclass overrides to change the key, the number column and the
 * score names.
 */
package com.cysabex.sdk.ui.bet.jczq;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.control.ZcBfControl;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData.AgainstMatch;

import java.util.HashMap;
import java.util.Vector;

/**
 * 全场比分 对阵Activity (JCZQ 4073). Each row shows the match and three headers 胜/平/负; a
 * header opens that group of scores in the row's ZcBfControl, which records the picks.
 */
public class AicaisdkJczqBfUI extends AicaisdkSubJjcUI {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAll();
		// BfAdapter replaces the base adapter so that match rows use the full-score item layout.
		againstAdapter = new BfAdapter();
		matchLV.setAdapter(againstAdapter);
		getDuiZhenInfo(null, pn, String.valueOf(currentFlag));
	}

	/** The selectMatchs key of a match, the same one recordSelect uses for JC. */
	public String matchKey(AgainstMatch am) {
		// Date and number are joined with an underscore, so number 001 on two different days gives
		// two distinct keys.
		return am.getMatchDate() + "_" + am.getMatchNo();
	}

	/** The number shown in the row's match number column. */
	public String matchNoLabel(AgainstMatch am) {
		// The label is getWeekData's result for the match date, with the match number appended.
		return getWeekData(timeToDataStr(am.getMatchDate())) + am.getMatchNo();
	}

	/** 全场比分数据Adapter, also used by the BJDC full-score screen. */
	public class BfAdapter extends AgainstAdapter {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// dateAgainstList mixes date header entries with matches; anything that is not an
			// AgainstMatch is drawn as a date row.
			Object data = dateAgainstList.elementAt(position);
			if (!(data instanceof AgainstMatch)) {
				return createDateView(data, position);
			}
			final AgainstMatch am = (AgainstMatch) data;
			// A fresh view and holder are built on every call and convertView is not reused, so
			// each row's listeners and control belong to this call only.
			final MatchViewHolder holder = new MatchViewHolder();
			View view = mInflater.inflate(ResourceUtil.getResourceId(context,
					"layout", "aicaisdk_jjc_jczq_bfitem"), null);
			holder.leagueText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
					"id", "item_leaguename"));
			holder.hostText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
					"id", "item_home"));
			holder.guestText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
					"id", "item_guest"));
			holder.matchNoText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
					"id", "item_matchNo"));
			holder.timeText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
					"id", "item_endTime"));
			holder.rqText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
					"id", "item_sheng"));
			holder.spText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
					"id", "item_ping"));
			holder.fuText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
					"id", "item_fu"));
			holder.bfControl = (ZcBfControl) view.findViewById(ResourceUtil.getResourceId(context,
					"id", "bfControl"));

			holder.leagueText.setText(am.getLeagueName());
			holder.hostText.setText(am.getHomeTeam());
			holder.guestText.setText(am.getGuestTeam());
			holder.matchNoText.setText(matchNoLabel(am));
			holder.timeText.setText(subDataStr(am.getTime(), 11, 16));

			// The headers and labels are parallel arrays: index 0 is 胜, 1 is 平 and 2 is 负. The
			// same index is the group passed to showDownView and getCountBfBy.
			final TextView[] headers = {holder.rqText, holder.spText, holder.fuText};
			final String[] labels = {sheng, ping, fu};
			final String key = matchKey(am);
			for (int i = 0; i < headers.length; i++) {
				headers[i].setText(labels[i]);
				final int index = i;
				// Each listener keeps its header index in a final copy, and the control's tag
				// holds the index of the open group, so a repeat tap can be told from a switch to
				// another group.
				headers[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A second tap on the open header closes the scores again.
						Object open = holder.bfControl.getTag();
						if (holder.bfControl.getVisibility() == View.VISIBLE
								&& Integer.valueOf(index).equals(open)) {
							// showDownView(-1) hides the scores, and clearing the tag makes the
							// next tap on any header open again.
							holder.bfControl.showDownView(-1);
							holder.bfControl.setTag(null);
							return;
						}
						// The control is bound to this row's headers, key and match each time it
						// opens, and the stored picks are loaded before the group is shown.
						holder.bfControl.bindLinearLayout(playType, headers, key, am);
						restoreSelection(holder.bfControl, key);
						holder.bfControl.showDownView(index);
						holder.bfControl.setTag(index);
					}
				});
			}

			// A row drawn again shows its earlier picks on the headers.
			Vector<Object> vps = selectMatchs.get(key);
			// Only rows that already have picks are bound at draw time; other rows stay unbound
			// until a header is tapped.
			if (vps != null) {
				holder.bfControl.bindLinearLayout(playType, headers, key, am);
				HashMap<String, String> picks = restoreSelection(holder.bfControl, key);
				for (int i = 0; i < headers.length; i++) {
					// count[0] is the number of picks in group i, and count[1] is passed to
					// scoreLabel as a 1-based key. For example, count {1, 3} in group 0 gives 胜
					// plus the third score label in parentheses, while count {2, …} gives 胜(多个).
					int[] count = holder.bfControl.getCountBfBy(picks, i);
					if (count[0] > 0) {
						headers[i].setText(labels[i] + (count[0] == 1
								? "(" + scoreLabel(count[1]) + ")" : "(多个)"));
						ActivityToolkit.applyTextStyle(context, headers[i], true);
					}
				}
			}
			return view;
		}

		private HashMap<String, String> restoreSelection(ZcBfControl control, String key) {
			Vector<Object> vps = selectMatchs.get(key);
			// With no stored entry, picks is null and is passed on as such; getView's count loop
			// only runs when an entry exists.
			HashMap<String, String> picks = vps == null ? null : (HashMap<String, String>) vps.get(0);
			control.setBfViewByInfo(picks);
			return picks;
		}
	}

	/** The score a 1-based option key stands for. */
	public String scoreLabel(int key) {
		// Key 1 maps to the first entry of AllJczqBf; key 0, or a key past the array's length,
		// throws ArrayIndexOutOfBoundsException.
		return ZcBfControl.AllJczqBf[key - 1];
	}
}
