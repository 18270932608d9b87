/*
 * Shows the play-rules help page for one lottery. The ID from the "lotteryId" extra picks both the
 * title and an HTML file from the app assets, which a WebView displays.
 */
package com.cysabex.sdk.ui.bet;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cysabex.sdk.ui.BaseUI;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.util.GameCodes;

import java.util.HashMap;

public class AicaisdkPlayInfoUI extends BaseUI {
	//键:彩种ID 值:帮助网页的文件名
	private HashMap<String, String> helpPages = new HashMap<String, String>();
	
    /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(this, "layout", "aicaisdk_playinfo"));

		//彩种
		String id = getIntent().getStringExtra("lotteryId");
		// The title is the lottery's display name followed by the "-玩法" suffix.
		String title = GameCodes.GAME_NAMES.get(id) + "-玩法";
		
		//绑定操作
		TitleControl uiContorl = (TitleControl)findViewById(ResourceUtil.getResourceId(this, "id", "titleCtl"));
		uiContorl.bindBackView(title, this);
		
		helpPages.put(GameCodes.GAME_JCZQ_FOOTBALL, "aicaisdk_help_jczq.html");
		helpPages.put(GameCodes.GAME_BASKETBALL, "aicaisdk_help_jclq.html");
		helpPages.put(GameCodes.GAME_BJDC, "aicaisdk_help_bjdc.html");
		helpPages.put(GameCodes.GAME_RX9, "aicaisdk_help_rx9c.html");
		helpPages.put(GameCodes.GAME_SFC14, "aicaisdk_help_14csfc.html");

		WebView webView = (WebView)findViewById(ResourceUtil.getResourceId(this, "id", "webView"));
		webView.getSettings().setJavaScriptEnabled(true);	//正常网页加载处理
		webView.loadUrl("file:///android_asset/" + helpPages.get(id));
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps linked pages inside
				// this screen instead of handing them to a browser.
				view.loadUrl(url);
				return true;
			}
		});
	}
}
