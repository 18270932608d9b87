/*
 * Shows one news item (article, video, live broadcast or blog) in a WebView that runs a bundled
 * HTML page, fetching the item's JSON on background threads and handing it to the page through
 * javascript:load(...). The page talks back through the "sendApp" bridge: getAction splits each
 * action string and posts a message to JsActionHanler, so the work runs on the handler's thread.
 * The page's ready message sets mReady; content that arrived earlier waits in mNewsJson or
 * mLiveNewsItem and is loaded when that message comes. Layout messages carry rectangles in page
 * units that getLocation scales by screen density into the shared location array, which places the
 * video player over the WebView. For video and live content an accelerometer listener, registered
 * in onResume and unregistered in onPause, releases the screen orientation while a player exists.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.NewsTextActivity;
import cn.com.galvevio.sports_sony.app.PlayViewController;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.client.Album;
import cn.com.galvevio.sports_sony.client.NewsImage;
import cn.com.galvevio.sports_sony.client.NewsText;
import cn.com.galvevio.sports_sony.client.Video;
import cn.com.galvevio.sports_sony.comment.Comment;
import cn.com.galvevio.sports_sony.db.SharedPreferenceData;
import cn.com.galvevio.sports_sony.model.JumpModel;
import cn.com.galvevio.sports_sony.news.NewsItem;
import cn.com.galvevio.sports_sony.parser.NewsTextParser;
import cn.com.galvevio.sports_sony.prompt.DialogUtil;
import cn.com.galvevio.sports_sony.task.UrlChangeAsynTask;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.MyWebView;

import com.sydevo.sports.ad_sdk.AD_SDK;
import com.sydevo.sports.ad_sdk.listener.AdSdkListenter;
import com.sydevo.sports.ad_sdk.util.ADParser;
import com.sydevo.sports.ad_sdk.util.TeamADParser;
import com.sina.player_sdk.VideoInfo;

import custom.android.net.ImageRunnable;
import custom.android.net.NetworkUtil;
import custom.android.net.ProtocolParser;
import custom.android.net.ProtocolRunnable;
import custom.android.util.Config;
import custom.android.util.DensityUtil;
import custom.android.util.MD5;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻内容Fragment 包括：新闻，视频，Live直播，Blog
 */
public class NewsContentFragment extends Fragment {
	// 直播和视频传入过来的类型
	public static final int NewsType_Text = 1;
	/**
	 * Values of the "key_type" argument, mapped onto NewsType in onCreate; any other value leaves
	 * newstype at its Text default.
	 */
	public static final int NewsType_Video = 2;
	public static final int NewsType_Live = 3;
	public static final int NewsType_Blog = 4;

	// JavaScript交互变量
	private static final int jsReady = 1;
	/**
	 * Message.what codes that getAction and the video and ad helpers post to mHandler;
	 * JsActionHanler.handleMessage switches on them, and a code with no case there is ignored.
	 */
	private static final int jsImageLoad = 2;
	private static final int jsHDimageJump = 3;
	private static final int startPlayVideo = 4;
	private static final int updateLoaction = 5;
	private static final int showViewFinished = 6;
	private static final int addBannerPic = 7;
	private static final int addViewAndPlay = 8;
	private static final int jsArticleImage = 9;
	private static final int jsPopTableImage = 10;
	private static final int mGestureValue = 20;

	/**
	 * Action names the page writes before the kSPWebAction marker; getAction compares them
	 * ignoring case, so "Ready" and "ready" both map to jsReady.
	 */
	private static String kSPWebActionPlayVideo = "playvideo";
	private static String kSPWebActionShowAlbum = "showalbum";
	private static String kSPWebActionShowImage = "showimage";
	private static String kSPWebActionCustom = "custom";
	private static String kSPWebActionReady = "ready";
	private static String kSPWebActionLayoutFinished = "layoutfinished";
	private static String kSPWebActionLayoutPlayer = "layoutplayer";
	private static String kSPWebActionLayoutHeadImage = "layoutheadimage";
	/**
	 * Marker that splits an action string in getAction, and that MWebViewClient uses to tell app
	 * messages from links the user follows.
	 */
	private static String kSPWebAction = "##sendToApp##";
	private static String kSPWebActionLayoutArticleImage = "layoutarticleimage";
	private static String kSPWebActionPopTableImage = "poptableimage";

	private MyWebView mWebView;

	// HD图集使用
	private Album mAlbum;
	/**
	 * Raw type argument, kept so onSaveInstanceState can write it back under the same key.
	 */
	private int type;
	/**
	 * Holds the "key_id" argument; for live content it picks requestData's branch, and for video
	 * loadVideo may fill it from the parsed Video, after which addViewAndPlay and playVideoInside
	 * use it as the on-demand id.
	 */
	private String ipad;
	/**
	 * Bound to the looper of the thread that builds the fragment; getAction posts here so page
	 * messages are not handled on the JavaScript bridge thread.
	 */
	private Handler mHandler = new JsActionHanler(this);

	// 视频播放view的布局控制
	public PlayViewController mPlayViewController;
	private View mView;

	/**
	 * Parsed article from initNewsText; null until a text or video response with code 0 arrives.
	 */
	private NewsText mNewsText;
	private NewsItem mLiveNewsItem;
	/**
	 * The current request thread; each new request interrupts a still running one before replacing
	 * it.
	 */
	protected Thread mThread;

