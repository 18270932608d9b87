/*
 * Shows the cached profile from SdkHolder.cacheStore, with the ID number masked, and shows either
 * the info section or the authentication section depending on whether all three values are
 * present. The button opens AicaisdkMyInfoSubmitUI for a result; when that screen returns result
 * code 2, the texts and the section visibility are rebuilt from the cache it updated.
 */
package com.cysabex.sdk.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.BaseUI;
import com.cysabex.sdk.ui.control.FocusInputHandler;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.main.ResourceUtil;

/**
 * 个人信息界面
 *
 */
public class AicaisdkMyInfoUI extends BaseUI {
	
	private TextView phoneText;
	private TextView userNameText;
	private TextView certNoText;
	private RelativeLayout authenLayout;
	private RelativeLayout baseInfoLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题的窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//加载特定布局
		setContentView(ResourceUtil.getResourceId(this, "layout", "aicaisdk_info_modify"));
		initBase();
        //标题控制
		TitleControl titleCtl = (TitleControl) findViewById(ResourceUtil.getResourceId(this,"id", "titleCtl"));
        //绑定标题和返回事件 
		titleCtl.bindBackView("我的资料", this);
		
		phoneText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvPhone"));
		userNameText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvUserName"));
		certNoText = (TextView) findViewById(ResourceUtil.getResourceId(context, "id", "tvCertNo"));
		
		baseInfoLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(context, "id", "baseinfolayout"));
        authenLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(context, "id", "authenLayout"));
        //输入框导航
 		View v = findViewById(ResourceUtil.getResourceId(context, "id", "linearScroll"));
 		View.OnTouchListener onTouch = new FocusInputHandler(this, v, true);
 		v.setOnTouchListener(onTouch);
 		//初始化输入焦点
 		ActivityToolkit.requestViewFocus(findViewById(ResourceUtil.getResourceId(context, "id", "linearScroll")));
        
		// The submit screen opens only when realName, idCardNo and mobileNo are all blank; if any
		// one has a value, a toast is shown instead.
		findViewById(ResourceUtil.getResourceId(context, "id", "submmitBtn")).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// These read the public cache fields directly, while showInfo and
						// updateSectionVisibility use the getters.
						String userName = SdkHolder.cacheStore.realName;
						String certNo = SdkHolder.cacheStore.idCardNo;
						String phone = SdkHolder.cacheStore.mobileNo;
						if(ActivityToolkit.isNotBlank(userName) || ActivityToolkit.isNotBlank(certNo)
								|| ActivityToolkit.isNotBlank(phone)){
							ActivityToolkit.showToast(context, "请您去个人中心刷新用户信息或稍后在试");
						}else{
							Intent intent = new Intent();
							intent.setClass(context, AicaisdkMyInfoSubmitUI.class);
							intent.putExtra("type", "1");
							// Request code 2 is passed, but onActivityResult tests only
							// resultCode.
							context.startActivityForResult(intent, 2);
						}
					}
				});
		
		showInfo();
		updateSectionVisibility();
	}
	
	private void showInfo() {
		phoneText.setText(SdkHolder.cacheStore.getPhone());
		userNameText.setText(SdkHolder.cacheStore.getUserName());
		String certNo = SdkHolder.cacheStore.getCertNo();
		// getCertNo must return a non-null value here, or length() throws.
		int length = certNo.length();
		// Keeps all but the last four characters, so an 18-character ID shows its first 14
		// followed by "****"; four or fewer characters are shown unmasked.
		if(length > 4){
			certNoText.setText(certNo.substring(0, length - 4)+"****");
		}else{
			certNoText.setText(certNo);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, including the back key path that sets none, leaves the screen as
		// it was.
		if(resultCode == 2){
			updateSectionVisibility();
			showInfo();
		}
	}
	
	/**
	 * 显示隐藏区块
	 */
    private void updateSectionVisibility() {
	    String userName = SdkHolder.cacheStore.getUserName();
	    String certNo = SdkHolder.cacheStore.getCertNo();
	    String phone = SdkHolder.cacheStore.getPhone();
	    // Exactly one of the two layouts is visible: all three values non-blank shows the info
	    // layout, and otherwise the authentication layout is shown.
	    if(ActivityToolkit.isNotBlank(userName) && ActivityToolkit.isNotBlank(certNo)
					&& ActivityToolkit.isNotBlank(phone)){
	    	baseInfoLayout.setVisibility(View.VISIBLE);	
	    	authenLayout.setVisibility(View.GONE);
		}else{
			authenLayout.setVisibility(View.VISIBLE);
			baseInfoLayout.setVisibility(View.GONE);
		}
	    
	}



}
