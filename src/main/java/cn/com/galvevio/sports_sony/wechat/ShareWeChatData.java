/*
 * Turns sports content into a WeChat web-page share. Callers set the public fields or fill them
 * from a MainHotItem with initShareData or initShareData2, then call startShareWeiChat, which
 * picks a thumbnail (a network image loaded on a background thread, or the launcher icon) and
 * posts a message to handler. handleMessage builds the thumbnail bytes, replaces null text, trims
 * pageUrl and calls WeChatModel.sendToWx. The thread and handler share the bitmap field, and
 * handler binds to the creating thread's looper, so the object must be built on a thread that has
 * one.
 */
package cn.com.galvevio.sports_sony.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.client.MainHotItem;
import cn.com.galvevio.weibo.ShareData;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ShareWeChatData {
	public String title = "体育资讯客户端";
	public String content = null;
	public String pageUrl = null;
	public String imageContentUrl = null;
	public ShareData.DataType dataType = ShareData.DataType.ENews;
	private Activity thisActivity = null;
	private WeChatModel mModel;
	private Bitmap bitmap = null;
	private String shareContents;
	private boolean isShareFriendLine;
	private Handler handler = new Handler(Looper.myLooper()) {
		
		@Override
	    public void handleMessage(Message msg) {
	    	byte[] thumb = null;
	    	// 0: image loaded from the network, otherwise the launcher icon
	    	switch(msg.what) {
	    	case 0:
	    		 thumb = WeChatUtil.compressImage(bitmap);
	    		 break;
	    	default:
	    		 thumb = WeChatUtil.bmpToByteArray(bitmap, true);
	    	     break;
	    	}
	    	// The bitmap is recycled after each send, so every share must decode or load a fresh
	    	// one, which each branch of startShareWeiChat does.
	    	bitmap.recycle();
	    	if(content == null)
	    		content = "";
	    	if(pageUrl == null)
	    		pageUrl = "";
	    	// drop anything before the first "http"
	    	int start = pageUrl.indexOf("http") == -1 ? 0 : pageUrl.indexOf("http");
	    	String pageUrl1 = pageUrl.substring(start,pageUrl.length());
	    	// Argument order matters: content becomes sendToWx's subTitle, and shareContents
	    	// becomes its content, the message description.
	    	mModel.sendToWx(title, content,shareContents, pageUrl1, thumb, isShareFriendLine);
	    }
				
	};
	public ShareWeChatData(Activity thisActivity){
		this.thisActivity = thisActivity;
		mModel = new WeChatModel(this.thisActivity);
	}

    public void startShareWeiChat(int wechartTag,boolean isShareFriendLine){
    	this.isShareFriendLine  = isShareFriendLine;
    	// Tags 0, 1 and 3 append the share_source string and may load a network image; tag 2
    	// always uses the icon and the plain content; any other tag sends nothing.
    	switch(wechartTag){
    	case 0:
    	case 1:
    	case 3:
    		shareContents = (this.content == null ? "" : this.content) + thisActivity.getResources().getString(R.string.share_source);
    		// Only URLs beginning with "http:" are downloaded; anything else, including "https:"
    		// ones, falls back to the icon at once.
    		if(this.imageContentUrl != null && !this.imageContentUrl.equals("") && this.imageContentUrl.startsWith("http:")){
    			new Thread(){
    				public void run(){
    			        ImageSize imageSize = new ImageSize(100, 120);
    			        bitmap = ImageLoader.getInstance().loadImageSync(imageContentUrl, imageSize);
						if(bitmap == null){
							bitmap  = BitmapFactory.decodeResource(thisActivity.getResources(),R.drawable.ic_sportslauncher);
	    					handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(0);
						}
    				}
    			}.start();
    		}else{
    			this.bitmap = BitmapFactory.decodeResource(thisActivity.getResources(),R.drawable.ic_sportslauncher);
    			handler.sendEmptyMessage(1);
    		}
    		break;
    	case 2:
    		this.bitmap  = BitmapFactory.decodeResource(thisActivity.getResources(),R.drawable.ic_sportslauncher);
    		// Here content is passed on as it is, so shareContents is null when content is null.
    		this.shareContents = this.content;
    		handler.sendEmptyMessage(1);
    		break;
    	}
    }
	
	/**
	 * MatchStatus_NotStart is live with a time prefix, MatchStatus_Gaming is "watching",
	 * MatchStatus_Completed is news. Other statuses leave content and pageUrl unchanged.
	 */
	public void initShareData(MainHotItem data, String commentPort) {
		String tempTitle = data.getShareTitle();
		this.title = tempTitle;
		String tempTime = data.getShareDateTime();
		switch(data.getStatus()){
		case MainHotItem.MatchStatus_NotStart:
			String videoUrl = data.getVideoLiveUrl();
			// A video URL counts only when it is non-blank after trimming, while the live URL
			// below only needs to be non-empty, so whitespace alone counts.
			if(!((videoUrl == null) || "".equals(videoUrl.trim()))){
				this.content = tempTime +" 视频直播" + tempTitle +":"; 
				this.pageUrl = data.getVideoLiveUrl();
			}else{
				String liveUrl = data.getLiveUrl();
				if(((liveUrl != null) && !TextUtils.isEmpty(liveUrl))){
					this.content = tempTime + " 文字直播" + tempTitle +"："; 
				}else{
					this.content = tempTime + " " + tempTitle; 
				}
				// pageUrl takes the live URL even when it is null or empty; handleMessage later
				// turns null into "".
				this.pageUrl = data.getLiveUrl();
			}
			break;
		case MainHotItem.MatchStatus_Gaming:
			videoUrl = data.getVideoLiveUrl();
			if(!((videoUrl == null) || "".equals(videoUrl.trim()))){
				this.content = "我正在看视频直播" + tempTitle +"："; 
				this.pageUrl = data.getVideoLiveUrl();
			}else{
				String liveUrl = data.getLiveUrl();
				if(((liveUrl != null) && !TextUtils.isEmpty(liveUrl))){
					this.content = "我正在看文字直播" + tempTitle +"："; 
				}else{
					this.content = "我正在看" + tempTitle; 
				}
				this.pageUrl = data.getLiveUrl();
			}
			break;
		case MainHotItem.MatchStatus_Completed:
			String NewsUrl = data.getShareNewsUrl();
			String VideoUrl = data.getShareVideoUrl();
			// Example: title "T", news URL "n" and video URL "v" give content "T n v" and pageUrl
			// "n"; without a news URL, pageUrl keeps its earlier value.
			this.content = tempTitle;
			if(NewsUrl != null){
				this.content += " " + NewsUrl;
				this.pageUrl = NewsUrl;
			}
			
			if(VideoUrl != null){
				this.content += " " + VideoUrl;
			}
			break;

		default:
			break;
		}

	}
	 
	public void initShareData2(MainHotItem data, String commentPort) {
		this.title = "体育资讯客户端";
		String Title = data.getShareTitle();
		this.content = "用手机看" + Title;
		
		switch(data.getStatus()){
		case MainHotItem.MatchStatus_NotStart:
			String videoUrl = data.getVideoLiveUrl();
			if(!((videoUrl == null) || "".equals(videoUrl.trim()))){
				this.pageUrl = data.getVideoLiveUrl();
			}else{
				this.pageUrl = data.getLiveUrl();
			}
			break;
		case MainHotItem.MatchStatus_Gaming:
			videoUrl = data.getVideoLiveUrl();
			if(!((videoUrl == null) || "".equals(videoUrl.trim()))){
				this.pageUrl = data.getVideoLiveUrl();
			}else{
				this.pageUrl = data.getLiveUrl();
			}
			break;
		case MainHotItem.MatchStatus_Completed:
			String NewsUrl = data.getNewsUrl();
			String VideoUrl = data.getVideoUrl();
			// A non-empty news URL wins, then a non-empty video URL; both null or both "" fall
			// back to the live URL. If one is "" and the other null, no branch assigns, and
			// pageUrl keeps its previous value.
			if(NewsUrl != null || VideoUrl != null){
				if("".equals(NewsUrl) && "".equals(VideoUrl)){
					this.pageUrl = data.getLiveUrl();
				}else{
					if(NewsUrl != null && !"".equals(NewsUrl)){
						this.pageUrl = NewsUrl;
					}else{
						if(VideoUrl != null && !"".equals(VideoUrl)){
							this.pageUrl = VideoUrl;
						}
					}
				}
			}else{
				this.pageUrl = data.getLiveUrl();
			}

			break;

		default:
			break;
		}

	}

}
