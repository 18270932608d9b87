/*
 * Shows an ad manager's web view in a dialog and controls how long it stays up. The layout is
 * built in the constructor and attached as content in onCreate. showDialog displays only while the
 * host activity's window is visible. It locks the screen to the current orientation, notifies the
 * manager and schedules TimeoutRunable after the ad's display time. When the runnable fires, it
 * enables close(). dismiss() cancels the timer, restores the saved orientation and reports the
 * dismissal to the manager.
 */
package cn.dx.mobileads.news.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.ActionAndParams;
import cn.dx.mobileads.news.AdInfo;
import cn.dx.mobileads.news.AdManagerWithCache;
import cn.dx.mobileads.news.AdWebView;

/**
 * 用来显示闪屏广告的Dialog
 *
 */
public class FlashAdDialog extends Dialog {
	private Context mContext;
	private RelativeLayout adLayout;
	private AdWebView adWebView;
	private AdManagerWithCache adManager = null;
	private ActionAndParams params;

	private Handler handler;
	private TimeoutRunable timeoutRunnable;
	private boolean enableDismiss = false;
	private boolean orientationLocked = false;
	private int savedOrientation;

	/**
	 * The manager argument is cast to AdManagerWithCache, so any other AbstractAdManager throws
	 * ClassCastException here. The view is built now so onCreate can use adLayout.
	 */
	public FlashAdDialog(Context context, AbstractAdManager adManager,
			ActionAndParams params) {
		super(context);
		this.mContext = context;
		this.adManager = (AdManagerWithCache) adManager;
		this.params = params;
		// A no-argument Handler binds to the constructing thread's Looper, so the timeout runs on
		// that thread.
		this.handler = new Handler();
		this.timeoutRunnable = new TimeoutRunable();
		createInterstitialAdView();
	}

	public FlashAdDialog(Context context, AbstractAdManager adController,
			ActionAndParams params, int theme) {
		super(context,theme);
		this.mContext = context;
		this.adManager = (AdManagerWithCache) adController;
		this.params = params;
		this.handler = new Handler();
		this.timeoutRunnable = new TimeoutRunable();
		createInterstitialAdView();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A transparent background leaves only the full-screen web view visible.
		getWindow().setBackgroundDrawable( new ColorDrawable(0) );
		setContentView(adLayout);
	}
	private void createInterstitialAdView() {
		// 创建一个根布局
		adLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		adLayout.setLayoutParams(l);
		adLayout.setVisibility(View.VISIBLE);
		
		adWebView = adManager.getAdWebView();
		if (Build.VERSION.SDK_INT >= 11) {
			// setLayerType exists only from API 11. On those versions the web view is forced to
			// software rendering.
			adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		RelativeLayout.LayoutParams rlImg = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		// The web view is owned by the manager. Android's addView throws if that view already has
		// a parent, so only one dialog can host it at a time.
		adLayout.addView(adWebView, rlImg);
	}

	public void showDialog() {
		// The constructor accepts any Context, but this cast requires an Activity.
		Activity activity = (Activity) mContext;
		// 仅在宿主界面可见时显示
		if (activity != null && !activity.isFinishing()
				&& activity.getWindow().peekDecorView() != null
				&& activity.getWindow().peekDecorView().getVisibility() == View.VISIBLE) {
			// The previous request is saved so dismiss() can restore it. orientationLocked makes
			// that restore happen only after a lock.
			savedOrientation = activity.getRequestedOrientation();
			orientationLocked = true;
			// The screen is locked to how it is now. For example, an activity currently in
			// landscape stays landscape while the ad is up.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			AdInfo adinfo = adManager.getAdinfo();
			show();
			adManager.onPresentScreen();
			int closetime = adinfo.getDisplaytime();
			// getDisplaytime is in seconds. A value of 5 posts the timeout after 5000 ms.
			handler.postDelayed(timeoutRunnable, closetime*1000);
		}
	}
	

	@Override
	public void dismiss() {
		super.dismiss();
		// Removing the pending runnable stops onDisplayTimeout from reaching the listener after an
		// early dismiss.
		handler.removeCallbacks(timeoutRunnable);
		if (orientationLocked) {
			((Activity) mContext).setRequestedOrientation(savedOrientation);
			orientationLocked = false;
		}
		// The layout is hidden along with the dialog.
		adLayout.setVisibility(View.GONE);
		adManager.onDismissScreen();
	}

	class TimeoutRunable implements Runnable{
		@Override
		public void run() {
			// Once set, this flag is not set back to false by any code here, so later displays of
			// the same dialog can be closed at once.
			enableDismiss = true;
			if(adManager.getAdListener()!=null)
				adManager.getAdListener().onDisplayTimeout();
		}
	}
	
	/**
	 * 用户关闭广告
	 */
	public void close(){
		// Before the timeout, user close requests are ignored.
		if(enableDismiss)
			dismiss();
	}
	
}
