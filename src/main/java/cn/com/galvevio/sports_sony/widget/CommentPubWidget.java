/*
 * Shows a full-screen comment input overlay through the WindowManager as soon as it is
 * constructed, then sends the typed text in the background. The View itself is never displayed: it
 * inflates a ResizeLayout, wires its buttons and adds that layout as an application window.
 * Callers must then give the target with setData or setMatchData, and optionally setReplyMid,
 * before the user publishes. Publishing closes the overlay, submits through ClientManager on an
 * AsyncTask and shows a result pop. On success it may also share the comment to Weibo when the
 * share toggle is on.
 */
package cn.com.galvevio.sports_sony.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.FaceImageAdapter;
import cn.com.galvevio.sports_sony.client.ClientManager;
import cn.com.galvevio.sports_sony.client.MainHotItem;
import cn.com.galvevio.sports_sony.utils.AnimationUtil;
import cn.com.galvevio.sports_sony.weibo.WeiboDialog;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.utils.ResultStatus;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ShareData;

import custom.android.util.Config;

public class CommentPubWidget extends View implements ResizeLayout.ResizeHandle {
	public final static String NightType = "night_type";
	public final static String News_Title = "videourl";
	public final static String News_URL = "url";
	public final static String News_Channel = "channel";
	public final static String News_Newsid = "newsid";
	public final static String CommentType = "comment_type";
	public final static String Match = "Match";

	private EditText et_comment = null;
	private ImageView bt_publish = null;
	private ImageView bt_face = null;
	private ImageView bt_keyboard = null;
	private TextView tv_comment_share_n = null;
	private TextView tv_comment_share_p = null;
	private GridView faceview = null;
	/**
	 * Picks the Weibo share format in initShareToWeibo: 2 for a match, 1 or 3 for news, and any
	 * other value shares nothing.
	 */
	private int comment_type = 0;
	private String newstitle = null;
	private String newUrl = null;
	private String channel = null;
	private String newsid = null;
	/**
	 * Reply target passed to submitComment; it stays null for a top-level comment unless
	 * setReplyMid is called.
	 */
	private String mid = null;

	private FaceImageAdapter faceadpter = null;
	private SendCommentAsyncTask sendCommentAsyncTask = null;
	private FrameLayout framelayout_comment;
	private LinearLayout layout_comment;
	private LinearLayout layout_share;
	private LinearLayout layout_sub_comment;
	/**
	 * True while the share toggle shows its on label (tv_comment_share_p); it is read after a
	 * successful send to decide whether to share.
	 */
	private boolean weiboshare = false;
	/**
	 * True while the face grid stands in for the keyboard; faceButtonClick flips it and
	 * IsKeyReSize reports it to ResizeLayout.
	 */
	private boolean faceorkeyboard = false;
	private boolean weibologin = false;
	private MainHotItem matchdata;
	private boolean isNight = false;

	/**
	 * 键盘高度值 数据为像素
	 */
	private int KeyBoardHeight = 600;

	WindowManager mWindowManager;
	// 悬浮框属性
	WindowManager.LayoutParams wmParams;
	/**
	 * Root of the inflated comment_publish layout; it is the window that is added and removed, and
	 * it calls back into IsKeyReSize.
	 */
	ResizeLayout mCommentLayout;
	ShareData shareData;

