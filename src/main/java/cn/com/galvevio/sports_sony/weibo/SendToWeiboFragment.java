/*
 * A screen hosted in SecondActivity where the user writes text and sends it either as a comment or
 * as a repost, chosen by the "key_type" argument. onCreate reads the arguments, onCreateView
 * inflates the layout and hooks into the activity's title bar, and onActivityCreated prefills the
 * editor and starts the live character counter. A send first checks the Weibo session; without one
 * it shows WeiboDialog instead. Otherwise a worker thread calls ClientManager and posts the
 * SinaHttpResponse to a Handler. The Handler calls config back on the handler's thread to toast,
 * ask for login again, or finish the activity.
 */
package cn.com.galvevio.sports_sony.weibo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.client.ClientManager;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.utils.SinaUtils;

import custom.android.util.Config;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendToWeiboFragment extends Fragment {
	/**
	 * Set from the "key_type" argument, compared case-insensitively. Any other value leaves
	 * sendType unset.
	 */
	private enum Type {
		comment, weibo
	}

	/**
	 * Handler() binds to the Looper of the thread that builds the fragment, so config runs there
	 * rather than on the worker thread.
	 */
	private Handler handler = new Handle(this);
	/**
	 * Static, and holds the fragment only through a WeakReference, so a queued reply does not keep
	 * a closed fragment reachable. Replies that arrive after the fragment is gone or detached are
	 * logged and dropped.
	 */
	private static class Handle extends Handler {
		WeakReference<SendToWeiboFragment> mFragment;
		Handle(SendToWeiboFragment fragment) {
			mFragment = new WeakReference<SendToWeiboFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mFragment == null || mFragment.get() == null || !mFragment.get().isAdded()) {
				Config.e("fragment is null");
				return;
			}
			switch (msg.what) {
			case 0:
				// what 0 is the only message sent. Its obj may be null when neither send branch
				// ran.
				SinaHttpResponse res = (SinaHttpResponse) msg.obj;
				mFragment.get().config(res);
				break;
			}
		}
	}

	private EditText contentEdt = null;
	private TextView restTextNumTvw = null;
	private View view_ProgressBar = null;// 发布提示
	private String content;// 评论内容
	private String id;// 评论的id
	private String type;// 评论的type
	private String token;

	private ImageView rightButton;
	private View mView;
	private Type sendType;
	private ImageView closeImage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The "key_item_json" value is used as plain starting text for the editor.
			content = bundle.getString("key_item_json");
			id = bundle.getString("key_id");
			type = bundle.getString("key_type");
			Config.e("content: " + content + " id: " + id + " type: " + type);
			setType();
		}
	}

	private void setType() {
		if ("comment".equalsIgnoreCase(type)) {
			sendType = Type.comment;
		} else if ("weibo".equalsIgnoreCase(type)) {
			sendType = Type.weibo;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_share1, null);
		contentEdt = (EditText) mView.findViewById(R.id.EditText_PublisWeibo);
		restTextNumTvw = (TextView) mView
				.findViewById(R.id.TextView_PublishWeibo_TextNum);
		// The send button lives in the activity's title bar, so it is looked up on the activity
		// rather than in mView. Its id is the one mClickListener switches on.
		rightButton = (ImageView) ((SecondActivity) getActivity())
				.findViewById(R.id.iv_title_right);
		view_ProgressBar = mView.findViewById(R.id.publishweibo_progressbar);
		closeImage = (ImageView) mView.findViewById(R.id.close_image);
		closeImage.setVisibility(View.GONE);
		((SecondActivity) getActivity())
		.setSecondListener(mSecondListener);
		// Only the comment type gets the comment title; weibo and an unset type both get the
		// repost title.
		if (sendType == Type.comment) {
			 ((SecondActivity) getActivity())
             .setTitleText(getActivity().getString(R.string.weibo_send_comment));

		} else {
			((SecondActivity) getActivity()).setTitleText(getActivity()
					.getString(R.string.weibo_report_to_weibo));
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentEdt();
		setRightBtn();
	}

	private void setContentEdt() {
		contentEdt.setTextColor(Color.BLACK);
		// Registered before the prefilled text is appended, so the counter already reflects that
		// text on first display.
		contentEdt.addTextChangedListener(textWachter);
		SinaUtils.hideInputMethod(getActivity(), contentEdt);
		contentEdt.requestFocus();
		if (!TextUtils.isEmpty(content)) {
			contentEdt.append(content);
			// The cursor goes to the start in both branches, including after appending the
			// prefilled content.
			contentEdt.setSelection(0);
		} else {
			contentEdt.setSelection(0);
		}
	}

	private void setRightBtn() {
		rightButton.setImageResource(R.drawable.bt_comment_pub);
		rightButton.setOnClickListener(mClickListener);
	}

	/**
	 * Counts are measured with String.length(), so each UTF-16 unit counts as one.
	 */
	public final static Integer MaxWeiboContentTextNum = 140;// 发布微博的最大字数
	private void setTextNum(CharSequence s) {
		String textNum = getString(R.string.share_weibo_textnum_rest);
		String state = s.toString();
		// 链接按短链长度计算
		Pattern p = Pattern.compile("http://[^\\s]+ ");
		Matcher matcher = p.matcher(state);
		if (matcher.find()) {
			matcher.toMatchResult();
			state = matcher.replaceFirst("http://t.cn/zTMN6Hc ");
		}
		// Example: 150 counted characters gives 140 - 150 = -10, which triggers the too-long
		// toast. The count is still shown.
		Integer restNum = MaxWeiboContentTextNum - state.length();
		if (restNum < 0) {
			SinaUtils.toast(getActivity(), R.string.publish_weibo_error_texttoolong);
		}
		// The resource string must contain the literal "140", which is replaced by the remaining
		// count, for example -10. The result is shown as the hint, not as text.
		textNum = textNum.replace(MaxWeiboContentTextNum.toString(), restNum.toString());
		restTextNumTvw.setHint(textNum);
	}

	private TextWatcher textWachter = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			setTextNum(s);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	private Thread mThread;
	/**
	 * The send can start from this activity callback or from mClickListener set directly on the
	 * same button. The mThread.isAlive check keeps a second tap from starting a parallel request.
	 */
	SecondActivity.SecondListener mSecondListener = new SecondActivity.SecondListener() {

		@Override
		public void onRightButtonClick(View view) {
			sendToWeibo();
		}

	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_title_right:
				sendToWeibo();
				break;
			}
		}
	};

	private void sendToWeibo() {
		// Without a valid session only the login dialog appears; nothing is sent, and content is
		// not re-read.
		if (!WeiboModel.getInstance().isSessionValid(getActivity())) {
			new WeiboDialog(getActivity()).show();
			return;
		} else {
			content = contentEdt.getText().toString();
			token = WeiboModel.getInstance().getWeiboToken().getAccess_token();
		}
		// The limit here comes from SportsUtil.getRestCharNum, not from the counter in setTextNum.
		if (SportsUtil.getRestCharNum(content) < 0) {
			SinaUtils.toast(getActivity(), R.string.publish_weibo_error_texttoolong);
		} else {
			if (mThread != null && mThread.isAlive()) {
				return;
			}
			// config hides this progress view again when the reply arrives.
			view_ProgressBar.setVisibility(View.VISIBLE);
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					SinaHttpResponse res = null;
					// A comment is sent against id; a repost goes through repostWeiboUrl with the
					// same id.
					switch (sendType) {
					case comment:
						res = ClientManager.getInstace().sendCommentToWeibo(token, content, id);
						break;
					case weibo:
						res = ClientManager.getInstace().repostWeiboUrl(token, content, id);
						break;
					}
					// The result goes back as msg.obj with what 0, because the view work in config
					// must happen on the handler's thread.
					Message msg = handler.obtainMessage();
					msg.obj = res;
					msg.what = 0;
					handler.sendMessage(msg);
				}
			});
			mThread.start();
		}
	}

	/**
	 * Maps the reply onto UI. Null means failure. Success toasts and closes the screen. Any of the
	 * login or token codes reopens the login dialog. The duplicate and length codes get their own
	 * toasts, and anything else is a generic failure. Toasts use the application context.
	 */
	private void config(SinaHttpResponse res) {
		view_ProgressBar.setVisibility(View.GONE);
		if (res == null) {
			SinaUtils.toast(SportsApp.getContext(), R.string.publish_weibo_failed);
		} else {
			if (res.getStatusCode() == SinaHttpResponse.Success) {
				SinaUtils.toast(SportsApp.getContext(), R.string.publish_weibo_success);
				returnPrevious();
			} else if (res.getStatusCode() == SinaHttpResponse.NoLoginSina
					|| res.getStatusCode() == SinaHttpResponse.Token_used
					|| res.getStatusCode() == SinaHttpResponse.Token_expired
					|| res.getStatusCode() == SinaHttpResponse.Token_revoked
					|| res.getStatusCode() == SinaHttpResponse.AuthoFailed
					|| res.getStatusCode() == SinaHttpResponse.Token_rejected
					|| res.getStatusCode() == SinaHttpResponse.Token_expired_2) {// 无新浪登录
				new WeiboDialog(getActivity()).show();
			} else if (res.getStatusCode() == SinaHttpResponse.Same_msg
					|| res.getStatusCode() == SinaHttpResponse.Same_weibo) {
				SinaUtils.toast(SportsApp.getContext(), R.string.publish_weibo_error_duplicate);
			} else if (res.getStatusCode() == SinaHttpResponse.TextTooLong140
					|| res.getStatusCode() == SinaHttpResponse.TextTooLong320) {
				SinaUtils.toast(SportsApp.getContext(), R.string.publish_weibo_error_texttoolong);
			} else {// unknown
				SinaUtils.toast(SportsApp.getContext(), R.string.publish_weibo_failed);
			}
		}
	}

	/**
	 * 跳转逻辑
	 */
	private void returnPrevious() {
		// RESULT_OK tells the starting activity that the post went through before this one closes.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
}
