package com.velteren.betcalc;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/**
 * Bet count and maximum payout of a pass selection, as the confirm screen and BetThread compute
 * them: buildCountString + calcBetCount, collectMaxOdds + calcPayout.
 */
public class BetCalculatorTest {

	private final Map<String, Vector<Object>> groups = new HashMap<String, Vector<Object>>();
	private final ArrayList<String> ids = new ArrayList<String>();
	private final BetOddsData data = new BetOddsData();

	/** One match: its picked options (option -> odds) and the dan flag. */
	private void pick(String id, boolean dan, String... optionOdds) {
		HashMap<String, String> picked = new HashMap<String, String>();
		for (int i = 0; i < optionOdds.length; i += 2) {
			picked.put(optionOdds[i], optionOdds[i + 1]);
		}
		Vector<Object> v = new Vector<Object>();
		v.add(picked);
		v.add(data.new AgainstMatch());
		v.add(Boolean.valueOf(dan));
		groups.put(id, v);
		ids.add(id);
	}

	private int count(int legs) {
		return BetCalculator.calcBetCount(BetCalculator.buildCountString(groups, ids), legs);
	}

	private double payout(int legs) {
		return new BetCalculator().calcPayout(BetCalculator.collectMaxOdds("4071", groups, ids), legs);
	}

	private void threeMatches(boolean firstIsDan) {
		pick("A", firstIsDan, "3", "1.50", "1", "3.20");
		pick("B", false, "0", "2.00");
		pick("C", false, "3", "1.80", "1", "3.00", "0", "4.00");
	}

	@Test
	public void twoOfThree() {
		threeMatches(false);
		// pairs AB, AC, BC: 2*1 + 2*3 + 1*3 bets; best odds 3.2, 2.0, 4.0 paired up
		assertEquals(11, count(2));
		assertEquals(3.2 * 2.0 + 3.2 * 4.0 + 2.0 * 4.0, payout(2), 1e-9);
	}

	@Test
	public void threeByOne() {
		threeMatches(false);
		assertEquals(2 * 1 * 3, count(3));
		assertEquals(3.2 * 2.0 * 4.0, payout(3), 1e-9);
	}

	@Test
	public void twoOfThreeWithTheFirstAsDan() {
		threeMatches(true);
		// every pair holds A: AB and AC only
		assertEquals(2 * 1 + 2 * 3, count(2));
		assertEquals(3.2 * (2.0 + 4.0), payout(2), 1e-9);
	}
}
