/*
 * Shows a list of matches in which each match row has three tappable odds cells, keyed "3", "1"
 * and "0", on top of the shared AicaisdkSubJjcUI screen. onCreate installs SpfMatchAdapter on
 * matchLV and then requests data through getDuiZhenInfo. The adapter reads rows from
 * dateAgainstList and reports taps to recordSelect with the row position and the cell's key. It
 * highlights cells from the shared selectMatchs map.
 */
package com.cysabex.sdk.ui.bet.bjdc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData.AgainstMatch;

import java.util.HashMap;
import java.util.Vector;

public class AicaisdkBdSpfUI extends AicaisdkSubJjcUI {

	/**
	 * 初始化页面
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAll();
		againstAdapter = new SpfMatchAdapter();
		matchLV.setAdapter(againstAdapter);
		// The adapter is attached before data is requested; currentFlag is passed as its string
		// form.
		getDuiZhenInfo(null, pn, String.valueOf(currentFlag));
	}

	public final class SpfMatchAdapter extends AgainstAdapter {

		public final View getView(final int position, View convertView,
				ViewGroup arg2) {
			// dateAgainstList holds other entries besides matches, and every entry that is not an
			// AgainstMatch is drawn by createDateView instead.
			Object o = dateAgainstList.elementAt(position);
			if (!(o instanceof AgainstMatch))
				return createDateView(o, position);

			MatchViewHolder holder = new MatchViewHolder();
			// A fresh row is inflated on each call, and the incoming convertView is replaced.
			convertView = mInflater.inflate(ResourceUtil.getResourceId(context,
					"layout", "aicaisdk_jjc_jczq_spfitem"), null);
			// Fields are filled by id rather than by their names: hostText gets the league name,
			// guestText the home team, and timeText the guest team.
			holder.hostText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_leaguename"));
			holder.guestText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_home"));
			holder.rqText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_rq"));
			holder.timeText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_guest"));
			holder.matchNoText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_matchNo"));
			holder.endTimeText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_endTime"));
			holder.spText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_sheng"));
			holder.detailText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_ping"));
			holder.fuText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_fu"));
			AgainstMatch matchInfo = (AgainstMatch) o;

			holder.hostText.setText(matchInfo.getLeagueName());
			holder.guestText.setText(matchInfo.getHomeTeam());
			holder.rqText.setText(matchInfo.getHandicap());
			holder.timeText.setText(matchInfo.getGuestTeam());
			holder.matchNoText.setText(matchInfo.getMatchNo());
			holder.endTimeText.setText(subDataStr(matchInfo.getTime(), 11, 16));
			// Each cell shows its label followed by the odds for its key; a cell with blank odds
			// is made unclickable, and it gets no listener below.
			holder.spText.setText(sheng + matchInfo.getOdds("3"));
			if (!ActivityToolkit.isNotBlank(matchInfo.getOdds("3")))
				holder.spText.setClickable(false);
			holder.detailText.setText(ping + matchInfo.getOdds("1"));
			if (!ActivityToolkit.isNotBlank(matchInfo.getOdds("1")))
				holder.detailText.setClickable(false);
			holder.fuText.setText(fu + matchInfo.getOdds("0"));
			if (!ActivityToolkit.isNotBlank(matchInfo.getOdds("0")))
				holder.fuText.setClickable(false);

			// position is final so the listeners can capture it.
			if (ActivityToolkit.isNotBlank(matchInfo.getOdds("3")))
			holder.spText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					recordSelect(position, "3", v);
				}

			});
			if (ActivityToolkit.isNotBlank(matchInfo.getOdds("1")))
			holder.detailText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					recordSelect(position, "1", v);
				}

			});
			if (ActivityToolkit.isNotBlank(matchInfo.getOdds("0")))
			holder.fuText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					recordSelect(position, "0", v);
				}

			});
			
			// selectMatchs is keyed by the formatted match number, and the first element of the
			// Vector is a HashMap whose keys are the chosen outcomes.
			Vector vec_mpr = (Vector) selectMatchs
					.get(formatNo(matchInfo.getMatchNo()));
			HashMap hm = null;
			if ((vec_mpr != null))
				hm = (HashMap) vec_mpr.get(0);

			// A cell is styled as selected only when its key is in that map; with just "1"
			// present, only detailText is highlighted.
			ActivityToolkit.applyTextStyle(context, holder.spText, hm != null
					&& hm.get("3") != null);
			ActivityToolkit.applyTextStyle(context, holder.detailText, hm != null
					&& hm.get("1") != null);
			ActivityToolkit.applyTextStyle(context, holder.fuText, hm != null
					&& hm.get("0") != null);
			return convertView;
		}
	}
}
