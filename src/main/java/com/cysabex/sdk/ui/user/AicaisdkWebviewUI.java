/*
 * Shows a web page inside the SDK, taking its title and address from the launching intent's
 * "title" and "url" extras. The address is trimmed and signed. The page is loaded, and the back,
 * forward and reload controls are wired, only when the signed result is an http or https URL.
 * Every link the page follows loads in the same WebView, and JavaScript alerts appear as native
 * dialogs. Each loading-progress callback starts a short thread that posts message 1 to
 * progressHandler. The handler pushes the stored progress value into the bar on the UI thread, and
 * at 100 it hides the bar and turns reload back on.
 */
package com.cysabex.sdk.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.main.ResourceUtil;

public class AicaisdkWebviewUI extends Activity{

	protected WebView webView;
	protected ProgressBar progressBar;
	protected TitleControl titleControl;
	protected View reloadView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(this, "layout", "aicaisdk_basewebview"));

		String url="";
		String title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		// A missing or blank title falls back to "彩票".
		if (!ActivityToolkit.isNotBlank(title)) {
			title = "彩票";
		}
		titleControl = (TitleControl) findViewById(ResourceUtil.getResourceId(this, "id", "titleCtl"));
		titleControl.bindBackView(title, this);
		
		progressBar = (ProgressBar) findViewById(ResourceUtil.getResourceId(this, "id", "uservipprogressBar"));
		webView = (WebView) findViewById(ResourceUtil.getResourceId(this, "id", "uservipwebView"));
		
		WebSettings webSettings = webView.getSettings();
		//支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);	
		webView.requestFocus();
		url = url.trim();
		// The address is signed before the network check, so the check tests the signed form
		// rather than the raw extra.
		url = ActivityToolkit.buildSignedUrl(url);
		// URLUtil.isNetworkUrl accepts only http and https addresses. With any other address
		// nothing is loaded and the navigation buttons get no listeners.
		if (URLUtil.isNetworkUrl(url)) {
			webView.loadUrl(url);

			findViewById(ResourceUtil.getResourceId(this, "id", "backToTxt")).setOnClickListener(  
	                new View.OnClickListener() {  
	                    @Override    
	                    public void onClick(View v) {  
	                        webView.goBack(); 
	                    }  
	                });
			findViewById(ResourceUtil.getResourceId(this, "id", "forwardTxt")).setOnClickListener(  
	                new View.OnClickListener() {  
	                    @Override    
	                    public void onClick(View v) {  
	                        webView.goForward();
	                    }  
	                });
			reloadView = findViewById(ResourceUtil.getResourceId(this, "id", "reloadTxt"));
			reloadView.setOnClickListener(  
	                new View.OnClickListener() {  
	                    @Override    
	                    public void onClick(View v) {  
	                        webView.reload();
	                        // Reload stays disabled until progressHandler sees the progress reach
	                        // 100.
	                        reloadView.setEnabled(false);
	                      
	                    }  
	                });	
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same WebView, so the user never leaves the app.
				// Returning true tells the WebView that this code has handled the navigation.
				view.loadUrl(url);
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each callback shows the bar and resets it to 0. The progressHandler then sets
				// the real value.
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
				progress = newProgress;
				// A new thread starts for every progress callback. It posts its message right
				// away, and the one-second sleep comes after the send, so it only keeps the thread
				// alive and does not delay the update.
				new Thread(new Runnable() {
					 
				    @Override
					public void run() {
				       Message message = new Message();
				       message.what = 1;
				       progressHandler.sendMessage(message);
				       
				       try {
				        Thread.sleep(1000);
				       } catch (InterruptedException e) {
				        e.printStackTrace();
				       }
				    }
				   }).start();
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  
			{
				//构建一个Builder来显示网页中的alert对话框    		     
				AlertDialog.Builder builder = new AlertDialog.Builder(AicaisdkWebviewUI.this);  
				builder.setTitle("");  
				builder.setMessage(message);  
				builder.setPositiveButton(android.R.string.ok,  
				    new DialogInterface.OnClickListener() {  
				        public void onClick(DialogInterface dialog, int which) {  
				            result.confirm();  
				        }  
				    });  
				builder.setCancelable(false);  
				builder.create();  
				builder.show();  
				return true;  
			} 
		});
	}
	
	/**
	 * Shared between the chrome client, which writes it, and progressHandler, which reads it. The
	 * handler always reads the latest written value.
	 */
	protected int progress = 0;
	Handler progressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				progressBar.setProgress(progress);
				if(progress ==100){
					progressBar.setVisibility(View.GONE);
					reloadView.setEnabled(true);
				}
			}
		}
	};
}
