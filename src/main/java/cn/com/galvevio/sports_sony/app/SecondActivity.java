/*
 * Hosts one content fragment chosen by an integer type in the launching intent, under a title bar
 * whose style, text and icons also come from intent extras. onPostCreate reads the extras,
 * inflates the title bar into mTitleLayout, looks up its views, then asks getFragment for the
 * fragment; getFragment may change the title bar itself, so the title views must be found first.
 * The back key, the left title button and a fast rightward fling all reach onBack, which either
 * returns to the main screen or lets the activity finish. Intents are also handed to the WeChat
 * SDK, whose responses appear as toasts, and push extras and lifecycle events are logged through
 * LogModel.
 */
package cn.com.galvevio.sports_sony.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.fragment.AboutFragment;
import cn.com.galvevio.sports_sony.fragment.BasicWebFragment;
import cn.com.galvevio.sports_sony.fragment.CustomHomeFragment;
import cn.com.galvevio.sports_sony.fragment.MyMatchFragment;
import cn.com.galvevio.sports_sony.fragment.NewsSubjectListFragment;
import cn.com.galvevio.sports_sony.fragment.ShareFragment;
import cn.com.galvevio.sports_sony.fragment.StatisticsFragment;
import cn.com.galvevio.sports_sony.fragment.SubjectFragment;
import cn.com.galvevio.sports_sony.fragment.UnicomWebFragment;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.weibo.SendToWeiboFragment;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import custom.android.util.Config;

