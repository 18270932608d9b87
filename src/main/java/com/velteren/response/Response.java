/*
 * A parsed server reply with a code, a message and an untyped payload. The text setters trim their
 * values and keep null as null.
 */
package com.velteren.response;

public class Response {

	/**
	 * These are the element names ResponseXmlHandler matches case-insensitively to fill in the
	 * code and the message.
	 */
	public static String RESP_CODE_KEY = "respCode";
	public static String RESP_MESG_KEY = "respMesg";
	private String respCode;
	private String respMesg;
	private Object data;
	
	public final Object getData() {
		return data;
	}
	public final void setData(Object data) {
		this.data = data;
	}
	public final void setRespCode(String respCode) {
		this.respCode = respCode!=null?respCode.trim():null;
	}
	public final String getRespCode() {
		return respCode;
	}
	public final void setRespMesg(String respMesg) {
		this.respMesg =respMesg!=null?respMesg.trim():null;
	}
	public final String getRespMesg() {
		return respMesg;
	}
	
}
