/*
 * Playback control overlay for a video player, hosted either as a view inflated from XML or, when
 * built in code, inside a PopupWindow laid over an anchor view. It drives a MediaPlayerControl:
 * play and pause, a seek bar scaled to 0..1000 of the duration, music-stream volume through
 * AudioManager, a resolution picker, an episode list, and image ads shown while paused. One
 * Handler runs all timed work: FADE_OUT hides the controls, SHOW_PROGRESS refreshes the bar about
 * once a second while shown, PROGRESS_CHANGE caches the duration, and ADPIC starts loading an ad
 * image. Touch input goes through MyGestureListener: horizontal swipes seek, vertical swipes set
 * volume, a single tap toggles the controls and a double tap toggles playback. Callers construct
 * the controller, then call setVideoList, setListModle and setMediaPlayer before setAnchorView
 * binds the views; prepared(true) must follow before touches or showWindow have any effect.
 */
package com.sina.player_sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydevo.sports.ad_sdk.AD_SDK;
import com.sydevo.sports.ad_sdk.listener.AdSdkListenter;
import com.sydevo.sports.ad_sdk.util.ADParser;
import com.sydevo.sports.ad_sdk.util.ExecutorUtil;
import com.sydevo.sports.ad_sdk.util.PlayParser;
import com.sina.player_sdk.ButtonType;
import com.sina.player_sdk.R;
import com.sina.player_sdk.VideoInfo;
import com.sina.player_sdk.models.M3u8ResolutionContent;
import com.sina.player_sdk.models.M3u8ResolutionContent.M3u8Resolution;
import com.sina.video.utils.StringUtils;
import com.sina.video.utils.Utility;

import custom.android.net.ImageRunnable;

