/*
 * Serializable pair of the hz_userId and hz_userName strings, both public and set by the
 * constructor.
 */
package com.cysabex.sdk.data;

import java.io.Serializable;

public class CPObject implements Serializable {
	public String hz_userId;// id
	public String hz_userName;// 名字

	public CPObject(String hz_userId, String hz_userName) {
		this.hz_userId = hz_userId;
		this.hz_userName = hz_userName;
	}
}
