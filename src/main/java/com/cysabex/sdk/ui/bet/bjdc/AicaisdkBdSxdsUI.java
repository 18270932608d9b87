/*
 * Shows a list of matches in which each match row has four odds rows keyed "1" to "4", on top of
 * the shared AicaisdkSubJjcUI screen. onCreate installs SxdsMatchAdapter on matchLV and then calls
 * getDuiZhenInfo. For each match, the adapter maps row i to odds key i + 1, and that key is used
 * both for display and for recordSelect. Selection highlighting comes from the shared selectMatchs
 * map.
 */
package com.cysabex.sdk.ui.bet.bjdc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData.AgainstMatch;

import java.util.HashMap;
import java.util.Vector;

public class AicaisdkBdSxdsUI extends AicaisdkSubJjcUI {

	/**
	 * 初始化页面
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAll();
		againstAdapter = new SxdsMatchAdapter();
		matchLV.setAdapter(againstAdapter);
		getDuiZhenInfo(null, pn, String.valueOf(currentFlag));
	}

	/**
	 *  数据，分组数据是一个日期,下面是此日期的所有比赛
	 */
	public final class SxdsMatchAdapter extends AgainstAdapter {
		/**
		 * These ids are resolved when the adapter is built, so context must already be set;
		 * onCreate builds the adapter only after super.onCreate and initAll. Their order fixes
		 * which row carries which key.
		 */
		public int[] itemIds = new int[] { ResourceUtil.getResourceId(context, "id", "item0"),
				ResourceUtil.getResourceId(context, "id", "item1"), ResourceUtil.getResourceId(context, "id", "item2"),
				ResourceUtil.getResourceId(context, "id", "item3") };

		/**
		 * This count must match the length of itemIds, because rowLayouts and both loops use it as
		 * their bound.
		 */
		public int itemCount = 4;

		/**
		 * 获取数据,列表行赋值
		 */
		public final View getView(final int position, View convertView,
				ViewGroup arg2) {
			Object o = dateAgainstList.elementAt(position);
			if (!(o instanceof AgainstMatch))
				return createDateView(o, position);

			ExpandedViewHolder holder = new ExpandedViewHolder();
			convertView = mInflater.inflate(ResourceUtil.getResourceId(context,
					"layout", "aicaisdk_jjc_bd_sxdsitem"), null);
			holder.hostText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_leaguename"));
			holder.guestText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_home"));
			holder.timeText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_guest"));
			holder.matchNoText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_matchNo"));
			holder.endTimeText = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"item_endTime"));

			holder.rowLayouts = new LinearLayout[itemCount];

			ActivityToolkit
					.findViewsById(itemIds, holder.rowLayouts, convertView);
			AgainstMatch matchInfo = (AgainstMatch) o;

			holder.hostText.setText(matchInfo.getLeagueName());
			holder.guestText.setText(matchInfo.getHomeTeam());
			holder.timeText.setText(matchInfo.getGuestTeam());
			holder.matchNoText.setText(matchInfo.getMatchNo());
			holder.endTimeText.setText(subDataStr(matchInfo.getTime(), 11, 16));
			TextView t;
			for (int i = 0; i < itemCount; i++) {
				// The second child of each row is cast to TextView. Row i shows odds key i + 1, so
				// item2 shows getOdds("3"), and blank odds are shown as "-".
				t = (TextView) holder.rowLayouts[i].getChildAt(1);
				String value = matchInfo.getOdds(String.valueOf((i + 1)));
				t.setText(ActivityToolkit.isNotBlank(value) ? value.trim()
						: "-");
				if (!ActivityToolkit.isNotBlank(matchInfo.getOdds(String
						.valueOf((i + 1))))) {
					// A row without odds cannot be tapped and is skipped before any listener is
					// attached.
					holder.rowLayouts[i].setClickable(false);
					continue;
				}
				// The loop variable keeps changing, so the listener captures a final copy.
				final int index = i;
				holder.rowLayouts[i].setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						recordSelect(position, String.valueOf((index + 1)), v);
					}

				});
			}
			// The entry is keyed by the formatted match number, and its first element holds the
			// selected keys.
			Vector vec_mpr = (Vector) selectMatchs
					.get(formatNo(matchInfo.getMatchNo()));

			HashMap hm = null;

			if (vec_mpr != null)
				hm = (HashMap) vec_mpr.get(0);
			for (int i = 0; i < itemCount; i++) {

				// A row is highlighted when its key is present; for example, item3 checks "4".
				ActivityToolkit.applyStyleToChildren(context, holder.rowLayouts[i], hm != null
						&& hm.get("" + (i + 1)) != null);
			}
			return convertView;
		}
	}
}
