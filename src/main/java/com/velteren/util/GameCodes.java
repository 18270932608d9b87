/*
 * Holds game and play codes as public static strings, plus GAME_NAMES, a map from 28 of those
 * codes to display names that is filled once at class load. Several constants share one value, so
 * any alias reaches the same entry. Codes with no entry, such as CODE_UNKNOWN or GAME_CODE_105,
 * get null from GAME_NAMES.get.
 */
package com.velteren.util;

import java.util.HashMap;

public final class GameCodes {

	public static String CODE_UNKNOWN = "-1";
	
	public static String GAME_SSQ = "101";
	public static String GAME_FC3D = "102";
	public static String GAME_15X5 = "103";
	public static String GAME_QLC = "104";
	/**
	 * Same value as GAME_QLC, so it reaches the name put under GAME_QLC.
	 */
	public static String GAME_QLC_ALIAS = "104";
	public static String GAME_CODE_105 = "105";
	
	public static String GAME_DLT = "201";
	public static String GAME_PL3 = "202";
	public static String GAME_RX9 = "402";
	public static String GAME_QXC = "204";
	
	/**
	 * GAME_QXC and both 204 aliases hold one value, so each finds the single entry put under
	 * GAME_QXC.
	 */
	public static String GAME_CODE_204_ALIAS = "204";
	public static String GAME_CODE_208 = "208";
	public static String GAME_CODE_214 = "214";
	public static String GAME_CODE_216 = "216";
	public static String GAME_CODE_204_SECOND_ALIAS = "204";
	/**
	 * Equal to GAME_CODE_208. Likewise, 214 and 216 below each appear twice, and none of these
	 * values is a map key.
	 */
	public static String GAME_CODE_208_ALIAS = "208";
	public static String GAME_CODE_200 = "200";
	public static String GAME_CODE_222 = "222";
	public static String GAME_CODE_210 = "210";
	public static String GAME_CODE_212 = "212";
	public static String GAME_CODE_214_ALIAS = "214";
	public static String GAME_CODE_218 = "218";
	public static String GAME_CODE_216_ALIAS = "216";
	public static String GAME_CODE_220 = "220";
	public static String GAME_CODE_225 = "225";
	public static String GAME_CODE_227 = "227";
	public static String GAME_CODE_228 = "228";
	public static String GAME_CODE_229 = "229";
	public static String GAME_CODE_230 = "230";
	public static String GAME_CODE_264 = "264";
	public static String GAME_CODE_266 = "266";
	public static String GAME_CODE_267 = "267";
	public static String GAME_CODE_231 = "231";
	public static String GAME_CODE_232 = "232";
	public static String GAME_CODE_235 = "235";

	/**
	 * Every code in this group is named in GAME_NAMES.
	 */
	public static String GAME_11X5_JACKPOT = "303";
	public static String GAME_GD11X5 = "305";
	public static String GAME_SSC = "307";
	public static String GAME_KUAI3_NEW = "308";
	public static String GAME_JX11X5 = "309";
	public static String GAME_LN11X5 = "310";
	public static String GAME_KUAI3_OLD = "311";
	public static String GAME_SX11X5 = "312";

	/**
	 * Equal to GAME_SSQ, so it gets the same name, while 22 and 337 have none.
	 */
	public static String GAME_SSQ_ALIAS = "101";
	public static String GAME_CODE_22 = "22";
	public static String GAME_CODE_337 = "337";
	
	public static String GAME_SFC14 = "401";
	
	/**
	 * No code from here through GAME_CODE_289 is a key of GAME_NAMES.
	 */
	public static String GAME_CODE_134 = "134";
	public static String GAME_CODE_138 = "138";
	public static String GAME_CODE_142 = "142";
	public static String GAME_CODE_131 = "131";
	public static String GAME_CODE_115 = "115";
	public static String GAME_CODE_114 = "114";
	
	public static String GAME_CODE_111 = "111";
	public static String GAME_CODE_153 = "153";
	public static String GAME_CODE_157 = "157";
	public static String GAME_CODE_161 = "161";
	public static String GAME_CODE_150 = "150";
	
	public static String GAME_CODE_120 = "120";
	public static String GAME_CODE_121 = "121";
	public static String GAME_CODE_124 = "124";
	public static String GAME_CODE_125 = "125";
	public static String GAME_CODE_126 = "126";
	public static String GAME_CODE_127 = "127";
	public static String GAME_CODE_130 = "130";
	
	public static String GAME_CODE_175 = "175";
	public static String GAME_CODE_179 = "179";
	public static String GAME_CODE_186 = "186";
	
	public static String GAME_CODE_190 = "190";
	public static String GAME_CODE_192 = "192";

	public static String GAME_CODE_280 = "280";
	public static String GAME_CODE_281 = "281";
	public static String GAME_CODE_282 = "282";
	public static String GAME_CODE_283 = "283";
	public static String GAME_CODE_284 = "284";
	public static String GAME_CODE_285 = "285";
	public static String GAME_CODE_286 = "286";
	public static String GAME_CODE_287 = "287";
	public static String GAME_CODE_288 = "288";
	public static String GAME_CODE_289 = "289";