	// 底部评论pop
	private View mCommentView;
	private CommentPubFragment mCommentPubView;
	/**
	 * Comment count for the bottom bar; setComment fills it only from the first article, and
	 * GetCommentData sends it as mCommentNum + "", which gives "null" before then.
	 */
	private String mCommentNum;
	NewsType newstype = NewsType.Text;
	/**
	 * Set by the page's ready message; until then LoadWebViewContent and getLiveJson only keep
	 * their content.
	 */
	private Boolean mReady = false;
	private RelativeLayout mNoDataLayout;
	/**
	 * Raw article JSON saved in initNewsText so the jsReady handler can load it when it came
	 * before the page was ready.
	 */
	private String mNewsJson;
	/**
	 * One-shot flag: handleVideoAndAD runs its body only on the first layoutplayer message.
	 */
	private boolean hasHandleVideoAndAD = true;
	/**
	 * Banner ad text from initAdData, quoted as a JavaScript string by addadImageToWebView.
	 */
	private String ADUrl;
	/**
	 * Live stream address from LoadWebViewLiveContent; when set, playVideoInside plays it ahead of
	 * any on-demand id.
	 */
	private String mAndroid;
	private LayoutInflater mInflater;
	private String mNewsid;
	private String mChannel;
	/**
	 * Makes LoadWebViewContent push the article once; the SDK check there can let later calls
	 * through.
	 */
	private Boolean mLoad = false;
	private DensityUtil mDensityUtil;
	/**
	 * Last rectangle from getLocation, in pixels; setImages and initPlayView read index 1 and 2 as
	 * x and y, and 3 and 4 as width and height.
	 */
	private int[] location;

	/**
	 * Answers the mobile-network dialog shown by startPlayVideo: the negative button clears
	 * hasStartVideoActivity so the next play request asks again, the positive one goes on to play.
	 */
	private DialogInterface.OnClickListener mAdOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				hasStartVideoActivity = false;
				break;

