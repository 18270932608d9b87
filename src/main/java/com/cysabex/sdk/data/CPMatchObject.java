/*
 * Serializable holder for one match's home team, guest team and start date, kept as public strings
 * set by the constructor.
 */
package com.cysabex.sdk.data;

import java.io.Serializable;

public class CPMatchObject implements Serializable{
	public String homeTeam;// 主队
	public String guestTeam;// 客队
	public String matchDate;// 开赛日期
	public CPMatchObject(String homeTeam, String guestTeam, String matchDate) {
		this.homeTeam = homeTeam;
		this.guestTeam = guestTeam;
		this.matchDate = matchDate;
	}
	
	
}
