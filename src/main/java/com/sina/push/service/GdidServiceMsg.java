package com.sina.push.service;

/** A gdid newly issued to the app. */
public class GdidServiceMsg extends ServiceMsg {

	private String gdid;

	public String getGdid() {
		return gdid;
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}
}
