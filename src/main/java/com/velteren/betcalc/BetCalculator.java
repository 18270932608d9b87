/*
 * Turns per-match betting selections into pick counts, payout estimates and several delimited
 * selection strings. Most methods take two inputs: a map from a round or match id to a three-slot
 * Vector, and a list of ids that fixes output order. In the Vector, slot 0 is the selected
 * key-to-value HashMap, slot 1 the BetOddsData.AgainstMatch and slot 2 the isUnique Boolean that
 * marks a banker match. The formatting methods mostly write banker matches and normal matches as
 * separate parts joined with '#'. buildCountString produces the string calcBetCount parses, and
 * collectMaxOdds produces the two vectors calcPayout multiplies, while the static tables map
 * option codes to array positions.
 */
package com.velteren.betcalc;

import com.velteren.util.GameCodes;
import com.velteren.util.UiHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The instance methods read only their arguments and the static tables below.
 */
public final class BetCalculator extends Placeholder {

    /** 足球各玩法选项编码，playCodeIndex 由其下标建立 */
    public static String[] playCodes = {
	    // 胜平负（0-2）
	    "spf_3", "spf_1", "spf_0",
	    // 让球胜平负（3-5）
	    "rqspf_3", "rqspf_1", "rqspf_0",
        // 猜比分（6-36）
        "dcbf_10", "dcbf_20", "dcbf_21", "dcbf_30", "dcbf_31", "dcbf_32",
        "dcbf_40", "dcbf_41", "dcbf_42", "dcbf_50", "dcbf_51", "dcbf_52", "dcbf_90",
        "dcbf_00", "dcbf_11", "dcbf_22", "dcbf_33", "dcbf_99", "dcbf_01", "dcbf_02",
        "dcbf_12", "dcbf_03", "dcbf_13", "dcbf_23", "dcbf_04", "dcbf_14", "dcbf_24",
        "dcbf_05", "dcbf_15", "dcbf_25", "dcbf_09",
        // 总进球（37-44）
        "zjq_0", "zjq_1", "zjq_2", "zjq_3", "zjq_4", "zjq_5", "zjq_6", "zjq_7",
        // 半全（45-53）
        "bqc_33", "bqc_31", "bqc_30", "bqc_13", "bqc_11", "bqc_10", "bqc_03", "bqc_01", "bqc_00"
    };

    /**
     * Filled once by the static block below; a code not listed here looks up as null, which
     * formatTicket unboxes and so throws NullPointerException.
     */
    public static HashMap<String, Integer> playCodeIndex = new HashMap<String, Integer>();
    static {
        for (int i = 0; i < playCodes.length; i++) {
            playCodeIndex.put(playCodes[i], i);
        }
    }

    /** 篮球玩法选项名称，与 resultCodes 按下标一一对应 */
    public static String[] optionLabels = new String[]{"让分主负", "让分主胜", "大分", "小分", "主胜", "主负", "客胜1-5", "客胜6-10", "客胜11-15", "客胜16-20", "客胜21-25", "客胜26+", "主胜1-5", "主胜6-10", "主胜11-15", "主胜16-20", "主胜21-25", "主胜26+"};

    /**
     * Same positions as optionLabels; resultCodeIndex gives the position of a code, e.g. "41" maps
     * to index 2, the third label.
     */
    public static String[] resultCodes = new String[]{"32", "31", "41", "42", "22", "21", "11", "12", "13", "14", "15", "16", "01", "02", "03", "04", "05", "06"};
    /**
     * Same positions as resultCodes, but its first six entries are only "1" or "2", so unlike
     * resultCodes it cannot be inverted into a one-to-one index.
     */
    public static String[] shortResultCodes = new String[]{"2", "1", "1", "2", "2", "1", "11", "12", "13", "14", "15", "16", "01", "02", "03", "04", "05", "06"};

    public static HashMap<String, Integer> resultCodeIndex = new HashMap<String, Integer>();
    static {
        for (int i = 0; i < resultCodes.length; i++) {
            resultCodeIndex.put(resultCodes[i], i);
        }
    }

    /**
     * Encodes how many options were picked per match as a run of '1' characters, in matchIds
     * order, wrapping banker matches in parentheses; two picks on a normal match then one on a
     * banker give "11,(1)". Matches with no picks are left out. At least one match must have
     * picks, or the final deleteCharAt(-1) throws; an id missing from groups throws
     * NullPointerException.
     */
    public static String buildCountString(Map<String, Vector<Object>> groups, ArrayList<String> matchIds) {
        StringBuffer ts = new StringBuffer();
        int c = matchIds.size();
        for (int i = 0; i < c; i++) {
            Vector<Object> results = groups.get(matchIds.get(i));
            HashMap<String, String> selected = (HashMap<String, String>) results.get(0);
            Boolean isUnique = (Boolean) results.get(2);
            if (selected == null || selected.isEmpty())
                continue;

            // Only the number of keys matters: each adds one '1', so calcBetCount reads a match's
            // pick count as the segment length.
            Iterator<String> it = selected.keySet().iterator();
            String num = "";
            while (it.hasNext()) {
                num += "1";
                it.next();
            }

            if (isUnique) {
                ts.append("(");
                ts.append(num);
                ts.append(")");
            } else {
                ts.append(num);
            }
            ts.append(",");
        }
        ts.deleteCharAt(ts.length() - 1);
        return ts.toString();
    }

