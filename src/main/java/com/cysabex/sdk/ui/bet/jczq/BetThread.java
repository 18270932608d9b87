/*
 * Computes the maximum possible prize for the bet on a confirm screen on its own thread, then
 * posts the result back through that screen's maxPrizeHandler. The highest odds are collected once
 * from the static selections in AicaisdkSubJjcUI. For each checked pass type, every leg count in
 * its comma-separated selectionMap entry goes to calcPayout, and the results are summed. Setting
 * running to false stops the work between steps.
 */
package com.cysabex.sdk.ui.bet.jczq;

import android.os.Message;

import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.bet.AicaisdkBetConfirmJjcUI;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.velteren.betcalc.BetCalculator;
import com.velteren.util.GameCodes;

import java.util.Vector;

public final class BetThread extends Thread {
	/** 为假时停止计算 */
	public volatile boolean running = true;
	public AicaisdkBetConfirmJjcUI confirmUi;

	public BetThread(AicaisdkBetConfirmJjcUI confirmUi) {
		this.confirmUi=confirmUi;
	}

	@Override
	public final void run() {
		double maxPrice = 0;
		Vector<Vector<Double>> maxVectorPayout = BetCalculator
				.collectMaxOdds(confirmUi.playType, AicaisdkSubJjcUI.selectMatchs,
						AicaisdkSubJjcUI.selectMatchNos);
		int passTypeSize = confirmUi.passTypes.length;
		try {
			for (int i = 0; i < passTypeSize; i++) {
				if (!running) {
					return;
				}
				if (confirmUi.checked[i]) {
					String[] legCounts=confirmUi.selectionMap.get(confirmUi.passTypes[i]).split(",");
					int legCountSize=legCounts.length;
				
					for(int j=0;j<legCountSize;j++){
						if(!running){
							return;
						}
						int legCount=Integer.parseInt(legCounts[j]);
						// Example: a checked pass type mapped to "2,3" adds calcPayout for 2 legs
						// and then for 3 legs.
						maxPrice += confirmUi.betCalculator.calcPayout(maxVectorPayout, legCount);
					}

				}
			}
			// The summed payout is scaled by Config.PRICE. For the GAME_BJDC game it is then
			// multiplied by 0.65.
			maxPrice = maxPrice * Config.PRICE;
			if(GameCodes.GAME_BJDC.equals(confirmUi.gameId))
			{
				maxPrice = maxPrice*0.65;
			}
			// Nothing is posted once running is false.
			if (running) {
				// The result is sent as message code 10 with the double in obj. If parsing or
				// calculation throws, the catch ends the run without posting anything.
				Message msg = Message.obtain(confirmUi.maxPrizeHandler, 10);
				msg.obj = maxPrice;
				confirmUi.maxPrizeHandler.sendMessage(msg);
			}
		} catch (Exception e) {

		}

	}
}
