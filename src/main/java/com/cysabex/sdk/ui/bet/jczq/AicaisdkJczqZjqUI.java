/*
 * Shows the total-goals match list. onCreate installs a ZjqAdapter on the inherited list and
 * starts the match request. For a match entry, the adapter builds a row holding eight outcome rows
 * whose odds are keyed "0" to "7". Each row with non-blank odds is wired to recordSelect, and rows
 * whose key already appears in selectMatchs for that match are restyled. Other entries go to
 * createDateView.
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
import com.velteren.betcalc.BetOddsData.AgainstMatch;

import java.util.HashMap;
import java.util.Vector;

/**
 * 总进球数 对阵Activity
 */
public class AicaisdkJczqZjqUI extends AicaisdkSubJjcUI{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAll();
		againstAdapter = new ZjqAdapter();
		matchLV.setAdapter(againstAdapter);
		getDuiZhenInfo(null, pn, String.valueOf(currentFlag));
	}

	/** 总进球数数据Adapter */
	public final class ZjqAdapter extends AgainstAdapter {
		/** 行数及各行控件ID */
		public int rowCount = 8, itemIds[] = {
				ResourceUtil.getResourceId(context, "id", "item0"),
				ResourceUtil.getResourceId(context, "id", "item1"),
				ResourceUtil.getResourceId(context, "id", "item2"),
				ResourceUtil.getResourceId(context, "id", "item3"),
				ResourceUtil.getResourceId(context, "id", "item4"),
				ResourceUtil.getResourceId(context, "id", "item5"),
				ResourceUtil.getResourceId(context, "id", "item6"),
				ResourceUtil.getResourceId(context, "id", "item7") };

		/**
		 * Row i is the view with ID itemIds[i], and its odds are read with key String.valueOf(i).
		 * rowCount and the length of itemIds must therefore stay equal, or the loops below run
		 * past the array or leave rows unset.
		 */
		@Override
		public final View getView(final int position, final View convertView,
				ViewGroup parent) {
			Object data = dateAgainstList.elementAt(position);// 数据对象
			if (data instanceof AgainstMatch) {// 数据对象
				ExpandedViewHolder holder = new ExpandedViewHolder();
				View view = null;
				/* 获取并设置"普通对阵"显示及数据 */
				view = mInflater.inflate(ResourceUtil.getResourceId(context, "layout",
						"aicaisdk_jjc_jczq_zjqitem"), null);
				holder.leagueText = (TextView) view.findViewById(ResourceUtil.getResourceId(
						context, "id", "item_leaguename"));
				holder.homeText = (TextView) view.findViewById(ResourceUtil.getResourceId(
						context, "id", "item_home"));
				holder.guestText = (TextView) view.findViewById(ResourceUtil.getResourceId(
						context, "id", "item_guest"));
				holder.matchNoText = (TextView) view.findViewById(ResourceUtil.getResourceId(
						context, "id", "item_matchNo"));
				holder.endTimeText = (TextView) view.findViewById(ResourceUtil.getResourceId(
						context, "id", "item_endTime"));
				// rowLayouts is sized from rowCount and handed to findViewsById together with
				// itemIds. Each entry's second child, at index 1, is then used as the odds
				// TextView.
				holder.rowLayouts = new LinearLayout[rowCount];
				ActivityToolkit.findViewsById(itemIds, holder.rowLayouts, view);
				AgainstMatch am = (AgainstMatch) data;
				String time = am.getTime();
				holder.leagueText.setText(am.getLeagueName());
				holder.homeText.setText(am.getHostName());
				holder.guestText.setText(am.getGuestName());
				holder.matchNoText.setText(getWeekData(timeToDataStr(am.getMatchDate())) + am.getMatchNo());
				holder.endTimeText.setText(subDataStr(time,11, 16));

				// 各行赔率及点击事件
				for (int i = 0; i < rowCount; i++) {
					TextView tv = (TextView) holder.rowLayouts[i].getChildAt(1);
					String teamOdds = am.getOdds(String.valueOf(i));
					// Blank odds show "-" and the row gets no click listener, so that total can't
					// be selected. Non-blank odds are trimmed before display.
					tv.setText(ActivityToolkit.isNotBlank(teamOdds) ? teamOdds.trim() : "-");
					if(!ActivityToolkit.isNotBlank(am.getOdds(String.valueOf(i)))){
						((TextView) holder.rowLayouts[i].getChildAt(1)).setClickable(false);
						continue;
					}
					// The loop index is copied into a final local so each listener captures its
					// own row. The listener sits on the whole row layout, not only on the odds
					// text.
					final int rowIndex = i;// 用于参数传递
					holder.rowLayouts[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							recordSelect(position, String.valueOf(rowIndex),v);
						}
					});
				}

				// 已经选择的项目特殊显示
				String key = new StringBuilder().append(am.getMatchDate())// 选择集对应的键
						.append("_").append(am.getMatchNo()).toString();
				// Selections are looked up under date + "_" + match number, and only the first
				// element of the vector is read as the map of chosen keys.
				Vector<Object> vps = selectMatchs.get(key);
				HashMap vp = null;
				if (vps != null) {
					vp = (HashMap) vps.get(0);
				}
				// Every row and all its children are restyled by whether key i is in that map. For
				// example, if the map holds "2" and "5", rows 2 and 5 are highlighted and the
				// other six are not.
				for (int i = 0; i < rowCount; i++) {
					boolean selected = (null != vp)
							&& (null != vp.get(String.valueOf(i)));
					ActivityToolkit.applyStyleToChildren(context, holder.rowLayouts[i], selected);
				}

				return view;
			} else {// 否则为“日期”
				return createDateView(data, position);
			}
		}
	}
}
