/*
 * Signs a user in by sending a login request with the given username and handling the reply on
 * loginHandler. loginType, kept in a field between login and the reply, decides the feedback. Type
 * 0 shows no toasts. Type 1 also shows a progress dialog. Type 11 opens the user center after a
 * successful login. A successful reply is stored in SdkHolder.cacheStore and reported to the
 * owning BaseUI through afterLogin. A reply asking to bind an account opens the third-party
 * registration screen instead.
 */
package com.cysabex.sdk.ui.user;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.data.account.LoginResponse;
import com.cysabex.sdk.data.account.UserInfo;
import com.cysabex.sdk.parse.user.UserFullResponseHandler;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.BaseUI;
import com.velteren.loader.LoadRequest;

/**
 * <b>登录助手类</b>
 *
 */
public final class LoginHelper{
	
	public ProgressDialog progressDialog;
	public BaseUI baseUI;
	public LoginResponse loginResponse;
	/**
	 * The value is read back when the reply arrives, so a second login call before the first reply
	 * changes how that first reply is handled.
	 */
	public int loginType=0;
	public LoginHelper(BaseUI baseUI) {
		this.baseUI = baseUI;
	}
	
	public final void login(String username, int loginType){
		this.loginType=loginType;
		if (this.loginType==1) {
			progressDialog = ProgressDialog.show(baseUI, "", "连接中...", true, true);
		}
		// The second argument is always "0". The request id 1112 routes the reply to case 1112 of
		// loginHandler.
		String loginUrl = LoginResponse.buildRequestUrl(username, "0");
		LoadRequest mRequestA = new LoadRequest(baseUI, loginUrl, new UserFullResponseHandler(), loginHandler, 1112);
		baseUI.netConnect.load(mRequestA);
	}
	
	public Handler loginHandler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
        	// The dialog is closed for every message, errors included.
        	if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog= null;
			}
        	switch (msg.what) {
			case 1:
				// The cache is overwritten even when msg.obj is null, and the toast shows only for
				// the success code.
				if ((SdkHolder.cacheStore = (UserInfo) msg.obj) != null && Config.respCode_ok.equals(SdkHolder.cacheStore.getRespCode())) {
					ActivityToolkit.showToast(baseUI, "登录成功");
				}
				break;
			case 1112:
				loginResponse = (LoginResponse) msg.obj;
				
				if (loginResponse!=null) {
					String respCode = loginResponse.getUserInfo().getRespCode();
					// The shared cache is replaced before the code is checked, so failure and bind
					// replies also overwrite the cached user.
					SdkHolder.cacheStore = loginResponse.getUserInfo();
					System.out.println("loginResult type = "+loginType);
					if (Config.respCode_ok.equals(respCode)) {
						baseUI.afterLogin(respCode);
						if (loginType!=0) {
							ActivityToolkit.showToast(baseUI, "登录成功");
						}
						if (11==loginType){
							ActivityToolkit.openActivity(baseUI, AicaisdkUserCenterUI.class);
						}
					}else if (Config.respCode_fail.equals(respCode)) {
						if (loginType!=0) {
							String failMessage = "登录失败: " + SdkHolder.cacheStore.getRespMessage();
						}
					}else if (Config.respCode_bind.equals(respCode)) {
						if (loginType!=0) {
							// Sends loginType as a string extra named "loginType" so the
							// registration screen knows how the login was started.
							ActivityToolkit.openActivityWithExtra(baseUI, String.valueOf(loginType),"loginType", AicaisdkThirdRegUI.class);
						}
					}	
				}
				break;
			case 999:
				// The network-error toast shows for every login type, type 0 included.
				ActivityToolkit.showToast(baseUI, "网络错误,请稍候再试");
				break;
        	default:
        		break;
			}
        }
    };
}
