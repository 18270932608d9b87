/*
 * Shows a full-width dialog at the bottom of the screen with Weibo, WeChat chat and WeChat moments
 * share buttons plus a close button. The dialog does not share by itself: each share button calls
 * the ShareType set through setShareType, logs an event, then dismisses the dialog, so
 * setShareType must be called before a share button is tapped. When the constructor is told the
 * user is not logged in to Weibo, the Weibo button starts an SSO login instead, and a successful
 * login only notifies the LoginRefresh listener.
 */
package cn.com.galvevio.sports_sony.wechat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.model.LogModel;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class ShareDialog extends Dialog{
	private Activity mActivity;
	LoginRefresh mLoginRefresh;
	ShareType mShareType;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The close button shares this listener; its id matches no case, so only the dismiss
			// below runs.
			switch (v.getId()) {
			case R.id.share_sina_view:
				// isLoginWeiBo is set only in the constructor, so a dialog built with false always
				// starts a login rather than sharing.
				if (!isLoginWeiBo) {
					WeiboModel.getInstance().loginWithSSO(mActivity, mWeiboAuthListener);
				} else {
					mShareType.shareWeiBo();
				}
				LogModel.getInstance(mActivity).addEvent("ShareToWeibo");
				break;
			case R.id.share_weichat_view:
				mShareType.shareWeiChat();
				LogModel.getInstance(mActivity).addEvent("ShareToWeixin");
				break;
			case R.id.share_weichat_friend_view:
				mShareType.shareWeiChatFriend();
				LogModel.getInstance(mActivity).addEvent("ShareToWXPYQ");
				break;
			}
			// Runs for every click, including right after a Weibo login is started.
			dismiss();
		}
	};
	
	private boolean isLoginWeiBo;
	public ShareDialog(Activity activity, boolean isLogin) {
		this(activity, R.style.LoginRegisterWeiboDialog, isLogin);
	}
	
	public ShareDialog(Activity activity, int theme, boolean isLogin) {
		super(activity, theme);
		this.isLoginWeiBo = isLogin;
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_layout);
		findViewById(R.id.dialog_button_close).setOnClickListener(mOnClickListener);
		findViewById(R.id.share_sina_view).setOnClickListener(mOnClickListener);
		IWXAPI mAPI = SportsApp.getIwxapi();
		// The WeChat buttons are hidden and left without listeners unless the WeChat app is
		// installed.
		boolean isWeiChatAvailable = mAPI.isWXAppInstalled() ;
		if (isWeiChatAvailable) {
			findViewById(R.id.share_weichat_view).setVisibility(View.VISIBLE);
			findViewById(R.id.share_weichat_friend_view).setVisibility(View.VISIBLE);
			findViewById(R.id.share_weichat_view).setOnClickListener(mOnClickListener);
			findViewById(R.id.share_weichat_friend_view).setOnClickListener(mOnClickListener);
		}
		else {
			findViewById(R.id.share_weichat_view).setVisibility(View.GONE);
			findViewById(R.id.share_weichat_friend_view).setVisibility(View.GONE);
		}
		getWindow().setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);		
	}
	
    private WeiboAuthListener mWeiboAuthListener = new WeiboAuthListener() {

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getContext(), "登录异常 : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getContext(), "登录失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onComplete(Bundle values) {
			// The returned bundle goes to WeiboModel first; success is then judged by whether that
			// yields a valid session, not by this callback firing.
			WeiboModel.getInstance().onComplete(getContext(), values);
			if (WeiboModel.getInstance().isSessionValid(getContext())) {
				if (mLoginRefresh != null) {
					mLoginRefresh.onComplete();
				}
			} else {
				Toast.makeText(getContext(), "登录失败!", Toast.LENGTH_LONG).show();
			}
		}

		// A cancelled login is ignored with no message.
		@Override
		public void onCancel() {
			
		}
    	
    };
	
	public ShareDialog setLoginRefresh(LoginRefresh listener) {
		this.mLoginRefresh = listener;
		return this;
	}
	
	public ShareDialog setShareType(ShareType shareType) {
		this.mShareType = shareType;
		return this;
	}
	
	public interface LoginRefresh {
		void onComplete();
	}
	
	public interface ShareType {
		void shareWeiBo();
		void shareWeiChat();
		void shareWeiChatFriend();
	}

}
