package com.cysabex.sdk.data.lottery;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.velteren.util.GameCodes;

public final class MatchUrls {
	/**
	 * 竞猜比赛信息
	 * @param gameCode        游戏编号;(必填)
	 * @param pn			  页码;(必填)
	 * @param matchType		         赛事类型; (必填)
	 * @param   filters              过滤条件 (选填)
	 * @return 请求地址
	 */
	public static String buildMatchListUrl(String gameCode, int pn,
			String matchType, String filters)
	{
		StringBuffer pam = new StringBuffer();
		pam.append(Config.serverURL + "/support/zcmatchlist.do");
		pam.append(Config.playType + "0");
		// Only the handicap-result game requests 200 rows per page; every other game code uses 10.
		// gameCode must not be null, since equals is called on it.
		if (gameCode.equals(GameCodes.JCZQ_HANDICAP_RESULT))
		{
			pam.append(Config.GameId + gameCode + Config.pn + pn + Config.ps + 200
					+ Config.matchType + matchType);
		} else {
			pam.append(Config.GameId + gameCode + Config.pn + pn + Config.ps + 10
					+ Config.matchType + matchType);
		}
	    // Filters are optional. A null or blank value leaves the parameter out entirely.
	    if (ActivityToolkit.isNotBlank(filters)) {
	        pam.append(Config.filters + filters); 
	    }  //过滤条件
		String str = pam.toString();
		str = ActivityToolkit.buildSignedUrl(str);
		return str;
	}
	 
	/**
	 * 单场比赛信息
	 * @param gameCode        游戏编号;(必填)
	 * @param pn			  页码;(必填)
	 * @param matchType		         赛事类型; (必填)
	 * @param  filters               过滤条件 (选填)
	 * @return 请求地址
	 */
	public static String buildDcMatchListUrl(String gameCode, int pn,String matchType, String filters) {
		// Unlike buildMatchListUrl, this adds no play type, and the page size is always 10.
		StringBuffer pam = new StringBuffer();
		pam.append(Config.serverURL + "/support/dcmatchlist.do");
		pam.append(Config.GameId + gameCode + Config.pn + pn + Config.ps + 10
				+ Config.matchType + matchType);
		// As in buildMatchListUrl, the filters parameter is added only when it is non-blank.
		if (ActivityToolkit.isNotBlank(filters)) {
			pam.append(Config.filters + filters);
		} // 过滤条件
		String str = pam.toString();
		str = ActivityToolkit.buildSignedUrl(str);
		return str;
	}
}
