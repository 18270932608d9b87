/*
 * Betting container for the competition lotteries. It reads the lottery bean and match object from
 * the starting intent, binds the title and bottom bars, wires their buttons and opens the child
 * screen registered in Config.CaizhongCenter. Most button handlers forward to the current child
 * cast to AicaisdkSubJjcUI, so any child shown here must be of that type. Choosing a play type in
 * the popup clears the child's selection and replaces the child with the one for the new play
 * type.
 */
package com.cysabex.sdk.ui.bet;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import com.cysabex.sdk.data.CPMatchObject;
import com.cysabex.sdk.data.LotteryBean;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.control.BetBottomControl;
import com.cysabex.sdk.ui.control.PlayTypePopup;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.hm.AicaisdkHmListUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.loader.LoadManager;
import com.velteren.util.GameCodes;

/**
 * 竞彩公共界面容器<br>
 * 按传入的彩种对象切换展示数据界面
 * 
 */
public class AicaisdkJjcCenterUI extends AicaisdkBetCenterUI {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(this, "layout", "aicaisdk_bet_center"));
		
		activity = this;
		netConnect = new LoadManager();
		inflater = LayoutInflater.from(activity);
		// Extras "bean" and "cPMatchObject"; lottery is dereferenced just below, so the bean extra
		// is required.
		lottery = (LotteryBean) getIntent().getSerializableExtra("bean");
		matchObject = (CPMatchObject) getIntent().getSerializableExtra("cPMatchObject");
		
		
		contentContainer = (ViewGroup) this.findViewById(ResourceUtil.getResourceId(activity, "id", "container"));
		titleControl = (TitleControl) this.findViewById(ResourceUtil.getResourceId(activity, "id", "titleCtl"));
		// Win/lose and pick-nine get a title with current and next round buttons. Other lotteries
		// show the selected play type name, falling back to the lottery name.
		if(isSpecialLottery(lottery.id)){
			titleControl.bindSfcTitleView(lottery.name);
		}else{
			titleControl.bindBetTitleView(lottery.id, null == lottery.curTypeBean ? lottery.name : lottery.curTypeBean.name);
		}
		
		bottomControl = (BetBottomControl) findViewById(ResourceUtil.getResourceId(activity, "id", "bottomCtl"));
		bottomControl.bindView();
		
		//事件处理
		titleControl.btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				handleBack();
			}
		});
		
		if(!isSpecialLottery(lottery.id)){//非胜负彩或任九
			titleControl.waifaView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Popup items are the play type names in list order, so the clicked position
					// maps straight back into playTypeList in popItemClick; curTypeIndex marks the
					// current one.
					PlayTypePopup popup = new PlayTypePopup(activity);
					int length = lottery.playTypeList.size();
					String[] items = new String[length];
					for (int i = 0; i < length; i++) {
						items[i] = lottery.playTypeList.get(i).name;
					}
					popup.showItems(items, AicaisdkJjcCenterUI.this, curTypeIndex, titleControl);
					// The title image is switched while the popup is open and restored by the
					// dismiss listener.
					titleControl.changeJiaImg(false);
					popup.showAtLocation(titleControl, Gravity.LEFT|Gravity.TOP, 0, 0);
					popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						public void onDismiss() {
							titleControl.changeJiaImg(true);
						}
					});
				}
			});
		}else{//胜负彩、任九
			titleControl.curTxt.setOnClickListener(new OnClickListener() {
				
				// Argument 0 selects the current round and 1 the next round on the child screen.
				public void onClick(View v) {
					((AicaisdkSubJjcUI)subActivityManager.getCurrentActivity()).sfcCurNext(0);
				}
			});
			
			titleControl.nextTxt.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					((AicaisdkSubJjcUI)subActivityManager.getCurrentActivity()).sfcCurNext(1);
				}
			});
		}
		
		// The filter button is only wired for football and BJDC.
		if(GameCodes.GAME_JCZQ_FOOTBALL.equals(lottery.id) || GameCodes.GAME_BJDC.equals(lottery.id)){
			titleControl.filterTxt.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					((AicaisdkSubJjcUI)subActivityManager.getCurrentActivity()).filterList();
				}
			});
		}
		
		bottomControl.clearTxt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Clear and bet act only when lotType is 2.
				if(lottery.lotType == 2){
					((AicaisdkSubJjcUI)subActivityManager.getCurrentActivity()).clearSelData();
				}
			}
		});
		
		bottomControl.betTxt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(lottery.lotType == 2){
					AicaisdkSubJjcUI uiJjc = (AicaisdkSubJjcUI)subActivityManager.getCurrentActivity();
					// A null result from displayErrorInfo means the selection passed its checks;
					// only then does it open the bet details.
					if(uiJjc.displayErrorInfo() == null){
						uiJjc.toBetDetail();
					}
				}
			}
		});
		
		bottomControl.waifaTxt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ActivityToolkit.openActivityWithExtra(activity, lottery.id, "lotteryId", AicaisdkPlayInfoUI.class);
			}
		});
		
		bottomControl.hmTxt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ActivityToolkit.openActivityWithExtra(activity, lottery.id, AicaisdkHmListUI.EXTRA_FROM, AicaisdkHmListUI.class);
			}
		});
		
		/*** 选择展示数据界面 */
		Activity currentActivity = activity;
		ActivityToolkit.checkSellStatus(lottery.id);
		Class<?> local;
		// A selected play type takes precedence over the lottery ID. Element 1 of the registered
		// array is the child class, and a null class shows no child.
		if (lottery.curTypeBean != null) {
			local = Config.CaizhongCenter.get(lottery.curTypeBean.id)[1];
		} else {
			local = Config.CaizhongCenter.get(lottery.id)[1];
		}
		
		if(local != null){
			// The lottery ID serves as the child's tag.
			showSubActivity((lottery != null) ? lottery.id : "", local, null, null);
		}
	}
	
	
	/** 竞彩玩法切换 */
	@Override
	public void popItemClick(int pos) {
		curTypeIndex = pos;
		lottery.curTypeBean = lottery.playTypeList.get(pos);
		Class<?> local = Config.CaizhongCenter.get(lottery.curTypeBean.id)[1];
		if(local != null){
			// The old child's selection is cleared before showSubActivity replaces it, and the
			// play type ID becomes the new tag.
			AicaisdkSubJjcUI uiJjc = (AicaisdkSubJjcUI)subActivityManager.getCurrentActivity();
			uiJjc.clearSelData();//玩法切换 清除数据
			titleControl.setTitleTxt(lottery.curTypeBean.name);
			showSubActivity(lottery.curTypeBean.id, local, null, null);
		}
	}
	
}