    /**
     * Parses the string built by buildCountString. Each bracketed banker segment multiplies
     * repeate by its pick count and raises dan, while each other segment adds its pick count to
     * the formula list. For "11,(1),111" with playCount 3 it passes ["2","3"], repeate 1, number 2
     * and playCount minus dan, here 2, to ProductSums.sumProducts, which yields the result. At
     * least one non-banker segment is required: with an empty formula lastIndexOf returns -1 and
     * substring throws.
     */
    public static int calcBetCount(String ts, int playCount) {
        String formula = "";
        int repeate = 1;

        int number = 0;
        int dan = 0;

        String[] e = ts.split(",");
        for (int i = 0; i < e.length; i++) {
            String ev = e[i].trim();
            // A segment is a banker only with both brackets; its char length includes them, hence
            // the minus two, e.g. "(11)" counts 2.
            if (ev.indexOf("(") != -1 && ev.indexOf(")") != -1) {
                dan++;
                repeate = repeate * (ev.toCharArray().length - 2);
            } else {
                number++;
                formula += ev.toCharArray().length + ",";
            }
        }
        // Removes the trailing comma so split yields only counts.
        formula = formula.substring(0, formula.lastIndexOf(","));
        return ProductSums.sumProducts(formula.split(","), repeate, number, playCount - dan);
    }

    /**
     * Formats each match with formatGroup, in rounds order, into a banker part and a normal part
     * whose entries each end in '|'. The result is "bankers#normals": each part's trailing '|' is
     * cut, '#' follows the banker part only when it is non-empty, and with no normal picks the
     * string ends in '#'. Matches without picks are skipped.
     */
    public final String formatGroups(String gameCode, Map<String, Vector<Object>> groups, ArrayList<String> rounds) {
        StringBuffer ss = new StringBuffer();
        StringBuffer uniques = new StringBuffer();
        StringBuffer selects = new StringBuffer();
        int c = rounds.size();

        for (int i = 0; i < c; i++) {
            Vector<Object> results = groups.get(rounds.get(i));
            HashMap<String, String> selected = (HashMap<String, String>) results.get(0);
            Boolean isUnique = (Boolean) results.get(2);
            if (selected == null || selected.isEmpty())
                continue;

            if (!isUnique) {
                selects.append(formatGroup(gameCode, results));
            } else {
                uniques.append(formatGroup(gameCode, results));
            }
        }

        if (uniques.toString().endsWith("|")) {
            ss.append(uniques.substring(0, uniques.length() - 1));
            ss.append("#");
        }

        if (selects.toString().endsWith("|")) {
            ss.append(selects.substring(0, selects.length() - 1));
        }

        return ss.toString();
    }

    /**
     * Renders one match as prefix and match number followed by "(key-value,...)|", keys in string
     * order. For JCZQ_HANDICAP_RESULT and GAME_CODE_4076 the order is reversed, so keys "0" and
     * "3" come out as "3-...,0-...".
     */
    private StringBuffer formatGroup(String gameCode, Vector<Object> data) {
        StringBuffer ss = new StringBuffer();
        BetOddsData.AgainstMatch b = (BetOddsData.AgainstMatch) data.get(1);
        ss.append(b.getPrefix());
        ss.append(b.getMatchNo());
        ss.append("(");

        HashMap<String, String> selected = (HashMap<String, String>) data.elementAt(0);
        ArrayList<String> keys = sortedKeys(selected, GameCodes.JCZQ_HANDICAP_RESULT.equals(gameCode) || GameCodes.GAME_CODE_4076.equals(gameCode));
        int c = keys.size();
        for (int i = 0; i < c; i++) {
            ss.append(keys.get(i));
            ss.append("-");
            ss.append(selected.get(keys.get(i)));

            if (i != c - 1)
                ss.append(",");
        }
        return ss.append(")").append("|");
    }

