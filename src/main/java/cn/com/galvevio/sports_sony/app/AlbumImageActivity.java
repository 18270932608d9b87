/*
 * Shows a photo album as a swipeable full-screen pager with a caption, a page counter and an
 * embedded comment bar. The album link comes from the launching intent: a short link is first
 * expanded on a background task, then the file name of the .html page is split to get sid and id.
 * Those two values drive a background request for album data. Its success path builds one
 * ImageView per item, attaches the adapter, loads the current picture lazily and then requests the
 * comment count for the comment fragment. Taps toggle the title bar, comment bar and caption
 * together; mBarShow holds that shared state for the click listeners and dispatchTouchEvent alike.
 */
package cn.com.galvevio.sports_sony.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.client.Album;
import cn.com.galvevio.sports_sony.client.AlbumItem;
import cn.com.galvevio.sports_sony.fragment.CommentPubFragment;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.parser.AlbumParser;
import cn.com.galvevio.sports_sony.parser.BasicParser;
import cn.com.galvevio.sports_sony.parser.CommentCountParser;
import cn.com.galvevio.sports_sony.task.UrlChangeAsynTask;
import cn.com.galvevio.sports_sony.utils.AnimationUtil;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ShareData;

import custom.android.net.Callback;
import custom.android.net.ImageRunnable;
import custom.android.net.ProtocolParser;
import custom.android.net.ProtocolRunnable;
import custom.android.util.Config;
import custom.android.util.DensityUtil;
import custom.android.util.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

public class AlbumImageActivity extends FragmentActivity {

