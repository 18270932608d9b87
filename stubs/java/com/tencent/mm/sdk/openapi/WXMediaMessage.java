// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a message shared to WeChat.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** What a message carries (e.g. a web page). */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	/** The thumbnail, as compressed image bytes. */
	public byte[] thumbData;
}
