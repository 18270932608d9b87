/*
 * Shows the signed-in user's account page: the account name, the available and frozen balances,
 * and a VIP badge, all read from the shared SdkHolder.cacheStore. The page also holds buttons that
 * open the other account pages. onCreate finds the views, builds the VIP icon table, draws once
 * with refreshView and then wires the clicks. The title bar's right button calls fetchUserInfo,
 * which starts a network request. Its reply comes back to the handler as message 1. The handler
 * replaces the cached user and calls refreshView again, so the shared cache is the one source for
 * everything shown.
 */
package com.cysabex.sdk.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.data.account.UserInfo;
import com.cysabex.sdk.parse.user.UserDetailResponseHandler;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.BaseUI;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.control.dialog.CustomDialog;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.loader.LoadRequest;

/**
 * <b>用户中心首页面</b>
 *
 */
public class AicaisdkUserCenterUI extends BaseUI{

	private TextView usermore_account,usermore_keyong,usermore_dongjie;
	private TextView uservipbtn;
	private View kfmobview,giftView,betRecordsView,accountStatementView;
	private Button rechargeButton,withdrawButton;
	private Button frozenFundsButton;
	private LinearLayout linearInfoModify;

	/**
	 * Added after a space to both balance texts, so an available balance of 12.5 shows as "12.5
	 * 元".
	 */
	public String currency = "元";
	/**
	 * Holds seven drawable ids for vip0 to vip6, so the indices run 0 to 6. It is filled in
	 * onCreate and must exist before refreshView first reads it.
	 */
	public int[] vipLevelIcons;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResourceId(this, "layout", "aicaisdk_user_center")); 
        initBase();  
        TitleControl titleControl = (TitleControl) findViewById(ResourceUtil.getResourceId(this, "id", "titleCtl"));
        titleControl.bindBackView("我的彩票", this);
        // Makes the right title button visible and uses it as a manual refresh that fetches fresh
        // account details from the server.
        titleControl.btnRight.setVisibility(View.VISIBLE);
        titleControl.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchUserInfo();
				
			}
		});
        uservipbtn = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "uservipbtn"));//会员等级
        usermore_account = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "usermore_account"));
        usermore_keyong = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "usermore_keyong"));
        usermore_dongjie = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "usermore_dongjie"));//冻结资金
        rechargeButton = (Button) findViewById(ResourceUtil.getResourceId(context, "id", "user_charge"));
        withdrawButton = (Button)findViewById(ResourceUtil.getResourceId(context, "id", "user_tx"));
        frozenFundsButton = (Button) findViewById(ResourceUtil.getResourceId(context, "id", "user_dongjie"));
       accountStatementView = (LinearLayout) findViewById(ResourceUtil.getResourceId(context, "id", "user_daigou"));
        betRecordsView = (LinearLayout) findViewById(ResourceUtil.getResourceId(context, "id", "user_hemai"));
        giftView = (LinearLayout) findViewById(ResourceUtil.getResourceId(context, "id", "user_gift"));
        linearInfoModify = (LinearLayout) findViewById(ResourceUtil.getResourceId(context, "id", "linearInfoModify"));
         kfmobview = findViewById(ResourceUtil.getResourceId(context, "id", "kfMobile"));
        vipLevelIcons =new int[]{
        		ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_desk_vip0"),
        		ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_desk_vip1"),
        		ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_desk_vip2"),
        		ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_desk_vip3"),
        		ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_desk_vip4"),
        		ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_desk_vip5"),
        		ResourceUtil.getResourceId(context, "drawable", "aicaisdk_n_desk_vip6")};
        // Runs only after vipLevelIcons is built, because refreshView indexes that array.
        refreshView();
        // The recharge, withdraw, bet-history and gift entries all go through
        // ActivityToolkit.openUserPage and differ only by a page index from 0 to 4. Changing an
        // index changes which page opens.
        rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//充值
				ActivityToolkit.openUserPage(context, 0);
			}
		});
        withdrawButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提现
				ActivityToolkit.openUserPage(context, 1);
			}
		});
        frozenFundsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//资金冻结说明
				CustomDialog d = new CustomDialog(context, ResourceUtil.getResourceId(context, "style", "aicaisdk_custom_dialog"));
				d.setTitleMessageWithClose("冻结资金", "当您进行购彩或提现后，我们不会直接从您账户扣除此部分的金额，而是先冻结，直到成功打印彩票或成功提现后才扣除。如果出票失败或提现失败，冻结的资金将返还到您账户上。", 0.4f);
				d.show();
			}
		});
        accountStatementView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//代购
				ActivityToolkit.openUserPage(context, 2);
				
			}
		});
        betRecordsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//合买
				ActivityToolkit.openUserPage(context, 3);
				
			}
		});
        linearInfoModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//信息修改
				ActivityToolkit.openActivity(context, AicaisdkMyInfoUI.class);
				
			}
		});
        giftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//赠送彩金明细
				ActivityToolkit.openUserPage(context, 4);
			}
		});
        kfmobview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//联系客服电话
				Uri uri = Uri.parse("tel:"+"400-000-0000");  
				Intent it = new Intent(Intent.ACTION_DIAL, uri);  
				context.startActivity(it);
			}
		});
	}
	
	//刷新界面显示
	public final void refreshView(){
		// When no user is logged in nothing is changed, and the views keep whatever text they
		// already had.
		if (ActivityToolkit.isLoggedIn()) {
			String currencyTmp = " " + currency;
			usermore_account.setText(SdkHolder.cacheStore.getAccountName());
			usermore_keyong.setText(SdkHolder.cacheStore.getAvailableBalance()+currencyTmp);
			usermore_dongjie.setText(SdkHolder.cacheStore.getFrozenBalance()+currencyTmp);//冻结资金
			if (ActivityToolkit.isLoggedIn()) {
				try {
					// The level string is clamped to 1..7 and then shifted down by one to index
					// the icon table. "3" gives index 2 (vip2), "9" is cut to 7 and gives index 6
					// (vip6), and "0" or "-2" become 1 and give index 0. A string that is not a
					// number throws, the exception is swallowed, and control falls through to the
					// default icon below.
					int vipLevel = Integer.parseInt(SdkHolder.cacheStore.getVipLevel());
					if (vipLevel>7) {
						vipLevel = 7;
					} else if(vipLevel<=0){
						vipLevel = 1;
					}
					uservipbtn.setBackgroundResource(vipLevelIcons[vipLevel-1]);
					// Returning here skips the fallback line, which is reached only when parsing
					// failed.
					return;
				} catch (Exception e) {
				}
			}
			uservipbtn.setBackgroundResource(vipLevelIcons[0]);
		}
	}

	public ProgressDialog progressDialog;
	public final void fetchUserInfo() {
		// Allows only one request at a time: a tap while the dialog is showing is ignored. The
		// dialog can be cancelled, though, and after that a new tap starts another request.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(context, "", "连接中...", true, true);
			String url = UserInfo.getDetailUrl();
			// Request id 1 routes the parsed reply to case 1 of the handler below.
			LoadRequest mRequestA = new LoadRequest(context, url, new UserDetailResponseHandler(), handler, 1);
			netConnect.load(mRequestA);
		}
	}
	public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
        	switch (msg.what) {
			case 1:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Replaces the process-wide cached user that other screens also read, and only
				// then redraws this page from it.
				SdkHolder.cacheStore = (UserInfo) msg.obj;
				refreshView();
				break;
			default:
				break;
        	}
        }
    };

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back closes the page, releases the BaseUI resources and returns true to mark the key as
		// handled. Every other key goes to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
			releaseBase();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;		
	}
}