    /**
     * Treats each selected key as a 1-based position into the 31 score codes and the match's
     * oddsList, so key "1" writes "10-" followed by oddsList element 0; keys outside 1 to 31 or
     * non-numeric throw. Keys are sorted as strings, so "10" precedes "2". Unlike formatGroups,
     * every banker entry ends with '#' (two bankers give "A(...)#B(...)#"), and normal entries are
     * joined by '|' with no trailing separator.
     */
    public final String formatCodedSelections(Map<String, Vector<Object>> groups, ArrayList<String> rounds) {
    	// Same codes, in the same order, as the dcbf_ entries of playCodes.
    	String[] fullpointPlayIdentificationCode = new String[]{"10", "20", "21", "30", "31", "32", "40", "41", "42", "50", "51", "52", "90", "00", "11", "22", "33", "99", "01", "02", "12", "03", "13", "23", "04", "14", "24", "05", "15", "25", "09"};

        StringBuffer ss = new StringBuffer();
        StringBuffer uniques = new StringBuffer();
        StringBuffer selects = new StringBuffer();
        int c = rounds.size();

        for (int i = 0; i < c; i++) {
            Vector<Object> results = groups.get(rounds.get(i));
            HashMap<String, String> selected = (HashMap<String, String>) results.get(0);
            BetOddsData.AgainstMatch b = (BetOddsData.AgainstMatch) results.get(1);
            Boolean isUnique = (Boolean) results.get(2);
            if (selected == null || selected.isEmpty())
                continue;

            ArrayList<String> keys = sortedKeys(selected, false);
            int c2 = keys.size();
            if (!isUnique) {
                selects.append(b.getPrefix() + b.getMatchNo());
                selects.append("(");
                for (int j = 0; j < c2; j++) {
                	int id = Integer.parseInt(keys.get(j));
                	// The odds come from the match's oddsList, not from the value stored in the
                	// selected map.
                	selects.append(fullpointPlayIdentificationCode[id - 1]).append("-").append(b.oddsList.get(id - 1)).append(",");
                }
                // Removes the comma after the last pair; c2 is at least 1 because empty selections
                // were skipped above.
                selects.deleteCharAt(selects.length() - 1);
                selects.append(")");
                selects.append("|");
            } else {
                uniques.append(b.getPrefix() + b.getMatchNo());
                uniques.append("(");
                for (int j = 0; j < c2; j++) {
                	int id = Integer.parseInt(keys.get(j));
                	uniques.append(fullpointPlayIdentificationCode[id - 1]).append("-").append(b.oddsList.get(id - 1)).append(",");
                }
                uniques.deleteCharAt(uniques.length() - 1);
                uniques.append(")");
                uniques.append("#");
            }
        }

        // A non-empty banker part already ends with '#', so it is appended as is.
        if (uniques.length() > 1) {
            ss.append(uniques.toString());
        }

        if (selects.toString().endsWith("|")) {
        	selects.deleteCharAt(selects.length() - 1);
        	ss.append(selects.toString());
        }

        return ss.toString();
    }

    /**
     * Same banker/normal split and '#' joining as formatGroups, but each match is rendered by
     * formatGroupByType, which lists keys only.
     */
    public final String formatGroupsByType(String gameCode, Map<String, Vector<Object>> groups, ArrayList<String> rounds) {
        StringBuffer ss = new StringBuffer();
        StringBuffer uniques = new StringBuffer();
        StringBuffer selects = new StringBuffer();
        int c = rounds.size();

        for (int i = 0; i < c; i++) {
            Vector<Object> results = groups.get(rounds.get(i));
            HashMap<String, String> selected = (HashMap<String, String>) results.get(0);
            Boolean isUnique = (Boolean) results.get(2);
            if (selected == null || selected.isEmpty())
                continue;

            if (!isUnique) {
                selects.append(formatGroupByType(gameCode, results));
            } else {
                uniques.append(formatGroupByType(gameCode, results));
            }
        }

        if (uniques.toString().endsWith("|")) {
            ss.append(uniques.substring(0, uniques.length() - 1));
            ss.append("#");
        }

        if (selects.toString().endsWith("|")) {
            ss.append(selects.substring(0, selects.length() - 1));
        }

        return ss.toString();
    }

    /**
     * Renders the match number without prefix and the selected keys without values, e.g.
     * "5(0,3)|". For BJDC_FULL_SCORE keys are padded to three digits so they sort numerically,
     * then printed back as plain integers, so keys "10" and "9" come out "9,10".
     * BJDC_HANDICAP_RESULT reverses the string order.
     */
    private StringBuffer formatGroupByType(String gameCode, Vector<Object> data) {
        StringBuffer ss = new StringBuffer();
        BetOddsData.AgainstMatch b = (BetOddsData.AgainstMatch) data.get(1);
        ss.append(b.getMatchNo());
        ss.append("(");

        HashMap<String, String> selected = (HashMap<String, String>) data.elementAt(0);

        ArrayList<String> keys;
        if (GameCodes.BJDC_FULL_SCORE.equals(gameCode)) {
            keys = sortedNumericKeys(selected);
        } else {
            keys = sortedKeys(selected, GameCodes.BJDC_HANDICAP_RESULT.equals(gameCode));
        }

        int c = keys.size();
        for (int i = 0; i < c; i++) {
            if (GameCodes.BJDC_FULL_SCORE.equals(gameCode)) {
                // Parsing undoes the padding added by sortedNumericKeys: "009" prints as 9.
                ss.append(Integer.parseInt(keys.get(i).toString()));
            } else {
                ss.append(keys.get(i));
            }

            if (i != c - 1)
                ss.append(",");
        }
        return ss.append(")").append("|");
    }