    private ViewPager mViewPager = null;
    /**
     * One page view per album item, filled in initViewPager; each view's tag is a Boolean that
     * turns true once a bitmap has been set, so showImage skips pages that already have one.
     */
    private List<ImageView> mViewList = new ArrayList<ImageView>();
    private LinearLayout lay_AlbumItem = null;
    private TextView tv_AlbumItem_Title = null;
    private TextView tv_AlbumItem_Intro = null;
    private TextView tv_Page = null;
    private String id = null;
    private String sid = null;
    private String comment = null;
    /**
     * Built in initViewPager as "slidenews-album-<sid>-<id>" and used both as the comment news id
     * and inside the comment-count key.
     */
    private String commentid = null;
    private CommentCountParser albumCount = null;
    private String currentImageUrl = null;
    private Album album = null;
    private List<AlbumItem> albumList = null;
    private CommentPubFragment mCommentPubView = null;
    private LinearLayout mLayout = null;
    private FrameLayout commentLay = null;
    private RelativeLayout titleBarLay = null;
    private ImageView mLeftView = null;
    private FrameLayout mAlbumLay = null;
    private Thread mThread;
    private Thread commentThread;
    public static final String Album_id = "id";
    public static final String Album_sid = "sid";
    public static final String Album_comment = "comment";
    private Handler mClickHandler = null;
    private Runnable mRunnable = null;
    /**
     * True while the title bar, comment bar and caption are visible; every toggle path reads it to
     * choose ShowBar or HideBar.
     */
    private boolean mBarShow = true;
    private ExpendUrlAsyncTask mExpendUrlAsyncTask;
    private boolean mKeyBoardShow = false;
    /**
     * Position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
     * drag.
     */
    private float clickX = 0f, clickY = 0f;
    /**
     * Zero is the ViewPager idle state; a tap only toggles the bars while the pager is not being
     * dragged or settling.
     */
    private int mScrollState = 0; //viewpager的翻页处理

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_album_image);

        mLayout = (LinearLayout) findViewById(R.id.Layout_Album);
        titleBarLay = (RelativeLayout) findViewById(R.id.rel_album_title);
        mLeftView = (ImageView) findViewById(R.id.iv_album_title_left);
        mAlbumLay = (FrameLayout) findViewById(R.id.album_frame);

        mViewPager = (ViewPager) findViewById(R.id.album_viewPager);
        // Keeps one page on each side attached; the adapter adds and removes the prebuilt
        // ImageViews as they enter and leave that window.
        mViewPager.setOffscreenPageLimit(1);

        lay_AlbumItem = (LinearLayout) findViewById(R.id.album_message_linear);
        tv_AlbumItem_Intro = (TextView) findViewById(R.id.album_text_intro);
        tv_AlbumItem_Title = (TextView) findViewById(R.id.album_text_title);
        tv_Page = (TextView) findViewById(R.id.album_text_page);

        // The comment fragment is created with the "Album" flag and given the listener through
        // which it fetches album data when a comment is to be written.
        if (mCommentPubView == null) {
            Bundle args = new Bundle();
            args.putBoolean("Album", true);
            mCommentPubView = (CommentPubFragment) Fragment.instantiate(this,
                    CommentPubFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.LinearLayout_album_pub, mCommentPubView)
                    .commit();
            mCommentPubView.SetCommentDataListener(mCommentDataListener);
        }

        commentLay = (FrameLayout) findViewById(R.id.LinearLayout_album_pub);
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
        // Stops the comment widget and drops any pending toggle runnable before the activity
        // leaves the foreground.
        mCommentPubView.CommentWidgetStop();
        if (mClickHandler != null && mRunnable != null) {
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

    /**
     * Both extras are optional; with no "key_url" the null url reaches parseUrl, which returns
     * without loading anything.
     */
    private void getDataFromIntent() {
        String url = null;
        if (getIntent().hasExtra("key_url")) {
            url = getIntent().getStringExtra("key_url");
        }
        if (getIntent().hasExtra("key_comment_count")) {
            comment = getIntent().getStringExtra("key_comment_count");
        }

        // Short links must be expanded before their path can be parsed, so they go through the
        // async task first.
        if (url != null && url.startsWith("http://t.cn/")) {
            requestUrl(url);
        } else {
            parseUrl(url);
        }
    }

    private void parseUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(".html")) {
            String s = url.substring(0, url.lastIndexOf(".html") + 5);
            String[] infoArray = s.substring(s.lastIndexOf('/') + 1,
                    s.lastIndexOf('.')).split("_");
            // Names with fewer than four parts leave sid and id unset, and no album request is
            // made.
            if (infoArray.length < 4) {
                return;
            }
            sid = infoArray[2];
            id = infoArray[3];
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
                Config.e("album_frame" + id);
                switch (id) {
                    case R.id.iv_album_title_left:
                        finish();
                        break;

                    case R.id.album_frame:
                    case R.id.album_viewPager:
                        if (!mBarShow) {
                            ShowBar();
                        } else {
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
     * A newly selected page first loads its image if needed and then refreshes the caption and
     * counter for that index.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            showImage();
            changeAlbumItemInfo(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            mScrollState = arg0;
        }
    };

    /**
     * Shares the item on the current page, with its image and "album name:item title" followed by
     * the item link as text.
     */
    public void ShareAlbumImageToWeibo() {
        if (mViewPager != null) {
            int index = mViewPager.getCurrentItem();
            List<AlbumItem> albumListTmp = albumList;
            // No attached pages or an index outside the loaded list means the album has not
            // arrived yet, so only a loading toast is shown.
            if (mViewPager.getChildCount() <= 0 || index < 0 || albumListTmp == null || index >= albumListTmp.size()) {
                SinaUtils.toast(getApplicationContext(), R.string.data_loading);
                return;
            }

            AlbumItem item = albumListTmp.get(index);
            if (item != null) {
                ShareData shareData = new ShareData(this);

                shareData.dataType = ShareData.DataType.ENewsWithSlide;
                if (item.getImg_url() != null) {
                    shareData.imageContentUrl = item.getImg_url();
                }

                // The text is set only when the album name, item title and item url are all
                // non-null; otherwise the share carries just the image.
                if (album.getName() != null && item.getTitle() != null && item.getUrl() != null) {
                    shareData.content = album.getName() + ":" + item.getTitle() + item.getUrl();
                }

                shareData.ShowShareWeiboUI(false);
                shareData.showShareImage = true;

            }


        }

    }

    /**
     * Pages are the prebuilt ImageViews themselves, so each view doubles as the page key and
     * isViewFromObject compares identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
        }
    };

    /**
     * Only the first call starts a task; the field is never reset, so later calls are ignored.
     */
    private void requestUrl(String url) {
        if (mExpendUrlAsyncTask == null) {
            mExpendUrlAsyncTask = new ExpendUrlAsyncTask();
            mExpendUrlAsyncTask.execute(url);
        }
    }

    /**
     * Expands a short link off the main thread; onPostExecute hands the full link to parseUrl,
     * where a null or non-.html result loads nothing.
     */
    private class ExpendUrlAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String shortUrl = params[0];
            return UrlChangeAsynTask.getExpandUrl(shortUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parseUrl(result);
        }
    }

    /**
     * Needs both sid and id; a still-running earlier request thread is interrupted before a new
     * one starts.
     */
    private void requestAlbumData() {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(sid)) {
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
            }
            HttpUriRequest request = SinaUrl.getSlideImages(sid, id);
            mThread = new Thread(new ProtocolRunnable(request,
                    new ProtocolParser() {

                        @Override
                        public void receive(String str) {
                            if (str != null) {
                                AlbumParser parser = new AlbumParser(str);

                                // A code of 0 means success; BasicParser.Error gets a network
                                // toast, and any other code gets a generic failure toast. In every
                                // case the loading layout is then updated with the parser's code
                                // and message.
                                if (parser.getCode() == 0) {
                                    album = parser.getAlbum();
                                    albumList = album.getItemList();
                                    initViewPager();

                                    // The comment request must follow initViewPager, because that
                                    // is where commentid is built.
                                    requestCommentData();
                                } else if (BasicParser.Error == parser.getCode()) {
                                    showToast("请检查网络连接！");
                                } else {
                                    showToast("数据加载失败！");
                                }
                                SportsUtil.handlePageLoading(mLayout,
                                        parser.getCode(),
                                        R.drawable.ic_alert, parser.getMsg());
                            } else {
                                // A null response is passed on as code -1 with an empty message,
                                // plus a network toast.
                                SportsUtil.handlePageLoading(mLayout, -1,
                                        R.drawable.ic_alert, "");
                                AlbumImageActivity.this.showToast("请检查网络连接！");
                            }
                        }
                    }));
            mThread.start();
        }
    }

    /**
     * The number of pages comes from album.getCount() rather than the item list size; each page
     * starts with its tag set to false (no image).
     */
    private void initViewPager() {
        commentid = "slidenews-album-" + sid + "-" + id;
        int count = album.getCount();
        Config.e(count);
        for (int i = 0; i < count; ++i) {
            ImageView imageView = new ImageView(this);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mBarShow) {
                        ShowBar();
                    } else {
                        HideBar();
                    }
                }
            });
            imageView.setTag(Boolean.valueOf(false));
            mViewList.add(imageView);
        }
        // The adapter and listener are attached before the first image load, so showImage reads
        // current item 0 from a populated pager.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        showImage();
        changeAlbumItemInfo(0);
    }

    /**
     * Loads the picture for the current page unless its tag says it already has one; items beyond
     * albumList are skipped.
     */
    private void showImage() {
        int index = mViewPager.getCurrentItem();
        boolean flag =	(Boolean) mViewList.get(index).getTag();
        if(flag){
        	return;
        }
        if(albumList != null && albumList.size() > 0 && index < albumList.size()){
        	AlbumItem item = albumList.get(index);
            currentImageUrl = item.getImg_url();
            final ImageView view = mViewList.get(index);
            // 本地缓存文件以图片地址的MD5命名
            String uid = MD5.EncoderByMD5(currentImageUrl);
            File file = FileManager.getImageFile(uid);
            // The decode target is half the screen size; on a 1080x1920 screen it is 540x960.
            int width = DensityUtil.getInstance(this).getWidthPixels() / 2;
            int hight = DensityUtil.getInstance(this).getHeightPixels() / 2;

            try {
                ImageRunnable request = new ImageRunnable(currentImageUrl, width, hight, file, new Callback() {

                    @Override
                    public void handleMessage(final Object response) {
                        if (response != null) {
                            Bitmap icon = (Bitmap) response;

                            view.setImageBitmap(icon);

                            // The tag turns true only for a non-null bitmap, so a failed load is
                            // retried the next time the page is selected.
                            if(icon != null){
                            	view.setTag(Boolean.valueOf(true));
                            }

                        }
                    }
                });
                ExecutorUtil.getSingle().execute(request);

            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * An index past the list leaves the caption unchanged. For index 2 of 10 items, the counter
     * reads "3/10".
     */
    private void changeAlbumItemInfo(int index) {
        if (index < albumList.size()) {
            AlbumItem item = albumList.get(index);
            tv_AlbumItem_Title.setText(item.getTitle());
            String intro = item.getIntro();
            // Whenever the album is loaded, its own intro replaces the item's intro; the HTML is
            // rendered to plain text and null becomes empty.
            if (album != null) {
                intro = album.getIntro();
            }
            if (intro == null) {
                intro = "";
            }
            tv_AlbumItem_Intro.setText(Html.fromHtml(intro).toString());
            tv_Page.setText(new StringBuilder(String.valueOf(index + 1))
                                            .append("/")
                                            .append(albumList.size())
                                            .toString());
        }
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.out_to_right);
    }

    /**
     * Slides the title bar up and the comment bar down by their own heights over 500 ms, then
     * marks them invisible; the caption is hidden without animation.
     */
    private void HideBar() {
        int tH = titleBarLay.getHeight();
        int cH = commentLay.getHeight();
        // Clearing any running animation first keeps a quick second tap from stacking two
        // translations.
        titleBarLay.clearAnimation();
        commentLay.clearAnimation();
        AnimationUtil.startTranslateAnimation(titleBarLay, 0, 0, 0, -tH,
                500);
        AnimationUtil.startTranslateAnimation(commentLay, 0, 0, 0, cH,
                500);
        titleBarLay.setVisibility(View.INVISIBLE);
        commentLay.setVisibility(View.INVISIBLE);
        lay_AlbumItem.setVisibility(View.INVISIBLE);
        mBarShow = false;
    }

    /**
     * The reverse of HideBar: the bars slide back from offscreen into place, and any pending
     * toggle runnable is removed first.
     */
    private void ShowBar() {
        if (mClickHandler != null && mRunnable != null) {
            mClickHandler.removeCallbacks(mRunnable);
        }
        int tH = titleBarLay.getHeight();
        int cH = commentLay.getHeight();
        titleBarLay.clearAnimation();
        commentLay.clearAnimation();
        AnimationUtil.startTranslateAnimation(titleBarLay, 0, 0,
                -tH, 0, 500);
        AnimationUtil.startTranslateAnimation(commentLay, 0, 0, cH,
                0, 500);
        titleBarLay.setVisibility(View.VISIBLE);
        commentLay.setVisibility(View.VISIBLE);
        lay_AlbumItem.setVisibility(View.VISIBLE);
        mBarShow = true;
    }

    /**
     * Fetches the comment count for channel "ty" and this album's commentid; an earlier live
     * request is interrupted first.
     */
    private void requestCommentData() {
        if (commentThread != null && commentThread.isAlive()) {
            commentThread.interrupt();
        }
        HttpUriRequest request = SinaUrl.getCommentUrl("ty", commentid, ":1");
        commentThread = new Thread(new ProtocolRunnable(request,
                new ProtocolParser() {

                    @Override
                    public void receive(String str) {
                        initCommentData(str);
                    }
                }));
        commentThread.start();
    }

    private void initCommentData(String json) {
        // The key must match the one in the request. For sid "100" and id "200", it is
        // "ty:slidenews-album-100-200:1".
        String id = "ty" + ":" + commentid + ":1";
        albumCount = new CommentCountParser(json, id);
        if (albumCount != null) {
            setCommentCount();
        }
    }

    private void setCommentCount() {
        long comment_num = 0;
        // A missing count shows as "0" in the comment bar.
        if (albumCount != null && albumCount.getCount() != null) {
            comment_num = albumCount.getCount().getShow();
        }
        if (mCommentPubView != null) {
            mCommentPubView.setCommentNum(String.valueOf(comment_num));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to WeiboModel so the share flow started from this screen can
        // finish.
        WeiboModel.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private CommentPubFragment.CommentDataListener mCommentDataListener = new CommentPubFragment.CommentDataListener() {

        @Override
        public void onClick() {
        }

        // Returns null until the album has loaded, so the comment fragment gets no data before
        // then; otherwise it supplies type 3, the album title and link, the "ty" channel,
        // commentid and the last requested image url.
        @Override
        public Intent GetCommentData() {
            Intent intent = new Intent();
            if (album != null) {
                intent.putExtra("comenttype", 3);
                intent.putExtra("newstitle", album.getName());
                intent.putExtra("newsurl", album.getUrl());
                intent.putExtra("channel", "ty");
                intent.putExtra("newsid", commentid);
                intent.putExtra("imageurl", currentImageUrl);
            } else {
                intent = null;
            }
            return intent;
        }
    };

    /**
     * Detects a tap anywhere outside the two bars and toggles them, independently of which child
     * view receives the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	clickX = ev.getX();
                clickY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float x = ev.getX();
                float y = ev.getY();
                // A tap is an up within 5 px of the down on both axes, e.g. a down at (100,200)
                // and an up at (103,198). The up must also fall outside the bars' on-screen
                // rectangles, with the pager idle.
                Rect mTitleRect = new Rect();
                titleBarLay.getGlobalVisibleRect(mTitleRect);
                Rect mCommentRect = new Rect();
                commentLay.getGlobalVisibleRect(mCommentRect);
                // 点击（移动不超过5像素）且不在标题栏和评论栏上时切换显示
            	if (clickX - x > -5 && clickX - x < 5 && clickY - y > -5 && clickY - y < 5 && !mKeyBoardShow && mTitleRect != null && mCommentRect != null && !mTitleRect.contains((int) x, (int) y) && !mCommentRect.contains((int) x, (int) y) && mScrollState == 0) {
            		 if (!mBarShow) {
                     	ShowBar();
                     } else {
                         HideBar();
                     }
            		 // Consuming the up event keeps children from also handling it as a click,
            		 // which would toggle the bars twice.
            		 return true;
            	}
            	break;
        }
    	return super.dispatchTouchEvent(ev);
	}

    private void backToMain() {
        SportsUtil.startMainActivity(this, true);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the activity was launched with FLAG_ACTIVITY_NO_HISTORY, back opens the main
            // activity and finishes this one instead of the default handling.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) == Intent.FLAG_ACTIVITY_NO_HISTORY) {
                backToMain();
                intercept = true;
            }
        }
        if (!intercept) {
            intercept = super.onKeyDown(keyCode, event);
        }
        return intercept;
    }

    /**
     * Errors are shown through the send_fail pop animation rather than a plain toast.
     */
    private void showToast(String show) {
        AnimationUtil.startPop(this, AnimationUtil.SendPop.send_fail, show);
    }
}
