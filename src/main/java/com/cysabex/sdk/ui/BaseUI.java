/*
 * Base activity that holds the shared login flow. It keeps the helper objects created in initBase
 * and either logs in directly or opens an external login screen. The user data returned from that
 * screen is applied to the global Config.cPObject. Results arrive through onActivityResult and
 * pass to doUser, which ends in setUserData or clearUserData; both of these also drop
 * SdkHolder.cacheStore. initBase must run before any login method, because those methods call
 * loginTool.
 */
package com.cysabex.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.cysabex.sdk.data.CPObject;
import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.user.AicaisdkUserCenterUI;
import com.cysabex.sdk.ui.user.LoginHelper;
import com.velteren.loader.LoadManager;

/**
 * 界面基类<br>
 * 登录相关方法集
 * 
 */
public abstract class BaseUI extends Activity {
	
	public Activity context;
	/** 登录处理工具 */
	public LoginHelper loginTool;
	/** 网络处理工具 */
	public LoadManager netConnect;
	/** 登录类型 */
	public int loginType = 0;
	
	public void initBase(){
		context = this;
		loginTool = new LoginHelper(this);
		netConnect = new LoadManager();
	}
	
	/**
	 * Cancels pending network work before dropping the manager; the null check lets this run a
	 * second time without effect.
	 */
	public void releaseBase(){
		if(null != netConnect){
			netConnect.cancelAll();
			netConnect = null;
		}
		context = null;
	}
	
	/**
	 * 跳转到第三方用户登录界面
	 */
	public void toThirdLoginUI(){
		// Set before either branch, so a later setUserData call whose pageId is not 11 logs in
		// with type 1.
		loginType = 1;
		
		//判断 cPObject
		if(null != Config.cPObject
				&& ActivityToolkit.isNotBlank(Config.cPObject.hz_userId)){
			loginTool.login(Config.cPObject.hz_userId, loginType);
		}else{
			//打开 第三方 登录界面
			try {
				// Implicit action; when no activity handles it, startActivityForResult throws and
				// the catch shows a toast instead.
				Intent in = new Intent("COM.ACP.SDK.ACTION.LOGIN");
				startActivityForResult(in, 1);
			} catch (Exception e) {
				ActivityToolkit.showToast(context, "无登录界面响应");
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1000 carries user data; the request code is not checked, and any other
		// result code is ignored.
		if(resultCode == 1000) {
			doUser(data);
		}
	}
	
	/**
	 * 业务登录成功后操作<br>
	 * 若需该方法交互 需细化后 重写
	 */
	public void afterLogin(String md5key){
		
	}
	
	/**
	 * 用户登录处理
	 */
	public void doUser(Intent data){
		CPObject cPObject = (CPObject) data.getSerializableExtra("cPObject");
		if(null != cPObject){
			int pageId = data.getIntExtra("pageId", 0);
			if(null != Config.cPObject
					&& ActivityToolkit.isNotBlank(cPObject.hz_userId)){
				if(!cPObject.hz_userId.equals(Config.cPObject.hz_userId)){
					//userId 变更时重新设定
					setUserData(cPObject,pageId);
				}else if(pageId == 11){
					//相同用户跳转到 账户中心
					ActivityToolkit.openActivity(context, AicaisdkUserCenterUI.class);
				}
			}
			// Checked after the block above; when that block called setUserData the global is no
			// longer null, so this runs only when no user was held on entry.
			if(null == Config.cPObject){
				//尚无用户数据时 设定返回的用户数据
				setUserData(cPObject,pageId);
			}
		}else{
			//未返回用户数据
			clearUserData();
		}
	}
	
	/**
	 * 登录后的用户数据设置
	 */
	public void setUserData(CPObject cPObject,int pageId){
		Config.cPObject = cPObject;
		SdkHolder.cacheStore = null;
		// A blank user ID still replaces the stored object and clears the cache, but skips the
		// login call.
		if(ActivityToolkit.isNotBlank(Config.cPObject.hz_userId)){
			//用户登录 
			if(pageId == 11){
				loginType = 11;
			}
			loginTool.login(Config.cPObject.hz_userId, loginType);
		}
	}
	
	/**
	 * 清空SDK内存中的用户信息
	 */
	public void clearUserData(){
		Config.cPObject = null;
		SdkHolder.cacheStore = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFlag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish precedes releaseBase, and returning true keeps the default back handling from
			// running.
			finish();
			releaseBase();
			isFlag=true;
		} else {
			isFlag= super.onKeyDown(keyCode, event);
		}
		return isFlag;
	}
	
}
