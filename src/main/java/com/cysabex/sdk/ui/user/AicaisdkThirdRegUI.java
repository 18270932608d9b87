/*
 * Finishes a third-party login by letting the user choose an account name, prefilled from
 * Config.cPObject.hz_userName, and registering it together with hz_userId through a signed URL
 * under request id 2. The handler casts the result to UserInfo and dismisses the progress dialog
 * in onPrepare. On success handleLoginResult replaces SdkHolder.cacheStore with that object, opens
 * AicaisdkUserCenterUI when the intent's loginType extra was 11, and finishes.
 */
package com.cysabex.sdk.ui.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.data.account.UserInfo;
import com.cysabex.sdk.parse.user.UserDetailResponseHandler;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.BaseUI;
import com.cysabex.sdk.ui.control.FocusInputHandler;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.handler.AsyncResponseHandler;
import com.velteren.loader.LoadRequest;
import com.velteren.response.Response;

/**
 * 第三方登录注册
 *
 */
public class AicaisdkThirdRegUI extends BaseUI {
	
	
	public EditText userNameEdit; 
	public TextView submitBtn;
	/**
	 * Starts empty, so the title greeting and the edit box get an empty string when no third-party
	 * name exists.
	 */
	public String userName = "";
	public ProgressDialog progressDialog;
	public UserInfo userInfo;
	/**
	 * Stays 0 unless the "loginType" extra is present; a non-numeric extra makes Integer.parseInt
	 * throw NumberFormatException in onCreate.
	 */
	public int loginType = 0;
	
