package com.cysabex.sdk.ui.bet.jczq;

import com.cysabex.sdk.ui.bet.AicaisdkBetConfirmJjcUI;
import com.velteren.util.GameCodes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pass types (过关方式) of the confirm screen. loadPassTypes fills, for a play: the match counts
 * each pass type bets on (selectionMap, "3串4" → "2,3"), the pass types offered when N matches are
 * picked (optionItemMap, "3" → 2串1, 3串1, 3串3, 3串4), and the code sent for each (codeMap).
 * The play's own upper limit is applied by the confirm screen, which looks up min(picked, limit).
 */
public final class BetHelper {
	/** 单关: every picked match is a bet of its own. */
	public static final String SINGLE = "单关";
	private static final String CHUAN = "串";
	/** The most matches a free pass takes: 8 for JC (football and basketball), 15 for BJDC. */
	private static final int JC_MAX = 8, BJDC_MAX = 15;

	/** JC combination passes of N matches, "N串M" with the match counts their M bets take. */
	private static final String[][] JC_COMBOS = {
			{"3串3", "2"}, {"3串4", "2,3"},
			{"4串4", "3"}, {"4串5", "3,4"}, {"4串6", "2"}, {"4串11", "2,3,4"},
			{"5串5", "4"}, {"5串6", "4,5"}, {"5串10", "2"}, {"5串16", "3,4,5"}, {"5串20", "2,3"},
			{"5串26", "2,3,4,5"},
			{"6串6", "5"}, {"6串7", "5,6"}, {"6串15", "2"}, {"6串20", "3"}, {"6串22", "4,5,6"},
			{"6串35", "2,3"}, {"6串42", "3,4,5,6"}, {"6串50", "2,3,4"}, {"6串57", "2,3,4,5,6"},
			{"7串7", "6"}, {"7串8", "6,7"}, {"7串21", "5"}, {"7串35", "4"}, {"7串120", "2,3,4,5,6,7"},
			{"8串8", "7"}, {"8串9", "7,8"}, {"8串28", "6"}, {"8串56", "5"}, {"8串70", "4"},
			{"8串247", "2,3,4,5,6,7,8"}};

	/** BJDC combination passes; they may include single bets. */
	private static final String[][] BJDC_COMBOS = {
			{"2串3", "1,2"},
			{"3串4", "2,3"}, {"3串7", "1,2,3"},
			{"4串5", "3,4"}, {"4串11", "2,3,4"}, {"4串15", "1,2,3,4"},
			{"5串6", "4,5"}, {"5串16", "3,4,5"}, {"5串26", "2,3,4,5"}, {"5串31", "1,2,3,4,5"},
			{"6串7", "5,6"}, {"6串22", "4,5,6"}, {"6串42", "3,4,5,6"}, {"6串57", "2,3,4,5,6"},
			{"6串63", "1,2,3,4,5,6"}};

	public AicaisdkBetConfirmJjcUI ui;
	/** Pass-type label → the code sent as passType ("3串4" → "3*4", 单关 → "1*1"). */
	public HashMap<String, String> codeMap = new HashMap<String, String>();

	public BetHelper(AicaisdkBetConfirmJjcUI ui) {
		this.ui = ui;
	}

	/**
	 * BJDC plays (405x) offer 单关 and passes up to 15 matches; the JC plays up to 8. For N matches
	 * the free passes 2串1 … N串1 come first (单关 before them for BJDC), then N's combinations.
	 */
	public void loadPassTypes(String playType, HashMap<String, String> selectionMap,
			HashMap<String, String[]> optionItemMap) {
		boolean bjdc = playType != null && playType.startsWith(GameCodes.GAME_BJDC);
		int max = bjdc ? BJDC_MAX : JC_MAX;
		String[][] combos = bjdc ? BJDC_COMBOS : JC_COMBOS;
		int first = bjdc ? 1 : 2;
		for (int n = first; n <= max; n++) {
			ArrayList<String> offered = new ArrayList<String>();
			if (bjdc) {
				add(SINGLE, "1", "1*1", offered, selectionMap);
			}
			for (int k = 2; k <= n; k++) {
				add(k + CHUAN + 1, String.valueOf(k), k + "*1", offered, selectionMap);
			}
			String prefix = n + CHUAN;
			for (String[] combo : combos) {
				if (combo[0].startsWith(prefix)) {
					add(combo[0], combo[1], combo[0].replace(CHUAN, "*"), offered, selectionMap);
				}
			}
			optionItemMap.put(String.valueOf(n), offered.toArray(new String[offered.size()]));
		}
	}

	private void add(String label, String legs, String code, ArrayList<String> offered,
			HashMap<String, String> selectionMap) {
		offered.add(label);
		selectionMap.put(label, legs);
		codeMap.put(label, code);
	}
}
