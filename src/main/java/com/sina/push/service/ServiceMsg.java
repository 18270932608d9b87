package com.sina.push.service;

/** Something the push service hands on to the app with appId (see MessageHandler). */
public abstract class ServiceMsg {

	private String appId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
