/*
 * Plays one video stream full screen, taking its URL, type, match id, title, ad id and media tags
 * from the starting Intent. onCreate requests ads and sets up the view but starts nothing. When
 * the ad SDK calls back, initAdData stores the ad items and posts setLivePathWithAD, which queues
 * the ads and then the live entry and starts at index 0. The network checks in isChangeUrl and the
 * Wi-Fi listener instead play a single entry through play(). Screen-lock receivers, the pause
 * position and a start timestamp are shared across lifecycle callbacks to resume playback and log
 * watch time.
 */
package cn.com.galvevio.sports_sony.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.db.SharedPreferenceData;
import cn.com.galvevio.sports_sony.inter.ListenerManager;
import cn.com.galvevio.sports_sony.inter.OnUnicomChangeListener;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.model.UnicomFlowPack;
import cn.com.galvevio.sports_sony.prompt.DialogUtil;
import cn.com.galvevio.sports_sony.task.UrlChangeAsynTask;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import com.sydevo.sports.ad_sdk.AD_SDK;
import com.sydevo.sports.ad_sdk.listener.AdSdkListenter;
import com.sydevo.sports.ad_sdk.util.ADParser;
import com.sydevo.sports.ad_sdk.util.PlayParser;
import com.sydevo.sports.ad_sdk.util.PlayParser.PlayItem;
import com.sina.player_sdk.VideoInfo;
import com.sina.player_sdk.widget.MediaController;
import com.sina.player_sdk.widget.MediaController.OnVideoAdClickListener;
import com.sina.player_sdk.widget.SinaVideoView;
import com.sina.player_sdk.widget.SinaVideoView.OnAdPlayComplettionListener;

import custom.android.net.NetworkUtil;
import custom.android.util.Config;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;

import java.util.ArrayList;
import java.util.List;

/**
 * 新浪视频直播播放器
 */
