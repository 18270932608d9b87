/*
 * Checks BetHelper.loadPassTypes for two lotteries. The method fills two maps: the pass names
 * offered for each match count, and each pass's comma-separated leg sizes. It also fills
 * helper.codeMap with each pass's code. For 4071 the test takes a three-match pick shaped like
 * selectMatchs. It then adds BetCalculator's bet counts over each pass's leg sizes and compares
 * the sum with the expected number of bets.
 */
package com.cysabex.sdk.ui.bet.jczq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.velteren.betcalc.BetCalculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/** Pass types the confirm screen offers for 让球胜平负 (4071) once three matches are picked. */
public class BetHelperTest {

    @Test
    public void threeMatchesOfferFreeAndCombinedPassesThatCountTheirBets() {
        // The constructor argument is not needed for loading pass types.
        BetHelper helper = new BetHelper(null);
        HashMap<String, String> legs = new HashMap<String, String>();
        HashMap<String, String[]> offered = new HashMap<String, String[]>();
        // legs gets pass name to leg sizes, for example "3串4" to its sizes. offered gets match
        // count to pass names.
        helper.loadPassTypes("4071", legs, offered);

        // The passes offered once three matches are picked.
        String[] three = offered.get("3");
        assertArrayEquals(new String[] {"2串1", "3串1", "3串3", "3串4"}, three);

        // Three matches with one pick each, as selectMatchs holds them: N串M then makes M bets.
        Map<String, Vector<Object>> picks = new HashMap<String, Vector<Object>>();
        ArrayList<String> keys = new ArrayList<String>();
        for (int i = 1; i <= 3; i++) {
            HashMap<String, String> opts = new HashMap<String, String>();
            opts.put("3", "1.85");
            // Each slot holds the picked options with their odds, then null, then FALSE. Here each
            // slot has one option, 3 at 1.85.
            Vector<Object> slot = new Vector<Object>();
            slot.add(opts);
            slot.add(null);
            slot.add(Boolean.FALSE);
            picks.put("141216_00" + i, slot);
            keys.add("141216_00" + i);
        }
        // Builds the count string that calcBetCount takes from the picks, in the order of keys.
        String counts = BetCalculator.buildCountString(picks, keys);
        // Worked example: 2串1 on three matches is C(3,2) = 3 bets, 3串1 is 1, 3串3 is the three
        // doubles, 3, and 3串4 is three doubles plus one treble, 4.
        int[] expected = {3, 1, 3, 4};
        for (int i = 0; i < three.length; i++) {
            int bets = 0;
            // A pass can combine several leg sizes, so it makes the sum of the bets for each size.
            for (String n : legs.get(three[i]).split(",")) {
                bets += BetCalculator.calcBetCount(counts, Integer.parseInt(n));
            }
            assertEquals(three[i], expected[i], bets);
            // Every offered pass also needs a code for the ticket.
            assertNotNull(three[i], helper.codeMap.get(three[i]));
        }
    }

    @Test
    public void bjdcOffersSinglesAndPassesThatIncludeThem() {
        BetHelper helper = new BetHelper(null);
        HashMap<String, String> legs = new HashMap<String, String>();
        HashMap<String, String[]> offered = new HashMap<String, String[]>();
        helper.loadPassTypes("4051", legs, offered);

        // BJDC offers a single even with one match.
        assertArrayEquals(new String[] {"单关"}, offered.get("1"));
        assertArrayEquals(new String[] {"单关", "2串1", "2串3"}, offered.get("2"));
        assertEquals("1*1", helper.codeMap.get("单关"));
        assertEquals("2*3", helper.codeMap.get("2串3"));
        // Sizes 1 and 2 on two matches give two singles plus one double, 3 bets, hence the code
        // 2*3.
        assertEquals("1,2", legs.get("2串3")); // two singles and one double
        String[] fifteen = offered.get("15");
        // The largest pass for fifteen matches is 15串1.
        assertEquals("15串1", fifteen[fifteen.length - 1]);
        // Nothing is offered for sixteen matches.
        assertEquals(null, offered.get("16"));
    }
}
