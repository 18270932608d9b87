/*
 * Plays a list of videos on a surface and acts as a MediaController's MediaPlayerControl.
 * setVideoList splits the list into ads and content, and the first playVideo plays the ads in
 * turn, then the chosen content entry. Each opening releases the old player; a content address
 * that may be a playlist is read on a background thread, and the stream of the chosen resolution
 * is started. The player's prepared, completion, error and buffering callbacks drive the next
 * step, and mOpenSerial lets posted results of an earlier opening be dropped. The measured size
 * follows the video layout and aspect ratio.
 */
package com.sina.player_sdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sina.player_sdk.VideoInfo;
import com.sina.player_sdk.models.M3u8Content;
import com.sina.player_sdk.models.M3u8ResolutionContent;
import com.sina.player_sdk.models.M3u8ResolutionContent.M3u8Resolution;
import com.sina.video.statistic.LogStatistic;

import io.vov.vitamio.MediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The video surface the MediaController drives. It plays a list: the ads at its head first, then
 * the content entries. An m3u8 address is read first; when it offers several resolutions the
 * controller gets its resolution menu and the chosen stream is played. Each step is written to
 * LogStatistic.
 */
public class SinaVideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	private static final String TAG = "SinaVideoView";

	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	public interface OnAdPlayComplettionListener {
		/** The last ad has ended and the content starts. */
		void onAdPlayComplete();

		/** The last content entry has ended. */
		void onVideoPlayComplete();
	}

	/**
	 * Main-looper handler: playlist results from the reading thread, the ad countdown and ad skips
	 * are posted through it, so these steps run on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private MediaController mMediaController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private OnAdPlayComplettionListener mOnAdPlayComplettionListener;

	/**
	 * Rebuilt by each setVideoList; mAdIndex and mContentIndex index into these two lists.
	 */
	private List<VideoInfo> mAds = new ArrayList<VideoInfo>();
	private List<VideoInfo> mContents = new ArrayList<VideoInfo>();
	/** True from setVideoList until the ads have been started. */
	private boolean mRunStarting;
	/**
	 * True while an ad plays: completion and errors then move on through the ads instead of the
	 * content, and previous/next are refused.
	 */
	private boolean mPlayingAd;
	private int mAdIndex;
	private int mContentIndex;
	private VideoInfo mCurrent;

	/**
	 * Set only in mPreparedListener and cleared by startEngine and release; every control method
	 * checks it before touching mMediaPlayer, so calls between openings do nothing.
	 */
	private boolean mPrepared;
	private long mSeekWhenPrepared;
	private int mBufferPercent;
	/** Counts openings, so a playlist read for an earlier one is dropped. */
	private int mOpenSerial;
	private List<M3u8Resolution> mResolutions;
	/**
	 * Kept across entries, so a resolution picked once is tried first for every later playlist.
	 */
	private int mResolution = MediaController.RESOLUTION_BASE;

	private int mScreenWidth;
	private int mScreenHeight;
	private boolean mFullScreen;
	private int mVideoLayout = VIDEO_LAYOUT_SCALE;
	private float mAspectRatio;

	public SinaVideoView(Context context) {
		super(context);
		init();
	}

	public SinaVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SinaVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * A surface created after the player exists is attached here, one already present is attached
	 * in startEngine, and a destroyed one is detached.
	 */
	private void init() {
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mSurfaceHolder = holder;
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mSurfaceHolder = null;
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(null);
				}
			}
		});
		setFocusable(true);
		setFocusableInTouchMode(true);
		// The statistics uuid is static, so the first view created sets it and all later views
		// share it.
		if (LogStatistic.uuid == null) {
			LogStatistic.uuid = UUID.randomUUID().toString();
		}
	}

	// -------------------------------------------------------------------------
	// Set-up by the screen
	// -------------------------------------------------------------------------

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		if (controller == null) {
			return;
		}
		controller.setMediaPlayer(this);
		controller.setAnchorView(this);
		controller.setScreenSize(mScreenWidth, mScreenHeight);
		controller.setDefaultScreen(mFullScreen ? MediaController.Screen.Horizontal : MediaController.Screen.Vertical);
		controller.setChangeResolutLitenser(new MediaController.ChangeResolutLitenser() {
			@Override
			public void ChangeLiveResolut(int resolution) {
				changeResolution(resolution);
			}
		});
	}

	public void setScreenSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
		if (mMediaController != null) {
			mMediaController.setScreenSize(width, height);
		}
		requestLayout();
	}

	public void setFullScreen(boolean fullScreen) {
		mFullScreen = fullScreen;
		if (mMediaController != null) {
			mMediaController.setDefaultScreen(fullScreen ? MediaController.Screen.Horizontal : MediaController.Screen.Vertical);
		}
		requestLayout();
	}

	/**
	 * @param layout one of VIDEO_LAYOUT_*
	 * @param aspectRatio width / height to show the video at, 0 for the video's own
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		mVideoLayout = layout;
		mAspectRatio = aspectRatio;
		requestLayout();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnAdPlayComplettionListener(OnAdPlayComplettionListener l) {
		mOnAdPlayComplettionListener = l;
	}

	/**
	 * Takes a list whose ad entries (isAd) come first. At most adCount of them are played; index
	 * is the content entry that follows them.
	 */
	public void setVideoList(List<VideoInfo> list, int adCount, int index) {
		// New lists rather than clear(), so a list previously handed to the controller is not
		// altered.
		mAds = new ArrayList<VideoInfo>();
		mContents = new ArrayList<VideoInfo>();
		if (list != null) {
			for (VideoInfo info : list) {
				if (info.isAd) {
					// Ads beyond adCount are dropped; adCount 0 keeps none.
					if (mAds.size() < adCount) {
						mAds.add(info);
					}
				} else {
					mContents.add(info);
				}
			}
		}
		// Clamped into the content range: index 5 with 3 entries gives 2, a negative index gives
		// 0, and an empty list gives max(0, -1) = 0.
		mContentIndex = Math.max(0, Math.min(index, mContents.size() - 1));
		mRunStarting = true;
		LogStatistic.generateSessionTime();
		if (mMediaController != null) {
			// The controller reads the list when it binds its views, so they are bound again.
			mMediaController.setVideoList(mContents);
			mMediaController.setAnchorView(this);
			mMediaController.setcurrentIndex(mContentIndex);
		}
	}

	/** Plays one address as a list of its own. */
	public void setVideoPath(String path) {
		VideoInfo info = new VideoInfo();
		info.playUrl = path;
		List<VideoInfo> list = new ArrayList<VideoInfo>();
		list.add(info);
		// With adCount 0 there are no ads, so the following playVideo(0) plays this single entry
		// as content.
		setVideoList(list, 0, 0);
		playVideo(0);
	}

	public VideoInfo getCurrentVideoInfo() {
		return mCurrent;
	}

	// -------------------------------------------------------------------------
	// MediaPlayerControl
	// -------------------------------------------------------------------------

	/**
	 * The first call after setVideoList starts the run: the ads from position on, then the content
	 * entry given to setVideoList. Later calls pick the content entry at position (the episode
	 * list's index).
	 */
	@Override
	public boolean playVideo(int position) {
		// The flag is cleared first, so only the first call after setVideoList can start ads. With
		// 2 ads, playVideo(1) plays only the second ad, while playVideo(5) goes straight to the
		// content entry.
		if (mRunStarting) {
			mRunStarting = false;
			if (position >= 0 && position < mAds.size()) {
				mAdIndex = position;
				mPlayingAd = true;
				open(mAds.get(position));
				return true;
			}
			return playContent(mContentIndex);
		}
		return playContent(position);
	}

	private boolean playContent(int position) {
		// Out of range, an empty list included, returns false and leaves the current playback
		// untouched.
		if (position < 0 || position >= mContents.size()) {
			return false;
		}
		mPlayingAd = false;
		mContentIndex = position;
		if (mMediaController != null) {
			mMediaController.setcurrentIndex(position);
		}
		LogStatistic.log_SVPLOGPlayIdx(getContext(), mContents.get(position).videoId, position);
		open(mContents.get(position));
		return true;
	}

	@Override
	public boolean canPlayNextVideo() {
		// With 3 entries at index 2 there is no next entry.
		return !mPlayingAd && mContentIndex + 1 < mContents.size();
	}

	@Override
	public boolean canPlayPreVideo() {
		return !mPlayingAd && mContentIndex > 0 && mContentIndex <= mContents.size();
	}

	@Override
	public boolean playNextVideo() {
		return canPlayNextVideo() && playContent(mContentIndex + 1);
	}

	@Override
	public boolean playPreVideo() {
		return canPlayPreVideo() && playContent(mContentIndex - 1);
	}

	@Override
	public void start() {
		if (mPrepared) {
			mMediaPlayer.start();
			LogStatistic.log_SVPLOGStatePlaying(getContext(), videoId());
		}
	}

	@Override
	public void pause() {
		if (mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	/** Goes on after pause(); a player that was let go is opened again. */
	public void resume() {
		// After release the player is null while mCurrent stays, as after a content error; the
		// entry is then opened again from the start.
		if (mPrepared) {
			start();
		} else if (mMediaPlayer == null && mCurrent != null) {
			open(mCurrent);
		}
	}

	@Override
	public long getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : 0;
	}

	@Override
	public long getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	/** Before the player is ready the position is kept and sought once it is. */
	@Override
	public void seekTo(long pos) {
		if (mPrepared) {
			mMediaPlayer.seekTo(pos);
			LogStatistic.log_SVPLOGPlaySeek(getContext(), videoId(), String.valueOf(pos));
		} else {
			// A later open resets this to 0, so a seek kept for one entry is not applied to the
			// next.
			mSeekWhenPrepared = pos;
		}
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return mBufferPercent;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		// Live entries can't be sought, and with nothing open both checks answer false.
		return mCurrent != null && !mCurrent.isLive;
	}

	@Override
	public boolean canSeekForward() {
		return mCurrent != null && !mCurrent.isLive;
	}

	public void stopPlayback() {
		if (mCurrent != null) {
			LogStatistic.log_SVPLOGStateStop(getContext(), videoId());
		}
		release();
		mCurrent = null;
		// Bumping the serial drops any playlist result or ad skip still queued for the stopped
		// entry.
		mOpenSerial++;
	}

	// -------------------------------------------------------------------------
	// Playing one entry
	// -------------------------------------------------------------------------

	private String videoId() {
		return mCurrent == null ? null : mCurrent.videoId;
	}

	private void open(final VideoInfo info) {
		// Releasing first keeps a single MediaPlayer alive and also stops the ad countdown.
		release();
		mCurrent = info;
		mResolutions = null;
		mSeekWhenPrepared = 0;
		// This serial is compared when the playlist result comes back; any later open, resolution
		// change or stop increments it, so a stale result is ignored.
		final int serial = ++mOpenSerial;
		if (mMediaController != null) {
			mMediaController.setAdmode(info);
			mMediaController.setALive(info.isLive);
			mMediaController.setTitle(info.title);
			// The previous entry's resolution menu is cleared until a playlist supplies one.
			mMediaController.updateResolutionPos(null);
			mMediaController.showLoading();
		}
		LogStatistic.log_SVPLOGPreparedVideo(getContext(), info.videoId, info.title, info.playUrl);
		// Ads always go straight to the engine; content goes through the playlist read only when
		// its address may be one.
		if (!info.isAd && mayBePlaylist(info.playUrl)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Network reading and parsing happen off the main thread; only the result is
					// posted back.
					final M3u8Content content = M3u8Content.parse(info.playUrl, readText(info.playUrl));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (serial == mOpenSerial) {
								playPlaylist(info, content);
							}
						}
					});
				}
			}).start();
		} else {
			startEngine(info.playUrl);
		}
	}

	private void playPlaylist(VideoInfo info, M3u8Content content) {
		if (content.getType() == M3u8Content.M3U8_TYPE_RESOLUTION) {
			mResolutions = ((M3u8ResolutionContent) content).getResolutionList();
			// The earlier choice is preferred; if this playlist lacks it, the first listed stream
			// is used and becomes the new choice.
			M3u8Resolution chosen = resolutionOf(mResolution);
			if (chosen == null) {
				chosen = mResolutions.get(0);
			}
			mResolution = chosen.mResolutionType;
			if (mMediaController != null) {
				mMediaController.setResolution(mResolution);
				mMediaController.updateResolutionPos(mResolutions);
			}
			startEngine(chosen.mUrl);
		} else {
			// Any other playlist type is played from the entry's own address.
			startEngine(info.playUrl);
		}
	}

	/** Plays the current entry's stream of the given resolution from where it stands. */
	private void changeResolution(int resolution) {
		// Stored even when it can't be applied now, so the next playlist opened uses it first.
		mResolution = resolution;
		M3u8Resolution r = mResolutions == null || mCurrent == null ? null : resolutionOf(resolution);
		if (r == null) {
			return;
		}
		// Live streams restart at position 0, others keep their place; the position is applied
		// through mSeekWhenPrepared once the new stream is prepared.
		long position = mCurrent.isLive ? 0 : getCurrentPosition();
		release();
		// Drops a playlist result still pending for this entry, so it can't replace the stream
		// just switched to.
		mOpenSerial++;
		if (mMediaController != null) {
			mMediaController.showLoading();
		}
		mSeekWhenPrepared = position;
		startEngine(r.mUrl);
	}

	/** The current entry's stream of that resolution, or null. */
	private M3u8Resolution resolutionOf(int resolution) {
		// Needs mResolutions to be non-null: changeResolution checks it, and playPlaylist sets it
		// just before calling.
		for (M3u8Resolution r : mResolutions) {
			if (r.mResolutionType == resolution) {
				return r;
			}
		}
		return null;
	}

	private void startEngine(String url) {
		// A new player starts unprepared, so the control methods ignore it until onPrepared.
		mPrepared = false;
		mBufferPercent = 0;
		mMediaPlayer = new MediaPlayer(getContext());
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnBufferingUpdateListener(mBufferingListener);
		try {
			mMediaPlayer.setDataSource(url);
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.prepareAsync();
			LogStatistic.log_SVPLOGStateInit(getContext(), videoId());
		} catch (IOException e) {
			// Source failures take the same path as playback errors: an ad is skipped, while
			// content shows the error dialog.
			mErrorListener.onError(mMediaPlayer, 1, 0);
		} catch (RuntimeException e) {
			// IllegalArgumentException or IllegalStateException from a bad address
			mErrorListener.onError(mMediaPlayer, 1, 0);
		}
	}

	private void release() {
		// Removing the countdown keeps it from querying a released ad player.
		mHandler.removeCallbacks(mAdCountdown);
		mPrepared = false;
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.release();
			} catch (RuntimeException e) {
				Log.e(TAG, "release: " + e);
			}
			mMediaPlayer = null;
		}
	}

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mPrepared = true;
			LogStatistic.log_SVPLOGStateReady(getContext(), videoId());
			requestLayout();
			if (mMediaController != null) {
				mMediaController.removeLoading();
				mMediaController.prepared(true);
			}
			// A kept seek is applied before start; 0 means none, so a seek to the very start made
			// before preparing is not replayed.
			if (mSeekWhenPrepared > 0) {
				mp.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			start();
			if (mPlayingAd) {
				mHandler.post(mAdCountdown);
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
		}
	};

	/** Shows the seconds left of the running ad, once a second. */
	private final Runnable mAdCountdown = new Runnable() {
		@Override
		public void run() {
			if (mPlayingAd && mPrepared && mMediaController != null) {
				// Rounded up to whole seconds: 4001 ms left shows 5, 4000 shows 4, and a negative
				// remainder shows 0.
				long left = (getDuration() - getCurrentPosition() + 999) / 1000;
				mMediaController.setAdtime((int) Math.max(0, left));
				// Reposts itself only while a prepared ad plays; release removes it, so the
				// countdown stops with the ad.
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			LogStatistic.log_SVPLOGPlayEnd(getContext(), videoId());
			// An ended ad moves to the next ad or to the content without calling the screen's
			// completion listener.
			if (mPlayingAd) {
				nextAfterAd();
				return;
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
			// The next content entry plays on its own; after the last one the player is released
			// and onVideoPlayComplete is sent.
			if (!playNextVideo()) {
				release();
				if (mOnAdPlayComplettionListener != null) {
					mOnAdPlayComplettionListener.onVideoPlayComplete();
				}
			}
		}
	};

	/** After an ad, ended or failed: the next ad, or the content. */
	private void nextAfterAd() {
		// With 2 ads, after ad 0 the ad at index 1 opens; after index 1 the content starts.
		if (mAdIndex + 1 < mAds.size()) {
			mAdIndex++;
			open(mAds.get(mAdIndex));
			return;
		}
		mPlayingAd = false;
		if (mOnAdPlayComplettionListener != null) {
			mOnAdPlayComplettionListener.onAdPlayComplete();
		}
		// With no content entry to play, the ad player is let go.
		if (!playContent(mContentIndex)) {
			release();
		}
	}

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(TAG, "error " + what + "," + extra + " playing " + (mCurrent == null ? null : mCurrent.playUrl));
			LogStatistic.log_SVPLOGStateFail(getContext(), videoId());
			if (mPlayingAd) {
				// a broken ad is skipped
				final int serial = mOpenSerial;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (serial == mOpenSerial) {
							nextAfterAd();
						}
					}
				});
				return true;
			}
			// A content error stops playback; resume() can open the same entry again.
			release();
			if (mMediaController != null) {
				mMediaController.removeLoading();
				mMediaController.showErrorDialog();
			}
			return true;
		}
	};

	private final MediaPlayer.OnBufferingUpdateListener mBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mBufferPercent = percent;
			if (mMediaController != null) {
				mMediaController.updateProgressPercent(percent);
			}
		}
	};

	// -------------------------------------------------------------------------
	// Size
	// -------------------------------------------------------------------------

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// A zero size from the measure spec falls back to the size given to setScreenSize.
		if (width == 0) {
			width = mScreenWidth;
		}
		if (height == 0) {
			height = mScreenHeight;
		}
		int vw = mPrepared ? mMediaPlayer.getVideoWidth() : 0;
		int vh = mPrepared ? mMediaPlayer.getVideoHeight() : 0;
		// With no prepared video, or with STRETCH, the view takes the whole area.
		if (vw > 0 && vh > 0 && width > 0 && height > 0 && mVideoLayout != VIDEO_LAYOUT_STRETCH) {
			float ratio = mAspectRatio > 0 ? mAspectRatio : (float) vw / vh;
			// The area's shape is compared with the video's. SCALE fits the video inside the area,
			// ZOOM covers it, and ORIGIN keeps the native size when it fits and otherwise scales
			// like SCALE. For example, a 1280x720 area with a 4:3 video is wider, so SCALE gives
			// 960x720, while ZOOM gives 1280x960.
			boolean wider = (float) width / height > ratio;
			if (mVideoLayout == VIDEO_LAYOUT_ORIGIN && vw <= width && vh <= height) {
				width = vw;
				height = vh;
			} else if (mVideoLayout == VIDEO_LAYOUT_ZOOM ? !wider : wider) {
				width = (int) (height * ratio);
			} else {
				height = (int) (width / ratio);
			}
		}
		setMeasuredDimension(width, height);
	}

	// -------------------------------------------------------------------------
	// Playlist reading
	// -------------------------------------------------------------------------

	/**
	 * An m3u8 address, or one whose path names no media file: a play address such as a vid's
	 * answers with the playlist of its resolutions.
	 */
	private static boolean mayBePlaylist(String url) {
		if (url == null) {
			return false;
		}
		int q = url.indexOf('?');
		// The query string is ignored and the path lowercased, so "a.MP4?x=1" counts as a media
		// file.
		String path = (q < 0 ? url : url.substring(0, q)).toLowerCase();
		// Only these extensions rule out a playlist; any other path, including one without an
		// extension, is read first.
		return !path.matches(".*\\.(mp4|3gp|flv|ts|mkv|webm|mov|avi)$");
	}

	/** The body of a GET (a playlist: up to 64 KB are read), or null. */
	private static String readText(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status but 200, like any IO failure, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reading stops once 64 KB are collected; the last read can go past that by up to 4095
			// bytes.
			while (out.size() < 65536 && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "playlist " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