    /**
     * Same split and joining as formatGroups, using formatGroupDetail, which adds the handicap.
     */
    public final String formatGroupsWithRange(String gameCode, Map<String, Vector<Object>> groups, ArrayList<String> rounds) {
        StringBuffer ss = new StringBuffer();
        StringBuffer uniques = new StringBuffer();
        StringBuffer selects = new StringBuffer();
        int c = rounds.size();

        for (int i = 0; i < c; i++) {
            Vector<Object> results = groups.get(rounds.get(i));
            HashMap<String, String> selected = (HashMap<String, String>) results.get(0);
            Boolean isUnique = (Boolean) results.get(2);
            if (selected == null || selected.isEmpty())
                continue;

            if (!isUnique) {
                selects.append(formatGroupDetail(gameCode, results));
            } else {
                uniques.append(formatGroupDetail(gameCode, results));
            }
        }

        if (uniques.toString().endsWith("|")) {
            ss.append(uniques.substring(0, uniques.length() - 1));
            ss.append("#");
        }

        if (selects.toString().endsWith("|")) {
            ss.append(selects.substring(0, selects.length() - 1));
        }

        return ss.toString();
    }

    /**
     * Like formatGroup, but inserts "[handicap]" after the match number for every game code except
     * BASKETBALL_RESULT, and writes key-value pairs in the HashMap's iteration order, unsorted.
     */
    private static StringBuffer formatGroupDetail(String gameCode, Vector<Object> data) {
        StringBuffer ss = new StringBuffer();
        BetOddsData.AgainstMatch b = (BetOddsData.AgainstMatch) data.get(1);
        ss.append(b.getPrefix());
        ss.append(b.getMatchNo());
        if (!GameCodes.BASKETBALL_RESULT.equals(gameCode)) {
            ss.append("[" + b.getHandicap() + "]");
        }

        ss.append("(");

        HashMap<String, String> selected = (HashMap<String, String>) data.elementAt(0);
        Iterator<String> keySet = selected.keySet().iterator();
        while (keySet.hasNext()) {
            String key = keySet.next();

            ss.append(key);
            ss.append("-");
            ss.append(selected.get(key));

            // Checked after advancing, so a comma is written only when another pair follows.
            if (keySet.hasNext()) {
                ss.append(",");
            }
        }
        return ss.append(")").append("|");
    }