import io.vov.vitamio.widget.OutlineTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MediaController extends RelativeLayout {
	private String tag = "MediaController";

	/**
	 * Milliseconds before a queued FADE_OUT hides the controls after show(); drags call
	 * show(3600000) instead, which keeps them up for an hour.
	 */
	private static final int sDefaultTimeout = 5000;
	/**
	 * Message codes for mHandler; each code is one kind of deferred UI task, so removeMessages on
	 * a code cancels only that task.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int PROGRESS_CHANGE = 3;
	private static final int ADPIC = 4;
	private MediaPlayerControl mPlayer;
	private boolean mDragging;
	private View mRoot;
	private ProgressBar mProgress;
	private TextView mTitle;
	private TextView mAdtime;
	private TextView mVideoDuration;
	private View mVideoDetail;
	private RelativeLayout mVerticalSeekBarBg;
	private VerticalSeekBar verticalSeekBar;
	/**
	 * Total length read by setProgress on each tick; seek maths turns per-mille bar values into
	 * positions with it, e.g. progress 250 with mDuration 120000 gives 30000.
	 */
	private long mDuration;

	private Button mResolutionButton;

	private boolean mShowing;
	/**
	 * When true, drag updates also write the target time into mInfoView and the duration label
	 * while the finger moves.
	 */
	private boolean mInstantSeeking = true;
	private ImageButton mPauseButton;
	private ImageButton mFullScreenButton;
	private ImageButton mBackButton;
	private ImageButton mVolumeButton;
	private CheckBox mVideoListButton;
	private CheckBox mSilientSound;
	private AudioManager mAudioManager;// 系统音量
	private OutlineTextView mInfoView;
	private long tmpPosition;
	private long currentPosition;
	private int downX;
	private int downY;
	private GestureDetector mGestureDetector;
	private MyGestureListener mGestureListener;
	private boolean mFromXml = false;// 播放器以xml形式加入
	private AudioManager mAM;// 系统静音
	/**
	 * Duration used by gestures and the seek label, set by PROGRESS_CHANGE and again by onDown
	 * from mDuration; while it is 0 or less, horizontal swipes are refused and no seek is made on
	 * lift.
	 */
	private long duration = 0l;
	private View mAnchor;
	private PopupWindow mWindow;
	private Context mContext;
	private View mVideoDetailLayout;
	private ImageView mAdFullScreen;
	private ImageView mAdImg;
	private View.OnClickListener mOnFullScreenListener;
	private View.OnClickListener mOnAdFullScreenListener;
	private OnAdClickListener mOnAdClickListener;
	private int mAnimStyle;
	private ImageView mAnimView;
	private ImageView mAdImgClose;
	private OnShownListener mShownListener;
	private OnHiddenListener mHiddenListener;
	public ListView mListView;
	ControllerAdapter adapter;
	AdapterView.OnItemClickListener onItemClickListener;
	private TextView mProgressPercentText;
	private ProgressBar loading_bar;
	private Button mResolutionButtonBase;
	private Button mResolutionButtonHigh;
	private Button mResolutionButtonSuper;
	private View mResolutionLayout;

	/**
	 * Status bar height in pixels, used to move the popup down and shrink it in horizontal mode.
	 */
	private int state_bar_height = 0;
	private static final int scroll_state_none = -1;
	private static final int scroll_state_horizontal = 1;
	private static final int scroll_state_vertical = 2;
	/**
	 * Direction lock for the current touch: reset in onDown, fixed once movement passes 10 px on
	 * the larger axis, and kept until the next down.
	 */
	private int scroll_state = scroll_state_none;
	private int max_stream_music_level;
	/**
	 * Music volume saved before the mute checkbox silenced the stream; 0 means nothing to restore,
	 * and both restore paths skip it.
	 */
	private int save_stream_music_level;
	private int tmp_stream_level;
	private boolean hasInitView = false;
	/**
	 * Suffix appended by updateProgressPercent and replaced by updateDownloadSpeed, e.g. speed 120
	 * gives "(120KBps)".
	 */
	private String mRealtimeBufferingSpeed = "(0KBps)";
	private String mDefinedBufferingText;
	private boolean mVideoListisBringtoFront = false;
	private int mScreenHeight;
	private int mScreenWidth;
	private List<VideoInfo> mVideoList = null;
	/**
	 * Current layout mode: Horizontal is the full layout with seek bar, volume and ad image;
	 * Vertical is the small layout with a full-screen button.
	 */
	private Screen defaultcreen = Screen.Vertical;
	private boolean isLive;

	boolean animIsShowing = false;
	private boolean isImgAdShowing = false;
	private boolean isPlayingAd;

	private int stream_music_level;
	private RelativeLayout mTitleLayout;
	private View controlView;
	private RelativeLayout mAdImgLayout;
	private VideoInfo mVideoInfo;
	public static final int RESOLUTION_BASE = 0;
	public static final int RESOLUTION_HIGH = 1;
	public static final int RESOLUTION_SUPER = 2;
	/**
	 * Highlighted resolution, one of the RESOLUTION_* values; choosing the same level again in the
	 * picker does nothing.
	 */
	private int mCurResolution = 0;
	/**
	 * Set by prepared(); until true, onTouchEvent ignores touches and showWindow does nothing.
	 */
	private boolean prepared = false;
	private ButtonType[] buttonTypes;
	private View playControlMainLayout, func_linearLayout;

	/**
	 * Records whether the current item is an ad and keeps its VideoInfo for later click and ad
	 * requests. For an ad, the ad overlay is shown, with its full-screen toggle only in horizontal
	 * mode. Leaving an ad restores the volume saved by the mute checkbox, so muting during an ad
	 * does not carry into the main video.
	 */
	public void setAdmode(VideoInfo videoinfo) {
		this.isPlayingAd = videoinfo.isAd;
		this.mVideoInfo = videoinfo;
		if (videoinfo.isAd) {
			mVideoDetailLayout.setVisibility(View.VISIBLE);
			if (defaultcreen == Screen.Vertical) {
				mAdFullScreen.setVisibility(View.GONE);
			} else {
				mAdFullScreen.setVisibility(View.VISIBLE);
			}
		} else {
			// 退出广告界面，恢复音量设置
			if (save_stream_music_level > 0) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						save_stream_music_level, 0);
				save_stream_music_level = 0;
			}
			mVideoDetailLayout.setVisibility(View.GONE);
		}
	}

	public void setScreenSize(int sw, int sh) {
		this.mScreenHeight = sh;
		this.mScreenWidth = sw;
	}

	/**
	 * Inflation constructor: the view is its own controller root, so onFinishInflate binds the
	 * children. initController must run before init, because init reads mAudioManager.
	 */
	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoot = this;
		mFromXml = true;
		initController(context);
		init(context);
		mDefinedBufferingText = context.getResources().getString(
				R.string.buffer_percent_text);
	}

	/**
	 * Code constructor: mFromXml still holds its false default here and initController always
	 * returns true, so a PopupWindow is always created; the layout is inflated later by
	 * setAnchorView.
	 */
	public MediaController(Context context) {
		super(context);
		if (!mFromXml && initController(context))
			initFloatingWindow();
		init(context);
	}

	private void init(Context ctt) {
		max_stream_music_level = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Looks up the platform's internal status bar dimension through reflection. On any failure
		// it falls back to 25 scaled by densityDpi/160 and rounded, e.g. 480 dpi gives (int)(0.5 +
		// 75) = 75 px.
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			state_bar_height = ctt.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			state_bar_height = (int) (0.5f + ctt.getResources()
					.getDisplayMetrics().densityDpi / 160f * 25);
			e1.printStackTrace();
		}
	}

	/**
	 * Both audio fields hold the same system service. Touches passed to mGestureDetector are
	 * delivered to MyGestureListener.
	 */
	private boolean initController(Context context) {
		mContext = context;
		mAM = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mGestureListener = new MyGestureListener();
		mGestureDetector = new GestureDetector(mContext, mGestureListener);
		return true;
	}

	/**
	 * Only the inflation path has mRoot set at this point; it binds the children and starts with
	 * every panel hidden.
	 */
	@Override
	public void onFinishInflate() {
		if (mRoot != null) {
			initControllerView(mRoot);
			initState();
		}
	}

	public void showLoading() {
		loading_bar.setVisibility(View.VISIBLE);
		mProgressPercentText.setVisibility(View.VISIBLE);
	}

	public void removeLoading() {
		loading_bar.setVisibility(View.GONE);
		mProgressPercentText.setVisibility(View.GONE);
	}

	/**
	 * Builds prefix + percent + "%" + the speed suffix, e.g. 40 with a last speed of 120 gives
	 * prefix + "40%(120KBps)".
	 */
	public void updateProgressPercent(int percent) {
		mProgressPercentText.setText(mDefinedBufferingText + percent + "%"
				+ mRealtimeBufferingSpeed);
	}

	public void updateDownloadSpeed(int speed) {
		mRealtimeBufferingSpeed = "(" + speed + "KBps)";
	}

	public void showErrorDialog() {

	}

	/**
	 * The popup does not take focus. mAnimStyle starts as the platform default animation and can
	 * be replaced by setAnimationStyle before the next showWindow.
	 */
	private void initFloatingWindow() {
		mWindow = new PopupWindow(mContext);
		mWindow.setFocusable(false);
		mWindow.setBackgroundDrawable(null);
		mWindow.setOutsideTouchable(true);
		mAnimStyle = android.R.style.Animation;
	}

	/**
	 * Tears down either hosting mode: the inflated view only hides its panels, and the popup is
	 * dismissed. Both stop the double-tap icon animation and clear mShowing, so the next show()
	 * takes its first-show branch.
	 */
	public void dismissWindow() {
		Log.e(tag, "dismissWindow -----------------");
		if (mFromXml) {
			if (mShowing)
				hide();
			if (this.mAnimView != null) {
				this.mAnimView.clearAnimation();
				animIsShowing = false;
				this.mAnimView.setVisibility(View.GONE);
			}
		} else if ((mShowing || mWindow.isShowing())) {
			if (mWindow.isShowing())
				mWindow.dismiss();
			if (this.mAnimView != null) {
				this.mAnimView.clearAnimation();
				animIsShowing = false;
				this.mAnimView.setVisibility(View.GONE);
			}
		}
		mShowing = false;

	}

	/**
	 * Stores the ready flag and queues PROGRESS_CHANGE, so the duration is cached on the handler's
	 * thread rather than here.
	 */
	public void prepared(boolean f) {
		prepared = f;
		mHandler.sendEmptyMessage(PROGRESS_CHANGE);
	}

	/**
	 * Baseline with every panel hidden and the volume button released; show() and
	 * setControllVisible reveal what the current mode needs.
	 */
	private void initState() {
		mTitleLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		playControlMainLayout.setVisibility(View.GONE);
		func_linearLayout.setVisibility(View.GONE);
		mVerticalSeekBarBg.setVisibility(View.GONE);
		verticalSeekBar.setVisibility(View.GONE);
		mVolumeButton.setVisibility(View.GONE);
		mResolutionButton.setVisibility(View.GONE);
		mVideoDuration.setVisibility(View.GONE);
		mProgress.setVisibility(View.GONE);
		mVolumeButton.setPressed(false);
	}

	/**
	 * Places the popup over the anchor, and only after prepared(true). When the popup is not yet
	 * up, the panels are reset first. If the popup is already showing and ishorizontal is false,
	 * updateWindow only resizes it; otherwise it is placed or moved from the anchor's top edge.
	 */
	public void showWindow(boolean ishorizontal) {
		if (prepared) {
			if (mFromXml) {
				if (!mShowing) {
					initState();
				}

			} else {
				if (!mWindow.isShowing()) {
					initState();
				}
				Log.i("screen_player", "showWindow-------------------mWindow.isShowing() = "
						+ mWindow.isShowing());

				if (mWindow.isShowing() && !ishorizontal) {
					updateWindow();
				} else {
					if (mFromXml)
						setVisibility(View.VISIBLE);
					else if (mAnchor != null) {
						playControlMainLayout.setVisibility(View.GONE);
						int[] location = new int[2];
						mAnchor.getLocationOnScreen(location);
						// The rect's bottom equals its top, so anchorRect.bottom is the anchor's
						// top edge on screen and the popup's y starts there.
						Rect anchorRect = new Rect(location[0], location[1],
								location[0] + mAnchor.getWidth(), location[1]);
						Log.e("MediaController", anchorRect.toShortString());
						mWindow.setAnimationStyle(mAnimStyle);
						mWindow.setWidth(mAnchor.getWidth());

						// In horizontal mode the popup starts below the status bar and is shorter
						// by that amount, e.g. anchor at y 0 and 1080 tall with a 75 px bar gives
						// y 75 and height 1005.
						if (defaultcreen == Screen.Horizontal) {
							mWindow.setHeight(mAnchor.getHeight()
									- state_bar_height);

							// An already open popup is moved with update; showAtLocation is used
							// only for the first display.
							if (mWindow.isShowing()) {
								mWindow.update(anchorRect.left,
										anchorRect.bottom + state_bar_height,
										mWindow.getWidth(), mWindow.getHeight());
							} else {
								mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.bottom+ state_bar_height);
							}
							Log.e("screen_player", "showAtLocation  -------  bottom = "
											+ (anchorRect.bottom + state_bar_height)
											+ " , height = "
											+ mWindow.getHeight());
						} else {
							mWindow.setHeight(mAnchor.getHeight());

							if (mWindow.isShowing()) {
								mWindow.update(anchorRect.left,
										anchorRect.bottom, mWindow.getWidth(),
										mWindow.getHeight());
							} else
								mWindow.showAtLocation(mAnchor,
										Gravity.NO_GRAVITY, anchorRect.left,
										anchorRect.bottom);
							Log.e("screen_player",
									"showAtLocation  +++++++  bottom = "
											+ (anchorRect.bottom + state_bar_height));
						}
						Log.e("MediaController", "bottom = "
								+ (anchorRect.bottom + state_bar_height));
					}
				}
			}
		}
	}

	/**
	 * In popup mode it clears this view, inflates the layout into it and makes it the popup
	 * content. Both modes then rebind every child, so setVideoList and setListModle must come
	 * before this call for the list button and adapter to take effect.
	 */
	public void setAnchorView(View view) {
		mAnchor = view;
		if (!mFromXml) {
			removeAllViews();
			mRoot = makeControllerView();
			mWindow.setContentView(mRoot);
			mWindow.setWidth(LayoutParams.FILL_PARENT);
			mWindow.setHeight(LayoutParams.FILL_PARENT);
		}
		initControllerView(mRoot);
	}

	/**
	 * inflate with this as root attaches the layout to this view and returns this, so controlView
	 * and mRoot are the controller itself.
	 */
	protected View makeControllerView() {
		controlView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_media_controller, this);
		return controlView;
	}

	/**
	 * Reports the click URL and monitor list stored by the latest ad response in initAdData.
	 */
	private OnClickListener mAdClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (mOnAdClickListener != null) {
				mOnAdClickListener.onClick(mAdClickUrl, mMonitorShowList);
			}
		}
	};

	/**
	 * The close icon is hidden first. With a bitmap, the image is stored and the image and close
	 * icon appear only in horizontal mode. With null, the previous image and its visibility stay
	 * as they were.
	 */
	public void setmAdImgPic(Bitmap bitmap) {
		mAdImgClose.setVisibility(GONE);
		if (bitmap != null) {
			mAdImg.setImageBitmap(bitmap);
			if (defaultcreen == Screen.Horizontal) {
				mAdImg.setVisibility(View.VISIBLE);
				mAdImgClose.setVisibility(View.VISIBLE);
			} else {
				mAdImg.setVisibility(GONE);
				mAdImgClose.setVisibility(GONE);
			}
		}
	}

	public interface OnAdClickListener {
		public void onClick(String clickUrl, List<String> monitorUrls);
	}

	private OnVideoAdClickListener mOnVideoDetailListener;
	private View.OnClickListener mOnVideoAdClickListener;

	public interface OnVideoAdClickListener {
		public void onClick(String clickUrl, List<String> monitorUrls);
	}

	/**
	 * Forwards clicks on the ad detail area to the wrapper built by setOnVideoAdClickListener.
	 */
	private OnClickListener mVideoAdClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (mOnVideoAdClickListener != null) {
				mOnVideoAdClickListener.onClick(v);
			}
		}
	};
	private OnClickListener mOnVideoDetailListener2;

	/**
	 * Calls both kinds of detail listener when set. The typed one gets the click and monitor URLs
	 * of the current mVideoInfo, so setAdmode must have stored one first.
	 */
	private OnClickListener mVideoDetailListener = new OnClickListener() {
		public void onClick(View v) {
			if (mOnVideoDetailListener != null) {
				mOnVideoDetailListener.onClick(mVideoInfo.adClickUrl,
						mVideoInfo.adMointorUrl);
			}
			if (mOnVideoDetailListener2 != null) {
				mOnVideoDetailListener2.onClick(v);
			}
		}
	};

	/**
	 * Checking mute saves the current music volume and sets it to 0; unchecking restores the saved
	 * level only if it was above 0, then clears it so a second restore cannot happen.
	 */
	private CompoundButton.OnCheckedChangeListener mSilientSoundCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				save_stream_music_level = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);// 记录当前音量
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);// 设置静音
				buttonView.setBackgroundResource(R.drawable.ad_silent);
			} else {
				if (save_stream_music_level > 0) {
					mAudioManager
							.setStreamVolume(AudioManager.STREAM_MUSIC,
									save_stream_music_level, 0);
					save_stream_music_level = 0;
				}
				buttonView.setBackgroundResource(R.drawable.ad_sound);
			}
		}
	};

	/**
	 * Both views read verticalSeekBar's visibility before it changes, so the background and the
	 * bar always switch together; the button is shown pressed either way.
	 */
	private OnClickListener mVoiceListener = new OnClickListener() {
		public void onClick(View v) {
			mVerticalSeekBarBg
					.setVisibility((verticalSeekBar.getVisibility() == VISIBLE) ? GONE
							: VISIBLE);
			verticalSeekBar
					.setVisibility((verticalSeekBar.getVisibility() == VISIBLE) ? GONE
							: VISIBLE);
			mVolumeButton.setPressed(true);
		}
	};

	private OnClickListener mFullScreenListener = new OnClickListener() {
		public void onClick(View v) {
			if (mOnFullScreenListener != null) {
				mOnFullScreenListener.onClick(v);
			}
		}
	};
	/**
	 * A listener set through setOnAdFullScreenListener takes priority. Otherwise a non-live video
	 * forces portrait, which needs mContext to be an Activity.
	 */
	private OnClickListener mAdFullScreenListener = new OnClickListener() {
		public void onClick(View v) {
			if (mOnAdFullScreenListener != null)
				mOnAdFullScreenListener.onClick(v);
			else if (!isLive)
				((Activity) mContext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	};
	/**
	 * A listener set by setOnBackListener wins; otherwise portrait is forced, which again needs
	 * mContext to be an Activity.
	 */
	private OnClickListener mBackListener = new OnClickListener() {
		public void onClick(View v) {
			if (mOnBackListener != null) {
				mOnBackListener.onClick(v);
			} else {
				((Activity) mContext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	};

	/**
	 * Closing the pause ad also clears isImgAdShowing, so swipes work again and setAdImgView stops
	 * accepting images.
	 */
	private OnClickListener mAdImgCloseListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mAdImgLayout.setVisibility(GONE);
			isImgAdShowing = false;
		}
	};

	/**
	 * Toggles playback and restarts the 5-second hide timer.
	 */
	private OnClickListener mPauseListener = new OnClickListener() {
		public void onClick(View v) {
			doPauseResume();
			show(sDefaultTimeout);
		}
	};

	/**
	 * Acts only when the list adapter holds more than one entry; with 0 or 1, only the check state
	 * changes. Opening cancels the pending FADE_OUT so the list stays up, and shows the list as
	 * its slide-in starts. Closing schedules a hide in 5 seconds and hides the list when the
	 * slide-out ends.
	 */
	private CompoundButton.OnCheckedChangeListener mVideoListButtononCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			BaseAdapter ba = ((BaseAdapter) mListView.getAdapter());
			if (ba != null && ba.getCount() > 1) {
				if (isChecked) {
					mHandler.removeMessages(FADE_OUT);
					buttonView
							.setBackgroundResource(R.drawable.play_ctrl_video_list_press_bg);
					if (ba != null) {
						ba.notifyDataSetChanged();
					}
					Animation anim = AnimationUtils.loadAnimation(mContext,
							R.anim.video_list_from_right_in);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							mListView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
					mListView.startAnimation(anim);
				} else {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(FADE_OUT), sDefaultTimeout);
					buttonView
							.setBackgroundResource(R.drawable.play_ctrl_video_list_bg);
					Animation anim = AnimationUtils.loadAnimation(mContext,
							R.anim.video_list_fade_from_right);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mListView.setVisibility(View.GONE);
						}
					});
					mListView.startAnimation(anim);
				}
				buttonView.setPressed(isChecked);
			}
		}
	};

	/**
	 * fromUser is not checked, so programmatic changes to the volume bar also pass through
	 * setVerticalProgress.
	 */
	private SeekBar.OnSeekBarChangeListener verticalSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			setVerticalProgress(progress);
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		// Keeps the controls up for an hour during the drag and stops the progress ticks, so they
		// do not move the thumb under the finger.
		public void onStartTrackingTouch(SeekBar bar) {
			mDragging = true;
			show(3600000);
			mHandler.removeMessages(SHOW_PROGRESS);
			if (mInfoView != null) {
				mInfoView.setText("");
				mInfoView.setVisibility(View.VISIBLE);
			}
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {

			if (!fromuser) {
				return;
			} else {
				mHandler.removeMessages(SHOW_PROGRESS);
				// Bar value to position, e.g. progress 500 with mDuration 90000 gives 45000.
				long newposition = (mDuration * progress) / 1000L;
				String time = StringUtils.generateTime(newposition);
				if (mInstantSeeking && mInfoView != null) {
					mInfoView.setText(time);
				}
				// The label never shows more than the cached duration.
				if (!isLive && duration > 0 && mVideoDuration != null) {
					newposition = newposition > duration ? duration
							: newposition;
					mVideoDuration.setText(StringUtils.generateTime(newposition)
							+ "/" + StringUtils.generateTime(mDuration));
				}
			}

		}

		// Seeks to the released value, clears the info text and restarts the 5-second hide timer.
		// mDragging is cleared before the tick is queued one second later, because SHOW_PROGRESS
		// only reschedules itself when not dragging.
		public void onStopTrackingTouch(SeekBar bar) {
			Log.i("progress", "onStopTrackingTouch  -- > seekTo : "
					+ bar.getProgress());
			mPlayer.seekTo((mDuration * bar.getProgress()) / 1000L);
			Log.i("progress", "onStopTrackingTouch  -- > currentPosition : "
					+ (mDuration > 0 ? mPlayer.getCurrentPosition() * 1000 / mDuration : 0));
			if (mInfoView != null) {
				mInfoView.setText("");
				mInfoView.setVisibility(View.GONE);
			}
			show(sDefaultTimeout);
			mHandler.removeMessages(SHOW_PROGRESS);
			mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
			mDragging = false;
			mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		}
	};

	private String mAdClickUrl;
	/**
	 * Ad responses arrive here and are parsed by initAdData.
	 */
	private AdSdkListenter mAdSdkListenter = new AdSdkListenter() {

		@Override
		public void onPostExecute(ADParser result) {
			initAdData((PlayParser) result);
		}

	};
	// 放在全局里保存
	private List<String> mMonitorShowList = new ArrayList<String>();

	/**
	 * With code 0, each list item overwrites the image URL, click URL and monitor list, so the
	 * last item wins. With another code or an empty list, msg.obj stays null and the ADPIC case
	 * does nothing. Posting through mHandler moves the image request onto the handler's thread.
	 */
	private void initAdData(PlayParser parser) {
		Message msg = new Message();
		msg.what = ADPIC;
		if (parser.getCode() == 0) {
			List<PlayParser.PlayItem> list = parser.getList();
			for (PlayParser.PlayItem i : list) {
				msg.obj = i.getVideoUrl();// 图片地址
				mAdClickUrl = i.getClickUrl();// 点击地址
				mMonitorShowList = i.getMonitor();// 监控地址列表
			}
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Loads the image on the shared executor; the callback hands the result, possibly null, to
	 * setmAdImgPic.
	 */
	private void getImagePause(String imgUrl) {
		ImageRunnable imageRunnable = new ImageRunnable(imgUrl, null,
				new custom.android.net.Callback() {

					@Override
					public void handleMessage(Object r) {
						Bitmap icon = (Bitmap) r;
						setmAdImgPic(icon);
					}
				});
		ExecutorUtil.getPlural().execute(imageRunnable);
	}

	/**
	 * Binds every child and its listeners. In both modes v is this view, so lookups on v and on
	 * this reach the same tree. It runs again on each setAnchorView, so the list-button and
	 * adapter settings are reread each time.
	 */
	private void initControllerView(View v) {
		mTitle = (TextView) v.findViewById(R.id.title);
		mAnimView = (ImageView) v.findViewById(R.id.anim_view);
		mAdImgLayout = (RelativeLayout) v.findViewById(R.id.img_ad_layout);
		mAdImg = (ImageView) v.findViewById(R.id.img_ad);
		mAdImg.setOnClickListener(mAdClickListener);
		mAdFullScreen = (ImageView) v.findViewById(R.id.ad_full_screen);
		mAdtime = (TextView) findViewById(R.id.ad_time);
		mVideoDetailLayout = findViewById(R.id.video_detail_layout);
		mVideoDetailLayout.setOnClickListener(mVideoAdClickListener);
		mSilientSound = (CheckBox) v.findViewById(R.id.silient_sound);
		mVideoDetail = v.findViewById(R.id.video_detail);
		mAdFullScreen.setOnClickListener(mAdFullScreenListener);
		mSilientSound
				.setOnCheckedChangeListener(mSilientSoundCheckedChangeListener);

		mVideoDetail.setOnClickListener(mVideoDetailListener);

		mAdImgClose = (ImageView) v.findViewById(R.id.img_ad_close);
		mAdImgClose.setOnClickListener(mAdImgCloseListener);
		mBackButton = (ImageButton) v.findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(mBackListener);
		mResolutionLayout = findViewById(R.id.resolution_layout);
		mResolutionButton = (Button) v.findViewById(R.id.btn_resolution);
		mResolutionButtonSuper = (Button) v
				.findViewById(R.id.btn_resolution_super);
		mResolutionButtonHigh = (Button) v
				.findViewById(R.id.btn_resolution_high);
		mResolutionButtonBase = (Button) v.findViewById(R.id.btn_resolution_low);
		mResolutionButton.setOnClickListener(mResolutionListener);
		mResolutionButtonBase.setOnClickListener(mResolutionListener);
		mResolutionButtonHigh.setOnClickListener(mResolutionListener);
		mResolutionButtonSuper.setOnClickListener(mResolutionListener);
		mVolumeButton = (ImageButton) v.findViewById(R.id.btn_volume);
		mVolumeButton.setOnClickListener(mVoiceListener);
		mFullScreenButton = (ImageButton) v.findViewById(R.id.btn_fullscreen);
		mFullScreenButton.setOnClickListener(mFullScreenListener);
		mVideoListButton = (CheckBox) v.findViewById(R.id.btn_video_list);
		// The episode list button exists only when more than one video was given; otherwise it
		// stays hidden and unwired.
		if (mVideoList != null && mVideoList.size() > 1) {
			mVideoListButton.setVisibility(View.VISIBLE);
			mVideoListButton
					.setOnCheckedChangeListener(mVideoListButtononCheckedChangeListener);
		} else {
			mVideoListButton.setVisibility(View.GONE);
		}
		mListView = (ListView) v.findViewById(R.id.controller_list);
		mListView.setDivider(null);
		mSeekFlag = (ImageButton) v.findViewById(R.id.seek_flag);

		mPauseButton = (ImageButton) v.findViewById(R.id.btn_pause);
		if (mPauseButton != null) {
			mPauseButton.requestFocus();
			mPauseButton.setOnClickListener(mPauseListener);
		}
		mProgress = (ProgressBar) v.findViewById(R.id.play_bar);
		loading_bar = (ProgressBar) v.findViewById(R.id.loading_bar);
		mProgressPercentText = (TextView) v.findViewById(R.id.progress_percent);
		if (mProgress != null) {
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = (SeekBar) mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
				seeker.setThumbOffset(1);
			}
			// The seek bar works in thousandths of the duration, the scale all seek maths here
			// assumes.
			mProgress.setMax(1000);
		}
		mVideoDuration = (TextView) v.findViewById(R.id.video_duration);

		mVerticalSeekBarBg = (RelativeLayout) v.findViewById(R.id.func_layout);

		verticalSeekBar = (VerticalSeekBar) v
				.findViewById(R.id.sina_vertical_seekBar);
		verticalSeekBar.setOnSeekBarChangeListener(verticalSeekListener);
		verticalSeekBar.setThumbOffset(1);
		// setVerticalProgress sets the level again after setMax, because the first setProgress is
		// still limited by the bar's earlier maximum.
		verticalSeekBar.setProgress(mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		verticalSeekBar.setMax(max_stream_music_level);
		setVerticalProgress(mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		mTitleLayout = (RelativeLayout) findViewById(R.id.playControlEpisodeTitleLayout);
		playControlMainLayout = findViewById(R.id.playControlMainLayout);
		func_linearLayout = findViewById(R.id.func_layout);
		hasInitView = true;
		initListAdapter();
	}

	/**
	 * The main button toggles the picker and cancels auto-hide while it is open. Choosing a level
	 * other than the current one highlights it, closes the picker, restarts the 5-second hide
	 * timer and notifies mChangeResolutLitenser. Choosing the current level does nothing, and the
	 * picker stays open.
	 */
	private View.OnClickListener mResolutionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mResolutionButton) {
				if (mResolutionLayout.getVisibility() == GONE) {
					mResolutionButton.setSelected(true);
					mResolutionLayout.setVisibility(VISIBLE);
					updateResolutionPos(mResolutionList);
					cancelHide();
					setResolutionButton(mCurResolution);
				} else {
					hideIfShow();
					mResolutionLayout.setVisibility(GONE);
					mResolutionButton.setSelected(false);
				}
			} else if (v == mResolutionButtonBase) {
				if (mCurResolution != RESOLUTION_BASE) {
					setResolutionButton(RESOLUTION_BASE);
					mResolutionButton.setSelected(false);
					mResolutionLayout.setVisibility(GONE);
					hideIfShow();
					if (mChangeResolutLitenser != null) {
						mChangeResolutLitenser.ChangeLiveResolut(RESOLUTION_BASE);
					}
				}
			} else if (v == mResolutionButtonHigh) {
				if (mCurResolution != RESOLUTION_HIGH) {
					setResolutionButton(RESOLUTION_HIGH);
					mResolutionButton.setSelected(false);
					mResolutionLayout.setVisibility(GONE);
					hideIfShow();
					if (mChangeResolutLitenser != null) {
						mChangeResolutLitenser.ChangeLiveResolut(RESOLUTION_HIGH);
					}
				}
			} else if (v == mResolutionButtonSuper) {
				if (mCurResolution != RESOLUTION_SUPER) {
					setResolutionButton(RESOLUTION_SUPER);
					mResolutionButton.setSelected(false);
					mResolutionLayout.setVisibility(GONE);
					hideIfShow();
					if (mChangeResolutLitenser != null) {
						mChangeResolutLitenser.ChangeLiveResolut(RESOLUTION_SUPER);
					}
				}
			}
		}
	};

	private ChangeResolutLitenser mChangeResolutLitenser;

	/**
	 * Receives the newly chosen RESOLUTION_* value.
	 */
	public interface ChangeResolutLitenser {
		public void ChangeLiveResolut(int resolution);
	}

	public void setChangeResolutLitenser(ChangeResolutLitenser l) {
		mChangeResolutLitenser = l;
	}

	/**
	 * Sets the main button's icon and highlights the matching option while clearing the others;
	 * any other value changes no buttons but is still stored by setResolution.
	 */
	private void setResolutionButton(int res) {
		switch (res) {
		case RESOLUTION_BASE:
			mResolutionButton.setBackgroundResource(R.drawable.quality_base);
			mResolutionButtonBase.setBackgroundColor(Color.parseColor("#ff0000"));
			mResolutionButtonHigh.setBackgroundColor(Color.TRANSPARENT);
			mResolutionButtonSuper.setBackgroundColor(Color.TRANSPARENT);
			break;

		case RESOLUTION_HIGH:
			mResolutionButton.setBackgroundResource(R.drawable.quality_high);
			mResolutionButtonBase.setBackgroundColor(Color.TRANSPARENT);
			mResolutionButtonHigh.setBackgroundColor(Color.parseColor("#ff0000"));
			mResolutionButtonSuper.setBackgroundColor(Color.TRANSPARENT);
			break;

		case RESOLUTION_SUPER:
			mResolutionButton.setBackgroundResource(R.drawable.quality_super);
			mResolutionButtonBase.setBackgroundColor(Color.TRANSPARENT);
			mResolutionButtonHigh.setBackgroundColor(Color.TRANSPARENT);
			mResolutionButtonSuper.setBackgroundColor(Color.parseColor("#ff0000"));
			break;
		}
		setResolution(res);
	}

	private void cancelHide() {
		mHandler.removeMessages(FADE_OUT);
	}

	/**
	 * Replaces any pending hide with one 5 seconds from now.
	 */
	private void hideIfShow() {
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT),
				sDefaultTimeout);
	}

	private List<M3u8Resolution> mResolutionList =new ArrayList<M3u8Resolution>() ;

	public void setResolution(int resolution) {
		mCurResolution = resolution;
	}

	private int[] loc;

	/**
	 * Shows the main button when more than one level is offered and turns on the option for each
	 * listed level; options for unlisted levels keep their existing visibility. It then centres
	 * the picker over the button, e.g. button left 900 and width 60 with a 200 px picker gives
	 * leftMargin 900 - 70 = 830.
	 */
	public void updateResolutionPos(List<M3u8Resolution> resolutionList) {
		if (loc == null) {
			loc = new int[2];
		}
		mResolutionList = resolutionList;
		if (resolutionList != null && resolutionList.size() > 1) {
			mResolutionButton.setVisibility(View.VISIBLE);
			for (M3u8Resolution item : resolutionList) {
				switch (item.mResolutionType) {
				case RESOLUTION_BASE:
					mResolutionButtonBase.setVisibility(View.VISIBLE);
					break;
				case RESOLUTION_HIGH:
					mResolutionButtonHigh.setVisibility(View.VISIBLE);
					break;
				case RESOLUTION_SUPER:
					mResolutionButtonSuper.setVisibility(View.VISIBLE);
					break;
				}
			}
		} else {
			mResolutionButton.setVisibility(GONE);
		}
		mResolutionButton.getLocationOnScreen(loc);
		getLocationInParentView(loc, mResolutionButton, this);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mResolutionLayout
				.getLayoutParams();
		lp.leftMargin = (int) (loc[0] - (mContext.getResources().getDimension(
				R.dimen.controller_bottom_resolution_layout_width) - mResolutionButton
				.getWidth()) / 2);
		mResolutionLayout.setLayoutParams(lp);
	}

	/**
	 * Adds up child offsets, minus scrolling, from the child up to parent. child must be a
	 * descendant of parent, or the walk runs past the root.
	 */
	private void getLocationInParentView(int[] location, View child, View parent) {
		location[0] = child.getLeft();
		location[1] = child.getTop();
		View p = (View) child.getParent();
		for (;;) {
			if (p == parent) {
				break;
			}
			location[0] += (p.getLeft() - p.getScrollX());
			location[1] += (p.getTop() - p.getScrollY());
			p = (View) p.getParent();
		}
	}

	/**
	 * Uses whatever setListModle stored; with no adapter the list stays empty, and the list
	 * checkbox then does nothing.
	 */
	private void initListAdapter() {
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Changes the highlighted row through the adapter and redraws the list; ignored before
	 * setListModle.
	 */
	public void setcurrentIndex(int index) {
		if (adapter != null) {
			adapter.setItemTextColor(index);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stored only; it takes effect at the next initControllerView, which setAnchorView triggers.
	 */
	public void setListModle(ControllerAdapter adapter,
			AdapterView.OnItemClickListener onItemClickListener) {
		Log.e(tag, "adapter >>>> ");
		this.adapter = adapter;
		this.onItemClickListener = onItemClickListener;
	}

	public void setButtonList(ButtonType[] lst) {
		buttonTypes = lst;
	}

	/**
	 * Refreshes the play/pause icon; before the views are bound, updatePausePlay returns early.
	 */
	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	public void setInstantSeeking(boolean seekWhenDragging) {
		mInstantSeeking = seekWhenDragging;
	}

	public void show() {
		show(sDefaultTimeout);
	}

	public void setInfoView(OutlineTextView v) {
		mInfoView = v;
	}

	public void setTitle(String title) {
		if (mTitle != null)
			mTitle.setText(title);
	}

	/**
	 * Disables the pause button when the player cannot pause. A linkage error from canPause is
	 * printed, and the button is left as it was.
	 */
	private void disableUnsupportedButtons() {
		try {
			if (mPauseButton != null && !mPlayer.canPause()) {
				mPauseButton.setEnabled(false);
			}

		} catch (IncompatibleClassChangeError ex) {
			ex.printStackTrace();
		}
	}

	public void setAnimationStyle(int animationStyle) {
		mAnimStyle = animationStyle;
	}

	/**
	 * Does nothing while an ad plays, or in popup mode while the popup is closed. The first show
	 * needs an attached anchor, then sets up the panels for the mode and tells mShownListener. A
	 * repeat show in popup mode instead moves and resizes the popup over the anchor. Every
	 * accepted call refreshes the icon, restarts progress ticks and, unless timeout is 0, replaces
	 * the pending hide.
	 */
	public void show(int timeout) {
		if (!isPlayingAd && (mFromXml || mWindow == null || mWindow.isShowing())) {
			Log.i("screen_player", "显示MediaController  mShowing = " + mShowing);
			if (!mShowing && mAnchor != null
					&& mAnchor.getWindowToken() != null) {
				mVerticalSeekBarBg.setVisibility(GONE);
				verticalSeekBar.setVisibility(GONE);
				mVolumeButton.setPressed(false);
				mShowing = true;
				if (defaultcreen == Screen.Horizontal) {
					mFullScreenButton.setVisibility(GONE);
					mVolumeButton.setVisibility(VISIBLE);
					mProgress.setVisibility(VISIBLE);
				} else {
					mFullScreenButton.setVisibility(VISIBLE);
					mVolumeButton.setVisibility(GONE);
					mAdImgClose.setVisibility(GONE);
				}
				mVideoDuration.setVisibility(VISIBLE);
				if (mShownListener != null) {
					if (defaultcreen == Screen.Horizontal) {
						mShownListener.onHorizontalShown();
					} else {
						mShownListener.onVerticalShown();
					}
				}
				if (mPauseButton != null)
					mPauseButton.requestFocus();
				disableUnsupportedButtons();
				setControllVisible();
			} else if (mShowing && !mFromXml) {
				int[] location = new int[2];
				mAnchor.getLocationOnScreen(location);
				Rect anchorRect = new Rect(location[0], location[1],
						location[0] + mAnchor.getWidth(), location[1]);
				mWindow.setWidth(mAnchor.getWidth());
				// Horizontal: the popup starts at the status bar and reaches the anchor's bottom,
				// e.g. anchor at y 0 and 1080 tall with a 75 px bar gives y 75 and height 1005.
				if (defaultcreen == Screen.Horizontal) {
					mWindow.update(anchorRect.left, state_bar_height,
							mWindow.getWidth(), mAnchor.getHeight()
									+ location[1] - state_bar_height);
				} else {
					mWindow.update(anchorRect.left, anchorRect.bottom,
							mWindow.getWidth(), mAnchor.getHeight());
				}
				Log.e(tag, " show --> location[0] = " + location[0]
						+ " , location[1] = " + location[1]);
				Log.e(tag, " show --> pop_height = " + mWindow.getHeight()
						+ " , anchor_height = " + mAnchor.getHeight());
				setControllVisible();
			}
			updatePausePlay();
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
			if (timeout != 0) {
				mHandler.removeMessages(FADE_OUT);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT),
						timeout);
			}
		}
	}

	/**
	 * Always takes the full size offered by the parent, whatever the children measure.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	public void setAdtime(int time) {
		if (mAdtime != null) {
			mAdtime.setText(String.valueOf(time));
		}
	}

	/**
	 * 暂停时设置广告图片
	 * 
	 * @param bmp
	 */
	public void setAdImgView(Bitmap bmp) {
		// Takes the bitmap only while the pause ad is flagged as showing and the bitmap is not
		// recycled.
		if (isImgAdShowing && bmp != null && !bmp.isRecycled()) {
			mAdImg.setImageBitmap(bmp);
			mAdImg.setVisibility(View.VISIBLE);
			isImgAdShowing = true;
		}
	}

	public enum Screen {
		Horizontal, Vertical
	}

	/**
	 * For live streams the seek bar is disabled, filled and hidden. Horizontal shows the title
	 * bar; Vertical hides it and the ad close icon. Both show the main control row.
	 */
	public void setControllVisible() {
		Log.e("setControllVisible", "setControllVisible  " + defaultcreen);
		if (isLive) {
			Log.e(tag, "isLive = " + isLive);
			((SeekBar) mProgress).setEnabled(!isLive);
			mProgress.setProgress(mProgress.getMax());
			mProgress.setVisibility(GONE);
		}
		switch (defaultcreen) {
		case Horizontal:
			mTitleLayout.setVisibility(View.VISIBLE);
			playControlMainLayout.setVisibility(VISIBLE);
			if (isLive) {
				mAdImgClose.setVisibility(GONE);
				mAdImg.setVisibility(GONE);
			}
			break;
		case Vertical:
			mTitleLayout.setVisibility(GONE);
			playControlMainLayout.setVisibility(VISIBLE);
			mAdImgClose.setVisibility(View.GONE);
			break;
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Ignored before an anchor is set, or when already hidden. It stops progress ticks, hides
	 * every panel, closes the episode list and the resolution picker, and calls mHiddenListener
	 * only in horizontal mode. An IllegalArgumentException while hiding is logged, and mShowing is
	 * still cleared.
	 */
	protected void hide() {
		if (mAnchor == null) {
			return;
		}
		Log.e(tag, "hide  --> " + playControlMainLayout.getVisibility());
		if (mShowing) {
			try {
				mHandler.removeMessages(SHOW_PROGRESS);
				mTitleLayout.setVisibility(GONE);
				resetVideoList();
				mListView.setVisibility(GONE);
				playControlMainLayout.setVisibility(GONE);
				func_linearLayout.setVisibility(View.GONE);
				mVerticalSeekBarBg.setVisibility(GONE);
				verticalSeekBar.setVisibility(GONE);
				mVolumeButton.setVisibility(GONE);
				mResolutionLayout.setVisibility(GONE);
				mResolutionButton.setSelected(false);
				mVolumeButton.setPressed(false);
			} catch (IllegalArgumentException ex) {
				io.vov.vitamio.utils.Log.d("MediaController already removed");
				ex.printStackTrace();
			}
			mShowing = false;
			if (mHiddenListener != null) {
				if (defaultcreen == Screen.Horizontal)
					mHiddenListener.onHidden();
			}
		}
	}

	public void setOnShownListener(OnShownListener l) {
		mShownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		mHiddenListener = l;
	}

	/**
	 * Live mode fills and disables the seek bar, so drags cannot start; leaving live mode enables
	 * it again.
	 */
	public void setALive(boolean alive) {
		isLive = alive;
		if (mProgress != null) {
			if (alive) {
				mProgress.setProgress(mProgress.getMax());
			}
			mProgress.setEnabled(!alive);
		}
	}

	/**
	 * Created with no looper argument, so it runs messages on the thread that built the
	 * controller.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long pos;
			switch (msg.what) {
			case FADE_OUT:
				Log.e(tag, "Messagehide");
				hide();
				break;
			case SHOW_PROGRESS:
				pos = setProgress();
				if (!mDragging && mShowing) {
					msg = obtainMessage(SHOW_PROGRESS);
					// Aligns the next refresh to the next multiple of 1000 in the position, e.g.
					// position 12345 waits 655 ms. The loop stops once hidden or dragging.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			// The player must be set before prepared(), since this reads its duration.
			case PROGRESS_CHANGE:
				// 获取总长度
				duration = mPlayer.getDuration();
				break;
			// An empty URL clears the close icon through setmAdImgPic(null); a null obj does
			// nothing.
			case ADPIC:
				if (msg.obj != null) {
					String imgUrl = msg.obj.toString();
					if (!TextUtils.isEmpty(imgUrl))
						getImagePause(imgUrl);
					else
						setmAdImgPic(null);
				}
				break;
			}
		}
	};
	private boolean onScroll = false;

	/**
	 * Returns 0 without touching the bar while dragging or with no player. Otherwise it shows a
	 * full bar and the live label for live streams, or position/duration in thousandths, e.g.
	 * 45000 of 180000 gives 250. The duration is cached in mDuration, and the current position is
	 * returned for tick alignment.
	 */
	private long setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		if (mProgress != null) {
			if (isLive) {
				mProgress.setProgress(mProgress.getMax());
				if (mVideoDuration != null) {
					mVideoDuration.setText(R.string.live);
				}
			} else if (duration > 0) {
				long pos = 1000L * position / duration;
				mProgress.setProgress((int) pos);

				if (mVideoDuration != null) {
					position = position > duration ? duration : position;
					mVideoDuration.setText(StringUtils
							.generateTime(position)
							+ "/"
							+ StringUtils.generateTime(duration));
				}
			}
			int percent = mPlayer.getBufferPercentage();
			// Buffer percent scaled to the 0..1000 bar, e.g. 45% gives 450.
			mProgress.setSecondaryProgress(percent * 10);
		}

		mDuration = duration;
		return position;
	}

	/**
	 * In horizontal mode it shows the controls and the volume bar, then moves the level one step
	 * through setVerticalProgress, with a floor of 0 on the way down. In vertical mode the system
	 * adjusts the volume and shows its own volume UI.
	 */
	public void onSoundEvent(int keyCode) {

		int curVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (defaultcreen == Screen.Horizontal) {// 全屏模式
			if (!mShowing)
				show();
			if (verticalSeekBar.getVisibility() != VISIBLE) {
				mVerticalSeekBarBg.setVisibility(VISIBLE);
				verticalSeekBar.setVisibility(VISIBLE);
				mVolumeButton.setPressed(true);
			}
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (defaultcreen == Screen.Horizontal) {
				curVolume++;
				setVerticalProgress(curVolume);
			} else
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (defaultcreen == Screen.Horizontal) {
				curVolume--;
				if (curVolume <= 0) {
					curVolume = 0;
				}
				setVerticalProgress(curVolume);
			} else
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
	}

	/**
	 * Horizontal mode sets the exact level on the bar and the stream. Vertical mode moves only one
	 * system step in the direction of pos, e.g. pos 8 with volume 5 raises it to 6.
	 */
	public void setVerticalProgress(int pos) {
		if (defaultcreen == Screen.Horizontal) {
			verticalSeekBar.setProgress(pos);
			mAudioManager
					.setStreamVolume(AudioManager.STREAM_MUSIC, pos, 0);
			verticalSeekBar.onSizeChanged(verticalSeekBar.getWidth(),
					verticalSeekBar.getHeight(), 0, 0);
		} else {
			int curVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (pos > curVolume) {
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			} else if (pos < curVolume) {
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			}
		}
	}

	private boolean popShowWhenDown = false;

	/**
	 * On every down, parents are told not to intercept, so the rest of the gesture reaches this
	 * view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			requestDisallowInterceptTouchEvent(true);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The gesture detector sees every event first, and the switch only adds per-action
	 * bookkeeping. Returning true for DOWN and MOVE keeps the gesture stream coming here, even
	 * when the detector did not consume the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!prepared) {
			return false;
		}
		boolean f = mGestureDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			onScroll = false;
			// Saved for onSingleTapConfirmed, which fires after the tap is confirmed and must know
			// whether the controls were up when the finger went down.
			popShowWhenDown = isShowing();
			Log.e(tag, "ACTION_DOWN  --2> " + mListView.getVisibility());
			mHandler.removeMessages(FADE_OUT);
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.e(tag, "ACTION_CANCEL  --> ");
			break;
		case MotionEvent.ACTION_UP:
			// Ends a horizontal seek swipe by turning the last target into a per-mille value, e.g.
			// 45000 of 180000 gives 250.
			if (scroll_state == scroll_state_horizontal && !isPlayingAd) {
				if (duration != 0)
					stopDraggingSeekBar((int) (1000 * tmpPosition / duration));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			requestDisallowInterceptTouchEvent(true);
			break;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			if (!f) {
				f = super.onTouchEvent(event);
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				return true;
			}
		}
		return f;
	}

	/**
	 * Any trackball motion shows the controls for 5 seconds and is not consumed.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(sDefaultTimeout);
		return false;
	}

	/**
	 * A first press of the headset, play/pause or space key toggles playback; stop pauses; menu
	 * and back hide the controls. All of these are consumed. Any other key shows the controls and
	 * is passed on.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (event.getRepeatCount() == 0
				&& (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
						|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				doPauseResume();
				show(sDefaultTimeout);
				if (mPauseButton != null)
					mPauseButton.requestFocus();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				updatePausePlay();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e(tag, "keycodehide");
			hide();
		} else {
			show(sDefaultTimeout);
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	/**
	 * Resizes and moves an open popup to the anchor's top edge; it needs the popup created by the
	 * code constructor and an anchor. In horizontal mode the top is never above the status bar.
	 */
	public void updateWindow() {
		Log.e("screen_player", "updateWindow -->  isShowing() =  "+isShowing());
		if (isShowing()) {
			int[] location = new int[2];
			mAnchor.getLocationOnScreen(location);
			if (defaultcreen == Screen.Horizontal) {
				location[1] = Math.max(state_bar_height, location[1]);
			}
			Rect anchorRect = new Rect(location[0], location[1], location[0]
					+ mAnchor.getWidth(), location[1]);
			mWindow.setWidth(mAnchor.getWidth());
			if (defaultcreen == Screen.Horizontal) {
				mWindow.setHeight(mAnchor.getHeight() - state_bar_height);
			} else
				mWindow.setHeight(mAnchor.getHeight());
			mWindow.update(anchorRect.left, anchorRect.bottom,
					mWindow.getWidth(), mWindow.getHeight());
			Log.e(tag, "updateWindow --> pop_height = "
					+ mWindow.getHeight() + " , bottom = " + anchorRect.bottom
					+ " , statusBarHeight = ");
		}
	}

	public boolean isSmallScreen() {
		return defaultcreen == Screen.Vertical ? true : false;
	}

	/**
	 * Hides the volume bar when leaving horizontal mode, switches the mode and, once the views are
	 * bound, swaps the controls for that mode. It ends with showWindow(true), so the popup is
	 * always repositioned rather than only resized.
	 */
	public void setDefaultScreen(Screen screen) {
		if (defaultcreen == Screen.Horizontal && verticalSeekBar != null) {
			if (verticalSeekBar.getVisibility() == VISIBLE) {
				verticalSeekBar.setVisibility(GONE);
			}
		}
		defaultcreen = screen;
		Log.e("setDefaultScreen + hasInitView",
				hasInitView + " _defaultcreen" + defaultcreen + " _screen"
						+ screen);
		if (hasInitView) {
			switch (defaultcreen) {
			case Horizontal:
				Log.e(tag, "setDefaultScreen   --->  Horizontal");
				mProgress.setVisibility(VISIBLE);
				mVideoDuration.setVisibility(VISIBLE);
				mFullScreenButton.setVisibility(GONE);
				mAdFullScreen.setBackgroundResource(R.drawable.ad_to_small);
				mAdImg.setVisibility(View.VISIBLE);
				break;
			case Vertical:
				Log.e(tag, "setDefaultScreen   --->  Vertical");
				mTitleLayout.setVisibility(GONE);
				resetVideoList();
				mVolumeButton.setVisibility(GONE);
				mProgress.setVisibility(View.GONE);
				mVideoDuration.setVisibility(View.VISIBLE);
				mFullScreenButton.setVisibility(VISIBLE);
				mAdImg.setVisibility(View.GONE);
				mAdImgClose.setVisibility(View.GONE);
				mAdFullScreen.setBackgroundResource(R.drawable.play_ctrl_fullscreen_bg);
				break;
			}
		}
		showWindow(true);
	}

	/**
	 * Stores l for the detail button and wraps it for the detail area. The wrapper reads
	 * mVideoInfo at click time, so it reports the ad current then. A null l clears both.
	 */
	public void setOnVideoAdClickListener(final OnVideoAdClickListener l) {
		mOnVideoDetailListener = l;
		mOnVideoAdClickListener = l == null ? null : new View.OnClickListener() {
			public void onClick(View v) {
				l.onClick(mVideoInfo.adClickUrl, mVideoInfo.adMointorUrl);
			}
		};
	}

	public void setOnAdClickListener(OnAdClickListener l) {
		mOnAdClickListener = l;
	}

	public void setVideoDetailListener(OnVideoAdClickListener l) {
		mOnVideoDetailListener = l;
	}

	/**
	 * Untyped variant; it is called together with the typed detail listener on each detail click.
	 */
	public void setVideoDetailListener(OnClickListener onClickListener) {
		mOnVideoDetailListener2 = onClickListener;
	}

	public void setOnFullScreenListener(View.OnClickListener onFullScreenListener) {
		mOnFullScreenListener = onFullScreenListener;
	}

	public void setOnAdFullScreenListener(View.OnClickListener onFullScreenListener) {
		mOnAdFullScreenListener = onFullScreenListener;
	}

	private View.OnClickListener mOnBackListener;

	public void setOnBackListener(View.OnClickListener onBackListener) {
		mOnBackListener = onBackListener;
	}

	private View.OnClickListener mOnClickPauseListener;

	/**
	 * Shows the pause icon while playing and the play icon otherwise; skipped until the views are
	 * bound.
	 */
	private void updatePausePlay() {
		if (mRoot == null || mPauseButton == null)
			return;
		if (mPlayer.isPlaying())
			mPauseButton.setBackgroundResource(R.drawable.play_ctrl_pause);
		else
			mPauseButton.setBackgroundResource(R.drawable.play_ctrl_play);
	}

	/**
	 * Pausing shows the pause-ad area, notifies mOnClickPauseListener if set and requests a pause
	 * ad through initAdSdk. Resuming hides the ad area. The icon is refreshed either way.
	 */
	private void doPauseResume() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			// 暂停时显示广告图片并请求暂停广告
			mAdImgLayout.setVisibility(VISIBLE);
			isImgAdShowing = true;
			if (mOnClickPauseListener != null) {
				mOnClickPauseListener.onClick(null);
			}
			initAdSdk();
		} else {
			mPlayer.start();
			mAdImgLayout.setVisibility(GONE);
			isImgAdShowing = false;
		}
		updatePausePlay();
	}

	public boolean isDragging() {
		return mDragging;
	}

	/**
	 * Turns gestures on the controller into playback actions, using the down position and baseline
	 * values recorded in onDown.
	 */
	public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Works only in horizontal mode and not during an ad. The icon is chosen before the
		 * toggle, so it shows the action just taken. animIsShowing blocks another toggle until the
		 * animation ends, and the animation start restarts the 5-second hide timer.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (!isPlayingAd && defaultcreen != Screen.Vertical) {
				mAnimView.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(mContext,
						R.anim.zoom_out);
				anim.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationEnd(Animation animation) {
						animIsShowing = false;
						mAnimView.setVisibility(View.GONE);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
						mHandler.removeMessages(FADE_OUT);
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(FADE_OUT),
								sDefaultTimeout);
					}
				});

				if (!animIsShowing) {
					animIsShowing = true;
					Log.e("test", "mPlayer.isPlaying() = "
							+ mPlayer.isPlaying());
					if (mPlayer.isPlaying()) {
						mAnimView.setBackgroundResource(R.drawable.play_ctrl_pause);
					} else {
						mAnimView.setBackgroundResource(R.drawable.play_ctrl_play);
					}
					doPauseResume();
					mAnimView.setVisibility(VISIBLE);
					mAnimView.startAnimation(anim);
				}
				return super.onDoubleTap(e);
			}
			return false;
		}

		/**
		 * Records the start point and the baselines each swipe is measured from: the playback
		 * position, the duration, the music volume and a cleared target.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			Log.e(tag, "onDown  -->  ");
			downX = (int) e.getX();
			downY = (int) e.getY();
			scroll_state = scroll_state_none;
			currentPosition = mPlayer.getCurrentPosition();
			tmpPosition = -1;
			duration = getDuration();
			stream_music_level = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			tmp_stream_level = -1;
			Log.e(tag, "stream_music_level " + stream_music_level);
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		/**
		 * Swipes are swallowed while an image ad or video ad is showing. The first movement past
		 * 10 px on the larger axis fixes the direction, and later events seek or change volume.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (isImgAdShowing || isPlayingAd) {
				return true;
			}
			if (!onScroll) {
				onScroll = true;
			}
			int fromDownX = (int) (e2.getX() - downX);
			// Y is measured upward from the down point, so a swipe up is positive and raises the
			// volume.
			int fromDownY = (int) (downY - e2.getY());
			if (scroll_state == scroll_state_none) {
				if (Math.abs(fromDownX) > 10 && Math.abs(fromDownX) > Math.abs(fromDownY))
					scroll_state = scroll_state_horizontal;
				else if (Math.abs(fromDownY) > 10 && Math.abs(fromDownY) > Math.abs(fromDownX))
					scroll_state = scroll_state_vertical;
			} else if (scroll_state == scroll_state_horizontal) {
				if (mPlayer.canSeekBackward() || mPlayer.canSeekForward()) {
					// Horizontal swipes are refused for live streams and before a duration is
					// known.
					if (isLive || duration <= 0)
						return false;
					if (!mShowing) {
						show();
					}
					// The seek offset scales the swipe across the screen width by 0.7 of the
					// duration, e.g. dx 540 on a 1080 px screen with duration 600000 gives 210000.
					long rate = (int) (0.7 * ((float) fromDownX * duration / mScreenWidth));
					long pretmpPosition = tmpPosition;
					tmpPosition = currentPosition + rate;
					// The first horizontal step only starts the drag; later steps clamp the target
					// to 0..duration, show a forward or backward marker, and update the bar
					// without seeking.
					if (!mDragging) {
						startDraggingSeekBar();
					} else {
						if (tmpPosition > duration) {
							tmpPosition = duration;
						} else if (tmpPosition < 0) {
							tmpPosition = 0;
						}
						if (mSeekFlag.getVisibility() != View.VISIBLE) {
							mSeekFlag.setVisibility(VISIBLE);
						}
						// The marker's direction comes from comparing with the previous step's
						// target, not the start position.
						if (pretmpPosition < tmpPosition) {
							mSeekFlag
									.setBackgroundResource(R.drawable.play_ctrl_seek_forward);
						} else {
							mSeekFlag
									.setBackgroundResource(R.drawable.play_ctrl_seek_backward);
						}
						mHandler.removeMessages(SHOW_PROGRESS);
						onProgressChanged(tmpPosition,
								(int) (1000 * tmpPosition / duration));
					}
				} else {
					return false;
				}
			}

			else if (scroll_state == scroll_state_vertical) {
				// The volume target is the start level plus the swipe scaled by 3.5 times the max
				// level over the screen height, e.g. max 15 on a 1920 px screen with dy 384 and
				// start 5 gives 15 (10.5 + 5, truncated). It is clamped to 0..max.
				tmp_stream_level = (int) (3.5f * fromDownY * max_stream_music_level
						/ mScreenHeight + stream_music_level);
				Log.i(tag,"stream_level = " + tmp_stream_level
						+ " , stream_music_level = " + stream_music_level
						+ " , fromDownY = " + fromDownY);
				if (!mShowing && defaultcreen == Screen.Horizontal) {
					show();
				}
				if (verticalSeekBar.getVisibility() != VISIBLE
						&& defaultcreen == Screen.Horizontal) {
					mVerticalSeekBarBg.setVisibility(VISIBLE);
					verticalSeekBar.setVisibility(VISIBLE);
					mVolumeButton.setPressed(true);
				}
				Log.i(tag,"stream_level = " + tmp_stream_level
						+ " , stream_music_level = " + stream_music_level
						+ " , fromDownY = " + fromDownY);
				if (tmp_stream_level > max_stream_music_level) {
					tmp_stream_level = max_stream_music_level;
				} else if (tmp_stream_level < 0) {
					tmp_stream_level = 0;
				}
				Log.e(tag, "stream_level = " + tmp_stream_level);
				setVerticalProgress(tmp_stream_level);
			}
			return true;
		}

		/**
		 * Hides the controls if they were up at touch-down and shows them otherwise; ignored
		 * during an ad.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (!isPlayingAd) {
				if (popShowWhenDown) {// down的时候控制显示，这时候单击应该是隐藏
					hide();
				} else {
					show(sDefaultTimeout);
				}
			}
			return true;
		}
	}

	private ImageButton mSeekFlag;

	/**
	 * Converts the per-mille value with mDuration and seeks unless the stream is live. It then
	 * hides the marker and info text, restarts the 5-second hide timer, unmutes the music stream,
	 * clears mDragging and resumes ticks after 1 second.
	 */
	private void stopDraggingSeekBar(int progress) {
		long newposition = (mDuration * progress) / 1000L;
		if (!isLive)
			mPlayer.seekTo(newposition);
		if (mInfoView != null) {
			mInfoView.setText("");
			mInfoView.setVisibility(View.GONE);
		}
		mSeekFlag.setVisibility(View.GONE);
		show(sDefaultTimeout);
		// 重新开启发送系统消息线程
		mHandler.removeMessages(SHOW_PROGRESS);
		mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
		mDragging = false;
		Log.e(tag, "onStopTrackingTouch");
		mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
	}

	/**
	 * Keeps the controls up for an hour and stops ticks, so setProgress cannot overwrite the
	 * dragged position.
	 */
	public void startDraggingSeekBar() {
		mDragging = true;
		show(3600000);
		mHandler.removeMessages(SHOW_PROGRESS);
		if (mInfoView != null) {
			mInfoView.setText("");
			mInfoView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the bar to the dragged value and writes the target time to mInfoView. With instant
	 * seeking on a non-live stream, the label shows the target capped at the duration.
	 */
	private void onProgressChanged(long newposition, int progress) {
		String time = StringUtils.generateTime(newposition);
		Log.e("progress", "onProgressChanged --> " + progress);
		mProgress.setProgress(progress);
		if (mInstantSeeking && !isLive) {
			if (duration > 0 && mVideoDuration != null) {
				newposition = newposition > duration ? duration : newposition;
				mVideoDuration.setText(StringUtils.generateTime(newposition)
						+ "/" + StringUtils.generateTime(mDuration));
			}
		}
		if (mInfoView != null) {
			mInfoView.setText(time);
		}
	}

	/**
	 * Enables or disables the pause button and seek bar together, then disables pause again if the
	 * player cannot pause.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (mPauseButton != null) {
			mPauseButton.setEnabled(enabled);
		}
		if (mProgress != null) {
			mProgress.setEnabled(enabled);
		}
		disableUnsupportedButtons();
		super.setEnabled(enabled);
	}

	public void setListVisiblity() {
		setListVisiblity(true);
	}

	/**
	 * With true, it swaps the list and the main control row: the row takes the list's old
	 * visibility and the list flips, e.g. a hidden list becomes visible and hides the row. With
	 * false, it shows the row and hides the list. It is ignored before the views are bound.
	 */
	public void setListVisiblity(boolean s) {
		if (hasInitView) {
			if (s) {
				playControlMainLayout
						.setVisibility(mListView.getVisibility() == VISIBLE ? VISIBLE
								: View.GONE);
				mListView
						.setVisibility(mListView.getVisibility() != VISIBLE ? VISIBLE
								: GONE);
			} else {
				playControlMainLayout.setVisibility(VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Player operations the controller relies on; positions and durations are in the same units,
	 * and the seek maths assumes a 1000-step bar.
	 */
	public interface MediaPlayerControl {
		boolean playPreVideo();

		boolean playNextVideo();

		boolean canPlayNextVideo();

		boolean canPlayPreVideo();

		boolean playVideo(int position);

		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

	}

	/**
	 * Returns the value cached by the last setProgress, so it is 0 until a progress tick has run.
	 */
	public long getDuration() {
		return mDuration;
	}

	/**
	 * setChecked(false) on a checked button runs its change listener, which with a multi-entry
	 * list also slides the list out and schedules a hide.
	 */
	private void resetVideoList() {
		mListView.setVisibility(GONE);
		mVideoListButton.setChecked(false);
		mVideoListButton
				.setBackgroundResource(R.drawable.play_ctrl_video_list_bg);
	}

	public void setVideoList(List<VideoInfo> list) {
		mVideoList = list;
	}

	/**
	 * Requests a pause ad only for non-live video in horizontal mode. It passes the device
	 * identifier from Utility.getIMEI and the current VideoInfo's ads_flag, so setAdmode must have
	 * stored a VideoInfo. The result arrives through mAdSdkListenter.
	 */
	public void initAdSdk() {
		if (!isLive && defaultcreen != Screen.Vertical) {
			String imei = Utility.getIMEI(mContext);
			AD_SDK ad_SDK = new AD_SDK(mContext, mAdSdkListenter, imei);
			ad_SDK.setPauseParms(mVideoInfo.ads_flag);
		}
	}

	/**
	 * Called on each first show, with the method chosen by the current screen mode.
	 */
	public interface OnShownListener {
		public void onHorizontalShown();

		public void onVerticalShown();
	}

	/**
	 * Called only when controls shown in horizontal mode are hidden.
	 */
	public interface OnHiddenListener {
		public void onHidden();
	}

}
