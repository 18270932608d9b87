/*
 * Shows a photo album in a full-screen pager, with a title bar, a comment panel and a caption that
 * slide out of view when the user taps. The album's sid and id come from the launching Intent in
 * one of three ways: directly from extras, by splitting an .html file name, or from a short link
 * that is first expanded on a background task. The album is then loaded on a worker thread, the
 * pager is filled, and only after that is the comment count requested, using a key built from sid
 * and id. The current page's title, intro and position are shown in text views, and its image URL
 * is kept for the comment screen. mBarShow records whether the bars are visible, and both the
 * click listeners and the touch handler toggle it.
 */
package cn.com.galvevio.sports_sony.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.AlbumFragmentAdapter;
import cn.com.galvevio.sports_sony.client.Album;
import cn.com.galvevio.sports_sony.client.AlbumItem;
import cn.com.galvevio.sports_sony.fragment.CommentPubFragment;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.parser.AlbumParser;
import cn.com.galvevio.sports_sony.parser.BasicParser;
import cn.com.galvevio.sports_sony.parser.CommentCountParser;
import cn.com.galvevio.sports_sony.task.UrlChangeAsynTask;
import cn.com.galvevio.sports_sony.utils.AnimationUtil;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ShareData;

import custom.android.net.ProtocolParser;
import custom.android.net.ProtocolRunnable;
import custom.android.util.Config;

import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

public class AlbumImage2Activity extends FragmentActivity {
	
		/**
	 * Id
	 */
	public static final String Album_id = "id";
	/**
	 * sid
	 */
	public static final String Album_sid = "sid"; 
	public static final String Album_comment = "comment";
	
	private ViewPager mViewPager = null;
	private AlbumFragmentAdapter mAdapter = null;
	private LinearLayout lay_AlbumItem = null;
	private TextView tv_AlbumItem_Title = null;
	private TextView tv_AlbumItem_Intro = null;
	private TextView tv_Page = null;
	
	/**
	 * Album identifiers. requestAlbumData does nothing until both are non-empty, and commentid is
	 * built from them.
	 */
	private String id = null;
	private String sid = null;
	private String comment = null;
	
	/**
	 * Set in initViewPager, so it stays null until album data has loaded.
	 */
	private String commentid = null;
	private CommentCountParser albumCount = null;
	/**
	 * Image URL of the page being shown. changeAlbumItemInfo updates it and GetCommentData passes
	 * it on.
	 */
	private String currentImageUrl = null;
	
	//相册
	private Album album = null;
	private List<AlbumItem> albumList = null;
	
	/**
	 * Created only once. requestUrl does nothing while it is non-null, so a link is expanded at
	 * most once per activity.
	 */
	private ExpendUrlAsyncTask mExpendUrlAsyncTask;
	/**
	 * Worker thread that loads the album. A running one is interrupted before a new request
	 * starts.
	 */
	private Thread mThread;
	
	private CommentPubFragment mCommentPubView = null;
	
	private LinearLayout mLayout = null;
	private FrameLayout commentLay = null ;
	private RelativeLayout titleBarLay = null ;
	private ImageView mLeftView = null ;
	private FrameLayout mAlbumLay = null ;
	
	private Handler mClickHandler = null;
	private Runnable mRunnable = null;
	
	Bitmap  conerBit;
	/**
	 * True while the title bar, comment panel and caption are visible. ShowBar and HideBar set it,
	 * and every toggle reads it first.
	 */
	private boolean mBarShow = true;
	/**
	 * While true, dispatchTouchEvent skips the tap toggle.
	 */
	private boolean mKeyBoardShow = false;
	/**
	 * Position at ACTION_DOWN. It is compared with the ACTION_UP position to tell a tap from a
	 * drag.
	 */
	private float clickX = 0;
	private float clickY = 0;
	/**
	 * Last scroll state reported by the pager. 0 means idle, and taps only toggle the bars while
	 * the pager is idle.
	 */
	private int mScrollState = 0; 
	
