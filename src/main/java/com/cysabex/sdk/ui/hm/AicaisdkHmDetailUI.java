/*
 * Shows the detail of one group-buy plan and lets a logged-in user subscribe an amount to it.
 * onCreate binds the views, builds six tables of record-icon drawable ids and loads the plan whose
 * number came in the intent; detailHandler, bound to request type 12, fills the views and record
 * icons from the PlanDetail. Each edit of the amount field runs formatBetAmount, which also
 * refreshes the balance field from the plan's surplus. The bet button runs it again before sending
 * a type 13 request, whose reply betHandler turns into a result dialog and, on success, new
 * AccountHolder balances.
 */
package com.cysabex.sdk.ui.hm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysabex.sdk.data.AccountHolder;
import com.cysabex.sdk.data.group.GroupFollowUrls;
import com.cysabex.sdk.data.group.PlanDetail;
import com.cysabex.sdk.parse.order.OrderResponseHandler;
import com.cysabex.sdk.parse.order.TokenResponseHandler;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.BaseUI;
import com.cysabex.sdk.ui.control.FocusInputHandler;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.control.dialog.CustomDialog;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.handler.AsyncResponseHandler;
import com.velteren.loader.LoadRequest;
import com.velteren.response.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 合买详情界面
 * 
 */
public class AicaisdkHmDetailUI extends BaseUI {

