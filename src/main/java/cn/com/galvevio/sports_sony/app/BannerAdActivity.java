/*
 * Full-screen splash that waits two seconds after onStart, then loads a flash ad, and moves on to
 * MainActivity according to the ad's outcome. On receipt the ad is shown if ready, the placeholder
 * image is hidden after one second and the main screen opens after two. A failure opens it after
 * 100 ms, and a dismissal after 10 ms. All delays run through one Handler whose queue is cleared
 * in onDestroy, together with the ad.
 */
package cn.com.galvevio.sports_sony.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.galvevio.sports_sony.R;
import cn.dx.mobileads.news.Ad;
import cn.dx.mobileads.news.AdListener;
import cn.dx.mobileads.news.AdRequest;
import cn.dx.mobileads.news.view.FlashAd;

import custom.android.util.Config;

public class BannerAdActivity extends Activity implements  AdListener {
	private FlashAd flashAd=null;
	private ImageView ad;
	/**
	 * Carries every delayed step (ad start, image hide, main launch); clearing it in onDestroy
	 * cancels whichever is still pending.
	 */
	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		setContentView(R.layout.bannerad_layout);
		ad = (ImageView) findViewById(R.id.iv_ad);
		mHandler=new Handler();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		if(flashAd!=null){
			flashAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Posted on every start; StartFlashAd destroys any earlier ad before creating a new one.
		mHandler.postDelayed(new StartFlashAd(), 2000);
	}
	
	class StartFlashAd implements  Runnable{
		@Override
		public void run() {
			// A finishing activity skips the ad load, so no callback can fire for a screen that is
			// closing.
			if(!isFinishing()){
				AdRequest adRequest = new AdRequest();
				if(flashAd!=null){
					flashAd.destroy();
				}
				flashAd=new FlashAd(BannerAdActivity.this,"YOUR_AD_POSITION_ID");
				flashAd.setAdListener(BannerAdActivity.this);
				flashAd.loadAd(adRequest);
			}
		}
	}
	
	/**
	 * Opens MainActivity and finishes this screen after the given delay in milliseconds.
	 */
	private void startMain(long delayMillis){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(BannerAdActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, delayMillis);
	}
	
	@Override
	public void onDismissScreen(Ad dxAd) {
		// The main screen opens 10 ms after the ad is dismissed, and this screen finishes then;
		// finishing now could let onDestroy remove that launch.
		mHandler.removeCallbacksAndMessages(null);
		startMain(10);
	}
	
	@Override
	public void onLeaveApplication(Ad dxAd) {
		
	}
	
	@Override
	public void onHideBanner(Ad dxAd) {
		
	}

	@Override
	public void onPresentScreen(Ad dxAd) {
	}

	@Override
	public void onReceiveAd(Ad dxAd) {
		// The ad is shown only if ready, but the main screen is scheduled two seconds later either
		// way.
		if(flashAd.isReady()){
			flashAd.show();
		}
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ad.setVisibility(View.GONE);
			}
		}, 1000);
		startMain(2000);
	}


	@Override
	public void onFailedToReceiveAd(Ad dxAd, AdRequest.ErrorCode error) {
		Config.e("onFailedToReceiveAd");
		startMain(100);
	}
	
	@Override
	public void onDisplayTimeout() {
		
	}

	@Override
	public void onRefreshCacheFail() {
		
	}


	@Override
	public void onRefreshCacheSuccess() {
		
	}

}
