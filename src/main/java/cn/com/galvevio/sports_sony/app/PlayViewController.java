/*
 * Embeds a video player view, inflated from a layout, inside a WebView at caller-given layout
 * params, and drives it through pre-roll ads, inline and full-screen sizing, and viewing-time
 * logging. The constructor inflates the view and starts ad setup: a non-live clip whose length
 * reaches 30 after dividing by 1000 asks the ad SDK, whose callback then posts to mHandler, while
 * any other clip posts to mHandler at once. The handler builds the combined ad-plus-news list and
 * starts playback, so setVideoPath must have supplied fromNewsList before that message is handled.
 * The host forwards onPause, onResume, onConfigurationChanged and destroy, and orientation changes
 * switch between makeViewFullScreen and makeViewSmallScreen.
 */
package cn.com.galvevio.sports_sony.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.fragment.NewsContentFragment;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import com.sydevo.sports.ad_sdk.AD_SDK;
import com.sydevo.sports.ad_sdk.listener.AdSdkListenter;
import com.sydevo.sports.ad_sdk.util.ADParser;
import com.sydevo.sports.ad_sdk.util.PlayParser;
import com.sina.player_sdk.VideoInfo;
import com.sina.player_sdk.widget.ControllerAdapter;
import com.sina.player_sdk.widget.MediaController;
import com.sina.player_sdk.widget.SinaVideoView;