			case DialogInterface.BUTTON_POSITIVE:
				setVideoPathWithAd();
				break;
			}
		}
	};
	/**
	 * Tapping the no-data layout hides it, reloads the local page and repeats the request for the
	 * same type.
	 */
	private View.OnClickListener noDataLinstener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mNoDataLayout.setVisibility(View.GONE);
			initLocalJS(newstype);
			requestData(newstype);

		}
	};
	/**
	 * Index into mList of the video to play; read from the arguments and reset to 0 when
	 * playVideoInside builds a one-entry list.
	 */
	private int mCurrentCount;
	/**
	 * Manual orientation flags: while hasClickToLandScape is set, holding the device upright does
	 * not release the orientation, and while hasClickToPortrait (set by the activity's key
	 * callback) is set, holding it sideways does not; each posture clears its own flag.
	 */
	public boolean hasClickToLandScape;
	public boolean hasClickToPortrait;
	private SensorManager manager;
	private Sensor sensor;
	private SensorEventListener sensorlistener;
	private float yDistance;
	private float yLast;
	/**
	 * Last reading of the system auto-rotate setting, refreshed on every sensor event.
	 */
	private boolean isGravity;
	/**
	 * Guards startPlayVideo so repeated playvideo messages are ignored; initPlayView sets it too,
	 * and only the dialog's negative button clears it.
	 */
	public boolean hasStartVideoActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments nothing is requested and no key callback is set.
		Bundle args = getArguments();
		if (args != null) {
			type = args.getInt("key_type",
					NewsContentFragment.NewsType_Text);
			ipad = args.getString("key_id");
			mList = (List<VideoInfo>) args.getSerializable("key_list");
			mCurrentCount = args.getInt("key_current_count", 0);

			switch (type) {
			case NewsContentFragment.NewsType_Text:
				newstype = NewsType.Text;
				break;
			case NewsContentFragment.NewsType_Video:
				newstype = NewsType.Video;
				break;
			case NewsContentFragment.NewsType_Live:
				newstype = NewsType.Live;
				break;
			case NewsContentFragment.NewsType_Blog:
				newstype = NewsType.Blog;
				break;
			}

			// The request starts before the view exists; the page's ready message later loads
			// whatever came back earlier.
			requestData(newstype);

			// Only video and live content get the accelerometer; manager stays null otherwise,
			// which makes onResume and onPause skip the listener.
			if (newstype == NewsType.Video || newstype == NewsType.Live) {

				manager = (SensorManager) getActivity().getSystemService(
						Context.SENSOR_SERVICE);
				sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				sensorlistener = new MySensorEventListener();
			}

			((NewsTextActivity) getActivity())
					.setOnKeyDownPortrait(new SecondActivity.OnKeyDownPortrait() {
						// Marks a manual switch to portrait so the sensor listener does not
						// release the orientation while the device is held sideways.
						@Override
						public void onkeyDownClick() {
							hasClickToPortrait = true;
						}

						// When the activity finishes, the player's view is hidden if a player
						// exists.
						@Override
						public void finish() {
							if (mPlayViewController != null) {
								mPlayViewController.mView
										.setVisibility(View.GONE);
							}

						}
					});

		}
	}

	/**
	 * Writes the four values under the same keys onCreate reads from its arguments; mList is
	 * stored as a Serializable.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("key_type", type);
		outState.putString("key_id", ipad);
		outState.putSerializable("key_list", (Serializable) mList);
		outState.putInt("key_current_count", mCurrentCount);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The address always comes from the host activity's "key_url" extra. Text and video share the
	 * article request, blog has its own, and live either fetches live JSON when ipad is "live"
	 * (ignoring case) or parses the extra itself as the live item's JSON.
	 */
	public void requestData(NewsType newstype) {
		String url = getActivity().getIntent().getStringExtra("key_url");

		switch (newstype) {
		case Text:
			requestData(url);
			break;
		case Video:
			requestData(url);
			break;
		case Live:
			if (ipad.equalsIgnoreCase("live"))		{requestLiveData(url);}
			else   {getLiveJson(url);}
			break;
		case Blog:
			requesetBlogData(url);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_news_text, null);
		mWebView = (MyWebView) mView.findViewById(R.id.wv_news_text_content);
		mNoDataLayout = (RelativeLayout) mView.findViewById(R.id.Rel_no_data);
		mNoDataLayout.setOnClickListener(noDataLinstener);
		mInflater = inflater;
		// initWebView only sets settings and the client; the page itself loads in
		// onActivityCreated, once the comment bar is found.
		initWebView();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before initLocalJS, which sets the visibility of the mCommentView looked up
		// here.
		initCommentFragment();
		initLocalJS(newstype);
		mDensityUtil = DensityUtil.getInstance(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPlayViewController != null) {
			mPlayViewController.destroy();
		}

	}

	/**
	 * Stops sensor updates and pauses playback while the fragment is not in front; onResume undoes
	 * both.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (manager != null) {
			manager.unregisterListener(sensorlistener, sensor);
		}
		if (mPlayViewController != null) {
			mPlayViewController.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (manager != null) {
			manager.registerListener(sensorlistener, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);

		}
		if (mPlayViewController != null) {
			mPlayViewController.onResume();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mPlayViewController != null) {
			mPlayViewController.onConfigurationChanged(newConfig);
		}

	}

	private void initWebView() {

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Color 0 is fully transparent, so the layout behind the page shows through.
		mWebView.setBackgroundColor(0);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE each load goes to the network rather than the WebView cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// MWebViewClient keeps link taps out of this WebView.
		mWebView.setWebViewClient(new MWebViewClient());

	}

	@SuppressLint("JavascriptInterface")
	private void initLocalJS(NewsType newsType) {

		// Blog content uses its own page and hides the comment bar; the other three types share
		// the article page with the bar shown.
		switch (newsType) {
		case Text:
			mWebView.loadUrl("file:///android_asset/Article.html");
			mCommentView.setVisibility(View.VISIBLE);
			break;
		case Video:
			mWebView.loadUrl("file:///android_asset/Article.html");
			mCommentView.setVisibility(View.VISIBLE);
			break;
		case Live:
			mWebView.loadUrl("file:///android_asset/Article.html");
			mCommentView.setVisibility(View.VISIBLE);
			break;
		case Blog:
			mWebView.loadUrl("file:///android_asset/Blog.html");
			mCommentView.setVisibility(View.GONE);
			break;
		}
		// Exposes this fragment to the page's scripts as "sendApp"; on newer platform versions
		// only methods marked @JavascriptInterface, here getAction, can be called.
		mWebView.addJavascriptInterface(this, "sendApp");
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});
	}

	// JS 传入格式：动作 + 分隔符 + "##sendToApp##" + 参数
	@JavascriptInterface
	public void getAction(String action) {
		// Runs on the WebView's JavaScript thread, so it only parses and posts; messages arriving
		// after the fragment is detached are dropped.
		if (getActivity() != null) {
			// Example: for "ready:##sendToApp##{}" the marker starts at 6, jsAction is the 5
			// characters before the one in front of it, "ready", and jsGet is everything after the
			// 13-character marker, "{}".
			int send = action.indexOf(kSPWebAction);
			String jsAction = action.substring(0, send - 1);
			String jsGet = action.substring(kSPWebAction.length() + send,
					action.length());
			Message msg = new Message();
			msg.obj = jsGet;
			if (jsAction.equalsIgnoreCase(kSPWebActionReady)) {
				msg.what = jsReady;
			} else if (jsAction.equalsIgnoreCase(kSPWebActionLayoutHeadImage)) {
				msg.what = jsImageLoad;
			} else if (jsAction.equalsIgnoreCase(kSPWebActionShowAlbum)) {
				msg.what = jsHDimageJump;
			} else if (jsAction.equalsIgnoreCase(kSPWebActionPlayVideo)) {
				msg.what = startPlayVideo;
			} else if (jsAction.equalsIgnoreCase(kSPWebActionLayoutPlayer)) {
				msg.what = updateLoaction;
			} else if (jsAction.equalsIgnoreCase(kSPWebActionLayoutFinished)) {
				msg.what = showViewFinished;
			} else if (jsAction.equalsIgnoreCase(kSPWebActionLayoutArticleImage)) {
				msg.what = jsArticleImage;
			} else if (jsAction.equalsIgnoreCase(kSPWebActionPopTableImage)) {
				msg.what = jsPopTableImage;
			}
			// An unknown action leaves what at 0, which no handler case matches, so the message
			// does nothing.
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the layoutfinished message and calls the page function NotifyAddSubView.
	 */
	private void loadJsLocation() {
		mWebView.loadUrl("javascript:NotifyAddSubView()");
	}
	
	/**
	 * Everything after the first "}}&" is Base64 text, decoded and handed on as bytes; without
	 * that marker nothing opens, and malformed Base64 makes Base64.decode throw
	 * IllegalArgumentException.
	 */
	@SuppressLint("NewApi")
	private void startPopTableImage(String url) {
		Config.i(url);
		int startIndex = url.indexOf("}}&");
		if(startIndex >= 0){
			String params = url.substring(startIndex + 3, url.length());
			byte[] b = Base64.decode(params, Base64.DEFAULT);
			if(b != null){
				startImageTouchActivity(null, b);
			}
		}
	}
	
	/**
	 * Same "}}&" split as startPopTableImage, but the rest is passed on as a plain image address,
	 * not decoded.
	 */
	private void startArticalPic(String url) {
		if(!TextUtils.isEmpty(url)){
			int startIndex = url.indexOf("}}&");
			if(startIndex >= 0){
				String params = url.substring(startIndex + 3, url.length());
				startImageTouchActivity(params, null);
			}
		}
	}

	/**
	 * In every caller here exactly one of the two extras carries data and the other is null.
	 */
	private void startImageTouchActivity(String url, byte[] byteUrl) {
		Intent intent = SportsUtil.getImageTouchActivityIntent(getActivity());
		intent.putExtra("url", url);
		intent.putExtra("byteUrl", byteUrl);
		startActivity(intent);
	}

	/**
	 * JSONObject.quote wraps the text in double quotes and escapes it, so it becomes a JavaScript
	 * string literal: ad text a"b is sent as "a\"b".
	 */
	private void addadImageToWebView() {
		if (!TextUtils.isEmpty(ADUrl)) {
			ADUrl = JSONObject.quote(ADUrl);
			mWebView.loadUrl("javascript:ChangeADImageSrc(" + ADUrl + ")");
		}
	}

	/**
	 * Runs once, on the first layoutplayer message, after getLocation stored the player rectangle.
	 * It always asks for the banner ad; text and blog content then lock portrait, while video and
	 * live content start playing at once only on Wi-Fi and otherwise wait for the page's playvideo
	 * message.
	 */
	private void handleVideoAndAD() {
		if (hasHandleVideoAndAD) {
			hasHandleVideoAndAD = !hasHandleVideoAndAD;
			mHandler.sendEmptyMessage(addBannerPic);
			if (newstype != NewsType.Video && newstype != NewsType.Live) {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			else if ((NetworkUtil.getNetworkType(getActivity())
					.equalsIgnoreCase("wifi"))) {
				setVideoPathWithAd();
			}
		}
	}

	/**
	 * Goes through the handler, so dialog answers and page messages both reach addViewAndPlay on
	 * the handler's thread.
	 */
	private void setVideoPathWithAd() {
		mHandler.sendEmptyMessage(addViewAndPlay);
	}

	/**
	 * Off Wi-Fi, unless the content_3g_notunicom preference is true, a dialog decides; otherwise
	 * playback starts. The flag is set in both cases.
	 */
	private void startPlayVideo() {
		if (!hasStartVideoActivity) {
			if (!NetworkUtil.getNetworkType(getActivity()).equalsIgnoreCase(
					"wifi")
					&& !SharedPreferenceData.getBooleanSp(getActivity(),
							R.string.content_3g_notunicom, false)) {
				DialogUtil.show3GNotUnicom(getActivity(), mAdOnClickListener);
			} else {
				setVideoPathWithAd();
			}
			hasStartVideoActivity = true;
		}
	}

	/**
	 * mAlbum exists only after setHdSlideImage's request answered, so a showalbum message before
	 * that does nothing.
	 */
	private void jumpToAblumActivity() {
		if (mAlbum != null && getActivity() != null) {
			startActivity(SportsUtil.getAblumActivityIntent(getActivity(),
					mAlbum.getUrl(), ""));
		}
	}

	private void LoadImageByLoaction(String jsGet) {
		Pattern pattern = Pattern.compile("&+");
		String[] str = pattern.split(jsGet);
		Config.i(str[0]);
		for (int i = 0; i < str.length; i++) {
			setImages(getLocation(str[i]), mNewsText.getImages().get(i)
					.getUrl());
		}
	}

	/**
	 * Splits the page's rectangle text on any run of braces, commas and spaces and multiplies each
	 * number by the density. For "{{10, 20}, {300, 200}}" at density 2 the split starts with an
	 * empty entry, so location is [0, 20, 40, 600, 400]: x 20, y 40, width 600, height 400. If
	 * mDensityUtil is still null every entry comes out 0.
	 */
	private int[] getLocation(String jsGet) {
		float density = 0.0F;
		// URL-encoded spaces are turned back into spaces before splitting.
		if (jsGet.contains("%20")) {
			jsGet = jsGet.replace("%20", " ");
		}
		if (mDensityUtil != null) {
			density = mDensityUtil.getDensity();
		}
		Pattern pattern = Pattern.compile("[{, }]+");
		String[] str = pattern.split(jsGet);
		location = new int[str.length];
		for (int i = 0; i < str.length; i++) {
			if (!TextUtils.isEmpty(str[i])) {
				location[i] = (int) (Float.parseFloat(str[i]) * density);
			}
		}
		return location;
	}

	private void setImages(int[] location, final String url) {
		Config.i(location[2]);
		View contentView = mInflater
				.inflate(R.layout.news_image_item, null);
		final ImageView iv_Image = (ImageView) contentView
				.findViewById(R.id.iv_news_image);

		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				location[3], location[4], location[1], location[2]);
		File file = FileManager.getImageFile(MD5.EncoderByMD5(url));
		ImageRunnable request = new ImageRunnable(url,
				mDensityUtil.getWidthPixels() / 2,
				mDensityUtil.getHeightPixels() / 2, file,
				new custom.android.net.Callback() {

					@Override
					public void handleMessage(Object response) {
						if (response != null) {
							iv_Image.setImageBitmap((Bitmap) response);
						}
					}
				});
		ExecutorUtil.getSingle().execute(request);
		contentView.setFocusable(false);
		contentView.setFocusableInTouchMode(false);
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startImageTouchActivity(url, null);
			}
		});
		mWebView.addView(contentView, params);
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});

		mWebView.requestFocus();
	}

	List<VideoInfo> mList = new ArrayList<VideoInfo>();

	/**
	 * The blog id is the text between "blog_" and ".html": for ".../blog_abc123.html" it is
	 * "abc123".
	 */
	private void requesetBlogData(String url) {

		if (!TextUtils.isEmpty(url)) {
			int startIndex = url.indexOf("blog_");
			int endIndex = url.indexOf(".html");
			HttpUriRequest request = SinaUrl.getNewsBlogContent(url.substring(
					startIndex + 5, endIndex));
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
			}
			mThread = new Thread(new ProtocolRunnable(request,
					new ProtocolParser() {
						@Override
						public void receive(String json) {
							initNewsBlog(json);
						}
					}));
			mThread.start();
		} else {
			// An empty address goes straight to the alert state.
			SportsUtil.handlePageLoading(mView, -1,
					R.drawable.ic_alert, "");
		}
	}

	/**
	 * The blogbody field arrives URL-encoded; it is decoded in place and the JSON rebuilt, so
	 * "a%20b" reaches the page as "a b".
	 */
	private void initNewsBlog(String json) {
		// A failed request hands over null, which gets the no-data page below.
		if (json != null) {
			try {
				JSONObject object = new JSONObject(json);
				String blogbody = URLDecoder.decode(object.optJSONObject("data")
						.optString("blogbody"), "UTF-8");
				object.optJSONObject("data").put("blogbody", blogbody);
				json = object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// If parsing or decoding fails the original text is still sent; only null or empty text
		// shows the alert state.
		if (!TextUtils.isEmpty(json)) {
			mWebView.loadUrl("javascript:load(" + json + ")");
		} else {
			SportsUtil.handlePageLoading(mView, -1,
					R.drawable.ic_alert, "");
		}
	}

	/**
	 * The address is captured so initNewsText can load it directly when the response code asks for
	 * that.
	 */
	private void requestData(final String url) {
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
		}
		HttpUriRequest request = SinaUrl.getNewsContent(url);
		mThread = new Thread(new ProtocolRunnable(request,
				new ProtocolParser() {
					@Override
					public void receive(String json) {
						initNewsText(json, url);
					}

				}));
		mThread.start();
	}

	/**
	 * Title and length of the current video as strings, filled in initNewsText; the title labels
	 * the on-demand entry built in playVideoInside.
	 */
	public String mVideo_title = "",mVideo_length="";

	/**
	 * Code 0 stores the article and shows it; code 12 loads the original address as an ordinary
	 * web page without the bridge; any other code shows the no-data layout. handlePageLoading
	 * receives the code in every case.
	 */
	@SuppressLint("NewApi")
	private void initNewsText(String json, String url) {
		NewsTextParser parser = new NewsTextParser(json);
		if (parser.getCode() == 0) {
			mNewsText = parser.getNewsText();
			mNewsJson = json;
			mVideo_title = mNewsText.getTitle();
			if (mNewsText != null && mNewsText.getVideo() != null){
				// Only content with a video asks the ad SDK for a banner.
				initBannerADSDK(mNewsText.getVideo().getAds_flag());
				mVideo_length=new StringBuilder(String.valueOf(mNewsText.getVideo().getLength())).toString();
			}
				
			LoadWebViewContent(json);
			setComment();
		} else if (parser.getCode() == 12) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// removeJavascriptInterface exists from Honeycomb on; older versions turn
				// JavaScript off entirely instead.
				mWebView.removeJavascriptInterface("sendApp");
			} else {
				mWebView.getSettings().setJavaScriptEnabled(false);
			}
			mWebView.loadUrl(url);
		}
		else {
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
		SportsUtil.handlePageLoading(mView,
				parser.getCode(), R.drawable.ic_alert, "");

	}

	/**
	 * Fetches the live JSON for the address on a new thread, replacing any running request thread.
	 */
	private void requestLiveData(final String url) {
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
		}
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				final String json = UrlChangeAsynTask.getNewsLiveJson(url);
				// The item is read and shown on the UI thread, like the jsReady handler's.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						getLiveJson(json);
					}
				});
			}
		});
		mThread.start();

	}

	/**
	 * Empty text or a JSON error leaves mLiveNewsItem as it was; every parsed item asks the ad SDK
	 * for a banner.
	 */
	private void getLiveJson(String json) {

		if (!TextUtils.isEmpty(json)) {
			try {
				mLiveNewsItem = new NewsItem(new JSONObject(json));
				if (mLiveNewsItem != null) {
					initBannerADSDK(mLiveNewsItem.getAds_flag());
				}
				// Before the page is ready (as when onCreate hands over the item) the jsReady
				// handler shows it.
				if (mReady) {
					LoadWebViewLiveContent(mLiveNewsItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds {"result":{"data":[article]},"video_info":{"url":...,"image":...}} from the live item
	 * and passes it to load; the stream address is also kept in mAndroid so playVideoInside plays
	 * it as a live stream. A null item shows the no-data layout.
	 */
	private void LoadWebViewLiveContent(NewsItem item) {
		SendScreenSize();
		if (item != null) {
			mAndroid = item.getAndroid();
			try {
				JSONObject object = new JSONObject();
				JSONObject result = new JSONObject();
				JSONArray data = new JSONArray();
				JSONObject article = new JSONObject();
				article.put("createdatetime", item.getMtime());
				article.put("title", item.getTitle());
				article.put("media", "新浪体育");
				JSONObject video = new JSONObject();
				video.put("url", item.getAndroid());
				video.put("image", item.getImages());

				data.put(0, article);
				result.put("data", data);
				object.put("result", result);
				object.put("video_info", video);

				mWebView.loadUrl("javascript:load(" + object.toString() + ")");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			mNoDataLayout.setVisibility(View.VISIBLE);
		}

	}

	private void LoadWebViewContent(String json) {
		SendScreenSize();
		// Loads once the page is ready; on SDK 10 and below both the ready and once-only checks
		// are skipped, so each call loads again.
		if ((mReady && !mLoad) || Build.VERSION.SDK_INT <= 10) {
			if (newstype == NewsType.Video) {
				loadVideo(json);
			} else if (mNewsText != null
					&& mNewsText.getReservedtag().getHDSlide().size() > 0) {
				loadHDSlide(json);
			} else {
				dismissHeadImage(json);
			}
			mLoad = true;
		}
	}

	/**
	 * Keeps in the images array only pictures whose file name is not already in the article body
	 * and whose address contains the host string checked below: an image ".../abc.jpg" is dropped
	 * when the body contains "abc.jpg". A null image list loads the JSON unchanged.
	 */
	private void dismissHeadImage(String json) {
		if (mNewsText != null && !TextUtils.isEmpty(json)) {
			if (mNewsText.getImages() != null) {
				if (mNewsText.getImages().size() > 0) {
					JSONArray jsonImages = new JSONArray();
					for (NewsImage image : mNewsText.getImages()) {
						String url = image.getUrl();
						url = url.substring(url.lastIndexOf("/") + 1,
								url.length());
						if (!TextUtils.isEmpty(url)
								&& !TextUtils.isEmpty(mNewsText.getContent())) {
							if (!mNewsText.getContent().contains(url)
									&& image.getUrl().contains("sinaimg.cn")) {
								jsonImages.put(image.getJsonObject());
							} else {
								image.setHasDelete(true);
							}
						} else {
							image.setHasDelete(true);
						}
					}
					String images = jsonImages.toString();
					// The array is swapped by text splicing, not by reparsing: from the first "["
					// after the first "images" up to the next "],", keeping the comma that
					// follows.
					int imagesStart = json.indexOf("images");
					imagesStart = json.indexOf("[", imagesStart);
					int imageEnd = json.indexOf("],", imagesStart);
					String beforeImages = json.substring(0, imagesStart);
					String afterImages = json.substring(imageEnd + 1, json.length());
					json = beforeImages + images + afterImages;
					// Dropped images are removed from mNewsText too, stepping i back after each
					// removal so the next element is not skipped.
					for (int i = 0; i < mNewsText.getImages().size(); i++) {
						if (mNewsText.getImages().get(i).isHasDelete()) {
							mNewsText.getImages().remove(i);
							i--;
						}
					}
				} else {
					mWebView.loadUrl("javascript:load(" + json + ")");
					return;
				}
			}
			mWebView.loadUrl("javascript:load(" + json + ")");

		}
	}

	/**
	 * Takes two ids from the first HD slide address by underscores: for "x_11_22.jpg" sidurl is
	 * "x_11", sid is "11" and id is "22".
	 */
	private void loadHDSlide(String json) {
		String url = mNewsText.getReservedtag().getHDSlide().get(0);
		if (!TextUtils.isEmpty(url)) {
			String sidurl = url.substring(0, url.lastIndexOf('_'));
			String sid = sidurl.substring(sidurl.lastIndexOf('_') + 1,
					sidurl.length());
			String id = url.substring(url.lastIndexOf('_') + 1,
					url.lastIndexOf('.'));
			setHdSlideImage(sid, id, json);
		}
	}

	/**
	 * On an answer the album is kept for the showalbum jump and the comment image, and its image
	 * address is added to the article JSON as "slide_url" before loading; a null answer loads
	 * nothing.
	 */
	private void setHdSlideImage(String sid, String id, final String newsJson) {
		HttpUriRequest request = SinaUrl.getSlideImages(sid, id);
		new Thread(new ProtocolRunnable(request, new ProtocolParser() {
			@Override
			public void receive(String json) {
				if (json != null) {
					mAlbum = new Album(json);
					String HDImageUrl = mAlbum.getImg_url();
					try {
						JSONObject object = new JSONObject(newsJson);
						object.put("slide_url", HDImageUrl);
						json = object.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mWebView.loadUrl("javascript:load(" + json + ")");
				}

			}
		})).start();
	}

	/**
	 * With an id, adds video_info holding the on-demand address and the thumbnail with every "_1"
	 * made "_2" ("t_1.jpg" becomes "t_2.jpg"); without one the JSON loads unchanged.
	 */
	private void loadVideo(String json) {
		Video mVideo = mNewsText.getVideo();
		ipad = getIpadVid(mVideo);
		if (!TextUtils.isEmpty(ipad)) {
			try {
				JSONObject object = new JSONObject(json);
				JSONObject video = new JSONObject();
				video.put("url", SinaUrl.getDemand(ipad));
				if (mVideo != null && !TextUtils.isEmpty(mVideo.getThumb())) {
					String img = mVideo.getThumb().replace("_1", "_2");
					video.put("image", img);
				}
				object.put("video_info", video);
				json = object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mWebView.loadUrl("javascript:load(" + json + ")");
	}

	/**
	 * An id from the arguments wins; otherwise a nonzero numeric ipad beats vid. ipad 0 with vid
	 * "v9" gives "v9", ipad 123 gives "123". The result is also stored in the field.
	 */
	private String getIpadVid(Video mVideo) {
		if (TextUtils.isEmpty(ipad) && mVideo != null) {
			if (mVideo.getIpad() != 0 || !TextUtils.isEmpty(mVideo.getVid())) {
				if (mVideo.getIpad() == 0) {
					ipad = mVideo.getVid();
				} else {
					ipad = new StringBuilder(String.valueOf(mVideo.getIpad()))
							.toString();
				}
			}

		}
		return ipad;
	}

	/**
	 * Sends the shorter screen side in density-independent units, so it is the same in both
	 * orientations: 1080 by 1920 pixels at density 3 gives 360.
	 */
	private void SendScreenSize() {
		if (getActivity() != null) {
			float density = mDensityUtil.getDensity();
			int width = (int) ((getActivity().getResources()
					.getDisplayMetrics().widthPixels / density));
			int height = (int) ((getActivity().getResources()
					.getDisplayMetrics().heightPixels / density));
			width = width > height ? height : width;
			mWebView.loadUrl("javascript:changeClientWidthOfCurrentDevice("
					+ width + ")");
		}

	}

	/**
	 * Reuses one comment fragment across calls and places it in the bottom container; the listener
	 * lets it pull the current item's data when needed.
	 */
	private void initCommentFragment() {
		if (mCommentPubView == null) {
			mCommentPubView = new CommentPubFragment();
		}
		mCommentView = (FrameLayout) mView
				.findViewById(R.id.LinearLayout_news_pub);
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.LinearLayout_news_pub, mCommentPubView).commit();
		mCommentPubView.SetCommentDataListener(mCommentDataListener);
	}

	/**
	 * Returns null until an article or, for live content, a live item exists. For video the
	 * thumbnail overrides any image chosen before; live items send an empty channel and news id.
	 */
	private CommentPubFragment.CommentDataListener mCommentDataListener = new CommentPubFragment.CommentDataListener() {

		@Override
		public Intent GetCommentData() {
			Intent intent = null;
			if (mNewsText != null) {
				intent = new Intent();
				intent.putExtra("comenttype", 1);
				intent.putExtra("newstitle", mNewsText.getTitle());
				intent.putExtra("newsurl", mNewsText.getUrl());
				intent.putExtra("commentnum", mCommentNum + "");
				intent.putExtra("channel", mChannel);
				intent.putExtra("newsid", mNewsid);
				if (mNewsText.getImages() != null
						&& mNewsText.getImages().size() > 0) {
					intent.putExtra("imageurl", mNewsText.getImages().get(0)
							.getUrl());
				} else if (mAlbum != null) {
					intent.putExtra("imageurl", mAlbum.getImg_url());
				}
				if (newstype == NewsType.Video) {
					intent.putExtra("imageurl", mNewsText.getVideo()
							.getThumb());
				}
			} else if (newstype == NewsType.Live && mLiveNewsItem != null) {
				intent = new Intent();
				intent.putExtra("comenttype", 1);
				intent.putExtra("newstitle", mLiveNewsItem.getTitle());
				intent.putExtra("newsurl", mLiveNewsItem.getUrl());
				intent.putExtra("commentnum", mCommentNum + "");
				intent.putExtra("channel", "");
				intent.putExtra("newsid", "");
			}
			return intent;
		}

		@Override
		public void onClick() {
			if (mPlayViewController != null) {
				mPlayViewController.onPause();
			}
		}
	};

	/**
	 * Channel and news id are refreshed on every article, but the count keeps its first value.
	 */
	private void setComment() {
		if (mNewsText != null) {
			Comment comment = mNewsText.getComment();
			if (comment != null) {
				mChannel = comment.getChannel();
				mNewsid = comment.getNewsId();
				if (TextUtils.isEmpty(mCommentNum)) {
					mCommentNum = new StringBuilder(
							String.valueOf(comment.getShow())).toString();
				}
			}
			this.mCommentPubView.setCommentNum(mCommentNum);
		}

	}

	/**
	 * Plays only when the argument list has a playable entry at mCurrentCount, or an id other than
	 * "0" is known; otherwise nothing is shown.
	 */
	private void addViewAndPlay() {
		if ((mList != null && mCurrentCount < mList.size()
				&& !TextUtils.isEmpty(mList.get(mCurrentCount).playUrl))
				|| (ipad != null && !ipad.equals("0"))) {
			initPlayView();
			playVideoInside();
		}
	}

	/**
	 * Places the player over the WebView at the last rectangle stored by getLocation.
	 */
	private void initPlayView() {
		hasStartVideoActivity=true;
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				location[3], location[4], location[1], location[2]);
		mPlayViewController = new PlayViewController(
				(NewsTextActivity) getActivity(), this, mWebView, lp,
				newstype == NewsType.Live, mInflater);

	}

	// 直播地址优先，否则按 ipad 点播
	private void playVideoInside() {
		VideoInfo info = new VideoInfo();
		info.isAd = false;
		if (mPlayViewController != null) {
			// A live address replaces mList with a one-entry live list played from index 0.
			if (!TextUtils.isEmpty(mAndroid)) {
				mList = new ArrayList<VideoInfo>();
				info.playUrl = mAndroid;
				info.title = "直播";
				info.isLive = true;
				mList.add(info);
				mPlayViewController.setVideoPath(mList, 0, mAndroid);
			} else if (!TextUtils.isEmpty(ipad)) {
				// A list from the arguments is played from mCurrentCount; only a missing or empty
				// one is replaced by a single on-demand entry for ipad.
				if (mList == null || mList.size() <= 0 || mList.isEmpty()) {
					mList = new ArrayList<VideoInfo>();
					info.playUrl = SinaUrl.getDemand(ipad);
					info.videoId = ipad;
					info.title = mVideo_title;
					info.isLive = false;
					mCurrentCount = 0;
					mList.add(info);
				}
				mPlayViewController.setVideoPath(mList, mCurrentCount, ipad);
			}
		}
	}

	/**
	 * Internal form of the type constants; requestData and initLocalJS switch on it.
	 */
	public enum NewsType {
		Text, Video, Live, Blog
	}

	/**
	 * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive.
	 */
	private static class JsActionHanler extends Handler {
		WeakReference<NewsContentFragment> mFragment;

		JsActionHanler(NewsContentFragment fragment) {
			mFragment = new WeakReference<NewsContentFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			NewsContentFragment fragment = mFragment.get();
			switch (msg.what) {
			// Loads whatever arrived before the page was ready: the article JSON and, for live
			// content, the live item.
			case jsReady:
				fragment.mReady = true;
				if (!TextUtils.isEmpty(fragment.mNewsJson)) {
					fragment.LoadWebViewContent(fragment.mNewsJson);
				}

				if (fragment.newstype == NewsType.Live
						&& fragment.mLiveNewsItem != null) {
					fragment.LoadWebViewLiveContent(fragment.mLiveNewsItem);
				}
				break;
			case jsHDimageJump:
				fragment.jumpToAblumActivity();
				break;
			case startPlayVideo:
				fragment.startPlayVideo();
				break;
			// The player rectangle must be stored before handleVideoAndAD, whose playback path
			// reads it.
			case updateLoaction:
				fragment.getLocation((String) msg.obj);
				fragment.handleVideoAndAD();
				break;
			case showViewFinished:
				fragment.loadJsLocation();
				break;
			case addBannerPic:
				fragment.addadImageToWebView();
				break;
			case addViewAndPlay:
				fragment.addViewAndPlay();
				break;
			case jsArticleImage:
				fragment.startArticalPic((String)msg.obj);
				break;
			case jsPopTableImage:
				fragment.startPopTableImage((String)msg.obj);
				break;
			}
		}

	}

	/**
	 * Every non-empty address is kept out of this WebView: app messages carrying the marker are
	 * dropped, and any other link goes to JumpModel.urlJump after "%23" is turned back into "#".
	 */
	private class MWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean reValue = false;
			if (!TextUtils.isEmpty(url)) {
				if (url.contains("%23")) {
					url = url.replace("%23", "#");
				}
				if (!url.contains(kSPWebAction)) {
					JumpModel.urlJump(getActivity(), url);
				}
				reValue = true;
			} else {
				reValue = super.shouldOverrideUrlLoading(view, url);
			}
			return reValue;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error replaces the page with the bundled 404 page.
			view.loadUrl("file:///android_asset/404.html");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Pages with certificate errors are not loaded.
			handler.cancel();
		}
	}

	/**
	 * 自动旋转是否打开
	 * 
	 * @param context
	 * @return
	 */
	private boolean isRotationOpen(Context context) {
		int flag = android.provider.Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
		return flag != 0 ? true : false;
	}

	/**
	 * Reads the system auto-rotate setting; a missing setting or a null context counts as off.
	 */
	private boolean getSystemGravity(Context context) {
		boolean isRotation = false;
		if (context != null) {
			try {
				int rotation = android.provider.Settings.System.getInt(
						context.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION);
				isRotation = (rotation != 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return isRotation;
	}

	// 手机重力传感器
	private final class MySensorEventListener implements SensorEventListener {

		/**
		 * With auto-rotate off, portrait is requested unless already landscape or the user chose
		 * landscape. With it on, readings in m/s² pick a posture: upright when |x| ≤ 3, y ≥ 8.5
		 * and |z| ≤ 5 (e.g. 0.5, 9.6, 1.0), sideways when |x| ≥ 8, |y| ≤ 3.5 and |z| ≤ 6 (e.g.
		 * 9.5, 0.8, 1.2).
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {
			isGravity = getSystemGravity(getActivity());
			if (!isGravity) {
				if (!isLandScape() && !hasClickToLandScape) {
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				float xValue = event.values[0];
				float yValue = event.values[1];
				float zValue = event.values[2];
				if (Math.abs(xValue) <= 3 && yValue >= 8.5f
						&& Math.abs(zValue) <= 5) {
					hasClickToPortrait = false;
					if (!hasClickToLandScape) {
						if (mPlayViewController != null) {
							// FULL_SENSOR, which also allows the reversed orientations, exists
							// from Gingerbread; older versions fall back to SENSOR.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
								getActivity().setRequestedOrientation(
										ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
							} else {
								getActivity()
										.setRequestedOrientation(
												ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							}
						}
					}

				}
				if (Math.abs(xValue) >= 8.0f && Math.abs(yValue) <= 3.5f
						&& Math.abs(zValue) <= 6.0) {
					hasClickToLandScape = false;
					if (!hasClickToPortrait) {
						if (mPlayViewController != null) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
								getActivity().setRequestedOrientation(
										ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
							} else {
								getActivity()
										.setRequestedOrientation(
												ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							}
						}
					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}

	/**
	 * Shows or hides the comment bar and the activity's title bar together, taking a View
	 * visibility constant.
	 */
	public void setVisibility(int visible) {
		mCommentView.setVisibility(visible);
		((NewsTextActivity) getActivity()).setTitleLayoutVisibility(visible);
	}

	/**
	 * A detached fragment counts as landscape, so the sensor listener then does not request
	 * portrait.
	 */
	private boolean isLandScape() {
		return getActivity() == null
				|| getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * banner 广告
	 */
	public String mAds_flag="";

	/**
	 * The SDK hands back its parser here; it is cast to TeamADParser, the type initAdData reads.
	 */
	private AdSdkListenter mAdSdkListenter = new AdSdkListenter() {
		
		@Override
		public void onPostExecute(ADParser parser) {
			initAdData((TeamADParser) parser);
		}
	};
	/**
	 * Stores the flag and asks a new SDK instance for banner data; the answer arrives later
	 * through mAdSdkListenter.
	 */
	private void initBannerADSDK(String ads_flag) {
		mAds_flag = ads_flag;
		AD_SDK ad_SDK = new AD_SDK(getActivity(), mAdSdkListenter,SportsApp.getIMEI());
		ad_SDK.setBannerAdParms(ads_flag);
	}

	/**
	 * Only a code 0 answer with a non-empty title replaces ADUrl; addadImageToWebView writes it
	 * into the page when the addBannerPic message runs.
	 */
	private void initAdData(TeamADParser parser) {
		if(parser.getCode() == 0){
			if(!TextUtils.isEmpty(parser.getTeamAdTitle())){
				ADUrl = parser.getTeamAdTitle();
			}
		}

	}

}
