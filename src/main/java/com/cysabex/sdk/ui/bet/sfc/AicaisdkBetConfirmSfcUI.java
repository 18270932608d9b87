/*
 * Shows the pool-bet confirmation screen for the matches picked on the selection screen, which it
 * reads from the static selectMatchNos and selectMatchs of AicaisdkSubJjcUI. initViews binds the
 * controls, creates the BetCalculator and then calls calcBetMoney, which fills betContent and
 * playType. The bet button checks the match count and the multiple, then either opens the detail
 * popup or goes to login. The popup's commit button checks the cached balance before submitBet
 * sends the Base64-encoded betContent in a signed request.
 */
package com.cysabex.sdk.ui.bet.sfc;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.parser.ConfigXmlHandler;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Base64Encoder;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.bet.AicaisdkBetConfirmJjcUI;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.control.BetBottomControl;
import com.cysabex.sdk.ui.control.BetCfmBottomControl;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.control.adapter.BetConfirmSfcAdapter;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetCalculator;
import com.velteren.betcalc.BetOddsData;
import com.velteren.loader.LoadRequest;
import com.velteren.util.GameCodes;

import java.util.HashMap;
import java.util.Vector;

/**
 * 足彩投注确认页面
 */
public class AicaisdkBetConfirmSfcUI extends AicaisdkBetConfirmJjcUI {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void initViews(String gameName) {
		initBase();

		titleControl = (TitleControl) this
				.findViewById(ResourceUtil.getResourceId(context, "id",
						"titleCtl"));
		// The title joins the game's display name with a fixed suffix.
		titleControl.bindBackView(GameCodes.GAME_NAMES.get(gameName) + "-投注列表", this);
		bottomControl = (BetBottomControl) this
				.findViewById(ResourceUtil.getResourceId(context, "id",
						"bottomCtl"));
		bottomControl.bindCfmView();
		cfmBottomControl = (BetCfmBottomControl) this
				.findViewById(ResourceUtil.getResourceId(context, "id",
						"cfmCtl"));
		cfmBottomControl.bindSfcView(gameName, null);
		cfmBottomControl.flashUserMoney();
		betTypeView = (TextView) this.findViewById(ResourceUtil.getResourceId(
				context, "id", "betTypeTxt"));
		betCountView = (TextView) this.findViewById(ResourceUtil
				.getResourceId(context, "id", "betCountTxt"));
		betTypeView.setText(GameCodes.GAME_NAMES.get(gameName));
		// Must run after betCountView is assigned, since updateBetCount writes into it.
		this.updateBetCount();

		sxButton = (TextView) this.findViewById(ResourceUtil.getResourceId(
				context, "id", "sxBtn"));

		inflater = LayoutInflater.from(context);

		betListView = (ListView) this.findViewById(ResourceUtil.getResourceId(
				context, "id", "betlist"));
		betListAdapter = new BetConfirmSfcAdapter(this);
		betListView.setAdapter(betListAdapter);

		// The calculator has to exist before calcBetMoney runs on the next statement, which uses
		// it.
		betCalculator = new BetCalculator();

		// Besides returning the count and money, calcBetMoney sets betContent and playType, which
		// submitBet later depends on.
		cfmBottomControl.setBetMoney(this.calcBetMoney());

		bindListeners();
	}

	public final void updateBetCount() {
		// Shows the size of the shared selection list directly, so it reflects whatever the
		// selection screen last stored there.
		betCountView.setText("" + AicaisdkSubJjcUI.selectMatchNos.size());
	}

