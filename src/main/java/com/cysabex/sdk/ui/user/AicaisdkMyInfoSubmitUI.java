/*
 * Collects a real name, ID number and mobile number, checks them locally, and sends them as query
 * parameters of a signed URL through the base class's loader under request id 2. The async handler
 * dismisses the progress dialog in onPrepare and routes id 2 results to handleSubmitResult. On
 * success that method copies the submitted values into SdkHolder.cacheStore, sets result code 2
 * and finishes, so the calling screen can refresh. The userName, certNo and phone fields are
 * written on click and read back when the response arrives, carrying the submitted values across
 * the asynchronous call.
 */
package com.cysabex.sdk.ui.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.parse.user.ResultResponseHandler;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.BaseUI;
import com.cysabex.sdk.ui.control.FocusInputHandler;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.handler.AsyncResponseHandler;
import com.velteren.loader.LoadRequest;
import com.velteren.response.Response;

public class AicaisdkMyInfoSubmitUI extends BaseUI {
	
	public EditText userNameEdit; 
	public EditText certNoEdit; 
	public EditText phoneEdit; 
	
	public TextView submitBtn;
	public String userName;
	public String certNo;
	public String phone;
	public ProgressDialog progressDialog;
	public Response response;
	
	//异步加载监听
	Handler handler = new AsyncResponseHandler(this) {
		@Override
		public void onResponse(int requestId, Response result) {
			switch (requestId) {
			case 2:
				// Stored in the field because handleSubmitResult reads the field rather than
				// taking a parameter.
				response = result;
				handleSubmitResult();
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
		setContentView(ResourceUtil.getResourceId(this, "layout", "aicaisdk_info_submit"));
		initBase();
		//标题控制
		TitleControl titleCtl = (TitleControl) findViewById(ResourceUtil.getResourceId(this,"id", "titleCtl"));
		//绑定标题和返回事件
		titleCtl.bindBackView("完善资料", this);
		
		//初始化姓名输入框
		userNameEdit = (EditText) findViewById(ResourceUtil.getResourceId(context, "id", "userNameEdit"));
		//初始化身份证号输入框
		certNoEdit = (EditText) findViewById(ResourceUtil.getResourceId(context, "id", "certNoEdit"));
		//初始化手机号输入框
		phoneEdit = (EditText) findViewById(ResourceUtil.getResourceId(context, "id", "phoneEdit"));
		View v = findViewById(ResourceUtil.getResourceId(context, "id", "linearScroll"));
		View.OnTouchListener onTouch = new FocusInputHandler(this, v, true);
		v.setOnTouchListener(onTouch);
		
		submitBtn = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "submitBtn"));
		submitBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	 userName = userNameEdit.getText().toString().trim();
            	 certNo = certNoEdit.getText().toString().trim();
            	 phone = phoneEdit.getText().toString().trim();
            	//校验数据并提交
            	if(validateInput(userName, certNo, phone)){
                	 //显示进度条
    				progressDialog = ProgressDialog.show(context, "", "连接中...", true, true);	
    				//向服务器提交完善资料请求
    				String url = new StringBuffer().append(Config.serverURL).append(Config.modifyPhoneFileStr)
    						.append(Config.name).append(userName).append(Config.certNo).append(certNo)
    						.append(Config.mobile).append(phone).toString();
    				// Signing runs after every parameter is appended, so it sees the final URL.
    				url = ActivityToolkit.buildSignedUrl(url);
    				ResultResponseHandler resultResponseHandler = new ResultResponseHandler();
    				// Id 2 must match the case in the handler's onResponse, or the result is
    				// ignored.
    				LoadRequest loadRequest = new LoadRequest(context, url, resultResponseHandler, handler, 2);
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
	public final void handleSubmitResult() {
		// A null response gives the user no feedback; only the ok and fail codes produce a toast.
		if(response != null){
			
			String respCode = response.getRespCode();
			
			if (Config.respCode_ok.equals(respCode)) {
				ActivityToolkit.showToast(context, "完善资料成功!");
				// The cache is filled from the values the user submitted, not from the server
				// reply, so the info screen can show them right away.
				SdkHolder.cacheStore.realName = userName;
				SdkHolder.cacheStore.idCardNo = certNo;
				SdkHolder.cacheStore.mobileNo = phone;
				// Result code 2 is what AicaisdkMyInfoUI.onActivityResult checks before it
				// refreshes.
				setResult(2);
				finish();
				
				
			} else if (respCode.equalsIgnoreCase(Config.respCode_fail)) {
				ActivityToolkit.showToast(context, response.getRespMesg());
			}
		}
	}
	
	/**
	 * 校验输入
	 */
	public final boolean validateInput(String userName, String certNo2, String phone) {
        // Checks run in order (name, ID, phone), and only the first failure is reported, with
        // focus moved to that field.
        boolean validate = true;
		//验证用户名
		if (!ActivityToolkit.isNotBlank(userName)) {
			ActivityToolkit.showToast(context, "提示:输入真实姓名");
			userNameEdit.requestFocus();	
			validate = false;
		}else{
			// Only CJK unified ideographs U+4E00 to U+9FFF pass, so "张三" is accepted while "Zhang"
			// or "张 三" is rejected.
			boolean checkName = ActivityToolkit.matchesRegex("^[\u4e00-\u9fff]+$", userName);
			if(!checkName){
				ActivityToolkit.showToast(context, "提示:真实姓名只能输入汉字");
				userNameEdit.requestFocus();
				validate = false;		
			}else if(!ActivityToolkit.isNotBlank(certNo2) 
                    || !ActivityToolkit.matchesRegex("\\d{18}|\\d{17}[xX]{1}|\\d{15}", certNo2)){
                ActivityToolkit.showToast(context, "提示:输入15或18位身份证号");
                certNoEdit.requestFocus();
                validate = false;
            }else if (!ActivityToolkit.isNotBlank(phone)
                    || !ActivityToolkit.matchesRegex("^1\\d{10}$", phone)) {
                ActivityToolkit.showToast(context, "输入正确手机号");
                phoneEdit.requestFocus();
                validate = false;
            }
		}
		return validate;
	}
	
	/**
	 * 处理返回按键
	 */
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		// Back finishes without calling setResult, so the caller's check for result code 2 does
		// not refresh.
		if (keyCode == event.KEYCODE_BACK) {
		    finish();			
	        this.releaseBase();
	        return true;			
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