	/**
	 * The sub-codes here append one digit to 405. Only 4051 and 4054 are named in the map, and the
	 * 4052 and 4053 values each have two constant names.
	 */
	public static String GAME_BJDC = "405";
	public static String BJDC_HANDICAP_RESULT = "4051";// 让球胜平负
	public static String GAME_CODE_4052 = "4052";
	public static String GAME_CODE_4053 = "4053";
	public static String BJDC_TOTAL_GOALS = "4053";// 总进球
	public static String BJDC_UP_DOWN_ODD_EVEN = "4052";// 上下单双
	public static String BJDC_FULL_SCORE = "4054";// 全场比分
	public static String GAME_CODE_4055 = "4055";
	
	/**
	 * 4061, 4062 and 4064 are named in the map beside the parent 406, but 4063 and 4065 are not.
	 */
	public static String GAME_BASKETBALL = "406";
	public static String BASKETBALL_RESULT = "4061";
	public static String GAME_CODE_4063 = "4063";
	public static String BASKETBALL_HANDICAP_RESULT = "4062";
	public static String BASKETBALL_TOTAL_POINTS = "4064";
	public static String GAME_CODE_4065 = "4065";
	
	/**
	 * Of the 407 codes, only 4071 and 4073 are mapped. JCZQ_RESULT, PLAY_TYPE_SPF and
	 * GAME_CODE_4076 share one value, and 4071, 4072, 4073 and 4075 each have a second name.
	 * Changing one constant therefore leaves its twins with the old value.
	 */
	public static String GAME_JCZQ_FOOTBALL = "407";
	public static String JCZQ_HANDICAP_RESULT = "4071";
	public static String GAME_CODE_4072 = "4072";
	public static String JCZQ_FULL_SCORE = "4073";
	public static String GAME_CODE_4074 = "4074";
	public static String GAME_CODE_4075 = "4075";
	public static String GAME_CODE_4076 = "4076";
	public static String GAME_CODE_4077 = "4077";
	public static String JCZQ_RESULT = "4076";// 胜平负
	public static String PLAY_TYPE_SPF = "4076";
	public static String JCZQ_TOTAL_GOALS = "4072";// 总进球
	public static String JCZQ_MIXED = "4075";// 混合过关
	public static String GAME_JCZQ_HANDICAP_PLACEHOLDER = "4071";
	public static String GAME_JCZQ_FULL_SCORE_PLACEHOLDER = "4073";

	/**
	 * A five-digit code outside the other ranges that is still given a name in the map.
	 */
	public static String GROUP_BUY_ZONE = "10001";
	
	/** 根据gameCode返回相应的游戏名称 */
	public static HashMap<String, String> GAME_NAMES;
	static {
		// The keys are the constants' values at the moment this block runs. Reassigning a public
		// static code later does not rekey the map, and a later put under a shared value would
		// replace the earlier name.
		GAME_NAMES = new HashMap<String, String>();
		GAME_NAMES.put(GAME_SSQ, "双色球");
		GAME_NAMES.put(GAME_FC3D, "福彩3D");
		GAME_NAMES.put(GAME_DLT, "大乐透");
		GAME_NAMES.put(GAME_PL3, "排列3");
		GAME_NAMES.put(GAME_SFC14, "胜负彩14场");
		GAME_NAMES.put(GAME_RX9, "任选9场");
		GAME_NAMES.put(GAME_11X5_JACKPOT, "11运夺金");
		GAME_NAMES.put(GROUP_BUY_ZONE, "合买专区");
		GAME_NAMES.put(GAME_15X5, "15选5");
		GAME_NAMES.put(GAME_QLC, "七乐彩");
		GAME_NAMES.put(GAME_QXC, "七星彩");
		GAME_NAMES.put(GAME_SSC, "新时时彩");
		GAME_NAMES.put(GAME_BJDC, "北京单场");
		GAME_NAMES.put(BJDC_HANDICAP_RESULT, "北单-让球胜平负");
		GAME_NAMES.put(BJDC_FULL_SCORE, "北单-全场比分");
		GAME_NAMES.put(BASKETBALL_RESULT, "篮彩-胜负");
		GAME_NAMES.put(BASKETBALL_HANDICAP_RESULT, "篮彩-让分胜负");
		GAME_NAMES.put(BASKETBALL_TOTAL_POINTS, "篮彩-大小分");
		GAME_NAMES.put(GAME_BASKETBALL, "篮彩");
		GAME_NAMES.put(GAME_JCZQ_FOOTBALL, "竞彩足球");
		GAME_NAMES.put(JCZQ_HANDICAP_RESULT, "竞足-让球胜平负");
		GAME_NAMES.put(GAME_GD11X5, "广东11选5");
		GAME_NAMES.put(GAME_JX11X5, "渝11选5");
		GAME_NAMES.put(GAME_SX11X5, "皖11选5");
		GAME_NAMES.put(GAME_LN11X5, "辽11选5(全运彩)");
		GAME_NAMES.put(JCZQ_FULL_SCORE, "竞足-全场比分");
		GAME_NAMES.put(GAME_KUAI3_NEW, "新快3");
		// The two kuai3 codes, 308 and 311, are named separately.
		GAME_NAMES.put(GAME_KUAI3_OLD, "老快3");
	}
}
