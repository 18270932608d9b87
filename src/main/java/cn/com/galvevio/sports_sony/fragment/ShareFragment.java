/*
 * Lets the user edit and post a microblog share whose text and optional image come from the
 * hosting activity's intent. initView must run before initData, because initData fills the views
 * that initView looks up; both run once the activity exists. A send goes through sendWeibo, which
 * checks the login and the text length and then starts SendWeiboAsyncTask. That task picks an
 * upload call from shareData and, on success, finishes the activity with RESULT_OK. shareData is
 * shared state: the close button and sendWeibo both change it before the task reads it.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.db.LruCache;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.weibo.WeiboDialog;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ShareData;

import java.io.File;

/**
 * 微博发表页面fragment。
 */
public class ShareFragment extends Fragment {

    /** 最大可以输入字符数 */
    public static final Integer MaxWeiboContentTextNum = 140;

    private View ShareView;

    private SecondActivity shareActivity = null;

    private TextView restTextNumTvw = null;// 剩余可输入个数

    private EditText contentEdt = null;

    private ShareData shareData = null;

    private ImageView rightButton = null;
    
    private ImageView sendShare = null;

    /**
     * Holds the most recently started send task; sendWeibo replaces it only once it has reached
     * FINISHED, and onDestroy cancels it.
     */
    private SendWeiboAsyncTask sendWeiboAsyncTask = null;

    /**
     * Shown when a send task starts and hidden again in onPostExecute.
     */
    private View view_ProgressBar = null;
    
    private RelativeLayout close_image_layout = null;

    private ImageView closeImage = null,imageShare=null;
    
    private RelativeLayout returnKeyboard  =null;