	private Thread commentThread;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_album_image);
		mLayout = (LinearLayout) findViewById(R.id.Layout_Album);
		titleBarLay = (RelativeLayout) findViewById(R.id.rel_album_title);
    	mLeftView = (ImageView) findViewById(R.id.iv_album_title_left);
		mAlbumLay = (FrameLayout) findViewById(R.id.album_frame);
		
		mViewPager = (ViewPager) findViewById(R.id.album_viewPager);
		// Keeps one page on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(1);

		lay_AlbumItem = (LinearLayout) findViewById(R.id.album_message_linear);
		tv_AlbumItem_Intro = (TextView) findViewById(R.id.album_text_intro);
		tv_AlbumItem_Title = (TextView) findViewById(R.id.album_text_title);
		tv_Page = (TextView) findViewById(R.id.album_text_page);
		
		 // Creates the comment fragment with the "Album" flag, places it in LinearLayout_album_pub
		 // and registers the listener that supplies its comment data.
		 if (mCommentPubView == null) {
			Bundle args = new Bundle();
			args.putBoolean("Album", true);
			mCommentPubView = (CommentPubFragment) Fragment.instantiate(this,CommentPubFragment.class.getName(),args);
			
			getSupportFragmentManager().beginTransaction().replace(R.id.LinearLayout_album_pub, mCommentPubView).commit();
			mCommentPubView.SetCommentDataListener(mCommentDataListener);
		}
		commentLay = (FrameLayout) findViewById(R.id.LinearLayout_album_pub);
		// Loading starts here, after every view field has been found, because the load callbacks
		// use those views.
		getDataFromIntent();
		setViewListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogModel.getInstance(getApplicationContext()).onResume(getApplicationContext());
	}

	@Override
	public void onPause() {
		// Stops the comment widget and drops any pending bar runnable before the activity leaves
		// the foreground.
		mCommentPubView.CommentWidgetStop();
		if(mClickHandler != null && mRunnable!=null){
    		mClickHandler.removeCallbacks(mRunnable);
    	}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		LogModel.getInstance(getApplicationContext()).onStop(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void getDataFromIntent(){
		String url = null;
		
		if (getIntent().hasExtra("key_url")) {
			url = getIntent().getStringExtra("key_url");
		}
		
		if (getIntent().hasExtra("key_comment_count")) {
			comment = getIntent().getStringExtra("key_comment_count");
		}
		// Short links with this prefix are expanded in the background first, and parseUrl runs
		// afterwards from onPostExecute. A missing url without ids goes straight to parseUrl,
		// which ignores it.
		if(url != null && url.startsWith("http://t.cn/")){
			requestUrl(url);
		}else if(url == null && getIntent().hasExtra(Album_sid)){
			// A subject page passes the ids themselves.
			sid = getIntent().getStringExtra(Album_sid);
			id = getIntent().getStringExtra(Album_id);
			requestAlbumData();
		}else{
			parseUrl(url);
		}
		// The push event is logged on every path, whatever the loading result.
		addPushLog();
	}

	private void addPushLog() {
		// Logs an event only when the array has at least three strings. Element 0 is logged under
		// "id" when element 1 equals "1" (ignoring case) and under "hash" otherwise. Elements 1
		// and 2 go under "type" and "t".
		if(getIntent().hasExtra("key_extra_log_push")){
			String[] array = getIntent().getStringArrayExtra("key_extra_log_push");
	    	if(array != null && array.length >=3){
	    		if("1".equalsIgnoreCase(array[1])){
	    			LogModel.getInstance(getApplicationContext()).addEvent("pushinfo", "id", array[0], "type", array[1] , "t", array[2]);
	    		}else{
	    			LogModel.getInstance(getApplicationContext()).addEvent("pushinfo", "hash", array[0], "type", array[1] , "t", array[2]);
	    		}
	    	}
		}
	}
	
	private void parseUrl (String url){
		if(TextUtils.isEmpty(url))
			return;
		// URLs without ".html" are ignored.
		if(url.contains(".html")){
			// Drops everything after the last ".html", so ".../a_b_12_345.html?x=1" becomes
			// ".../a_b_12_345.html".
			url = url.substring(0, (url.lastIndexOf(".html")+5));

			// The file name without extension is split on "_". The third part is sid and the
			// fourth is id, so "a_b_12_345" gives sid "12" and id "345". A name with fewer than
			// four parts is ignored.
			String tmp = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
			String info[] = tmp.split("_");
			if (info.length < 4)
				return;
			sid = info[2];
			id = info[3];
			
			Config.e(sid);
			Config.e(id);
			requestAlbumData();
		}
	}
	
	private void setViewListener() {
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				Config.e("album_frame"+id);
				switch (id) {
				case R.id.iv_album_title_left:
					finish();
					break;
				// Falls through, so a tap on the frame toggles the bars exactly like a tap on the
				// pager.
				case R.id.album_frame:
					
				case R.id.album_viewPager:
					if(!mBarShow){
						ShowBar();
					}else {
						HideBar();
					}
					break;
				}
			}
		};
        mLeftView.setOnClickListener(listener);
        mViewPager.setOnClickListener(listener);
        mAlbumLay.setOnClickListener(listener);
	}
	

	/**
	 * 分享图片。
	 */
	public void ShareAlbumImageToWeibo() {
		if(mViewPager != null ){
		// Shares the item on the current page. If the pager has no children, or the list is
		// missing or too short for the index, a loading toast is shown instead. Nothing happens if
		// the pager is null.
		int index = mViewPager.getCurrentItem();
		// The field is read once, so the size check and the get use the same list.
		List<AlbumItem> albumListTmp = albumList;
		if(mViewPager.getChildCount() > 0 && index >=0 && albumListTmp != null && index < albumListTmp.size()){
			AlbumItem item = albumListTmp.get(index);
			
			if (item != null) {
				ShareData shareData = new ShareData(this);
				shareData.dataType = ShareData.DataType.ENewsWithSlide;
				if(item.getImg_url()!= null){
					shareData.imageContentUrl = item.getImg_url();	
				}
				// The text is set only when the album name, item title and item URL are all
				// non-null. It reads as "Name:Title" with the URL appended directly, with no
				// separator.
				if(album.getName() != null && item.getTitle() != null && item.getUrl() != null){
					shareData.content = album.getName() + ":" + item.getTitle() + item.getUrl();	
				}
				
				shareData.ShowShareWeiboUI(false);
				shareData.showShareImage = true;
			}
		}else{
			SinaUtils.toast(getApplicationContext(), R.string.data_loading);
		}
		}
	}
	
	private void requestUrl (String url){
		if (null == mExpendUrlAsyncTask) {
			mExpendUrlAsyncTask = new ExpendUrlAsyncTask();
			
			mExpendUrlAsyncTask.execute(new String []{url});
		}
	}
	

	private void requestAlbumData() {
		// Returns silently unless both ids are present.
		if(TextUtils.isEmpty(id) || TextUtils.isEmpty(sid))
			return;
		 if (null != mThread && mThread.isAlive()) {
	            mThread.interrupt();
	        }
		HttpUriRequest request = SinaUrl.getSlideImages(sid, id);
		
		mThread = new Thread(new ProtocolRunnable(request, new ProtocolParser() {
			
			@Override
			public void receive(String result) {
				if (result != null) {
					AlbumParser albumParser = new AlbumParser(result);
					// Code 0 means success. initViewPager must run before requestCommentData
					// because it sets the commentid that the comment request uses.
					if (albumParser.getCode() == 0) {
						album = albumParser.getAlbum();
						albumList = album.getItemList();
						initViewPager();
						requestCommentData();
					} else if(BasicParser.Error == albumParser.getCode()){
						showToast("请检查网络连接！");
					}else{
						showToast("数据加载失败！");
					}
					// The loading view gets the parser's code and message for every non-null
					// result, whether it succeeded or not.
					SportsUtil.handlePageLoading(mLayout, albumParser.getCode(), R.drawable.ic_alert, albumParser.getMsg());
				} else {
					// A null result is passed to the loading view as code -1 with an empty message.
					SportsUtil.handlePageLoading(mLayout, -1, R.drawable.ic_alert, "");
					showToast("请检查网络连接！");
				}
			}
		}));
		mThread.start();

	}

	
	/**
	 * 初始化viewpage.
	 */
	private void initViewPager() {

		commentid = "slidenews-album-" + sid +"-"+ id ;
		
		mAdapter = new AlbumFragmentAdapter(getSupportFragmentManager(), albumList);
		// The adapter builds one page fragment per AlbumItem in albumList.
		mViewPager.setAdapter(mAdapter);
		
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		// Fills the caption and page counter for page 0 right after the adapter is set.
		changeAlbumItemInfo(0);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int index) {
			changeAlbumItemInfo(index);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int state) {
			// Saved so that dispatchTouchEvent can ignore taps while a swipe is still in progress.
			mScrollState = state;
		}
		
	};

	/**
	 * 标题，图集简介，当前第几幅图。
	 * @param index
	 */
	private void changeAlbumItemInfo(int index) {
		// An index past the end of the list leaves the texts unchanged.
		if (index < albumList.size()) {
			AlbumItem item = albumList.get(index);

			tv_AlbumItem_Title.setText(item.getTitle());
			String intro = item.getIntro();
			 // Whenever album is set, its intro replaces the item's own intro. A null intro
			 // becomes an empty string before the HTML is stripped.
			 if(album!= null){
				intro = album.getIntro();
			}
			 if(intro == null){
				 intro = "";
			 }
			
			// Html.fromHtml parses the markup, and toString keeps only the plain characters.
			tv_AlbumItem_Intro.setText(Html.fromHtml(intro).toString());
			// Index 0 of an 8-item list shows "1/8".
			tv_Page.setText(String.valueOf(index + 1) + "/" + albumList.size());
			currentImageUrl = item.getImg_url();
		}
	}

	public void finish() {
		super.finish();
		// Every finish, whether from the title arrow or the back key, leaves with the
		// slide-out-to-right animation.
		overridePendingTransition(0, R.anim.out_to_right);
	}
	
	private void HideBar(){
		// Heights are read before animating. The title bar moves up by its own height and the
		// comment panel moves down by its own height, both over 500 ms.
		int tH = titleBarLay.getHeight();
		int cH = commentLay.getHeight();

		// Clears any running slide so that a quick second toggle starts from a fresh animation.
		titleBarLay.clearAnimation();
		commentLay.clearAnimation();
		
		AnimationUtil.startTranslateAnimation(titleBarLay, 0, 0, 0,-tH , 500);
		AnimationUtil.startTranslateAnimation(commentLay, 0, 0, 0,cH , 500);
		
		titleBarLay.setVisibility(View.INVISIBLE);
		commentLay.setVisibility(View.INVISIBLE);
		lay_AlbumItem.setVisibility(View.INVISIBLE);
		mBarShow = false;
	}
	private void ShowBar(){
		// Removes the pending runnable so that it cannot act after the bars are shown.
		if(mClickHandler != null && mRunnable!=null){
    		mClickHandler.removeCallbacks(mRunnable);
    	}
		
		int tH = titleBarLay.getHeight();
		int cH = commentLay.getHeight();
		
		titleBarLay.clearAnimation();
		commentLay.clearAnimation();
		
		// The reverse of HideBar: each bar starts offset by its own height and slides back to 0.
		AnimationUtil.startTranslateAnimation(titleBarLay, 0, 0, -tH,0, 500);
		AnimationUtil.startTranslateAnimation(commentLay, 0, 0, cH,0, 500);
		
		titleBarLay.setVisibility(View.VISIBLE);
		commentLay.setVisibility(View.VISIBLE);
		lay_AlbumItem.setVisibility(View.VISIBLE);
		mBarShow = true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() ;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			clickX = ev.getX() ;
			clickY = ev.getY() ;
			break;
		case MotionEvent.ACTION_UP:
			float x = ev.getX() ;
			float y = ev.getY() ;
			Rect mTitleRect = new Rect();
			titleBarLay.getGlobalVisibleRect(mTitleRect);
			Rect mCommentRect = new Rect();
			commentLay.getGlobalVisibleRect(mCommentRect);
			
			// Counts as a tap only when the finger moved less than 5 pixels on both axes. For
			// example, down at (100,200) and up at (103,198) is a tap, but up at (106,200) is not.
			if(clickX-x > -5 && clickX-x < 5 &&  clickY-y > -5 && clickY-y < 5 ){
				// Toggles only when the keyboard flag is false, the touch is outside both bars and
				// the pager is idle. Returning true consumes the event without calling super, so
				// child views never receive this ACTION_UP.
				if(!mKeyBoardShow && mTitleRect!= null && mCommentRect != null && !mTitleRect.contains((int)x, (int)y)&& !mCommentRect.contains((int)x, (int)y) && mScrollState == 0){
					if(!mBarShow){
						ShowBar();
					}else {
						HideBar();
					}
					return true;
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void requestCommentData() {
		if (null != commentThread && commentThread.isAlive()) {
			commentThread.interrupt();
		}
		// Asks for the count under channel "ty", commentid and the ":1" suffix, and hands the raw
		// result to initCommentData.
		HttpUriRequest request = SinaUrl.getCommentUrl("ty",
				commentid, ":1");
		commentThread = new Thread(
				new ProtocolRunnable(request, new ProtocolParser() {

					public void receive(String result) {
						initCommentData(result);
					}
				}));
		commentThread.start();
	}
	private void initCommentData(String result) {
		// The same three parts joined into a key: sid 12 and id 345 give
		// "ty:slidenews-album-12-345:1". The parser looks up the count under this key.
		String id = "ty:" + commentid + ":1";

		albumCount = new CommentCountParser(result, id);

		if (albumCount != null) {
			setCommentCount();
		}
	}
	private void setCommentCount(){
		// Defaults to 0 when the parser has no count. The fragment receives the number as a
		// string.
		long comment_num = 0;
		if(albumCount != null && albumCount.getCount() != null){
			comment_num = albumCount.getCount().getShow();
		}
		if(mCommentPubView != null){
			mCommentPubView.setCommentNum(comment_num + "");
		}
		
	}
	private CommentPubFragment.CommentDataListener mCommentDataListener = new CommentPubFragment.CommentDataListener() {

		@Override
		public void onClick() {

		}

		@Override
		public Intent GetCommentData() {
			// Returns null until the album has loaded. After that the extras describe the album,
			// its comment id and the current page's image.
			Intent comIntent = new Intent();
			if (album != null) {
				comIntent.putExtra("comenttype", 3);
				comIntent.putExtra("newstitle",album.getName());
				comIntent.putExtra("newsurl",album.getUrl());
				comIntent.putExtra("channel","ty");
				comIntent.putExtra("newsid",AlbumImage2Activity.this.commentid);
				comIntent.putExtra("imageurl",currentImageUrl);
				comIntent.putExtra("tv_AlbumItem_Intro",album.getIntro());
				return comIntent;
			}
			return null;
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to WeiboModel after the normal handling.
		WeiboModel.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Expands a short link in doInBackground. onPostExecute runs on the main thread and passes the
	 * result to parseUrl, which returns early when the result is null or empty.
	 */
	private class ExpendUrlAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String shortUrl = params[0];
			String fullUrl = null;
			fullUrl = UrlChangeAsynTask.getExpandUrl(shortUrl);
			return fullUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			parseUrl(result);
		}
		
	}
	private void backToMain(){
		SportsUtil.startMainActivity(this,true);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = getIntent();
		int flags = intent.getFlags();

		boolean flag = false;
		// With FLAG_ACTIVITY_NO_HISTORY on the launching Intent, back opens the main activity and
		// then finishes. Every other key, and back without the flag, gets the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (flags & Intent.FLAG_ACTIVITY_NO_HISTORY) == Intent.FLAG_ACTIVITY_NO_HISTORY) {
			backToMain();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private void showToast(String show){
		// Shows the message in the send-failure pop-up animation.
		AnimationUtil.startPop(this, AnimationUtil.SendPop.send_fail, show);
	}
}