    /**
     * For each match with picks, in rounds order, keeps the highest odds among its picks and
     * returns two vectors: element 0 for normal matches and element 1 for bankers, the layout
     * calcPayout reads. Full-score games look each key up in the match's oddsByKey; others parse
     * the values of the selected map. Blank odds are skipped, so a match whose odds are all blank
     * contributes 0, and a non-numeric value throws NumberFormatException.
     */
    public static Vector<Vector<Double>> collectMaxOdds(String gameCode, Map<String, Vector<Object>> groups, ArrayList<String> rounds) {
        Vector<Vector<Double>> ret = new Vector<Vector<Double>>();
        Vector<Double> selects = new Vector<Double>();
        Vector<Double> uniques = new Vector<Double>();

        int c = rounds.size();
        for (int i = 0; i < c; i++) {
            Vector<Object> results = groups.get(rounds.get(i));
            HashMap<String, String> selected = (HashMap<String, String>) results.get(0);
            if (selected == null || selected.isEmpty())
                continue;

            BetOddsData.AgainstMatch b = (BetOddsData.AgainstMatch) results.get(1);
            Boolean isUnique = (Boolean) results.get(2);

            double max = 0;
            if (GameCodes.JCZQ_FULL_SCORE.equals(gameCode) || GameCodes.BJDC_FULL_SCORE.equals(gameCode)) {
                Iterator<String> it = selected.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String result = b.oddsByKey.get(key);
                    b = (BetOddsData.AgainstMatch) results.get(1);
                    if (UiHelper.isNotBlank(result)) {
                        double odd = Double.parseDouble(result);
                        if (odd > max) {
                            max = odd;
                        }
                    }
                }
            } else {
                Set<String> keys = selected.keySet();
                for (String key : keys) {
                    String o = selected.get(key);
                    if (UiHelper.isNotBlank(o)) {
                        double odd = Double.parseDouble(o);
                        if (odd > max) {
                            max = odd;
                        }
                    }
                }
            }
            if (!isUnique) {
                selects.add(max);
            } else {
                uniques.add(max);
            }
        }
        ret.add(selects);
        ret.add(uniques);
        return ret;
    }

    /**
     * Sums, over every way to choose the needed number of normal matches, the product of their max
     * odds, times the product of all banker odds; the needed number is playCount minus the banker
     * count. Example: normal odds [2.0, 3.0, 1.5], no bankers, playCount 2 gives 2*3 + 2*1.5 +
     * 3*1.5 = 13.5. When one or fewer normal matches are needed it returns the sum of normal odds
     * times the banker product.
     */
    public final double calcPayout(Vector<Vector<Double>> odds, int playCount) {
        Vector<Double> selects = odds.get(0);
        Vector<Double> uniques = odds.get(1);

        int uniquesLen = uniques.size();
        // An empty banker list leaves the factor at 1.
        double uniquesMulti = 1;
        for (int i = 0; i < uniquesLen; i++) {
            uniquesMulti *= uniques.elementAt(i);
        }

        if (playCount - uniquesLen > 1) {
            // The first level holds all pairs; each loop pass extends the previous level by one
            // match, so after s passes the last list holds combinations of playCount - uniquesLen
            // matches.
            List<Object[]> lastList = combineProducts(selects, null);
            List<List<Object[]>> resultToList = new ArrayList<List<Object[]>>();
            resultToList.add(lastList);
            if (playCount - uniquesLen > 2) {
                // Two matches are already covered by the pair level; playCount 4 with one banker
                // needs 3 normal matches, so s is 1.
                int s = playCount - 2 - uniquesLen;
                for (int i = 0; i < s; i++) {
                    lastList = combineProducts(selects, resultToList.get(i));
                    resultToList.add(lastList);
                }
            }

            ArrayList<Double> payoutWin = new ArrayList<Double>();
            double payout = 0.0;

            List<Object[]> results = resultToList.get(resultToList.size() - 1);
            for (Object[] result : results) {
                payoutWin.add((Double) result[1]);
                payout += (Double) result[1] * uniquesMulti;
            }
            return payout;
        } else {
            double payout = 0.0;
            int selectsSize = selects.size();
            for (int i = 0; i < selectsSize; i++) {
                payout += selects.get(i) * uniquesMulti;
            }
            return payout;
        }
    }

    /**
     * Each entry is {key, product}, where key lists chosen awardWin indices joined by '_' in
     * ascending order. With no previous level it returns every pair i<j. Otherwise it appends each
     * index whose text does not occur in the key, normalises the key with sortedIndexKey and keeps
     * only its first occurrence, so {0_1, 0_2, 1_2} over three odds extends to 0_1_2 exactly once.
     */
    private List<Object[]> combineProducts(Vector<Double> awardWin, List<Object[]> objects) {
        List<Object[]> result = new ArrayList<Object[]>();
        int awardLen = awardWin.size();
        // Records keys already emitted at this level, since the same combination is reached from
        // several shorter ones.
        Set<String> sets = new HashSet<String>();
        if (objects != null && objects.size() > 0) {
            int objectSize = objects.size();
            for (int p = 0; p < objectSize; p++) {
                Object[] ob = objects.get(p);
                String scodes = (String) ob[0];
                Double dd = (Double) ob[1];
                for (int i = 0; i < awardLen; i++) {
                    String key = String.valueOf(i);
                    String xstr = sortedIndexKey(scodes + "_" + key);
                    if (scodes.indexOf(key) < 0 && !sets.contains(xstr)) {
                        result.add(new Object[] { xstr, dd * awardWin.get(i) });
                        sets.add(xstr);
                    }
                }
            }
        } else {
            for (int i = 0; i < awardLen - 1; i++) {
                for (int j = i + 1; j < awardLen; j++) {
                    result.add(new Object[] { i + "_" + j, awardWin.get(i) * awardWin.get(j) });
                }
            }
        }
        return result;
    }

    /**
     * Sorts '_'-separated indices as numbers, so "2_10_0" becomes "0_2_10"; a non-numeric part
     * throws NumberFormatException.
     */
    private static String sortedIndexKey(String str) {
        List<Integer> list = new ArrayList<Integer>();
        String[] keys = str.split("_");
        for (int i = 0; i < keys.length; i++) {
            list.add(Integer.parseInt(keys[i]));
        }
        Collections.sort(list);
        String temp = "";
        for (Integer key : list) {
            temp += key + "_";
        }
        return temp.substring(0, temp.length() - 1);
    }

    /**
     * Joins each match's selected keys, sorted as strings, with ',' and the matches with '|', in
     * rounds order; bankers are not marked. Returns "" when no match has picks.
     */
    public final String buildKeyList(Map<String, Vector<Object>> groups, ArrayList<String> rounds) {
        StringBuffer ss = new StringBuffer();

        int c = rounds.size();
        for (int i = 0; i < c; i++) {
            Vector<Object> results = groups.get(rounds.get(i));
            HashMap<String, String> selected = (HashMap<String, String>) results.get(0);
            if (selected == null || selected.isEmpty())
                continue;

            Iterator<String> it = selected.keySet().iterator();
            String key = "";
            while (it.hasNext())
                key += it.next() + ",";
            key = key.substring(0, key.length() - 1);

            ss.append(sortAndJoin(key) + "|");
        }

        if (ss.length() > 0) {
            ss.deleteCharAt(ss.length() - 1);
        }

        return ss.toString();
    }

    /**
     * Builds two fixed 14-slot rows for positions "001" to "014", slots separated by '|': a banker
     * row with keys of banker matches and a normal row for the rest, with '_' wherever a slot has
     * no data, no picks or belongs to the other row. A banker picking "3" at slot 1 and a normal
     * match picking "1","0" at slot 2 give "3|_|_..." and "_|0,1|_...". With dan the result is
     * "banker#normal", otherwise the normal row alone.
     */
    public final String formatPlayString(boolean dan, Map<String, Vector<Object>> rounds) {
        StringBuffer playString = new StringBuffer();
        StringBuffer bankerRow = new StringBuffer();
        StringBuffer otherRow = new StringBuffer();

        // Keys are zero-padded, so the map must be keyed "001" to "014"; other keys are never
        // read.
        DecimalFormat df = new DecimalFormat("000");
        for (int i = 0; i < 14; i++) {
            Vector<Object> data = rounds.get(df.format(i + 1));
            if (data == null) {
                otherRow.append("_" + "|");
                bankerRow.append("_" + "|");
            } else {

                HashMap<String, String> selected = (HashMap<String, String>) data.get(0);
                Boolean isUnique = (Boolean) data.get(2);

                if (selected != null && !selected.isEmpty()) {
                    String key = "";
                    Iterator<String> it = selected.keySet().iterator();
                    while (it.hasNext()) {
                        key += it.next() + ",";
                    }

                    String str = sortAndJoin(key.substring(0, key.length() - 1));
                    if (isUnique) {
                        bankerRow.append(str);
                        otherRow.append("_");
                    } else {
                        bankerRow.append("_");
                        otherRow.append(str);
                    }
                } else {
                    otherRow.append("_");
                    bankerRow.append("_");
                }

                bankerRow.append("|");
                otherRow.append("|");
            }
        }

        // The loop always runs 14 times, so each row has a trailing '|' to remove.
        bankerRow.deleteCharAt(bankerRow.length() - 1);
        otherRow.deleteCharAt(otherRow.length() - 1);

        if (dan) {
            playString.append(bankerRow);
            playString.append("#");
            playString.append(otherRow);
        } else {
            playString.append(otherRow);
        }

        return playString.toString();
    }

    /**
     * Splits on runs of commas, sorts as strings and rejoins with single commas: "3,0,1" becomes
     * "0,1,3".
     */
    private static String sortAndJoin(String str) {
        StringBuffer ss = new StringBuffer();
        Pattern pattern = Pattern.compile("[,]+");
        String[] strArray = pattern.split(str);
        Arrays.sort(strArray);

        int len = strArray.length;
        for (int j = 0; j < len - 1; j++) {
            ss.append(strArray[j]);
            ss.append(",");
        }
        if (len > 0)
        ss.append(strArray[len - 1]);
        return ss.toString();
    }

    /**
     * Returns a new list, so reversing it leaves the map as it was; sorting is by string, so "10"
     * precedes "9".
     */
    public static ArrayList<String> sortedKeys(HashMap<String, String> sets, boolean reverse) {
        ArrayList<String> keys = new ArrayList<String>();
        keys.addAll(sets.keySet());
        Collections.sort(keys);
        if (reverse)
        Collections.reverse(keys);
        return keys;
    }

    public static ArrayList<String> sortedKeys(HashMap<String, String> sets) {
        ArrayList<String> keys = new ArrayList<String>();
        keys.addAll(sets.keySet());
        Collections.sort(keys);
        return keys;
    }

    /**
     * Pads each key to three digits so string order equals numeric order up to 999: "7" and "12"
     * become "007" and "012". The padded forms are returned, not the original keys, and
     * non-numeric keys throw NumberFormatException.
     */
    public static ArrayList<String> sortedNumericKeys(HashMap<String, String> sets) {
        ArrayList<String> keys = new ArrayList<String>();
        DecimalFormat df = new DecimalFormat("000");
        Iterator<String> it = sets.keySet().iterator();
        while (it.hasNext())
            keys.add(df.format(Long.parseLong(it.next())));
        Collections.sort(keys);
        return keys;
    }

    /**
     * Expects keys from playCodes. Each pick goes, by its playCodeIndex range, into one of five
     * groups tagged {4076} (0-2), {4071} (3-5), {4073} (6-36), {4072} (37-44) and {4074} (45-53),
     * written as code-odds with odds from oddsList at the same index. Each group becomes
     * prefix+matchNo(...){tag}, and only {4071} adds "[handicap]". A match's groups are joined by
     * '~' in that fixed order, matches by '|'; the banker part ends with '#' and the normal part
     * gets "==1,1".
     */
    public final String formatTicket(Map<String, Vector<Object>> groups, ArrayList<String> rounds) {
        // Parallel to playCodes: index i holds the code written for playCodes[i], so "rqspf_0" at
        // index 5 writes "0".
        String[] identificationCode = new String[]{"3", "1", "0", "3", "1", "0", "10", "20", "21", "30", "31", "32", "40", "41", "42", "50", "51", "52", "90", "00", "11", "22", "33", "99", "01", "02", "12", "03", "13", "23", "04", "14", "24", "05", "15", "25", "09", "0", "1", "2", "3", "4", "5", "6", "7", "33", "31", "30", "13", "11", "10", "03", "01", "00"};

        StringBuffer ss = new StringBuffer();
        StringBuffer uniques = new StringBuffer();
        StringBuffer selects = new StringBuffer();
        int c = rounds.size();

        for (int i = 0; i < c; i++) {
            Vector<Object> results = groups.get(rounds.get(i));
            HashMap<String, String> selected = (HashMap<String, String>) results.get(0);
            BetOddsData.AgainstMatch b = (BetOddsData.AgainstMatch) results.get(1);
            Boolean isUnique = (Boolean) results.get(2);
            if (selected == null || selected.isEmpty())
                continue;

            // Sorted as strings, so inside a group "spf_0" comes before "spf_3".
            ArrayList<String> keys = sortedKeys(selected, false);
            int c2 = keys.size();

            StringBuffer toGame4076 = new StringBuffer();
            StringBuffer toGame4071 = new StringBuffer();
            StringBuffer toGame4073 = new StringBuffer();
            StringBuffer toGame4072 = new StringBuffer();
            StringBuffer toGame4074 = new StringBuffer();

            String ticket4076 = null;
            String ticket4071 = null;
            String ticket4073 = null;
            String ticket4072 = null;
            String ticket4074 = null;

            if (!isUnique) {
                for (int j = 0; j < c2; j++) {
                    // Normal keys are trimmed before lookup, while the banker loop below looks
                    // keys up as they are.
                    String key = keys.get(j).trim();
                    // An unknown key looks up as null and throws when unboxed.
                    if (playCodeIndex.get(key) < 3) {
                    	toGame4076.append(identificationCode[playCodeIndex.get(key)]).append("-").append(b.oddsList.get(playCodeIndex.get(key)).trim()).append(",");
                    } else if (playCodeIndex.get(key) >= 3 && playCodeIndex.get(key) < 6) {
                    	toGame4071.append(identificationCode[playCodeIndex.get(key)]).append("-").append(b.oddsList.get(playCodeIndex.get(key)).trim()).append(",");
                    } else if (playCodeIndex.get(key) >= 6 && playCodeIndex.get(key) < 37) {
                    	toGame4073.append(identificationCode[playCodeIndex.get(key)]).append("-").append(b.oddsList.get(playCodeIndex.get(key)).trim()).append(",");
                    } else if (playCodeIndex.get(key) >= 37 && playCodeIndex.get(key) < 45) {
                    	toGame4072.append(identificationCode[playCodeIndex.get(key)]).append("-").append(b.oddsList.get(playCodeIndex.get(key)).trim()).append(",");
                    } else if (playCodeIndex.get(key) >= 45 && playCodeIndex.get(key) < 54) {
                    	toGame4074.append(identificationCode[playCodeIndex.get(key)]).append("-").append(b.oddsList.get(playCodeIndex.get(key)).trim()).append(",");
                    }
                }

                // The last comma becomes ')', closing the list whose '(' is added in the next
                // line.
                if (toGame4076.length() > 0) {
                	toGame4076.deleteCharAt(toGame4076.length() - 1);
                	toGame4076.append(")");
                    ticket4076 = b.getPrefix() + b.getMatchNo() + "(" + toGame4076.toString() + "{4076}";
                }
                if (toGame4071.length() > 0) {
                	toGame4071.deleteCharAt(toGame4071.length() - 1);
                	toGame4071.append(")");
                    ticket4071 = b.getPrefix() + b.getMatchNo() + "[" + b.getHandicap() + "](" + toGame4071.toString() + "{4071}";
                }
                if (toGame4073.length() > 0) {
                	toGame4073.deleteCharAt(toGame4073.length() - 1);
                	toGame4073.append(")");
                    ticket4073 = b.getPrefix() + b.getMatchNo() + "(" + toGame4073.toString() + "{4073}";
                }
                if (toGame4072.length() > 0) {
                	toGame4072.deleteCharAt(toGame4072.length() - 1);
                	toGame4072.append(")");
                    ticket4072 = b.getPrefix() + b.getMatchNo() + "(" + toGame4072.toString() + "{4072}";
                }
                if (toGame4074.length() > 0) {
                	toGame4074.deleteCharAt(toGame4074.length() - 1);
                	toGame4074.append(")");
                    ticket4074 = b.getPrefix() + b.getMatchNo() + "(" + toGame4074.toString() + "{4074}";
                }

                if (ticket4076 != null)
                    selects.append(ticket4076).append("~");
                if (ticket4071 != null)
                    selects.append(ticket4071).append("~");
                if (ticket4073 != null)
                    selects.append(ticket4073).append("~");
                if (ticket4072 != null)
                    selects.append(ticket4072).append("~");
                if (ticket4074 != null)
                    selects.append(ticket4074).append("~");

                // Drops the '~' after the last group; at least one group exists because every
                // known index falls in one range.
                selects.deleteCharAt(selects.length() - 1);
                selects.append("|");
            } else {
                for (int j = 0; j < c2; j++) {
                    String key = keys.get(j);
                    if (playCodeIndex.get(key) < 3) {
                    	toGame4076.append(identificationCode[playCodeIndex.get(key)]).append("-").append(b.oddsList.get(playCodeIndex.get(key)).trim()).append(",");
                    } else if (playCodeIndex.get(key) >= 3 && playCodeIndex.get(key) < 6) {
                    	toGame4071.append(identificationCode[playCodeIndex.get(key)]).append("-").append(b.oddsList.get(playCodeIndex.get(key)).trim()).append(",");
                    } else if (playCodeIndex.get(key) >= 6 && playCodeIndex.get(key) < 37) {
                    	toGame4073.append(identificationCode[playCodeIndex.get(key)]).append("-").append(b.oddsList.get(playCodeIndex.get(key)).trim()).append(",");
                    } else if (playCodeIndex.get(key) >= 37 && playCodeIndex.get(key) < 45) {
                    	toGame4072.append(identificationCode[playCodeIndex.get(key)]).append("-").append(b.oddsList.get(playCodeIndex.get(key)).trim()).append(",");
                    } else if (playCodeIndex.get(key) >= 45 && playCodeIndex.get(key) < 54) {
                    	toGame4074.append(identificationCode[playCodeIndex.get(key)]).append("-").append(b.oddsList.get(playCodeIndex.get(key)).trim()).append(",");
                    }
                }

                if (toGame4076.length() > 0) {
                	toGame4076.deleteCharAt(toGame4076.length() - 1);
                	toGame4076.append(")");
                    ticket4076 = b.getPrefix() + b.getMatchNo() + "(" + toGame4076.toString() + "{4076}";
                }
                if (toGame4071.length() > 0) {
                	toGame4071.deleteCharAt(toGame4071.length() - 1);
                	toGame4071.append(")");
                    ticket4071 = b.getPrefix() + b.getMatchNo() + "[" + b.getHandicap() + "](" + toGame4071.toString() + "{4071}";
                }
                if (toGame4073.length() > 0) {
                	toGame4073.deleteCharAt(toGame4073.length() - 1);
                	toGame4073.append(")");
                    ticket4073 = b.getPrefix() + b.getMatchNo() + "(" + toGame4073.toString() + "{4073}";
                }
                if (toGame4072.length() > 0) {
                	toGame4072.deleteCharAt(toGame4072.length() - 1);
                	toGame4072.append(")");
                    ticket4072 = b.getPrefix() + b.getMatchNo() + "(" + toGame4072.toString() + "{4072}";
                }
                if (toGame4074.length() > 0) {
                	toGame4074.deleteCharAt(toGame4074.length() - 1);
                	toGame4074.append(")");
                    ticket4074 = b.getPrefix() + b.getMatchNo() + "(" + toGame4074.toString() + "{4074}";
                }

                if (ticket4076 != null)
                    uniques.append(ticket4076).append("~");
                if (ticket4071 != null)
                    uniques.append(ticket4071).append("~");
                if (ticket4073 != null)
                    uniques.append(ticket4073).append("~");
                if (ticket4072 != null)
                    uniques.append(ticket4072).append("~");
                if (ticket4074 != null)
                    uniques.append(ticket4074).append("~");

                uniques.deleteCharAt(uniques.length() - 1);
                uniques.append("|");
            }
        }

        // Swaps the banker part's final '|' for '#', so two bankers give "A...|B...#".
        if (uniques.length() > 1) {
            uniques.deleteCharAt(uniques.length() - 1);
            ss.append(uniques.append("#").toString());
        }

        if (selects.toString().endsWith("|")) {
            selects.deleteCharAt(selects.length() - 1);
            // "==1,1" is appended only when normal picks exist.
            ss.append(selects.toString()).append("==1,1");
        }

        return ss.toString();
    }

}
