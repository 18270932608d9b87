/*
 * Serializable id and name pair for one play type, referenced by LotteryBean.
 */
package com.cysabex.sdk.data;

import java.io.Serializable;

public class LotteryTypeBean implements Serializable {
	// id
	public String id;
	// 名字
	public String name;
	
	public LotteryTypeBean(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
