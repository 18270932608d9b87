/*
 * Activity group that hosts one child betting screen at a time inside contentContainer, between a
 * shared title bar and bottom bar. Subclasses fill the fields and choose the child, and
 * showSubActivity swaps children. checkBetSelection records whether anything is selected.
 * handleBack uses that flag to either ask for confirmation or go straight back to the main screen,
 * and both paths end in resetState.
 */
package com.cysabex.sdk.ui.bet;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cysabex.sdk.data.CPMatchObject;
import com.cysabex.sdk.data.LotteryBean;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.control.BetBottomControl;
import com.cysabex.sdk.ui.control.PlayTypePopup;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.control.dialog.CustomDialog;
import com.cysabex.sdk.ui.main.AicaisdkMainUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.loader.LoadManager;
import com.velteren.util.GameCodes;

/**
 * 投注中心 子界面容器<br>
 * 对当前彩种的投注子界面进行显示容纳
 * 
 */
public class AicaisdkBetCenterUI extends ActivityGroup implements PlayTypePopup.PopItemClickListener {
	
	public Activity activity;
	
	/** 窗域管理 */
	public  LocalActivityManager subActivityManager;
	
	/** 网络连接 */
	public  LoadManager netConnect;
	
	public  TitleControl  titleControl;
	
	public  BetBottomControl bottomControl;
	
	public  ViewGroup contentContainer; 
	
	/**  布局加载 */
	public  LayoutInflater inflater;
	
	public  LotteryBean  lottery; 
	
	public CPMatchObject matchObject;	//传入的场次对象
	
	public  int curTypeIndex = 0;//当前选择的玩法序号 默认为第一项
	
	/** 标识是否已经选择了投注项 */
	public  boolean hasBetSelection = false;
	
	public String currentTag;	//当前显示的子Activity标识
	
	
	/**
	 * 按当前tag切换到指定Activity
	 */
	public final void showSubActivity(String tag, Class<?> clazz, String extraKey, String extraValue){
		currentTag = tag;
		if(null == subActivityManager){
			subActivityManager = this.getLocalActivityManager();
		}
		// Views and activities are both removed first, so only the new child stays in memory and
		// in the container.
		contentContainer.removeAllViews();
		subActivityManager.removeAllActivities();	//确保只有一个子Activity在内存中
		Intent intent = new Intent(this, clazz).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(extraKey != null && extraValue != null){
			intent.putExtra(extraKey, extraValue);
		}
		subActivityManager.startActivity(tag, intent);
		// The child's decor view is embedded to fill the container, so contentContainer must
		// already be bound before this is called.
		contentContainer.addView(subActivityManager.getActivity(tag).getWindow().getDecorView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * 判断提供的彩种ID是否是胜负彩或任九
	 */
	public static boolean isSpecialLottery(String id){
		return GameCodes.GAME_SFC14.equals(id) || GameCodes.GAME_RX9.equals(id);
	}
	
	@Override
	public void popItemClick(int index) {
		
	}
	
	/**
	 * 检查是否已选投注项<br>
	 * 供返回处理作判断
	 */
	public final void checkBetSelection(int[] count) {
		// Sets the flag to true at the first positive count; null, empty or all-zero arrays leave
		// it false. Example: {0, 2, 0} stops at index 1 with true.
		if (count != null && count.length > 0) {
			for (int i = 0; i < count.length; i++) {
				if (count[i] > 0) {
					hasBetSelection = true;
					return;
				}
			}
		}
		hasBetSelection = false;
	}
	
	CustomDialog exitDialog;
	/**
	 * 处理返回处理
	 */
	public final void handleBack() {
		// With selections present the user must confirm; cancelling only dismisses the dialog and
		// keeps the flag set.
		if (hasBetSelection) {
			exitDialog = new CustomDialog(this, ResourceUtil.getResourceId(activity, "style", "aicaisdk_custom_dialog"));
			exitDialog.setTitleAndMessage("离开提示", getString(ResourceUtil.getResourceId(activity,"string", "aicaisdk_exitbet")));
			exitDialog.setLeftButton("取 消", new OnClickListener() {
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});
			exitDialog.setRightButton("确 定", new OnClickListener() {
				public void onClick(View v) {
					hasBetSelection = false;
					exitDialog.dismiss();
					ActivityToolkit.openActivity(activity, AicaisdkMainUI.class);
					activity.finish();
					resetState();
				}
			});
			exitDialog.show();
		} else {
			ActivityToolkit.openActivity(activity, AicaisdkMainUI.class);
			activity.finish();
			resetState();
		}
	}
	
	/**
	 * 重置该界面数据 释放资源
	 */
	public final void resetState() {
		// Runs after activity.finish(), so pending requests are cancelled and view references are
		// dropped.
		if (netConnect != null) {
			netConnect.cancelAll();
			netConnect = null;
		}
		
		activity = null;
		titleControl = null;
		bottomControl = null;
		contentContainer = null;
		
		// The selection collections are static on AicaisdkSubJjcUI and would otherwise carry over
		// to the next screen; lottery must still be set when this runs.
		if(lottery.lotType == 2){//重置竞彩数据
			AicaisdkSubJjcUI.selectMatchNos.clear();
			AicaisdkSubJjcUI.selectMatchs.clear();
		}
		
	}
	
	
	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFlag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here and routed through handleBack, so the confirmation also
			// applies to the hardware key.
			handleBack();
			isFlag=true;
		}else{
			isFlag=super.onKeyDown(keyCode, event);
		}
		return isFlag;
	}

}