public class SecondActivity extends FragmentActivity implements
		IWXAPIEventHandler{

	private Intent mIntent;
	/**
	 * Holds -1 when the intent has no fragment-type extra, which matches no case in getFragment.
	 */
	private int mFragmentType;
	private TextView mTitleView;
	/**
	 * Set by getTitleView from the inflated title layout, so it stays null until onPostCreate has
	 * run and setAdTitleText does nothing before then.
	 */
	private TextView mAdTitelView;
	private ImageView mLeftView, mRightView;
	public static final int STYLE_TITLE_RED = 0;
	public static final int STYLE_TITLE_WHITE = 1;
	public static final int SYTLE_TITLE_GONE = -1;
	private FragmentTransaction mTransaction;

	private String strTitle = "";
	private int mTitleStyle = STYLE_TITLE_RED;
	protected FrameLayout mTitleLayout;

	//右滑退出手势
	private GestureDetector mSlideExitGesture;

	private View mFragmentView;

	/**
	 * Shared SDK handle taken from SportsApp; both onCreate and onNewIntent pass the current
	 * intent to it, with this activity as the callback target.
	 */
	private IWXAPI api;

	//点击右按钮
	private SecondListener mSecondListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_layout);
		mTitleLayout = (FrameLayout) findViewById(R.id.tv_layout);
		mFragmentView = findViewById(R.id.content_frame);
		api = SportsApp.getIwxapi();
		// Lets the SDK read the intent; any request or response it finds comes back through onReq
		// or onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mIntent = getIntent();
		mFragmentType = mIntent.getIntExtra(Constant.EXTRA_FRAGMENT_TYPE, -1);
		mTitleStyle = mIntent.getIntExtra("key_style_title",
				STYLE_TITLE_RED);
		if (mIntent.hasExtra("key_title")) {
			strTitle = mIntent.getStringExtra("key_title");
		}
		// The title layout is added before the findViewById calls below because the title, left
		// and right views live inside the inflated title layout.
		mTitleLayout.addView(getTitleView(mTitleStyle));
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mLeftView = (ImageView) findViewById(R.id.iv_title_left);
		mRightView = (ImageView) findViewById(R.id.iv_title_right);
		// Must run after mLeftView is found, because setLeftImageResource dereferences it.
		setLeftStyle(mTitleStyle);
		mRightView.setVisibility(View.VISIBLE);
		// Applies the title from the intent; a FRAGMENT_SHAREWEIBO fragment replaces it later
		// inside getFragment.
		setTitleText(strTitle);
		mSlideExitGesture = new GestureDetector(getApplicationContext(),mSlideExitListener);
		mTransaction = getSupportFragmentManager().beginTransaction();
		// If the type matches no case, getFragment returns null and that null is what gets passed
		// here.
		mTransaction.replace(R.id.content_frame,
				getFragment(mFragmentType));
		mTransaction.commit();

		addPushLog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogModel.getInstance(getApplicationContext()).onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void  onStop() {
        super.onStop();
        LogModel.getInstance(getApplicationContext()).onStop(getApplicationContext());
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Expects an array of at least three strings: the id or hash, the type and a value logged as
	 * "t". With {"42", "1", x} the event is logged with id=42; with any type other than "1" (case
	 * ignored) the first element is logged under "hash".
	 */
	private void addPushLog() {
		if (getIntent().hasExtra("key_extra_log_push")) {
			String[] args = getIntent().getStringArrayExtra("key_extra_log_push");
			if (null != args && args.length >= 3) {
				if ("1".equalsIgnoreCase(args[1])) {
					LogModel.getInstance(getApplicationContext()).addEvent("pushinfo",
							"id", args[0], "type", args[1], "t", args[2]);
				} else {
					LogModel.getInstance(getApplicationContext()).addEvent("pushinfo",
							"hash", args[0], "type", args[1], "t", args[2]);
				}
			}
		}
	}

	/**
	 * 广告标题
	 */
	public void setAdTitleText(CharSequence text) {
		if (mAdTitelView != null) {
			mAdTitelView.setText(text);
		}
	}

	/**
	 * 标题
	 */
	public void setTitleText(CharSequence text) {
		// Turns a null title into an empty string so the TextView is cleared.
		if (text == null)
			text = "";

		if (mTitleView != null) {
			mTitleView.setText(text);
		}
	}

	/**
	 * 返回按钮
	 */
	public void setLeftImageResource(int resid) {
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setImageResource(resid);
	}

	/**
	 * 设置右侧图片
	 */
	public void setRightImageResource(int resid) {
		mRightView.setVisibility(View.VISIBLE);
		mRightView.setImageResource(resid);
	}

	/**
	 * Also called from the fling listener with the left button view, so a swipe acts like a tap on
	 * that button.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			// When onBack has already gone to the main screen it returns true, so finish is only
			// called here when onBack returned false.
			if (!onBack()) {
				finish();
			}
			break;
			case R.id.iv_title_right:
				// Taps on the right button are ignored until a listener is registered with
				// setSecondListener.
				if (mSecondListener != null) {
					mSecondListener.onRightButtonClick(v);
				}
				break;
		}
	}

	/**
	 * Inflates with a null parent; the caller adds the view to mTitleLayout. The hidden style and
	 * any unknown style both reuse the red layout.
	 */
	private View getTitleView(int style) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mView = null;
		switch (style) {
		case STYLE_TITLE_RED:
			mView = mInflater.inflate(R.layout.layout_second_title_red, null);
			break;
		case STYLE_TITLE_WHITE:
			mView = mInflater.inflate(R.layout.layout_second_title_white, null);
			break;
		case SYTLE_TITLE_GONE:
			mView = mInflater.inflate(R.layout.layout_second_title_red, null);
			// 隐藏标题栏
			mView.setVisibility(View.GONE);
			break;
		default:
			mView = mInflater.inflate(R.layout.layout_second_title_red, null);
			break;
		}
		if (mView != null) {
			mAdTitelView = (TextView) mView.findViewById(R.id.tv_ad);
		}
		return mView;
	}

	/**
	 * 如果跳转到网页，则将返回按钮图标改为关闭按钮图标
	 */
	private void setLeftStyle(int style) {
		// Any value other than -1 marks a web page. Style 1 (STYLE_TITLE_WHITE) gets the white
		// close icon and every other style gets the red one.
		int iStyle = getIntent().getIntExtra("key_style_web", -1);
		if (iStyle != -1) {// 网页
			setLeftImageResource(1 == style ? R.drawable.ic_web_closed_white
					: R.drawable.ic_web_closed_red);
		}
	}

	/**
	 * 初始化Fragment
	 */
	public Fragment getFragment(int fragmentType) {
		Fragment fragment = null;
		// Every fragment built with Fragment.instantiate receives all of the intent's extras as
		// its arguments.
		Bundle args = this.getIntent().getExtras();
		Config.e(fragmentType);
		switch (fragmentType) {
		case Constant.FRAGMENT_SETTING:
			fragment = Fragment
					.instantiate(this,
							cn.com.galvevio.sports_sony.fragment.SettingFragment.class
									.getName(), args);
			break;
		case Constant.FRAGMENT_GUESSING://分析竞猜 合作网页
			fragment = Fragment
					.instantiate(
							this,
							cn.com.galvevio.sports_sony.fragment.GuessingWebFragment.class
									.getName(), args);
			break;
		case Constant.FRAGMENT_MATCH_DETAILS://比赛
			fragment = Fragment
					.instantiate(this,
							cn.com.galvevio.sports_sony.fragment.MatchFragment.class
									.getName(), args);
			break;
		case Constant.FRAGMENT_NEWS://新闻内容
			fragment = Fragment
					.instantiate(this,
							cn.com.galvevio.sports_sony.fragment.NewsContentFragment.class
									.getName(), args);
			break;
		case Constant.FRAGMENT_WORD_LIVE://实例化后不使用，继续执行视频合集
			Fragment.instantiate(this,
					cn.com.galvevio.sports_sony.fragment.WordFragment.class.getName(),
					args);
		case Constant.FRAGMENT_VIDEO_HIGH_LIGHT://视频合集
			fragment = Fragment
					.instantiate(this,
							cn.com.galvevio.sports_sony.fragment.VideoCollectFragment.class
									.getName(), args);
			break;
		case Constant.FRAGMENT_REMIND://我的提醒
			fragment = Fragment
					.instantiate(this,
							cn.com.galvevio.sports_sony.fragment.RemindFragment.class
									.getName(), args);
			break;
		case Constant.FRAGMENT_STATISTICS://文字直播
			// This case and FRAGMENT_SHAREWEIBO build their fragment with a constructor, so it
			// receives no arguments, and they return at once after adjusting the title bar.
			setRightImageResource(R.drawable.bt_comment_pub);
			fragment = new StatisticsFragment();
			return fragment;
		case Constant.FRAGMENT_MY_MATCH://我关注的球队
			fragment = Fragment.instantiate(this,
					MyMatchFragment.class.getName(), args);
			break;
		case Constant.FRAGMENT_TEAM_FRAGMENT://球队
			fragment = Fragment
					.instantiate(this,
							cn.com.galvevio.sports_sony.fragment.TeamFragment.class
									.getName(), args);
			break;
		case Constant.FRAGMENT_SHAREWEIBO:
			setTitleText(getString(R.string.publish_weibo_title));
			setRightImageResource(R.drawable.ic_title_share);
			fragment = new ShareFragment();
			 return fragment;
		case Constant.FRAGMENT_UNICOM_WEBVIEW://联通网页
			fragment = Fragment
					.instantiate(this,
							UnicomWebFragment.class.getName(), args);
			break;
        case Constant.FRAGMENT_SHOW_WEIBO://分享
            fragment =  Fragment.instantiate(this,
                            SendToWeiboFragment.class.getName(), args);
            break;
            case Constant.FRAGMENT_BASIC_WEBVIEW://自定义
				fragment =  Fragment.instantiate(this,
						BasicWebFragment.class.getName(), args);
				break;
		case Constant.FRAGMENT_CUSTOM_HOME://自定义
			fragment =  Fragment.instantiate(this,
					CustomHomeFragment.class.getName(), args);
			break;
		case Constant.FRAGMENT_SUBJECT:
			fragment =  Fragment.instantiate(this,
					SubjectFragment.class.getName(), args);
			break;
		case Constant.FRAGMENT_ABOUT:
			fragment =  Fragment.instantiate(this,
					AboutFragment.class.getName(), args);
			break;
		case Constant.FRAGMENT_NEWS_SUBJECT:
			fragment =  Fragment.instantiate(this,
					NewsSubjectListFragment.class.getName(), args);
			break;
			default:
			break;
		}
		return fragment;
	}

	public boolean onBack() {
 		// Checks the flags of the current intent, which onNewIntent may have replaced. If either
 		// flag is set, the user goes to the main screen and true is returned.
 		if((this.getIntent().getFlags()&Intent.FLAG_ACTIVITY_NO_HISTORY)==Intent.FLAG_ACTIVITY_NO_HISTORY
				   ||(this.getIntent().getFlags()&Intent.FLAG_ACTIVITY_MULTIPLE_TASK)==Intent.FLAG_ACTIVITY_MULTIPLE_TASK){
			   backToMain();
			return true;
		}
		return false;
	}

	/**
	 * 是否为横屏
	 */
	public boolean isLandScape() {
		Configuration cf = this.getResources().getConfiguration();
		if(cf.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			return true;
		}
		return false;
	}


	/**
	 * 需要回到第一个界面
	 */
	private void backToMain() {
		// Passes false only for FRAGMENT_NEWS, the news content page.
		SportsUtil.startMainActivity(this, Constant.FRAGMENT_NEWS != mFragmentType);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when onBack handled it; otherwise the default handling in
		// super runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && onBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public  void setSecondListener(SecondListener listener) {
		mSecondListener = listener;
	}

	/**
	 * Lets a hosted fragment react to the right title button; only one listener is kept, and a
	 * later call replaces it.
	 */
	public static interface SecondListener {
		void onRightButtonClick(View view);
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect rect = new Rect();
		float x =  ev.getX();
		float y = ev.getY();
		mFragmentView.getGlobalVisibleRect(rect);
		// Only touches strictly inside the content frame's visible rectangle reach the gesture
		// detector, and none do while that rectangle's top is 0. The event is always dispatched
		// normally afterwards, so the gesture does not block normal touch handling.
		if (rect.left<x&&x<rect.right&&rect.top<y&&y<rect.bottom&&rect.top!=0) {
			mSlideExitGesture.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 右滑退出手势
	 */
	GestureDetector.SimpleOnGestureListener mSlideExitListener = new GestureDetector.SimpleOnGestureListener(){
	    @Override  
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
	            float velocityY) {  
	    	  if (e1 == null || e2 == null) return false;
	    	  // Worked case: a move of dx=300, dy=40 gives less=260, which passes all three
	    	  // rejections; at velocityX=2500 (above 2000) it taps the left button. A leftward
	    	  // fling has a negative velocityX, so it never exits.
	    	  float dx = e2.getX() - e1.getX();
	    	  float dy = e2.getY() - e1.getY();
				float less = Math.abs(Math.abs(dx) - Math.abs(dy));
				// Rejects flings that are close to diagonal, where the horizontal and vertical
				// distances differ by under 50 pixels.
				if (less<50){
					return false;
				}
	    	  else if (Math.abs(dy) > 100) return false;
	    	  else if (Math.abs(dy) > Math.abs(dx)) {
	    		  return false;
	    	  }
	    	  else if (less>50 ) {
	    		  if(velocityX > 2000){//滑动速度
							onClick(findViewById(R.id.iv_title_left));
	    			  return true;
	    		  }
	    	  }
	    	  return false;
	      }
	};

	/**
	 * 通知横屏页关闭，并设置退出动画
	 */
	@Override
	public void finish() {
		// The portrait listener is told first, so the page it stands for can close along with this
		// activity.
		if (mOnKeyDownPortrait!=null) {
			mOnKeyDownPortrait.finish();
		}
	    super.finish();
		// Placed after super.finish so that the exit animation, sliding out to the right, replaces
		// the default transition.
		overridePendingTransition(0, R.anim.out_to_right);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to WeiboModel so it can finish its own flows started from this
		// screen.
		WeiboModel.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls, such as in onBack and setLeftStyle,
		// see the new one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		String result;
		// Any error code other than success, cancel or auth denied shows the unknown-error text.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = getString(R.string.errcode_success);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = getString(R.string.errcode_cancel);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = getString(R.string.errcode_deny);
			break;
		default:
			result = getString(R.string.errcode_unknown);
			break;
		}
		Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
	}



	public interface OnKeyDownPortrait{

		void onkeyDownClick();
		void finish();
	}

	/**
	 * Set by setOnKeyDownPortrait; finish calls its finish method when the field is not null.
	 */
	public OnKeyDownPortrait mOnKeyDownPortrait;

	public  void setOnKeyDownPortrait(OnKeyDownPortrait portrait) {
		mOnKeyDownPortrait = portrait;
	}
}
