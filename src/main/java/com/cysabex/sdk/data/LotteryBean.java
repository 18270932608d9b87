/*
 * Serializable description of one lottery: its id, name, icon and type, plus the play types it
 * offers and the one currently chosen.
 */
package com.cysabex.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

public class LotteryBean implements Serializable {
	// 彩票类型
	public int lotType;
	// 彩种
	public String id;
	// 名字
	public String name;
	// 当前期次
	public String curTerm;
	// 图标
	public int icon;
	// 当前玩法
	public LotteryTypeBean curTypeBean = null;
	// 彩种下玩法列表
	public ArrayList<LotteryTypeBean> playTypeList = new ArrayList<LotteryTypeBean>();

	public LotteryBean(String id, String name, int icon, int lotType) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.lotType = lotType;
	}
   /**
    * 获取当前玩法
    */
	public String getCurPlayType() {
		// Starts from the lottery id and switches to the chosen play type's id only when
		// curTypeBean is set.
		String playType = this.id;
		if (curTypeBean != null)
			playType = curTypeBean.id;
		return playType;
	}
}