	@Override
	public final void bindListeners() {
		super.bindListeners();

		bottomControl.betTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: match count, then multiple, then login, and each failure
				// returns before the next.
				if (!validateSelection())
					return;

				// 判断倍数
				try {
					String multiple = cfmBottomControl.beiEdit.getText()
							.toString().trim();
					// A blank multiple and a zero multiple get the same toast; for example "0"
					// fails at the next check.
					if (!ActivityToolkit.isNotBlank(multiple)) {
						ActivityToolkit.showToast(context, "倍数不能为0或空");
						return;
					}
					if (Integer.parseInt(multiple) <= 0) {
						ActivityToolkit.showToast(context, "倍数不能为0或空");
						return;
					}
				} catch (Exception e) {
					// Non-numeric or out-of-int-range input makes parseInt throw, which lands here
					// with the same message.
					ActivityToolkit.showToast(context, "倍数不能为0或空");
					return;
				}

				if (ActivityToolkit.isLoggedIn()) {
					showDetailPopup();
				} else {
					toThirdLoginUI();
				}
			}
		});
	}

	@Override
	public final void showDetailPopup() {
		// Closes any popup already showing, so repeated taps never stack windows.
		dismissDetailPopup();

		// The two views are inflated once and reused, but new PopupWindows are built around them
		// on every call.
		if (detailView == null) {
			detailView = inflater.inflate(ResourceUtil.getResourceId(context,
					"layout", "aicaisdk_cfm_detail_jjc"), null);
			dimView = inflater.inflate(ResourceUtil.getResourceId(context,
					"layout", "aicaisdk_cfm_detail_bg"), null);
			dimView.setBackgroundColor(this.getResources().getColor(
					ResourceUtil.getResourceId(context, "color",
							"aicaisdk_bantouming3")));
		}
		// A full-screen dim layer is shown first so the detail popup sits above it.
		dimPopup = new PopupWindow(dimView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dimPopup.showAtLocation(titleControl, Gravity.LEFT | Gravity.TOP, 0, 0);
		detailPopup = new PopupWindow(detailView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		detailPopup.setFocusable(true);
		// A background drawable lets the focusable popup close on outside touches and the back
		// key.
		detailPopup.setBackgroundDrawable(new BitmapDrawable());
		// Centers a block of height scrDensity*320/160 using integer math; with scrHeight 1920 and
		// scrDensity 480 the block is 960 and the top offset is 480.
		int pTop = (Config.scrHeight - Config.scrDensity * 320 / 160) / 2;
		detailPopup.showAtLocation(titleControl, Gravity.LEFT | Gravity.TOP, 0,
				pTop);

		// Every dismissal also closes the dim layer and nulls both references, so the next
		// showDetailPopup starts clean.
		detailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dimPopup.dismiss();
				dimPopup = null;
				detailPopup = null;
			}
		});

		TextView matchTxt = (TextView) detailView.findViewById(ResourceUtil
				.getResourceId(context, "id", "detailTxt"));
		matchTxt.setMovementMethod(ScrollingMovementMethod.getInstance());

		StringBuffer mc = new StringBuffer();
		String matchNo;
		HashMap<String, String> optionMap;
		Boolean isDan;
		BetOddsData.AgainstMatch aMatch;
		Vector<Object> matchVt;
		String optionStr;
		int length = AicaisdkSubJjcUI.selectMatchNos.size();
		int viewCount = 0;
		// Each selection vector holds the option map at 0, the match at 1 and the dan flag at 2;
		// matches with no chosen options are skipped.
		for (int i = 0; i < length; i++) {
			matchNo = AicaisdkSubJjcUI.selectMatchNos.get(i);
			matchVt = AicaisdkSubJjcUI.selectMatchs.get(matchNo);
			optionMap = (HashMap<String, String>) matchVt.get(0);
			isDan = (Boolean) matchVt.get(2);
			if (optionMap != null && !optionMap.isEmpty()) {
				viewCount++;
				aMatch = (BetOddsData.AgainstMatch) matchVt.get(1);
				optionStr = "";
				optionStr += aMatch.getHomeTeam() + spaceSep
						+ aMatch.getGuestTeam() + ": ";
				optionStr += "[";
				for (String str : optionMap.keySet()) {
					optionStr += str + spaceSep
							+ getSpfLabel(str) + commaSep;
				}
				// Trims one trailing character left after the last option; the map is non-empty
				// here, so at least one option was written.
				optionStr = optionStr.substring(0, optionStr.length() - 1);
				optionStr += "]";
				if (isDan) {
					optionStr += spaceSep + "胆";
				}
				optionStr += "\n";
				mc.append(optionStr);
			}
		}
		// Pads the text to at least five lines; for example, two listed matches get three extra
		// newlines.
		if (viewCount < 5) {
			for (int i = 0; i < 5 - viewCount; i++) {
				mc.append("\n");
			}
		}
		// Because of the padding the buffer always holds at least one newline, so this removes the
		// final one without reaching an empty buffer.
		mc.deleteCharAt(mc.length() - 1);
		matchTxt.setText(mc.toString());

		((TextView) detailView.findViewById(ResourceUtil.getResourceId(context,
				"id", "detailBeiTxt"))).setText(""
				+ BetCfmBottomControl.bei);

		((TextView) detailView.findViewById(ResourceUtil.getResourceId(context,
				"id", "detailGgTxt"))).setVisibility(View.GONE);
		((TextView) detailView.findViewById(ResourceUtil.getResourceId(context,
				"id", "detailMoneyTxt"))).setText("¥"
				+ cfmBottomControl.betMoneyShow);
		((TextView) detailView.findViewById(ResourceUtil.getResourceId(context,
				"id", "detailZhuTxt"))).setText("" + cfmBottomControl.betZhushu);

		detailView.findViewById(
				ResourceUtil.getResourceId(context, "id", "commitBtn"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A blank balance, an unparsable one, or one below betMoneyShow all skip
						// submitBet and show the recharge dialog.
						String money = SdkHolder.cacheStore.getBalance();
						if (ActivityToolkit.isNotBlank(money)) {
							try {
								if (Float.parseFloat(money) >= cfmBottomControl.betMoneyShow) {
									submitBet();
									return;
								}
							} catch (Exception e) {

							}
						}
						showConfirmDialog(
								1,
								"马上充值",
								"您的余额不足,请及时充值!");
					}
				});

		detailView.findViewById(
				ResourceUtil.getResourceId(context, "id", "delTxt"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDetailPopup();
					}
				});
	}

	@Override
	public final void submitBet() {
		// Each Config field is a parameter prefix followed by its value.
		StringBuffer url = new StringBuffer();
		url.append(Config.serverURL);
		url.append(Config.betNewStr);
		url.append(Config.GameId).append(gameId);
		url.append(Config.amount).append(cfmBottomControl.betMoneyShow);
		// The bet content is Base64-encoded, then passed through sanitizeToken before it is
		// appended.
		url.append(Config.content).append(
				ActivityToolkit.sanitizeToken(Base64Encoder.encode(betContent
						.getBytes())));
		// The multiples value is sent as the term and the multiple joined by "-".
		url.append(Config.multiples).append(term).append("-")
				.append(BetCfmBottomControl.bei);
		url.append(Config.extendInfo).append("0");
		url.append(Config.issueCount).append("1");
		url.append(Config.stopPrizeLevel).append("-9");
		String enCodeUrl = url.toString();
		// The whole query string is signed, so every parameter has to be appended before this
		// call.
		String betUrl = ActivityToolkit.buildSignedUrl(enCodeUrl);
		// The submitting flag blocks a second request while one is in progress; the flag is set
		// before the load starts.
		if (!submitting) {
			submitting = true;
			progressDialog = ProgressDialog.show(this, "", "连接中...", true, true);
			// Request id 2 tells betResultHandler which response this is.
			LoadRequest request = new LoadRequest(context, betUrl,
					new ConfigXmlHandler(), betResultHandler, 2);
			netConnect.load(request);
			startTimeoutWatch();
		}
	}

	@Override
	public final int[] calcBetMoney() {
		// Slot 0 holds the bet count and slot 1 the money.
		int[] betMoneyInfo = new int[2];
		int[] result = countSelectedMatches();
		// Reset first, so betContent stays empty when no match is selected.
		betContent = "";
		if (result[0] > 0) {
			String countStr = betCalculator.buildCountString(
					AicaisdkSubJjcUI.selectMatchs,
					AicaisdkSubJjcUI.selectMatchNos);
			// The any-9 game picks code 267 when result[1] is positive and 266 otherwise, and
			// needs at least 9 matches; every other game uses 264 and needs 14.
			if (gameId.equals(GameCodes.GAME_RX9)) {
				if (result[1] > 0) {
					playType = GameCodes.GAME_CODE_267;
				} else {
					playType = GameCodes.GAME_CODE_266;
				}
				// Below the minimum the count stays 0, so the money is 0 as well.
				if (result[0] < 9) {
					betMoneyInfo[0] = 0;
				} else {
					betMoneyInfo[0] = betCalculator.calcBetCount(countStr, 9);;
				}
			} else {
				playType = GameCodes.GAME_CODE_264;
				if (result[0] < 14) {
					betMoneyInfo[0] = 0;
				} else {
					betMoneyInfo[0] = betCalculator.calcBetCount(countStr, 14);
				}
			}
			// Money is count times Config.PRICE, so a count of 0 always gives 0.
			betMoneyInfo[1] = betMoneyInfo[0] * Config.PRICE;
			// betContent is the play type, a "%" separator, and the options formatted by the
			// calculator; the any-9 path builds it differently from the others.
			if (gameId.equals(GameCodes.GAME_RX9)) {
				betContent = playType
						+ "%"
						+ betCalculator.formatPlayString(result[1] > 0,
								AicaisdkSubJjcUI.selectMatchs);
			} else {
				betContent = playType
						+ "%"
						+ betCalculator.buildKeyList(
								AicaisdkSubJjcUI.selectMatchs,
								AicaisdkSubJjcUI.selectMatchNos);
			}
		}
		return betMoneyInfo;
	}

	@Override
	public final boolean validateSelection() {
		// Uses the same 9 and 14 thresholds as calcBetMoney, so a selection that passes here never
		// has its count forced to 0 by the minimum check there.
		int[] result = countSelectedMatches();
		if (GameCodes.GAME_RX9.equals(gameId)) {
			if (result[0] < 9) {
				ActivityToolkit.showToast(context, "至少选择9场比赛");
				return false;
			}
		} else {
			if (result[0] < 14) {
				ActivityToolkit.showToast(context, "需要选择14场比赛");
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through confirmExit and is consumed instead of closing the screen
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
