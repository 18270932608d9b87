package com.cysabex.sdk.ui.bet.bjdc;

import com.cysabex.sdk.ui.bet.jczq.AicaisdkJczqBfUI;
import com.cysabex.sdk.ui.control.ZcBfControl;
import com.velteren.betcalc.BetOddsData.AgainstMatch;

/**
 * 全场比分 对阵Activity (BJDC 4054): the JCZQ full-score screen with BJDC's match key, match
 * number and 25 scores (ZcBfControl switches to them by the play type).
 */
public class AicaisdkBdBfUI extends AicaisdkJczqBfUI {
	/** BJDC matches are keyed by their three-digit match number, as recordSelect does. */
	@Override
	public String matchKey(AgainstMatch am) {
		return formatNo(am.getMatchNo());
	}

	@Override
	public String matchNoLabel(AgainstMatch am) {
		return am.getMatchNo();
	}

	@Override
	public String scoreLabel(int key) {
		return ZcBfControl.AllBdBf[key - 1];
	}
}