	/**
	 * Holds recordText as a placeholder and receives one view per record icon; the placeholder is
	 * removed once any icon has been added.
	 */
	private LinearLayout recordLayout;
	private TextView lotteryNameText,termText,surplusText,initiatorText,progressText,amountText,recordText,hmUserText,
						baodiPercentText,initiateBuyText,initiateCommissionText,planText,balanceText;
	private EditText betInput;
	/**
	 * After every edit, normalises the typed amount and mirrors it into betMoneyText, so the
	 * warning toasts from formatBetAmount appear while the user types.
	 */
	private TextWatcher amountWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {	
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field rather than the Editable argument; both hold the same text at this
			// point.
			String amount = betInput.getText().toString().trim();
			amount = formatBetAmount(amount);
			betMoneyText.setText(amount);
		}
	};
	/**
	 * Plan number from the intent, used for both the detail URL and the bet URL.
	 */
	private String hmId;
	private PlanDetail detail;
	/**
	 * hasIcons is set by addIconView; betting stays true from a bet click until betHandler's
	 * onPrepare, which blocks duplicate submissions.
	 */
	private boolean hasIcons = false,betting = false;
	private TextView betMoneyText;
	private ProgressDialog progressDialog;
	CustomDialog dialog;
	private GroupFollowUrls betResult;
	/**
	 * Despite the name, formatBetAmount fills this with the plan's remaining (surplus) amount, or
	 * -1 while the detail or its surplus is missing.
	 */
	private int balance;
	/**
	 * Each table has nine ids; a record level n maps to index n - 1.
	 */
	private int[] silverZhuanIcons,silverZuanIcons,silverYbIcons,goldZhuanIcons,goldZuanIcons,goldYbIcons;
	
	private Handler detailHandler = new AsyncResponseHandler(this){
		
		@Override
		public void onPrepare() {
			// Closes the "连接中..." dialog opened in onCreate before the reply is handled.
			progressDialog.dismiss();
		}

		@Override
		public void onResponse(int type, Response response) {
			switch (type) {
			// 12 is the request type given to the LoadRequest in onCreate.
			case 12:
				detail = (PlanDetail) response;
				if(null != detail){
					String respCode = detail.getRespCode();
					// A response code that is neither ok nor fail leaves the views unchanged and
					// shows nothing.
					if(respCode.equalsIgnoreCase(Config.respCode_ok)){
						lotteryNameText.setText(detail.getLotteryName());
						
						String term = detail.getTerm();
						// A term beginning with "201" loses its first two characters, so a
						// seven-character term is shown as five characters.
						if(null != term && term.startsWith("201")){
							term = term.substring(2);
						}
						termText.setText(term);
						
						String initiator = detail.getInitiator();
						// An initiator of exactly eleven digits starting with 1 is shown masked:
						// "12345678901" keeps its first two and last four characters and becomes
						// "12****8901".
						boolean b = ActivityToolkit.matchesRegex("^1\\d{10}$", initiator.trim());
						if(b){
							// 以下代码实现用手机号做用户名时显示的用户名
							String first = initiator.substring(0, 2);
							String last = initiator.substring(7);
							StringBuilder sb = new StringBuilder();
							sb.append(first).append("****").append(last);
							initiator = sb.toString();
						}
						initiatorText.setText(initiator);
						
						String plan = detail.getPlanContent();
						// A plan that references a ".txt" file (not at position 0), is the literal
						// "null" or is empty is replaced by the "无方案内容" placeholder; otherwise the
						// content is shown as received.
						if ((plan.indexOf(".txt") > 0)|| plan.equalsIgnoreCase("null")|| plan.length() == 0) {
							plan = "无方案内容";
						} else {
							if (detail.getOpenType().trim().equals("发起即公开")) {
								plan = detail.getPlanContent();
							}
						}
						planText.setText(plan);
						
						progressText.setText(detail.getProgress());
						hmUserText.setText(detail.getParticipants());
						amountText.setText(detail.getTotalAmount());// 方案金额
						baodiPercentText.setText(detail.getBaodi()); //保底
						surplusText.setText(detail.getSurplus()); 	// 剩余金额
						
						// Must run after onCreate has filled the icon tables, which it does before
						// starting the request.
						addRecordIcons(detail.getRecord());
						
						// A null or blank commission shows "无提成"; an initiator purchase that is
						// null or empty shows "无认购信息".
						String caisCommission = detail.getCommission() == null ? null : detail.getCommission().trim();
						if (caisCommission == null || caisCommission.equals("")) {
							caisCommission = "无提成";
						}
						initiateCommissionText.setText(caisCommission);

						String buy = detail.getInitiatorBuy();
						if (buy == null || buy.equals("")) {
							buy = "无认购信息";
						}
						initiateBuyText.setText(buy);
					}else if(respCode.equalsIgnoreCase(Config.respCode_fail)){
						ActivityToolkit.showToast(AicaisdkHmDetailUI.this, detail.getRespMessage());
					}
				}	
				break;
			}		
		}
	
	};
	
	/**
	 * Handles the type 13 reply to a bet sent from the bet button.
	 */
	private Handler betHandler = new AsyncResponseHandler(this){

		@Override
		public void onPrepare() {
			// Re-enables the bet button and drops the dialog reference so the next click creates a
			// fresh one.
			betting = false;
			if(null != progressDialog){
				progressDialog.dismiss();
				progressDialog = null;
			}				
		}

		@Override
		public void onResponse(int type, Response response) {
			switch (type) {
			case 13:
				betResult = (GroupFollowUrls) response;
				if (betResult != null) {
					String respCode = betResult.getRespCode();
					if(respCode.equalsIgnoreCase(Config.respCode_ok)){
						// Stores the new balances before showing the dialog, so screens opened
						// from it read the updated values.
						AccountHolder.setDrawBalance(betResult.getDrawBalance());
						AccountHolder.setFreezeBalance(betResult.getFreezeBalance());
						AccountHolder.setBalance(betResult.getBalance());
						// Success dialog; setCancelable(false) forces a button choice, and both
						// buttons finish this screen, the left one after opening user page 3.
						dialog = new CustomDialog(AicaisdkHmDetailUI.this, ResourceUtil.getResourceId(context, "style", "aicaisdk_custom_dialog"));
						dialog.setTitleAndMessage("合买提示", "参与合买成功");
						dialog.setLeftButton("查看购彩记录", new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								ActivityToolkit.openUserPage(AicaisdkHmDetailUI.this.context, 3);
								finish();
							}
						});
						dialog.setRightButton("确 定", new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								finish();
							}
						});
						dialog.setCancelable(false);
						dialog.show();
					}else if(respCode.equalsIgnoreCase(Config.respCode_fail)){
						// Failure dialog showing the server message; neither button finishes the
						// screen, and the one labelled "马上充值" opens user page 0.
						dialog = new CustomDialog(AicaisdkHmDetailUI.this, ResourceUtil.getResourceId(context, "style", "aicaisdk_custom_dialog"));
						dialog.setTitleAndMessage("合买结果", betResult.getRespMessage());
						dialog.show();
						dialog.setLeftButton("返回", new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setRightButton("马上充值", new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								ActivityToolkit.openUserPage(AicaisdkHmDetailUI.this.context, 0);
							}
						});
					
					}
				}else{
					// With no parsed reply the outcome is unknown, so the dialog asks the user to
					// check the purchase query, reachable through user page 3.
					dialog = new CustomDialog(AicaisdkHmDetailUI.this, ResourceUtil.getResourceId(context, "style", "aicaisdk_custom_dialog"));
					dialog.setTitleAndMessage("合买提示", "请查看\"购彩查询\"是否合买成功");
					dialog.show();
					dialog.setLeftButton("关闭", new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setRightButton("查看购彩记录", new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							ActivityToolkit.openUserPage(AicaisdkHmDetailUI.this.context, 3);
						}
					});
				}
				break;
			}
		}	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(this, "layout", "aicaisdk_hm_detail"));
		// initBase runs before the lookups below, which use the context field.
		initBase();
		
		Intent intent = getIntent();
		hmId = intent.getStringExtra(AicaisdkHmListUI.EXTRA_PLAN_NO);
		
		((TitleControl)findViewById(ResourceUtil.getResourceId(this, "id", "titleCtl"))).bindBackView("合买详情", this);
		
		View parent = findViewById(ResourceUtil.getResourceId(context, "id", "linearHMDetail"));
		parent.setOnTouchListener(new FocusInputHandler(this, parent, true));
		lotteryNameText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvHMDetail_CZ"));
		termText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvHMDetail_Term"));
		progressText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvProgress"));
		initiatorText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvInitiator"));
		recordLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(context, "id", "linearRecord"));
		amountText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvAmount"));
		initiateBuyText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvFaQiRenGou"));
		initiateCommissionText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvFaQiTiChen"));
		baodiPercentText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvBaoDiFenShu"));
		hmUserText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvHMUser"));
		surplusText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvSurplus"));
		betInput = (EditText) findViewById(ResourceUtil.getResourceId(context, "id", "etGouMaiFenShu"));
		// Registered before betMoneyText is bound; the watcher only fires on later edits, by which
		// time it is set.
		betInput.addTextChangedListener(amountWatcher);
		betMoneyText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvBetMoney"));
		balanceText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvMyBalance"));
		planText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvPlanCon"));
		recordText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvRecord"));
		

		
		// Shows "0" until a user is logged in; afterLogin and onRestart refresh it.
		balanceText.setText(getMyBalance());
		
		setOnClick();
		// Icon tables are built before the detail request starts so detailHandler can index them
		// when the reply arrives.
		goldZhuanIcons = new int[]{ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zhuan_1"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zhuan_2"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zhuan_3"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zhuan_4"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zhuan_5"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zhuan_6"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zhuan_7"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zhuan_8"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zhuan_9")
				};	
		goldZuanIcons = new int[]{ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zuan_1"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zuan_2"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zuan_3"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zuan_4"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zuan_5"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zuan_6"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zuan_7"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zuan_8"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_zuan_9")
				};
		goldYbIcons = new int[]{ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_yb_1"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_yb_2"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_yb_3"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_yb_4"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_yb_5"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_yb_6"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_yb_7"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_yb_8"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_jin_yb_9")
				};
		silverZhuanIcons = new int[]{ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zhuan_1"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zhuan_2"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zhuan_3"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zhuan_4"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zhuan_5"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zhuan_6"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zhuan_7"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zhuan_8"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zhuan_9")
				};	
		silverZuanIcons = new int[]{ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zuan_1"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zuan_2"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zuan_3"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zuan_4"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zuan_5"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zuan_6"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zuan_7"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zuan_8"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_zuan_9")
				};
		silverYbIcons = new int[]{ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_yb_1"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_yb_2"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_yb_3"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_yb_4"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_yb_5"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_yb_6"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_yb_7"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_yb_8"),
				ResourceUtil.getResourceId(context, "drawable", "aicaisdk_ying_yb_9")
				};
		ActivityToolkit.requestViewFocus(lotteryNameText);
		
		// Indeterminate, cancelable dialog; detailHandler's onPrepare dismisses it.
		progressDialog = ProgressDialog.show(this, "", "连接中...", true, true);
		String url = PlanDetail.buildGroupDetailUrl(hmId);
		OrderResponseHandler riHandler = new OrderResponseHandler();
		LoadRequest riLoadRequest = new LoadRequest(this, url, riHandler , detailHandler, 12);
		// Reply is parsed by OrderResponseHandler and delivered to detailHandler with type 12.
		netConnect.load(riLoadRequest);
	}
	

	/**
	 * Wires the bet button: login check, amount normalisation, surplus check, then the bet
	 * request.
	 */
	public void setOnClick() {
		findViewById(ResourceUtil.getResourceId(context, "id", "betBtn")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String amount = betInput.getText().toString().trim();
				boolean logined = ActivityToolkit.isLoggedIn();

				if (logined) {
					// Re-normalises the amount and refreshes balance from the current surplus
					// before it is compared below.
					amount = formatBetAmount(amount);
					if(!amount.equals("0")){
						// The amount must not exceed the plan surplus; while balance is -1 no
						// non-negative amount passes, so nothing is sent before the detail has
						// loaded.
						if(Integer.parseInt(amount) <= balance){
							if(!betting){
								betting = true;
								progressDialog = ProgressDialog.show(context, "", "连接中...", true, true);
								String betUrl = GroupFollowUrls.buildGroupFollowUrl(hmId, AccountHolder.getUserId(), amount);
								// When no token is set, one is created from the current time plus
								// 10000 ms; the numbers add before the string append, so 1000 ms
								// gives "11000".
								if(!ActivityToolkit.isNotBlank(Config.bettoken)){
									Config.bettoken = System.currentTimeMillis() + 10 * 1000 + "";
								}
								TokenResponseHandler handler = new TokenResponseHandler();
								// Reply goes through TokenResponseHandler to betHandler with type
								// 13.
								LoadRequest loadRequest = new LoadRequest(context, betUrl, handler,betHandler, 13);
								netConnect.load(loadRequest);
							}	
						}
					}
				} else {// 未登录 跳转登录界面
					// A logged-out user is sent to the login screen, and afterLogin refreshes the
					// balance on return.
					toThirdLoginUI();
				}
			}
		});
	}
	@Override
	public void afterLogin(String respCode) {
		// Only a successful login refreshes the shown balance.
		if(Config.respCode_ok.equals(respCode)){
			balanceText.setText(getMyBalance());
		}
	}
	
	/**
	 * Normalises a typed amount to a digit string without leading zeros, "0" meaning no amount,
	 * and refreshes balance as a side effect. The input is expected to be digits only, since it
	 * goes through Integer.parseInt.
	 */
	public final String formatBetAmount(String amount){
		// Reset first, so a missing detail or surplus leaves -1 rather than a stale value.
		balance = -1;
		if (detail != null && detail.getSurplus() != null) {
			balance = Integer.parseInt(detail.getSurplus().trim());
		}
		if (ActivityToolkit.isNotBlank(amount)) {
			// Strips a run of leading zeros: "007" becomes "7", and "000" becomes empty and then
			// "0".
			if (amount.substring(0, 1).equals("0") && (amount.length() > 1)) {
				Pattern p = Pattern.compile("[0]+");
				Matcher m = p.matcher(amount);
				m.find();
				amount = amount.substring(m.end(0));
				if(!ActivityToolkit.isNotBlank(amount)){
					amount = "0";
				}
			}
			// Only warns; the over-large amount is still returned, and the bet button's own
			// comparison keeps it from being sent.
			if (balance != -1 && Integer.parseInt(amount) > balance) {
				Toast.makeText(context, "认购金额不能大于剩余金额", 0).show();
			}
		}else {
			amount = "0";
		}
		// Also fires for blank input, which is turned into "0" just above.
		if(amount.equals("0")){
			Toast.makeText(context, "请输入认购金额", 0).show();
		}
		return amount;
	}
	
	
	/**
	 * Static because it only reads login state and AccountHolder.
	 */
	private static String getMyBalance() {
		// 显示余额
		return ActivityToolkit.isLoggedIn() ? AccountHolder.getBalance() : "0";
	}

	/**
	 * Parses a record string of "#"-separated tokens such as "jin_zhuan_3", whose first two "_"
	 * parts pick a table and whose third part is the level; "jin_zhuan_3" adds goldZhuanIcons[2].
	 */
	private void addRecordIcons(String str) {
		if (str != null && !str.equalsIgnoreCase("")) {
		if (str.contains("#")) {
			// Each token needs at least three "_"-separated parts and a level from 1 to 9 to index
			// a nine-entry table.
			String[] accary = str.split("#");
			for (int i = 0; i < accary.length; i++) {
				String[] imgstr = accary[i].split("_");
				String iqstr = imgstr[0] + "_" + imgstr[1] + "_";
				String ltstr = imgstr[2];

				// Prefixes are compared ignoring case; a token whose prefix matches none of the
				// six adds no icon.
				if (iqstr.equalsIgnoreCase("jin_zhuan_")) {
					addIconView(goldZhuanIcons[Integer.parseInt(ltstr) - 1]);
				} else if (iqstr.equalsIgnoreCase("jin_zuan_")) {
					addIconView(goldZuanIcons[Integer.parseInt(ltstr) - 1]);
				} else if (iqstr.equalsIgnoreCase("jin_yb_")) {
					addIconView(goldYbIcons[Integer.parseInt(ltstr) - 1]);
				} else if (iqstr.equalsIgnoreCase("ying_zhuan_")) {
					addIconView(silverZhuanIcons[Integer.parseInt(ltstr) - 1]);
				} else if (iqstr.equalsIgnoreCase("ying_zuan_")) {
					addIconView(silverZuanIcons[Integer.parseInt(ltstr) - 1]);
				} else if (iqstr.equalsIgnoreCase("ying_yb_")) {
					addIconView(silverYbIcons[Integer.parseInt(ltstr) - 1]);
				}
			}
		} else {
			// A record without "#" is a single token, handled the same way.
			String[] imgstr = str.split("_");
			String iqstr = imgstr[0] + "_" + imgstr[1] + "_";
			String ltstr = imgstr[2];

			if (iqstr.equalsIgnoreCase("jin_zhuan_")) {
				addIconView(goldZhuanIcons[Integer.parseInt(ltstr) - 1]);
			} else if (iqstr.equalsIgnoreCase("jin_zuan_")) {
				addIconView(goldZuanIcons[Integer.parseInt(ltstr) - 1]);
			} else if (iqstr.equalsIgnoreCase("jin_yb_")) {
				addIconView(goldYbIcons[Integer.parseInt(ltstr) - 1]);
			} else if (iqstr.equalsIgnoreCase("ying_zhuan_")) {
				addIconView(silverZhuanIcons[Integer.parseInt(ltstr) - 1]);
			} else if (iqstr.equalsIgnoreCase("ying_zuan_")) {
				addIconView(silverZuanIcons[Integer.parseInt(ltstr) - 1]);
			} else if (iqstr.equalsIgnoreCase("ying_yb_")) {
				addIconView(silverYbIcons[Integer.parseInt(ltstr) - 1]);
			}
		}
	}
		// Once any icon was added, the placeholder recordText is removed so only icons remain in
		// the row.
		if(hasIcons){
			recordLayout.removeView(recordText);
		}
	}
	/**
	 * Adds one icon as a wrap-content TextView whose background is the given drawable id, and
	 * marks hasIcons.
	 */
	private void addIconView(int id) {
		hasIcons = true;
		TextView textView = new TextView(this);
		ActivityToolkit.setBackgroundDrawableRes(textView, id, this);
		LinearLayout.LayoutParams linLayoutPara = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		recordLayout.addView(textView, linLayoutPara);
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the balance when the user comes back, for example from the user pages opened
		// by the result dialogs.
		balanceText.setText(getMyBalance());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key finishes the screen and calls releaseBase, consuming the event; other keys go
		// to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			releaseBase();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
