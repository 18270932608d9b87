/*
 * Sends a web-page message through the app-wide IWXAPI: the target URL is wrapped in a jump link,
 * the thumbnail bytes are attached, and the scene is chat or moments. Moments falls back to chat,
 * with a toast, when the installed WeChat reports an API level below TIMELINE_SUPPORTED_VERSION.
 */
package cn.com.galvevio.sports_sony.wechat;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.com.galvevio.sports_sony.app.SportsApp;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeChatModel {
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	private Context mContext;

	private IWXAPI api;
	
	public WeChatModel(Context context) {
		mContext = context;
		api = SportsApp.getIwxapi();
	}

	public void sendToWx(String title,String subTitle,String content,String pageUrl,byte[] bm,boolean isShareFriendLine) {
		WXWebpageObject webpage = new WXWebpageObject();
		// What would split pageUrl into further parameters ('&', '#', '+', '%', spaces) is encoded.
		webpage.webpageUrl = "http://share.example/dpool/cms/jump.php?url=" + Uri.encode(pageUrl, ":/?=");
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;	
		if(isShareFriendLine){
			// Moments shows subTitle as its title and chat shows title; this is chosen before the
			// version check, so a share downgraded to chat keeps subTitle.
			msg.title = subTitle;
		}else{
			msg.title = title;
		}
		msg.description = content;
		msg.thumbData = bm;
		// bm must not be null, since its length is read for logging.
		Log.e("thumbdata_length", msg.thumbData.length+"");
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
				
		if (isShareFriendLine && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			Toast.makeText(mContext, "您的微信版本过低，不能分享到朋友圈！", Toast.LENGTH_SHORT).show();
			isShareFriendLine = false;
		}

		req.scene = isShareFriendLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		
		api.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// Yields "img" followed by the current milliseconds, or just the milliseconds when type is
		// null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
