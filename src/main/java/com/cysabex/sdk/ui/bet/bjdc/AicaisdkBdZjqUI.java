/*
 * Shows a list of matches in which each match row has eight odds rows keyed "1" to "8", on top of
 * the shared AicaisdkSubJjcUI screen. onCreate installs ZjqMatchAdapter on matchLV and then calls
 * getDuiZhenInfo. For each match, the adapter fills row i with odds key i + 1 and passes that key
 * to recordSelect on a tap. It also marks rows whose key is stored for the match in selectMatchs.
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

public class AicaisdkBdZjqUI extends AicaisdkSubJjcUI {

	/**
	 * 初始化页面
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAll();
		againstAdapter = new ZjqMatchAdapter();
		matchLV.setAdapter(againstAdapter);
		getDuiZhenInfo(null, pn, String.valueOf(currentFlag));
	}

	/**
	 * 日期分组数据adapter
	 */
	public final class ZjqMatchAdapter extends AgainstAdapter {

		/**
		 * These ids are resolved when the adapter is built, which needs context to be set;
		 * onCreate constructs the adapter after super.onCreate and initAll. Their order fixes the
		 * mapping from row to key.
		 */
		public int[] itemIds = new int[] { ResourceUtil.getResourceId(context, "id", "item0"),
				ResourceUtil.getResourceId(context, "id", "item1"), ResourceUtil.getResourceId(context, "id", "item2"),
				ResourceUtil.getResourceId(context, "id", "item3"), ResourceUtil.getResourceId(context, "id", "item4"),
				ResourceUtil.getResourceId(context, "id", "item5"), ResourceUtil.getResourceId(context, "id", "item6"),
				ResourceUtil.getResourceId(context, "id", "item7") };

		/**
		 * This count must equal the number of ids in itemIds, because it sizes rowLayouts and
		 * bounds both loops.
		 */
		public int itemCount = 8;

		/**
		 * 日期分组数据赋值
		 */
		public final View getView(final int position, View convertView,
				ViewGroup arg2) {
			Object o = dateAgainstList.elementAt(position);
			if (!(o instanceof AgainstMatch))
				return createDateView(o, position);

			ExpandedViewHolder holder = new ExpandedViewHolder();
			// A new row is inflated on every call, and the passed convertView is discarded.
			convertView = mInflater.inflate(ResourceUtil.getResourceId(context,
					"layout", "aicaisdk_jjc_jczq_zjqitem"), null);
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
				// The row's second child is cast to TextView. Row i shows key i + 1, so item7
				// shows getOdds("8"), and blank odds appear as "-".
				t = (TextView) holder.rowLayouts[i].getChildAt(1);
				String value = matchInfo.getOdds(String.valueOf((i + 1)));
				t.setText(ActivityToolkit.isNotBlank(value) ? value.trim()
						: "-");
				// With blank odds, only the inner TextView is made unclickable; the row is skipped
				// before a listener is set, so taps on it are not recorded.
				if (!ActivityToolkit.isNotBlank(matchInfo.getOdds(String
						.valueOf((i + 1))))) {
					((TextView) holder.rowLayouts[i].getChildAt(1))
							.setClickable(false);
					continue;
				}
				// The listener captures a final copy because i changes on each pass.
				final int index = i;
				holder.rowLayouts[i].setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						recordSelect(position, String.valueOf((index + 1)), v);
					}

				});
			}
			// selectMatchs is keyed by the formatted match number. Its Vector must hold at least
			// one element, a HashMap of the selected keys.
			Vector vec_mpr = (Vector) selectMatchs
					.get(formatNo(matchInfo.getMatchNo()));

			HashMap hm = null;

			if (vec_mpr != null)
				hm = (HashMap) vec_mpr.get(0);
			for (int i = 0; i < itemCount; i++) {
				// A row is highlighted only if its key is in that map; for example, item0 checks
				// "1".
				ActivityToolkit.applyStyleToChildren(context, holder.rowLayouts[i], hm != null
						&& hm.get("" + (i + 1)) != null);
			}
			return convertView;
		}
	}
}