	//异步加载监听
	Handler handler = new AsyncResponseHandler(this) {
		@Override
		public void onResponse(int requestId, Response result) {
			switch (requestId) {
			case 2:
				// The response for request 2 is treated as a UserInfo, and handleLoginResult reads
				// it from this field.
				userInfo = (UserInfo) result;
				handleLoginResult();
				break;
			default:
				break;
			}
		}
		@Override
		public void onPrepare() {
			//销毁进度条
  			if(progressDialog != null){
  				progressDialog.dismiss();
  				progressDialog = null;
  			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//无标题的窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//加载特定布局
		setContentView(ResourceUtil.getResourceId(this, "layout", "aicaisdk_info_reg"));
		initBase();
		//如当前用户是第三方登录保存了用户名，尝试获取
		if(Config.cPObject!=null&&ActivityToolkit.isNotBlank(Config.cPObject.hz_userName)){
			userName=Config.cPObject.hz_userName;
		}
		//获取登录类型
		String loginTypeStr = getIntent().getStringExtra("loginType");
		if(ActivityToolkit.isNotBlank(loginTypeStr)){
			loginType = Integer.parseInt(loginTypeStr);
		}
		String userNameStr="";
		if(ActivityToolkit.isNotBlank(userName)){
			// For a stored name "abc", the title starts "abc，" before the welcome text; with no
			// name, only the welcome text is shown.
			userNameStr=userName+"，";
		}
		//设置标题栏说明
		TextView tv=(TextView) findViewById(ResourceUtil.getResourceId(context, "id", "titleInfoTxt"));
		tv.setText(userNameStr+"欢迎您登录示例网");
		//初始化姓名输入框
		userNameEdit = (EditText) findViewById(ResourceUtil.getResourceId(context, "id", "userNameEdit"));
		userNameEdit.setText(userName);
		//输入框导航
		View v = findViewById(ResourceUtil.getResourceId(context, "id", "linearScroll"));
		View.OnTouchListener onTouch = new FocusInputHandler(this, v, true);
		v.setOnTouchListener(onTouch);
		
		submitBtn = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "submitBtn"));
		submitBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Checked on every click, before any validation, because hz_userId is placed into
            	// the URL below.
            	if(Config.cPObject==null || !ActivityToolkit.isNotBlank(Config.cPObject.hz_userId)){
            		ActivityToolkit.showToast(context, "用户信息不全，无法登录");
            		return;
            	}
            	 userName = userNameEdit.getText().toString().trim();
            	
            	//校验数据并提交
            	if(validateUserName(userName)){
                	 //显示进度条
    				progressDialog = ProgressDialog.show(context, "", "连接中...", true, true);	
    				//向服务器发送注册用户名的请求
    				String url = new StringBuffer().append(Config.serverURL).append(Config.registeFileStr)
    						.append(Config.account).append(userName).append(Config.weiboId)
    						.append(Config.cPObject.hz_userId).append("&thirdType="+"0")
    						.toString();
    				url = ActivityToolkit.buildSignedUrl(url);
    				UserDetailResponseHandler userDetailResponsetHandler = new UserDetailResponseHandler();
    				// Id 2 must match the case in the handler's onResponse.
    				LoadRequest loadRequest = new LoadRequest(context, url, userDetailResponsetHandler, handler, 2);
    				netConnect.load(loadRequest);
            	}
            }
		});
		
		//初始化输入焦点
		ActivityToolkit.requestViewFocus(v);
	}
	/**
	 * 处理提交
	 */
	public final void handleLoginResult() {
		if(userInfo != null){
			
			String respCode = userInfo.getRespCode();
			
			if (Config.respCode_ok.equals(respCode)) {
				// The whole cache object is replaced by the server's UserInfo, unlike the submit
				// screen, which sets single fields.
				SdkHolder.cacheStore = userInfo;
				ActivityToolkit.showToast(context, "登录成功!");	
				// Only loginType 11 opens the user center; every other value just closes this
				// screen.
				if(11==loginType)
				{
				    //跳转到用户中心
					ActivityToolkit.openActivity(context, AicaisdkUserCenterUI.class);
				}
				this.finish();
			} else if (Config.respCode_fail.equals(respCode)) {
				ActivityToolkit.showToast(context, userInfo.getRespMesg());
			}
		}
	}	
	/**
	 * 校验用户名
	 */
	public final boolean validateUserName(String userName) {
		if(ActivityToolkit.isNotBlank(userName)){
			// Weighted length: characters 0 to 255 count one, all others two, so "ab张三" counts
			// 1+1+2+2 = 6, "abc" counts 3 and is rejected, and eight Chinese characters count 16
			// and are rejected.
			int length = 0;   
		    for (int i = 0; i < userName.trim().length(); i++)   
		    {   
		        if((userName.charAt(i) >= 0) && (userName.charAt(i) <= 255)){
		        	length++;
		        }else{
		        	length += 2;
		        }
		    }
		    if(length<4||length>14){
		    	//验证长度
		    	ActivityToolkit.showToast(context, "提示:输入4-14位用户名");
		    	return false;
		    }else if(userName.contains("#")||userName.contains("~")||userName.contains("!")||userName.contains("@")
					||userName.contains("%")||userName.contains("^")||userName.contains("&")||userName.contains("*")
					||userName.contains("(")||userName.contains(")")||userName.contains(";")||userName.contains("'")
					||userName.contains("\"")||userName.contains("?")||userName.contains(">")||userName.contains("<")
					||userName.contains("[")||userName.contains("]")||userName.contains("{")||userName.contains("}")
					||userName.contains("\\")||userName.contains("|")||userName.contains(",")||userName.contains(":")
					||userName.contains("/")||userName.contains("=")||userName.contains("-")||userName.contains("+")
					||userName.contains("\u2014")||userName.contains("\u201c")||userName.contains("\u201d")||userName.contains("\u2018")
					||userName.contains(".")||userName.contains("`")||userName.contains("$")||userName.contains(" ")
					||userName.contains("\u3000")){
				ActivityToolkit.showToast(context, "提示:用户名只能输入字母、汉字和数字");
				return false;
			}else if(!ActivityToolkit.matchesRegex("^[0-9a-zA-Z\u4e00-\u9fa5]{2,14}$",  userName.trim())){
				ActivityToolkit.showToast(context, "提示:用户名只能输入字母、汉字和数字");
				return false;
			}
			return true;
		}else{
			// Blank input gets the same length hint as input that is too short or too long.
			ActivityToolkit.showToast(context, "提示:输入4-14位用户名");
			return false;
		}
	}
	
	
	
}