	public CommentPubWidget(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public CommentPubWidget(Context context, boolean isnight) {
		super(context);
		this.isNight = isnight;
		mContext = context;
		initView();
	}

	/**
	 * Views must be looked up before SetCommentNightType and setViewListener use them, and the
	 * window is added only after everything is wired, so the overlay appears fully set up.
	 */
	private void initView() {
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it; the
		// last argument is the pixel format.
		wmParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 1);

		// ADJUST_RESIZE makes the window shrink when the keyboard opens, so the input bar stays
		// above it.
		wmParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

		mCommentLayout = (ResizeLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.comment_publish, null);
		mCommentLayout.setResizeHandle(this);
		framelayout_comment = (FrameLayout) mCommentLayout
				.findViewById(R.id.framelayout_commentpub);
		layout_comment = (LinearLayout) mCommentLayout
				.findViewById(R.id.layout_comment);
		layout_share = (LinearLayout) mCommentLayout
				.findViewById(R.id.layout_weibo_share);
		layout_sub_comment = (LinearLayout) mCommentLayout
				.findViewById(R.id.LinearLayout_comment);
		bt_publish = (ImageView) mCommentLayout.findViewById(R.id.bt_Publish);
		bt_face = (ImageView) mCommentLayout.findViewById(R.id.bt_face);
		bt_keyboard = (ImageView) mCommentLayout.findViewById(R.id.bt_keyboard);
		tv_comment_share_n = (TextView) mCommentLayout
				.findViewById(R.id.tv_comment_share_n);
		tv_comment_share_p = (TextView) mCommentLayout
				.findViewById(R.id.tv_comment_share_p);
		// Runs before the text field is looked up because it only needs the two share labels; it
		// turns sharing on when a Weibo session is already valid.
		commentShare();
		et_comment = (EditText) mCommentLayout
				.findViewById(R.id.EditText_Comment);
		faceview = (GridView) mCommentLayout.findViewById(R.id.face_gridview);
		SetCommentNightType(isNight);
		setViewListener();
		mWindowManager.addView(mCommentLayout, wmParams);
		InputMethodManager imm = (InputMethodManager) et_comment.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so that it opens together with the overlay.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Public close path; an exception from removeView, such as when the layout is not attached, is
	 * caught, so a second call does nothing.
	 */
	public void removeView() {
		try {
			Config.e("removeView");
			if (mWindowManager != null) {
				mWindowManager.removeView(mCommentLayout);
			}
		} catch (Exception e) {
		}
	}

	private void setViewListener() {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Tapping the background frame dismisses the overlay without sending.
				case R.id.framelayout_commentpub:
					try {
						mWindowManager.removeView(mCommentLayout);
					} catch (Exception e) {
					}

					break;
				case R.id.bt_Publish:
					publishComment();

					break;
				case R.id.tv_comment_share_n:
				case R.id.tv_comment_share_p:
					WeiBoShare();
					break;
				// Tapping the text field returns to keyboard mode and resets faceorkeyboard, so
				// the next face tap shows the grid again.
				case R.id.EditText_Comment:
					faceorkeyboard = false;
					bt_face.setVisibility(View.VISIBLE);
					bt_keyboard.setVisibility(View.GONE);
					layout_share.setVisibility(View.VISIBLE);
					faceview.setVisibility(View.GONE);
					break;
				case R.id.bt_face:
				case R.id.bt_keyboard:
					faceButtonClick();
					break;
				}
			}
		};

		framelayout_comment.setOnClickListener(listener);
		mCommentLayout.setOnClickListener(listener);
		bt_publish.setOnClickListener(listener);
		tv_comment_share_n.setOnClickListener(listener);
		tv_comment_share_p.setOnClickListener(listener);
		et_comment.setOnClickListener(listener);
		bt_face.setOnClickListener(listener);
		bt_keyboard.setOnClickListener(listener);

		// The back key closes the overlay; the catch covers a layout that another path has already
		// removed.
		mCommentLayout.SetOnBackKeyListener(new ResizeLayout.onBackKeyListener() {

			@Override
			public void backKeyEvent() {
				try {
					mWindowManager.removeView(mCommentLayout);
				} catch (Exception e) {
				}

			}
		});
		faceview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Adds the face's text code at the end of the text, not at the cursor.
				String facename = faceadpter.getFaceName(position);
				et_comment.append(facename);

			}

		});

	}

	// 初始化获取评论所需要的数据
	public void setData(Activity activity, int comenttype, String newstitle,
			String newsurl, String channel, String newsid) {
		// Must be called before publishing: activity is used for the token check, the result pops
		// and sharing, while channel and newsid choose where the comment is posted.
		this.activity = activity;
		shareData = new ShareData(activity);
		this.comment_type = comenttype;
		this.newstitle = newstitle;
		this.newUrl = newsurl;
		this.channel = channel;
		this.newsid = newsid;
	}

	public void setMatchData(Activity activity, int comenttype,
			MainHotItem mainHotItem) {
		this.activity = activity;
		shareData = new ShareData(activity);
		this.comment_type = comenttype;
		this.matchdata = mainHotItem;
		// Match comments always post to channel "ty", keyed by the match's comment id, so
		// mainHotItem must be non-null.
		this.channel = "ty";
		this.newsid = matchdata.getComment_id();
	}

	public void setReplyMid(String mid) {
		this.mid = mid;
	}

	/**
	 * @描述执行发送动作
	 */
	private void publishComment() {
		// Kept in the field so that onPostExecute can share the same text after the send.
		comment = et_comment.getText().toString();
		// Whitespace-only input counts as empty, e.g. "  " trims to "", and only a toast is shown.
		if (comment == null || comment.trim().equals("")) {
			SinaUtils.toast(mContext, R.string.notice_content_is_null);
			return;
		}
		et_comment.setText("");
		if (faceview.getVisibility() == View.VISIBLE) {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
		}
		// A new send starts only when no task exists or the last one has finished, so a running
		// send is never duplicated; the overlay closes before the task starts.
		if (sendCommentAsyncTask == null
				|| sendCommentAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			SinaUtils.hideInputMethod(mContext, et_comment);
			try {
				mWindowManager.removeView(mCommentLayout);
			} catch (Exception e) {
			}
			sendCommentAsyncTask = new SendCommentAsyncTask();
			sendCommentAsyncTask.execute(comment);
		}
	}

	/**
	 * Each call flips between face mode and keyboard mode.
	 */
	private void faceButtonClick() {
		faceorkeyboard = !faceorkeyboard;
		if (faceorkeyboard) {
			bt_keyboard.setVisibility(View.VISIBLE);
			bt_face.setVisibility(View.GONE);
			if (layout_share.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			}
			// The adapter is built once and reused on later toggles.
			if (faceadpter == null) {
				faceadpter = new FaceImageAdapter(mContext);
			}
			faceview.setAdapter(faceadpter);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) faceview
					.getLayoutParams();

			// Giving the grid the assumed keyboard height of 600 px keeps the input bar in the
			// same place when faces replace the keyboard.
			linearParams.height = KeyBoardHeight;// 设置当前控件布局的高度
			faceview.setLayoutParams(linearParams);
			layout_share.setVisibility(View.VISIBLE);
			faceview.setVisibility(View.VISIBLE);
		} else {

			bt_face.setVisibility(View.VISIBLE);
			bt_keyboard.setVisibility(View.GONE);
			layout_share.setVisibility(View.VISIBLE);
			faceview.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Reopens the keyboard that face mode hid.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * @描述微博分享初始化
	 */
	private void commentShare() {
		// Only turns sharing on; with no valid session, the labels keep their initial layout
		// states.
		if (WeiboModel.getInstance().isSessionValid(getContext())) {
			tv_comment_share_n.setVisibility(View.GONE);
			tv_comment_share_p.setVisibility(View.VISIBLE);
			weiboshare = true;
		}
	}

	/**
	 * @描述微博分享
	 */
	private void WeiBoShare() {
		// The two labels act as one toggle: n visible means sharing is off, and p visible means it
		// is on.
		if (tv_comment_share_n.getVisibility() == View.VISIBLE) {
			if (!WeiboModel.getInstance().isSessionValid(getContext())) {
				// getContext() must be an Activity for this cast. The overlay is closed while the
				// login dialog shows, and weibologin records that login was started.
				new WeiboDialog((Activity) getContext()).show();
				mWindowManager.removeView(mCommentLayout);
				weibologin = true;
			}

			else {
				tv_comment_share_n.setVisibility(View.GONE);
				tv_comment_share_p.setVisibility(View.VISIBLE);
				weiboshare = true;
			}
		}

		else if (tv_comment_share_p.getVisibility() == View.VISIBLE) {
			tv_comment_share_n.setVisibility(View.VISIBLE);
			tv_comment_share_p.setVisibility(View.GONE);
			weiboshare = false;

		}
	}

	Activity activity = null;
	Context mContext;
	/**
	 * Text of the last send, written by publishComment and read when the task finishes.
	 */
	String comment = null;

	/**
	 * @描述内部异步任务发送评论
	 */
	private class SendCommentAsyncTask extends
			AsyncTask<String, Integer, SinaHttpResponse> {

		@Override
		protected void onPostExecute(SinaHttpResponse sinaRes) {
			// Null means no response at all. Otherwise the status code picks the message: Success
			// parses the result, NetError asks the user to check the network, NoLoginSina shows
			// nothing, and any other code shows a send failure.
			if (sinaRes == null) {
				SinaUtils.toast(activity, R.string.publish_failed);
				// 数据请求异常处理
			} else if (sinaRes.getStatusCode() == SinaHttpResponse.Success) {
				// 数据请求成功处理
				ResultStatus ret = ClientManager.getInstace()
						.getCommentResultStatusFronJson(sinaRes.getJson());
				if (ret != null) {
					SinaUtils.log(SendCommentAsyncTask.class,
							"ResultStatus: code=" + ret.getCode() + " msg="
									+ ret.getMsg());
					// Only code 0 counts as posted; a parsed non-zero code is logged without a
					// pop.
					if (ret.getCode() == 0) {
						if (activity != null) {
							AnimationUtil.startPop(activity,
									AnimationUtil.SendPop.send_ok, "发送成功");
						}
						// weiboshare is read only now, so toggling it while the send runs still
						// takes effect.
						if (weiboshare) {
							initShareToWeibo(comment);
						}
					}
				}
			} else if (sinaRes.getStatusCode() == SinaHttpResponse.NetError) {
				AnimationUtil.startPop(activity,
						AnimationUtil.SendPop.send_fail, "请检查网络连接");
			} else if (sinaRes.getStatusCode() != SinaHttpResponse.NoLoginSina) {
				AnimationUtil.startPop(activity,
						AnimationUtil.SendPop.send_fail, "发送失败");

			}
		}

		@Override
		protected SinaHttpResponse doInBackground(String... params) {
			SinaHttpResponse scr = null;
			// With a valid Weibo session, the access token is sent along; otherwise the overload
			// without a token is used. params[0] is the text passed to execute.
			if (activity != null
					&& WeiboModel.getInstance().isSessionValid(activity)) {
				String token = WeiboModel.getInstance().getWeiboToken()
						.getAccess_token();
				scr = ClientManager.getInstace().submitComment(channel,
						newsid, params[0], token, mid);
			} else {
				scr = ClientManager.getInstace().submitComment(channel,
						newsid, params[0], mid);
			}
			return scr;
		}
	}

	/**
	 * Builds a fresh ShareData on each call and posts directly to Weibo.
	 */
	private void initShareToWeibo(String comment) {
		if (activity != null) {
			ShareData shareData = new ShareData(activity);
			// Type 2 shares from matchdata; types 1 and 3 share the news title, the URL and the
			// comment, with type 3 adding a picture prompt after the title.
			if (comment_type == 2) {
				shareData.dataType = ShareData.DataType.EMatchComment;
				shareData.initShareData(matchdata, comment);
				shareData.ShareWeiboDirectly(false);
			} else if (comment_type == 1 || comment_type == 3) {
				shareData.dataType = ShareData.DataType.ENewsComment;
				shareData.comment = comment;
				shareData.content = "《" + newstitle + "》";
				if (comment_type == 3) {
					shareData.content = "《" + newstitle + "》查看更多图片请点击：";
				}
				shareData.pageUrl = newUrl;
				shareData.ShareWeiboDirectly(false);
			}
		}
	}

	/**
	 * Tells ResizeLayout whether the face grid, rather than the keyboard, fills the space below
	 * the input.
	 */
	@Override
	public boolean IsKeyReSize() {
		return faceorkeyboard;
	}

	/**
	 * Only applies the night backgrounds and white text; passing false leaves the layout's
	 * defaults, and a null argument fails on unboxing.
	 */
	public void SetCommentNightType(Boolean night) {
		if (night) {
			layout_comment.setBackgroundResource(R.drawable.album_comment_bg);
			et_comment.setBackgroundResource(R.drawable.album_comment_editbg);
			et_comment.setTextColor(getResources().getColor(R.color.white));
		}
	}
}