public class SinaPlayAcitivity extends Activity {
	/**
	 * Intent extra keys the launching code uses; log_id supplies match_id, which is used both as
	 * the ad-played preference key and for watch-time logging.
	 */
	public static final String android_url = "android_url";
	public static final String android_type = "android_type";
	public static final String log_id = "log_id";
	public static final String live_title = "live_title";
	public static final String ads_flag = "ads_flag";
	public static final String media_tags = "media_tags";
	private SinaVideoView mVideoView;
	private MediaController mMediaController;
	private View center_layout;
	/**
	 * Null or empty makes initLivePalyer show a toast and skip all player setup.
	 */
	private String path = "";
	private String match_id;
	/**
	 * Written by the worker thread in requestRealUrl and read on the main thread when handler
	 * receives what 0.
	 */
	private String changeUrl = "";
	/**
	 * "live" selects live handling everywhere; any other value is treated as on-demand.
	 */
	private String type = "";
	/**
	 * Set by the screen-off receiver and cleared by the user-present receiver; onResume does not
	 * resume playback while it is true.
	 */
	private boolean isLockScreen = false;// 是否是锁屏状态，默认为不是锁屏状态
	private BroadcastReceiver receiverUserPresent;// 用于监听是否解锁屏幕的广播接收器
	private BroadcastReceiver receiverOFF;// 用于监听是否锁屏幕的广播接收器
	/**
	 * Holds the start time in milliseconds from playLiveVideo until onDestroy turns it into
	 * elapsed seconds.
	 */
	private long usetimelen;
	private String mAds_flag;
	private String mMedia_tags;
	private String mLive_title;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Called before setContentView so the library is initialized before the video view is
		// inflated.
		Vitamio.initialize(this, R.raw.libarm);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.videoview);
		mVideoView = (SinaVideoView) findViewById(R.id.surface_view);
		center_layout = findViewById(R.id.center_layout);
		mMediaController = (MediaController) findViewById(R.id.media_controller);
		path = getIntent().getStringExtra(android_url);
		type = getIntent().getStringExtra(android_type);
		match_id = getIntent().getStringExtra(log_id);
		mAds_flag = getIntent().getStringExtra(ads_flag);
		mMedia_tags = getIntent().getStringExtra(media_tags);
		mLive_title = getIntent().getStringExtra(live_title);
		// Playback starts later, once the ad SDK calls mAdSdkListenter with its result; without
		// that callback nothing plays.
		initAdSDK(mAds_flag);
		initLivePalyer();
		// On refresh the two flags are ignored: Wi-Fi plays the single non-ad entry, and any other
		// network stops playback and closes the screen.
		ListenerManager.addListener(ListenerManager.TYPE_UNICOM_PLAY, new OnUnicomChangeListener() {
			@Override
			public void refresh(boolean is_3g, boolean is_unicom_order) {
				// 判断是否是WIFI
				if (NetworkUtil.getNetworkType().equalsIgnoreCase("WIFI")) {
					// 如果是WIFI直接播放
					play();
				} else {
					// 如果不是WIFI停止视频播放并退出
					mVideoView.stopPlayback();
					SinaPlayAcitivity.this.finish();
				}
			}
		});
	}

	/**
	 * 新浪视频直播
	 */
	private void initLivePalyer() {
		// 如果播放地址为空
		if (path == null || path.equals("")) {
			Toast.makeText(this, "地址获取失败，请重试!", Toast.LENGTH_LONG).show();
		} else {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Gives the view the full display size in pixels so it can scale the picture to it.
			mVideoView.setScreenSize(dm.widthPixels, dm.heightPixels);
			mVideoView.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
				}
			});
			mVideoView.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mp != null) {
						mp.stop();
					}
				}
			});
			// When the ad entries finish, match_id is stored as both key and value; setLivePath
			// skips ads once that key holds match_id, so each match shows its ads once.
			mVideoView.setOnAdPlayComplettionListener(new OnAdPlayComplettionListener() {
				@Override
				public void onAdPlayComplete() {
					// 记录该场比赛的广告已播放
					if (match_id != null) {
						SharedPreferenceData.writeStraightStringSp(getApplicationContext(), match_id, match_id);
					}
				}

				@Override
				public void onVideoPlayComplete() {
				}
			});
			// This installs a completion listener that replaces the one set just above, and it
			// behaves the same way.
			initMediaContorller();
			mVideoView.setFullScreen(true);
			goFullScreen();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is what onClickListener passes to startAPNActivity, so returning from the
		// network settings runs the network check again.
		if (requestCode == 1) {
			isChangeUrl();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered on every onStart and unregistered in onStop, so each visible period has
		// exactly one pair of receivers.
		toRegestryScreenOnReceiver();
	}

	private void toRegestryScreenOnReceiver() {
		receiverOFF = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					isLockScreen = true;
				}
			}
		};
		registerReceiver(receiverOFF, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		receiverUserPresent = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
					isLockScreen = false;
				}
			}
		};
		registerReceiver(receiverUserPresent, new IntentFilter(Intent.ACTION_USER_PRESENT));
	}

	private boolean mLastIsPlaying;
	private long mLastRecordPosition;

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only if the video was playing when paused and the screen is unlocked; live
		// streams just resume, while on-demand video also seeks back to the recorded position when
		// it is above 0.
		if (mLastIsPlaying && !isLockScreen) {
			VideoInfo vi = mVideoView.getCurrentVideoInfo();
			if (vi != null) {
				if (vi.isLive) {
					mVideoView.resume();
				} else {
					mVideoView.resume();
					if (mLastRecordPosition > 0) {
						mVideoView.seekTo(mLastRecordPosition);
					}
				}
			}
		}
		LogModel.getInstance(getApplicationContext()).onResume(getApplicationContext());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Read before pause() so it reflects the state the user left, not the paused state.
		mLastIsPlaying = mVideoView.isPlaying();
		if(mVideoView != null){
			mLastRecordPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterLockScreenReceiver();
		LogModel.getInstance(getApplicationContext()).onStop(getApplicationContext());
	}

	private void unregisterLockScreenReceiver() {
		if (receiverOFF != null) {
			this.unregisterReceiver(receiverOFF);
		}
		if (receiverUserPresent != null) {
			this.unregisterReceiver(receiverUserPresent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Turns the start timestamp into whole seconds; for example a start at 1,000,000 ms and a
		// destroy at 1,125,500 ms gives 125,500 ms, and integer division gives 125.
		usetimelen = System.currentTimeMillis() - usetimelen;
		usetimelen = usetimelen / 1000;
		// Only live views that have a non-empty match id are logged.
		if (type.equals("live") && !TextUtils.isEmpty(match_id)) {
			LogModel.getInstance(getApplicationContext()).addLiveEvent(match_id, mMedia_tags,String.valueOf(usetimelen));
		}
	}

	/**
	 * 用于第一次判断状态
	 */
	private void isChangeUrl() {
		// An empty network type is treated as no connection. On mobile data the outcome depends on
		// the UnicomFlowPack checks: a real URL is requested, a dialog is shown, or play() runs.
		// Any other network type plays directly.
		Config.e(NetworkUtil.getNetworkType());
		if (NetworkUtil.getNetworkType().equals("")) {
			// 提示 检测网络
			Toast.makeText(this, "请检查网络状态", Toast.LENGTH_SHORT).show();
		} else {
			if (UnicomFlowPack.is3G()) {
				if (UnicomFlowPack.isUnicom3G()) {
					if (UnicomFlowPack.isOrder()) {
						// 判断是3G还是3GNET
						if (NetworkUtil.getNetworkType(this).equalsIgnoreCase("3gnet")) {
							// 如果是3GNET请求真实播放地址
							requestRealUrl();
						} else {
							// Positive opens the network settings with request code 1 and negative
							// closes the activity.
							DialogUtil.show3GNetUnicom(this, onClickListener);

						}
					} else {

						if (DialogUtil.getPromt_3GUnicom()) {
							play();
						} else {
							// 判断提示点过不再提示
							if (!SharedPreferenceData.getBooleanSp(getApplicationContext(), R.string.content_3g_notunicom, false)) {
								DialogUtil.show3GUnicom(this, mOnClickListener);
							}
						}
					}
				} else {
					if (DialogUtil.getPromt_3GNotUnicom()) {
						play();
					} else {
						// 提示视频3G 播放
						DialogUtil.show3GNotUnicom(this, mOnClickListener);
					}
				}
			} else {
				play();
			}
		}
	}

	/**
	 * 请求真实播放地址
	 */
	private void requestRealUrl() {
		// The URL lookup runs off the main thread; the result goes back through the changeUrl
		// field and a message to the main-thread handler, 0 on success and -1 when empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Config.e(path);
				if (type.equals("live")) {
					changeUrl = UrlChangeAsynTask.getLiveUrl(path);
				} else {
					changeUrl = UrlChangeAsynTask.getDemandUrl(path);
				}
				// 更新播放地址
				if (TextUtils.isEmpty(changeUrl)) {
					// 获取失败
					handler.sendEmptyMessage(-1);
				} else {
					// 播放changeUrl
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * 播放方法
	 */
	private void play() {
		// Live uses the raw path; anything else is first converted by SinaUrl.getDemand.
		if (type.equals("live")) {
			play(path);
		} else {
			play(SinaUrl.getDemand(path));
		}
	}

	/**
	 * 初始化MediaController
	 */
	private void initMediaContorller() {
		mMediaController.setOnFullScreenListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideoView.setFullScreen(true);
			}
		});
		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp != null)
					mp.stop();
			}
		});
		// When the controller appears horizontally the window leaves full screen, and when it
		// hides full screen is restored.
		mMediaController.setOnShownListener(new MediaController.OnShownListener() {
			@Override
			public void onVerticalShown() {
			}

			@Override
			public void onHorizontalShown() {
				setFullscreen(false);
			}
		});
		mMediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
			@Override
			public void onHidden() {
				setFullscreen(true);
			}
		});
		mMediaController.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideoView.stopPlayback();
				SinaPlayAcitivity.this.finish();
			}
		});
		mMediaController.setOnVideoAdClickListener(new OnVideoAdClickListener() {
			@Override
			public void onClick(String madClick, List<String> mMonitorShowList) {
				// An ad click with an empty URL does nothing; otherwise the monitor URLs, if any,
				// are reported before the ad page opens in the in-app web view.
				if(!TextUtils.isEmpty(madClick)){
					if(mMonitorShowList != null){
						AD_SDK.SendDetectToSax(mMonitorShowList);
					}
					startActivity(SportsUtil.getNewsToWebIntent(SinaPlayAcitivity.this.getApplicationContext(),"广告", madClick));
				}
			}
		});
		mVideoView.setMediaController(mMediaController);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mVideoView.setScreenSize(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Replaces mList with one non-ad entry, so any ad entries queued by setLivePath are dropped,
	 * then plays index 0.
	 */
	private void play(final String mPath) {
		mList = new ArrayList<VideoInfo>();
		VideoInfo vi = new VideoInfo();
		vi.isLive = type.equals("live");
		vi.isAd = false;
		vi.playUrl = mPath;
		// An empty title falls back to "直播".
		vi.title = TextUtils.isEmpty(mLive_title) ? "直播" : mLive_title;
		mList.add(vi);
		mVideoView.setVideoList(mList, 0, 0);
		mVideoView.playVideo(0);
	}

	/**
	 * 进入全屏
	 */
	private void goFullScreen() {
		setFullscreen(true);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Lets the window extend under the status bar; the top padding of the status-bar height
		// keeps the controller's top edge clear of it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		mMediaController.setPadding(mMediaController.getPaddingLeft(), SportsUtil.getStatuBarHeight(this), mMediaController.getPaddingRight(), mMediaController.getPaddingBottom());
		// The cast requires center_layout's parent to be a LinearLayout; its size is set to the
		// full display in pixels.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) center_layout.getLayoutParams();
		layoutParams.width = dm.widthPixels;
		layoutParams.height = dm.heightPixels;
		center_layout.setLayoutParams(layoutParams);
		center_layout.requestLayout();
		mVideoView.setFullScreen(true);
	}

	/**
	 * 是否横屏
	 */
	private boolean isLandScape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * OR sets the FLAG_FULLSCREEN bit and AND with its complement clears only that bit, leaving
	 * the other window flags as they were; setAttributes applies the change.
	 */
	private void setFullscreen(boolean flag) {
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		if (flag) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		window.setAttributes(winParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity here, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mVideoView.destroyDrawingCache();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only what 0 has a case; the -1 that requestRealUrl sends on failure has no effect.
			switch (msg.what) {
			case 0:
				play(changeUrl);
				break;
			}
		}
	};

	/**
	 * Used for the dialog shown on a Unicom connection whose network type is not "3gnet".
	 */
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:

				// 设置网络
				SportsUtil.startAPNActivity(SinaPlayAcitivity.this, 1);
				break;

			case Dialog.BUTTON_NEGATIVE:
				finish();
				break;
			}
		}
	};

	/**
	 * 提示3G流量时的按钮处理
	 */
	private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				play();
				break;
			case Dialog.BUTTON_NEGATIVE:
				finish();
				break;
			}
		}
	};
	/**
	 * 非联通3G提示时的按钮处理
	 */
	private DialogInterface.OnClickListener mAdOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				mHandler.sendEmptyMessage(setLivePathWithAD);
				break;
			case Dialog.BUTTON_NEGATIVE:
				setLivePath();
				break;
			}
		}
	};
	private static final int setLivePathWithAD = 1;
	private static final int judgeIs3G = 2;
	List<VideoInfo> mList;
	/**
	 * Created as a field, so it is bound to the main thread's looper, and messages sent from the
	 * SDK callback run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case setLivePathWithAD:
				setLivePath();
				playLiveVideo();
				break;
			case judgeIs3G:
				DialogUtil.show3GNotUnicom(getApplicationContext(),mAdOnClickListener);
				break;
			}
		}
	};

	AdSdkListenter mAdSdkListenter = new AdSdkListenter() {
		@Override
		public void onPostExecute(ADParser parser) {
			initAdData((PlayParser) parser);
		}
	};
	/**
	 * Taken from the ad response and passed as the second argument of setVideoList; it stays 0
	 * when the response code is not 0.
	 */
	private int adCount = 0;

	private void setLivePath() {
		mList = new ArrayList<VideoInfo>();
		VideoInfo vi;
		// 判断是否记录广告播放
		if ((SharedPreferenceData.getStraightStringSp(getApplicationContext(), match_id) == null || !SharedPreferenceData.getStraightStringSp(getApplicationContext(), match_id).equals(match_id)) && mAdList != null && mAdList.size() > 0) {
			for (PlayItem item : mAdList) {
				if (!TextUtils.isEmpty(item.getVideoUrl())) {
					vi = new VideoInfo();
					vi.isAd = true;
					vi.isLive = true;
					vi.playUrl = item.getVideoUrl();
					vi.adClickUrl = item.getClickUrl();
					vi.adMointorUrl = item.getMonitor();
					mList.add(vi);
				}
			}
		}
		vi = new VideoInfo();
		vi.isLive = true;
		vi.isAd = false;
		vi.playUrl = path;
		if (!TextUtils.isEmpty(mLive_title)) {
			vi.title = mLive_title;
		} else {
			vi.title = "直播";
		}
		// The live entry is always last, after any ads.
		mList.add(vi);
		mVideoView.setVideoList(mList, adCount, 0);
	}

	private void playLiveVideo() {
		// This timestamp is turned into watch time in onDestroy.
		usetimelen = System.currentTimeMillis();
		mVideoView.playVideo(0);
		mVideoView.requestFocus();
	}

	private List<PlayItem> mAdList = new ArrayList<PlayParser.PlayItem>();

	private void initAdSDK(String mAdId) {
		// Sends the ad id, media tags, match id and device id; the result comes back through
		// mAdSdkListenter.
		AD_SDK ad_SDK = new AD_SDK(this, mAdSdkListenter, SportsApp.getIMEI());
		ad_SDK.setLivePlayAdParms(mAdId, mMedia_tags,match_id);
	}

	private void initAdData(PlayParser mParser) {
		// 处理是否播放广告
		if (mParser.getCode() == 0) {
			mAdList = mParser.getList();
			adCount = mParser.getCount();
		}
		//播放广告
		mHandler.sendEmptyMessage(setLivePathWithAD);
	}
}