import io.vov.vitamio.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class PlayViewController {

	// 视频视图
	private SinaVideoView mVideoView;
	private MediaController mMediaController;
	// 所在活动
	private Activity mActivity;
	// 视频视图
	public View mView;
	// 视频容器
	private View center_layout;
	// 播放地址列表
	private List<VideoInfo> mList;
	// 当前播放位置,默认为0
	private int mCurrentCount = 0;
	/**
	 * Video id sent with every viewing-time log entry; set by setVideoPath.
	 */
	private String mLog_vid = "";
	// 提供数据的fragment
	private NewsContentFragment mNewsTextFragment;
	/**
	 * News clips supplied by setVideoPath; appended after the ads in setVideoPathWithAD and read
	 * by both episode-list click handlers.
	 */
	private List<VideoInfo> fromNewsList;
	
	
	private WebView mWebView;
	/**
	 * Inline size and position of the player inside the WebView, reused by makeViewSmallScreen to
	 * restore the inline layout.
	 */
	private ViewGroup.LayoutParams mLp;
	/**
	 * Live streams skip the ad request and log viewing time only on completion, while other videos
	 * log on each pause.
	 */
	private boolean mIsLive;

	public interface FullScreenVisibility {
		void setVisibility(int visibility);
	}

	public PlayViewController(Activity context, NewsContentFragment newsResourceActivity, WebView webView, ViewGroup.LayoutParams lp,boolean isLive,LayoutInflater mLayoutInflater) {
		mActivity = context;
		mNewsTextFragment = newsResourceActivity;
		mWebView = webView;
		mLp = lp;
		mIsLive = isLive;
		this.initPlayView(mLayoutInflater);
		
	}

	private void initPlayView(LayoutInflater mLayoutInflater) {

		mView = mLayoutInflater.inflate(R.layout.videoview,
				null);
		center_layout = mView.findViewById(R.id.center_layout);
		center_layout.requestLayout();
		mVideoView = (SinaVideoView) mView.findViewById(R.id.surface_view);
		mMediaController = (MediaController) mView
				.findViewById(R.id.media_controller);
		
		// Screen metrics read once here supply the full-screen width and height used in
		// initMedieaControlller and makeViewFullScreen.
		dm = mActivity.getResources().getDisplayMetrics();
		
		// Runs last, because it may queue the play message at once, and the handler then uses
		// mVideoView set above.
		this.initPlayAdSDK();
	}

	private void addPlayViewOnWebView() {
		// Clearing the WebView's children first keeps a single player view in it when setVideoPath
		// runs again.
		mWebView.removeAllViews();
		mWebView.addView(mView,mLp);
	}

	/**
	 * 设置视频地址,默认是非广告
	 */
	public void setVideoPath(List<VideoInfo> list, int currentCount,String log_vid) {
		fromNewsList = list;
		mCurrentCount = currentCount;
		mLog_vid = log_vid;
		// In portrait the container takes the inline size from mLp; in landscape it is left for
		// makeViewFullScreen to size.
		if(!this.isLandScape()){
			ViewGroup.LayoutParams v_clp = center_layout.getLayoutParams(); 
			v_clp.height = mLp.height;
			v_clp.width = mLp.width;
			center_layout.setLayoutParams(v_clp);
			center_layout.requestLayout();
		}
		
		// The adapter built here reads fromNewsList, so the list is stored first, and listeners
		// are attached before the view enters the WebView.
		this.initMedieaControlller();
		this.addPlayViewOnWebView();
		
	}
	
	private void initMedieaControlller() {

		mMediaController.setOnFullScreenListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mVideoView.setFullScreen(true);
				makeViewFullScreen();
				mNewsTextFragment.hasClickToLandScape = true;
			}
		});
	
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				
			}
		});

		mVideoView.setOnAdPlayComplettionListener(new SinaVideoView.OnAdPlayComplettionListener() {
			@Override
			public void onVideoPlayComplete() {

				// Teardown runs 500 ms later on a Handler bound to the calling thread's looper,
				// and only while mActivity is set.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mActivity != null){
							if(isLandScape()){
								mActivity
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								makeViewSmallScreen();
							}
							if(mIsLive){
								// usetimelen turns from a start time into seconds here: started at
								// 5000 ms and finished at 65000 ms gives 60.
								usetimelen = (System.currentTimeMillis() - usetimelen) / 1000;
								LogModel.getInstance(mActivity).addVideoEvent(v_sports1, v_sports2, v_sports3, v_sports4, mLog_vid, usetimelen +"");
							}
							
							// Detaches this controller from the fragment and removes the player
							// view, so a later makeViewSmallScreen call finds no WebView parent
							// and does nothing.
							mNewsTextFragment.hasStartVideoActivity = false;
							mNewsTextFragment.mPlayViewController = null;
							mVideoView.stopPlayback();
							mWebView.removeAllViews();
						}
					}
				}, 500);
			}
			@Override
			public void onAdPlayComplete() {
			}
		});

		mMediaController.setOnShownListener(new MediaController.OnShownListener() {
					@Override
					public void onHorizontalShown() {
						// Showing the controls clears the window's full-screen flag so the status
						// bar returns; the hidden listener below sets the flag again.
						PlayViewController.this.setFullscreen(false);
					}

					@Override
					public void onVerticalShown() {
					}
				});
		
		mMediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
					@Override
					public void onHidden() {
						PlayViewController.this.setFullscreen(true);
					}
				});

		mMediaController.setOnAdClickListener(new MediaController.OnAdClickListener() {
					@Override
					public void onClick(String mAdClickUrl, List<String> mMonitorShowList) {
						// A click with an empty URL does nothing; otherwise the monitor URLs are
						// reported through the ad SDK before the click URL opens in a web screen.
						if (!TextUtils.isEmpty(mAdClickUrl)) {
							if(mMonitorShowList != null){
								AD_SDK.SendDetectToSax(mMonitorShowList);
							}
							mActivity.startActivity(SportsUtil.getNewsToWebIntent(
											mActivity, "广告",
											mAdClickUrl));
						}
					}
				});

		mMediaController.setOnVideoAdClickListener(new MediaController.OnVideoAdClickListener() {
					@Override
					public void onClick(String madClick,
							List<String> mMonitorShowList) {
						// Same handling as the ad click above, for this second ad click listener.
						if (!TextUtils.isEmpty(madClick)) {
							if(mMonitorShowList != null){
								AD_SDK.SendDetectToSax(mMonitorShowList);
							}
							mActivity.startActivity(SportsUtil.getNewsToWebIntent(
											mActivity, "广告",
											madClick));
						}
					}
				});
		// 视频播放器和播放器UI关联
		mVideoView.setMediaController(mMediaController);
		// The player surface matches the inline size in portrait and the full display in
		// landscape.
		if(!this.isLandScape()){
			mVideoView.setScreenSize(mLp.width,mLp.height);
		}else{
			mVideoView.setScreenSize(dm.widthPixels,dm.heightPixels);
		}

		// Picking an episode in the controller's list plays that index in the player's own list
		// and then hides the list.
		final ControllerAdapter adapter = new ControllerAdapter(mActivity,fromNewsList);
		adapter.setItemClick(new ControllerAdapter.SetItemClick() {
			@Override
			public void onItemClick(int position) {
				// 视频播放器切换视频
				mVideoView.playVideo(position);
				// 隐藏选集
				mMediaController.setListVisiblity(false);
			}
		});
		
		//播放器UI设置选集的适配器
		mMediaController.setListModle(adapter,listOnItemClick);
	}

	private AdapterView.OnItemClickListener listOnItemClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This list click plays a URL taken straight from fromNewsList, so position indexes
			// the news clips only, without the ads that setVideoPathWithAD places in front.
			mVideoView.setVideoPath(fromNewsList.get(position).playUrl);
		}
		
	};
	
	/**
	 * 设置窗口全屏标志
	 */
	private void setFullscreen(boolean enabled) {
		Window win = mActivity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// Only FLAG_FULLSCREEN changes: OR sets that bit and AND with its complement clears it,
		// leaving the other window flags as they were.
		if (enabled) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 进入全屏
	 */
	private void goFullScreen() {
		setFullscreen(true);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) center_layout
				.getLayoutParams();
		clp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		clp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		center_layout.setLayoutParams(clp);
		center_layout.requestLayout();
		mVideoView.setFullScreen(true);
	}

	private boolean isLandScape() {
		return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 处理方向变化
	 * 
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape always means full screen, and any other orientation means inline, whatever
		// caused the change.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			makeViewFullScreen();
		} else {
			makeViewSmallScreen();
		}
	}
	/**
	 * 设置成小屏
	 */
	private void makeViewSmallScreen() {
		// Acts only while the player view sits in the WebView; once teardown or destroy has
		// removed it, the call does nothing.
		if(mView.getParent() instanceof WebView){
			mNewsTextFragment.setVisibility(View.VISIBLE);
			this.setFullscreen(false);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			mVideoView.setFullScreen(false);
			ViewGroup.LayoutParams v_clp = center_layout.getLayoutParams();
			v_clp.height = mLp.height;
			v_clp.width = mLp.width;
			center_layout.setLayoutParams(v_clp);
			center_layout.requestLayout();
			// Scrolls back to the offset recorded in makeViewFullScreen.
			mWebView.scrollTo(0, mScrollY);
			mVideoView.setScreenSize(mLp.width,mLp.height);
			mWebView.updateViewLayout(mView, mLp);
			mVideoView.requestFocus();
			mVideoView.setVideoLayout(1, 0);
		}
	}
	
	private int mScrollY = 0;
	/**
	 * 全屏
	 */
	private void makeViewFullScreen() {
		// Hides the fragment's other content and scrolls the WebView to the top, so the player
		// placed at 0,0 below fills the display.
		mNewsTextFragment.setVisibility(View.GONE);
		this.setFullscreen(true);
		mWebView.scrollTo(0, 0);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		mVideoView.setScreenSize(dm.widthPixels, dm.heightPixels);
		ViewGroup.LayoutParams v_clp = center_layout.getLayoutParams();
		v_clp.width = dm.widthPixels;
		v_clp.height = dm.heightPixels;
		// A top padding of the status-bar height keeps the controls below the status bar, which
		// reappears whenever they show.
		mMediaController.setPadding(mMediaController.getPaddingLeft(), SportsUtil.getStatuBarHeight(mActivity), mMediaController.getPaddingRight(), mMediaController.getPaddingBottom());
		center_layout.setLayoutParams(v_clp);
		center_layout.requestLayout();
		
		mScrollY = mWebView.getScrollY();
		// The view moves to the WebView's origin at display size, replacing the inline params from
		// mLp until makeViewSmallScreen puts them back.
		AbsoluteLayout.LayoutParams mlp = new AbsoluteLayout.LayoutParams(dm.widthPixels, dm.heightPixels, 0, 0);
		mWebView.updateViewLayout(mView, mlp);
		mVideoView.setFullScreen(true);
		mVideoView.setVideoLayout(1, 0);
	}

	private DisplayMetrics dm;
	
	/**
	 * 注意释放缓存
	 */
	public void destroy() {
		// Stops playback and removes the player view; makeViewSmallScreen does nothing afterwards.
		mVideoView.clearAnimation();
		mVideoView.stopPlayback();
		mWebView.removeAllViews();
	}

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				// List building and playback run on this handler's thread, whichever thread the ad
				// SDK callback used.
				case setVideoPathWithAD:
					setVideoPathWithAD();
					playVideo();
					break;
				case judgeIs3G:
		
			}
		}
	};

	private final static int setVideoPathWithAD = 0x0001;
	private final static int judgeIs3G = 0x0002;
	private void setVideoPathWithAD() {
		mList = new ArrayList<VideoInfo>();
		mVideoView.stopPlayback();
		// Ads go first, flagged as ads and not live, and any item with an empty video URL is
		// dropped.
		if (null != mAdList && mAdList.size() > 0) {
			for (PlayParser.PlayItem item : mAdList) {
				VideoInfo vInfo = new VideoInfo();
				vInfo.isAd = true;
				vInfo.isLive = false;
				vInfo.playUrl = item.getVideoUrl();
				vInfo.adClickUrl = item.getClickUrl();
				vInfo.adMointorUrl = item.getMonitor();
				if (!TextUtils.isEmpty(vInfo.playUrl)) {// 播放地址不能为空
					mList.add(vInfo);
				}
			}
		}

		if (fromNewsList.size() > 0 && !fromNewsList.isEmpty()) {
			mList.addAll(fromNewsList);
		}

		// adCount is the count the ad response reported, not the number of entries added: two ad
		// items, one with an empty URL, plus three news clips give four entries while adCount
		// keeps the response's value.
		mVideoView.setVideoList(mList, adCount, mCurrentCount);
	}

	private void playVideo() {
		// Playback starts at the first entry, which is an ad when any were added, and the viewing
		// timer restarts here.
		mVideoView.playVideo(0);
		mVideoView.requestFocus();
		usetimelen = System.currentTimeMillis();
	}

	private boolean mLastIsPlaying;
	private long mLastRecordPosition;
	private long usetimelen = System.currentTimeMillis();
	
	public void onPause() {
		if (null != mVideoView) {
			mLastIsPlaying = mVideoView.isPlaying();
			mLastRecordPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
			// For example, starting at 1000 ms and pausing at 91000 ms logs "90". The start time
			// itself stays, for a pause that comes without a resume between.
			long seconds = (System.currentTimeMillis() - usetimelen) / 1000;
			
			// Only non-live videos log on pause; live ones log on completion instead.
			if(!mIsLive){
				LogModel.getInstance(mActivity).addVideoEvent(v_sports1, v_sports2, v_sports3, v_sports4, mLog_vid, seconds +"");
			}
		}
	}

	public void onResume() {
		// Resumes only if the video was playing at pause time, and a non-live video also seeks
		// back to the recorded position when it is past zero.
		if (mLastIsPlaying) {
			VideoInfo vi = mVideoView.getCurrentVideoInfo();
			if (null != vi) {
				if (vi.isLive) {
					mVideoView.resume();
				} else {
					mVideoView.resume(); // 继续播放新闻
					if (mLastRecordPosition > 0) { // 如果不是从头开始播放，则设置播放位置,
						mVideoView.seekTo(mLastRecordPosition);
					}
				}
			}
		}
		// Restarting the timer here makes the next pause log only the time since this resume.
		usetimelen = System.currentTimeMillis();
	}

	// 广告SDK回调
	private AdSdkListenter mAdSdkListenter = new AdSdkListenter() {

		@Override
		public void onPostExecute(ADParser parser) {
			initAdData((PlayParser) parser);
		}
	};

	/**
	 * Stays empty, with adCount at 0, unless an ad response with code 0 arrives, so playback
	 * otherwise has the news clips only.
	 */
	private List<PlayParser.PlayItem> mAdList = new ArrayList<PlayParser.PlayItem>();
	private int adCount = 0;
	private List<String> mMonitorShowList = new ArrayList<String>();
	
	/**
	 * The four parts of the ad flag starting at the 1006| marker, filled by subStringAdFlags; they
	 * stay empty when the marker is absent, and every log call passes them.
	 */
	String v_sports1 = "";
	String v_sports2 = "";
	String v_sports3 = "";
	String v_sports4 = "";
	
	/**
	 * 播放器广告sdk
	 */
	private void initPlayAdSDK() {
		// A missing length becomes "10", which divides to 0 below and so skips the ad request.
		if (mNewsTextFragment.mVideo_length == null || mNewsTextFragment.mVideo_length.equals("")) {
			mNewsTextFragment.mVideo_length = "10";
		}
		// The length is integer-divided by 1000 before comparing with 30: "45000" gives 45 and
		// requests ads, while "10" gives 0 and plays at once. A non-numeric value makes parseInt
		// throw NumberFormatException.
		if(!mIsLive && Integer.parseInt(mNewsTextFragment.mVideo_length)/1000 >= 30){//如果不少于30s
			AD_SDK adSdk = new AD_SDK(mActivity,mAdSdkListenter,SportsApp.getIMEI());
			adSdk.setVideoPlayAdParms(mNewsTextFragment.mAds_flag, mNewsTextFragment.mVideo_length);
			this.subStringAdFlags();
		}else{
			mHandler.sendEmptyMessage(setVideoPathWithAD);
		}
	}

	/**
	 * 初始化广告数据,执行播放操作
	 */
	private void initAdData(PlayParser parser) {
		PlayParser playParser = parser;
		// Code 0 takes the ad list and count; any other code keeps the empty defaults, yet the
		// play message is posted either way.
		if (playParser.getCode() == 0) {
			mAdList = playParser.getList();
			adCount = playParser.getCount();
		}
		mHandler.sendEmptyMessage(setVideoPathWithAD);
	}

	private void subStringAdFlags() {
		String new_ads_flag = mNewsTextFragment.mAds_flag;
		int mPosition = -1;
		if (!TextUtils.isEmpty(new_ads_flag)) {
			// For example, "x|1006|a|b|c" is cut to "1006|a|b|c" and split into 1006, a, b and c
			// for v_sports1 to v_sports4, and fewer parts leave the later fields empty.
			mPosition = new_ads_flag.indexOf("1006|");
		}

		if (-1 != mPosition) {
			new_ads_flag = new_ads_flag.substring(mPosition,
					new_ads_flag.length());
			if (!TextUtils.isEmpty(new_ads_flag)) {
				String[] xs = new_ads_flag.split("\\|");
				if(xs != null){
					if ((xs.length - 1) >= 0) {
						v_sports1 = xs[0];
					}
					if ((xs.length - 1) >= 1) {
						v_sports2 = xs[1];
					}
					if ((xs.length - 1) >= 2) {
						v_sports3 = xs[2];
					}
					if ((xs.length - 1) >= 3) {
						v_sports4 = xs[3];
					}
				}
			}
		}
	}
}