    /**
     * Memory cache passed to SinaFileManager for the news image; sizeOf weighs each bitmap in
     * bytes against the 1024*1024 budget.
     */
    LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(1024 * 1024) {

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // A 200×100 ARGB_8888 bitmap has 800 row bytes, so it counts as 80,000 toward the
            // budget.
            return value.getRowBytes() * value.getHeight();
        }

    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ShareView = inflater.inflate(R.layout.fragment_share1, container, false);
        return ShareView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Clears the activity's SecondListener so the activity keeps no callback into this fragment
     * once its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((SecondActivity) getActivity()).setSecondListener(null);
    }

    /**
     * 创建UI
     */
    private void initView() {
        shareActivity = (SecondActivity) getActivity();
        
        returnKeyboard  = (RelativeLayout) ShareView.findViewById(R.id.Rel_return_keyboard);
        returnKeyboard.setOnClickListener(clickListener);

        restTextNumTvw = (TextView) ShareView.findViewById(R.id.TextView_PublishWeibo_TextNum);
        contentEdt = (EditText) ShareView.findViewById(R.id.EditText_PublisWeibo);
        contentEdt.setTextColor(Color.BLACK);
        contentEdt.setOnClickListener(clickListener);
        // The watcher runs on every edit, including the append in initData, so the remaining count
        // is shown from the start.
        contentEdt.addTextChangedListener(textWachter);

        // The send button sits in the activity's title bar, so it is found through the activity
        // rather than ShareView; its image and click handler are replaced here.
        rightButton = (ImageView) shareActivity.findViewById(R.id.iv_title_right);
        rightButton.setImageResource(R.drawable.bt_comment_pub);
        rightButton.setOnClickListener(clickListener);
        imageShare  = (ImageView) ShareView.findViewById(R.id.publishweibo_image); 
        closeImage  = (ImageView) ShareView.findViewById(R.id.close_image);
        view_ProgressBar = ShareView.findViewById(R.id.publishweibo_progressbar);
        
    }

    /**
     * 处理数据
     */
    private void initData() {
        // All share input (text, URLs, image flags, data type) is read from the intent that
        // started the activity.
        shareData = new ShareData(shareActivity.getIntent());
        // Null parts become empty because StringBuilder.append would otherwise insert the text
        // "null".
        if (shareData.content == null) {
            shareData.content = "";
        }
        if (shareData.pageUrl == null) {
            shareData.pageUrl = "";
        }
        // The prefilled text is content, then page URL, then the share-source string, with no
        // separators: content "Goal!" and URL "u" give "Goal!u" followed by the source text.
        StringBuilder builder = new StringBuilder();
        builder.append(shareData.content);
        builder.append(shareData.pageUrl);
        builder.append(getString(R.string.share_source));
        
       
        String content = builder.toString();
        if (null != content) {
            contentEdt.append(content);
        }
        //设置光标位置
        contentEdt.requestFocus();
        // The cursor goes to the start, so whatever the user types lands before the prefilled
        // text.
        contentEdt.setSelection(0);
        if (shareData.showShareImage) {
            // With an image the input is capped at 140 × 3 = 420 characters; sendWeibo still
            // rejects text whose remaining count is negative.
            InputFilter[] filters = {new InputFilter.LengthFilter(MaxWeiboContentTextNum * 3)};
            contentEdt.setFilters(filters);

            //修改窗口比例
            closeImage.setVisibility(View.VISIBLE);
            closeImage.setOnClickListener(clickListener);
            // The preview is sized to 0.3536 of the display: 1080×1920 gives 381 wide and 678 high
            // after truncation.
            int imagewidth =  shareActivity.getWindowManager().getDefaultDisplay().getWidth();
            int imageheight =   shareActivity.getWindowManager().getDefaultDisplay().getHeight();
            // Resizing is skipped if the display reports a zero size.
            if(imageheight>0&&imagewidth>0){
                imageheight = (int)(imageheight*0.3536);
                imagewidth = (int)(imagewidth*0.3536);
                // The view's existing layout params object is edited in place.
                ViewGroup.LayoutParams  lp = imageShare.getLayoutParams();
                lp.height = imageheight;
                lp.width = imagewidth;
                imageShare.setScaleType(ImageView.ScaleType.CENTER_CROP);
                
            }
            
            
            // A non-blank screenshot path takes precedence over a content image URL; the
            // screenshot keeps the close button, while the network image hides it.
            if (shareData.screenShotUrl != null && !shareData.screenShotUrl.trim().equals("")) {// 处理topic的截图分享
                File jpgfile = new File(shareData.screenShotUrl);
                imageShare.setImageURI(Uri.fromFile(jpgfile));

            } else if (!TextUtils.isEmpty(shareData.imageContentUrl)) {// 处理新闻详情带图分享
               
                // The network image is loaded through the memory cache above, keyed with the
                // activity's class name.
                SinaFileManager.getInstance().setImageBitmapWithMemoryCache(getActivity(),
                        imageShare, shareData.imageContentUrl, cache, getActivity().getClass().getName(),
                        false);
                closeImage.setVisibility(View.GONE);
            }

        } else {
            // Without an image both the preview and its close button are hidden.
            closeImage.setVisibility(View.GONE);
            imageShare.setVisibility(View.GONE);
        }
    }

    private void clickContentEditText() {
    }

    // 发表微博，限制字数
    private void sendWeibo() {
        Context context = shareActivity.getApplicationContext();
        // The keyboard is hidden first, so it does not cover the toast or the progress view.
        SinaUtils.hideInputMethod(context, contentEdt);// 想要隐藏键盘

        // Without a valid session only a toast appears and nothing is sent.
        if (!WeiboModel.getInstance().isSessionValid(getActivity())) {
            SinaUtils.toast(context, R.string.public_weibo_token_failed);// 首先第一次提示一下如果没有登陆，就先登陆
        } else {
            String status = contentEdt.getText().toString();
            // Empty or whitespace-only text is rejected with a toast.
            if (null != status && !status.trim().equals("")) {
                int restTextNum = SportsUtil.getRestCharNum(status);
                // A negative remaining count means the text is over the limit.
                if (restTextNum < 0) {
                    SinaUtils.toast(shareActivity.getApplicationContext(),
                            R.string.publish_weibo_error_texttoolong);
                } else {
                    // The edited text replaces the intent's content, so the task sends what the
                    // user typed.
                    shareData.content = status;
                    // A tap while a task is still pending or running does nothing, which prevents
                    // double posts.
                    if (sendWeiboAsyncTask == null || sendWeiboAsyncTask
                            .getStatus().equals(AsyncTask.Status.FINISHED)) {
                        sendWeiboAsyncTask = new SendWeiboAsyncTask();
                        sendWeiboAsyncTask.execute((Void) null);// 发表一个微博
                        view_ProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                SinaUtils.toast(context, R.string.notice_content_is_null);// 展示内容为空后
            }

        }
    }

    /**
     * Opens the login dialog; called when the server response reports a login or token problem.
     */
    private void showLoginWeiboUI() {
        WeiboDialog dialog = new WeiboDialog(getActivity());
        dialog.show();
    }

    /**
     * doInBackground chooses the upload call off the UI thread; onPostExecute maps the response
     * status to a toast, the login dialog, or, on success, closing the screen.
     */
    private class SendWeiboAsyncTask extends AsyncTask<Void, Integer, SinaHttpResponse> {
        @Override
        protected void onPostExecute(SinaHttpResponse sinaRes) {
            view_ProgressBar.setVisibility(View.GONE);
            Context context = shareActivity.getApplicationContext();
            // A null response is treated the same as an unknown failure.
            if (sinaRes == null) {
                SinaUtils.toast(context, R.string.publish_weibo_failed);
            } else if (sinaRes.getStatusCode() == SinaHttpResponse.Success) {
                SinaUtils.toast(getActivity(), R.string.publish_weibo_success);
                returnPrevious();
            } else if (sinaRes.getStatusCode() == SinaHttpResponse.NoLoginSina
                    || sinaRes.getStatusCode() == SinaHttpResponse.Token_used
                    || sinaRes.getStatusCode() == SinaHttpResponse.Token_expired
                    || sinaRes.getStatusCode() == SinaHttpResponse.Token_revoked
                    || sinaRes.getStatusCode() == SinaHttpResponse.AuthoFailed
                    || sinaRes.getStatusCode() == SinaHttpResponse.Token_rejected
                    || sinaRes.getStatusCode() == SinaHttpResponse.Token_expired_2) {
                // Any of the login or token status codes listed above leads to the login dialog
                // instead of a toast.
                showLoginWeiboUI();
            } else if (sinaRes.getStatusCode() == SinaHttpResponse.Same_msg
                    || sinaRes.getStatusCode() == SinaHttpResponse.Same_weibo) {
                SinaUtils.toast(context, R.string.publish_weibo_error_duplicate);
            } else if (sinaRes.getStatusCode() == SinaHttpResponse.TextTooLong140
                    || sinaRes.getStatusCode() == SinaHttpResponse.TextTooLong320) {
                SinaUtils.toast(context, R.string.publish_weibo_error_texttoolong);
            } else {
                SinaUtils.toast(context, R.string.publish_weibo_failed);
            }
        }

        @Override
        protected SinaHttpResponse doInBackground(Void... arg0) {
            SinaHttpResponse sinaRes = null;
            // Slide and video news always use the picture call, even when a screenshot path is
            // set.
            if (shareData.dataType == ShareData.DataType.ENewsWithSlide
                    || shareData.dataType == ShareData.DataType.ENewsWithVideo) {
                sinaRes = WeiboModel.getInstance().shareNewsWithPicToWeibo(shareData);
            } else {
                // After the close button clears screenShotUrl, the send falls through to the
                // picture call.
                if (shareData.screenShotUrl != null
                        && !shareData.screenShotUrl.trim().equals("")) {
                    /** 有截图，使用截图接口 */
                    sinaRes = WeiboModel.getInstance().shareNewsOrMatchWithScreenShot(shareData);
                } else {
                    /** 无截图，使用带图片接口 */
                    sinaRes = WeiboModel.getInstance().shareNewsWithPicToWeibo(shareData);
                }
            }
            return sinaRes;
        }

    }

    /**
     * 业务逻辑完成并返回上一个Activity
     */
    private void returnPrevious() {
        // RESULT_OK tells the calling screen that the post succeeded.
        shareActivity.setResult(Activity.RESULT_OK);
        shareActivity.finish();
    }

    /**
     * One listener serves several views and dispatches on the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.iv_title_right:
                case R.id.bt_share:
                    sendWeibo();
                    break;
                case R.id.EditText_PublisWeibo:
                    clickContentEditText();
                    break;
                case R.id.close_image:
                    // Clearing both image fields in shareData means the send task will not take
                    // the screenshot path for a removed image.
                    imageShare.setImageURI(null);
                    imageShare.setVisibility(View.GONE);
                    closeImage.setVisibility(View.GONE);
                    shareData.screenShotUrl = null;
                    shareData.imageContentUrl = null;
                    break;
                case R.id.Rel_return_keyboard:
                    // Tapping this area dismisses the soft keyboard for the text field.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(contentEdt.getWindowToken(), 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards the activity's right-button callback to sendWeibo.
     */
    SecondActivity.SecondListener mSecondListener = new SecondActivity.SecondListener() {

        @Override
        public void onRightButtonClick(View v) {
            sendWeibo();
        }

    };

    /**
     * 微博TextWatch实现
     */
    TextWatcher textWachter = new TextWatcher() {
        // 在文本改变之前做的操作。
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // 在文本正在改变的时候做的操作。
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // 在文本完全改变之后做的操作。
        public void afterTextChanged(Editable s) {
            // The hint is rebuilt from the resource on every edit, so earlier replacements never
            // accumulate.
            String restTextNumTvwHint = getString(R.string.share_weibo_textnum_rest);
            String text = s.toString();
            Integer rest = SportsUtil.getRestCharNum(text);
            if (rest < 0) {
                SinaUtils.toast(shareActivity.getApplicationContext(),
                        R.string.publish_weibo_error_texttoolong);
            }
            // Any "140" in the hint becomes the remaining count, so "140" reads "25" when 25 are
            // left or "-3" when over; the toast repeats on every edit while over the limit.
            restTextNumTvwHint = restTextNumTvwHint.replace(MaxWeiboContentTextNum.toString(),
                    rest.toString());
            restTextNumTvw.setHint(restTextNumTvwHint);
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) may interrupt the running upload, and a cancelled task skips onPostExecute,
        // so no toast or finish follows.
        if (sendWeiboAsyncTask != null) {// 只要销毁，就打断sendWeibo线程
            sendWeiboAsyncTask.cancel(true);
        }
    }

}
