package com.cysabex.sdk.ui.bet.jczq;

import android.os.Message;

import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.bet.AicaisdkBetConfirmJjcUI;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.velteren.betcalc.BetCalculator;
import com.velteren.util.GameCodes;

import java.util.Vector;

/**
 * Computes the maximum prize off the UI thread and posts it to maxPrizeHandler as message what 10.
 */
public final class BetThread extends Thread {
	/** 为假时停止计算 */
	public volatile boolean bflag = true;
	public AicaisdkBetConfirmJjcUI mbaojiactivity;

	public BetThread(AicaisdkBetConfirmJjcUI acti) {
		mbaojiactivity=acti;
	}

	@Override
	public final void run() {
		double maxPrice = 0;
		Vector<Vector<Double>> maxVectorPayout = BetCalculator
				.collectMaxOdds(mbaojiactivity.playType, AicaisdkSubJjcUI.selectMatchs,
						AicaisdkSubJjcUI.selectMatchNos);
		int passTypeSize = mbaojiactivity.passTypes.length;
		try {
			for (int i = 0; i < passTypeSize; i++) {
				if (!bflag) {
					return;
				}
				if (mbaojiactivity.checked[i]) {
					// The selection value is a comma-separated list of integers, each summed
					// through calcPayout, so "2,3" gives two calls.
					String[] TypeString=mbaojiactivity.selectionMap.get(mbaojiactivity.passTypes[i]).split(",");
					int zzhushu=TypeString.length;
				
					for(int j=0;j<zzhushu;j++){
						if(!bflag){
							return;
						}
						int currZhushu=Integer.parseInt(TypeString[j]);
						maxPrice += mbaojiactivity.betCalculator.calcPayout(maxVectorPayout, currZhushu);
					}

				}
			}
			// A payout sum of 10 becomes 10 × PRICE, then × 0.65 for BJDC.
			maxPrice = maxPrice * Config.PRICE;
			if(GameCodes.GAME_BJDC.equals(mbaojiactivity.gameId))
			{
				maxPrice = maxPrice*0.65;
			}
			// Nothing is posted once bflag is false.
			if (bflag) {
				Message msg = Message.obtain(mbaojiactivity.maxPrizeHandler, 10);
				msg.obj = maxPrice;
				mbaojiactivity.maxPrizeHandler.sendMessage(msg);
			}
		} catch (Exception e) {

		}

	}
}
