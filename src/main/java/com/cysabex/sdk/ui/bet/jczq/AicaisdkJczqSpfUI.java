/*
 * Shows the win/draw/loss match list. onCreate installs an SpfAdapter on the inherited list and
 * then starts the inherited match request. The adapter turns each entry of dateAgainstList into a
 * row. A match entry gets three odds cells keyed "3", "1" and "0"; tapping one passes the row
 * position and key to recordSelect, and cells whose key is already stored in selectMatchs for that
 * match are restyled. Any other entry is drawn by createDateView.
 */
package com.cysabex.sdk.ui.bet.jczq;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData.AgainstMatch;
import com.velteren.util.GameCodes;

import java.util.HashMap;
import java.util.Vector;

/**
 * 胜平负 对阵Activity
 */
public class AicaisdkJczqSpfUI extends AicaisdkSubJjcUI{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAll();
		// The adapter is attached before getDuiZhenInfo is called, so the list already has its
		// adapter when the request for page pn and flag currentFlag begins.
		againstAdapter = new SpfAdapter();
		matchLV.setAdapter(againstAdapter);
		getDuiZhenInfo(null, pn, String.valueOf(currentFlag));
	}

	/** 胜平负数据Adapter */
	public final class SpfAdapter extends AgainstAdapter {
		@Override
		public final View getView(final int position, final View convertView,
				ViewGroup parent) {
			// A fresh row layout is inflated on every call and convertView is not reused, so the
			// listeners and styles below are set on a new view each time.
			Object data = dateAgainstList.elementAt(position);// 数据对象
			if (data instanceof AgainstMatch) {
				MatchViewHolder holder = new MatchViewHolder();
				View view = mInflater.inflate(ResourceUtil.getResourceId(context,
						"layout", "aicaisdk_jjc_jczq_spfitem"), null);
				holder.hostText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
						"id", "item_leaguename"));
				holder.guestText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
						"id", "item_home"));
				holder.leagueText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
						"id", "item_rq"));
				
				// The handicap cell is hidden only when playType equals the plain SPF play type;
				// for any other play type it shows am.getHandicap().
				if(GameCodes.PLAY_TYPE_SPF.equals(playType))
				{
					holder.leagueText.setVisibility(View.GONE);
				}
				
				holder.timeText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
						"id", "item_guest"));
				holder.matchNoText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
						"id", "item_matchNo"));
				holder.endTimeText = (TextView) view
						.findViewById(ResourceUtil.getResourceId(context,
								"id", "item_endTime"));
				holder.rqText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
						"id", "item_sheng"));
				holder.spText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
						"id", "item_ping"));
				holder.detailText = (TextView) view.findViewById(ResourceUtil.getResourceId(context,
						"id", "item_fu"));
				AgainstMatch am = (AgainstMatch) data;
				String time = am.getTime();
				// Holder fields are filled by what each layout ID shows rather than by their
				// names: hostText gets the league, guestText the host team, leagueText the
				// handicap and timeText the guest team.
				holder.hostText.setText(am.getLeagueName());
				holder.guestText.setText(am.getHostName());
				holder.leagueText.setText(am.getHandicap());
				holder.timeText.setText(am.getGuestName());
				holder.matchNoText.setText(getWeekData(timeToDataStr(am.getMatchDate())) + am.getMatchNo());
				holder.endTimeText.setText(subDataStr(time,11, 16));

				// Each odds cell shows its label prefix followed by the odds for its key. Blank
				// odds make the cell unclickable here and also skip its listener below, so that
				// outcome can never be recorded.
				holder.rqText.setText(sheng + am.getOdds("3"));
				if (!ActivityToolkit.isNotBlank(am.getOdds("3"))) {
					holder.rqText.setClickable(false);
				} 
				holder.spText.setText(ping + am.getOdds("1"));
				if (!ActivityToolkit.isNotBlank(am.getOdds("1"))) {
					holder.spText.setClickable(false);
				} 
				holder.detailText.setText(fu + am.getOdds("0"));
				if (!ActivityToolkit.isNotBlank(am.getOdds("0"))) {
					holder.detailText.setClickable(false);
				} 
				// 设置点击事件
				if (ActivityToolkit.isNotBlank(am.getOdds("3")))
				holder.rqText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						recordSelect(position, "3",v);// 胜3 平1 负0
					}
				});
				if (ActivityToolkit.isNotBlank(am.getOdds("1")))
				holder.spText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						recordSelect(position, "1",v);
					}
				});
				if (ActivityToolkit.isNotBlank(am.getOdds("0")))
				holder.detailText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						recordSelect(position, "0",v);
					}
				});
				// 已经选择的项目特殊显示
				String key = new StringBuilder().append(am.getMatchDate())
						.append("_").append(am.getMatchNo()).toString();
				Vector<Object> vps = selectMatchs.get(key);
				HashMap vp = null;
				if (vps != null) {
					vp = (HashMap) vps.get(0);
				}
				// A cell is highlighted when its key is present in that map. When the match has no
				// entry, vp stays null and all three cells get the unselected style.
				ActivityToolkit.applyTextStyle(context, holder.rqText, (null != vp) && (null != vp.get("3")));
				ActivityToolkit.applyTextStyle(context, holder.spText, (null != vp) && (null != vp.get("1")));
				ActivityToolkit.applyTextStyle(context, holder.detailText, (null != vp) && (null != vp.get("0")));

				return view;
			} else {
				return createDateView(data, position);
			}
		}
	}
}
