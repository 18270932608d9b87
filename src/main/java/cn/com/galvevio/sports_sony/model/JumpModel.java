/*
 * Turns in-app links into Intents for the app's screens and opens them. getIntent maps a numeric
 * type code and a hash to a screen and returns null when nothing applies. urlJump expands short
 * links on a background thread and hands the full URL to urlJumpAction. urlJumpAction then picks a
 * screen by testing URL patterns in a fixed order, and the first match wins.
 */
package cn.com.galvevio.sports_sony.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.task.UrlChangeAsynTask;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import custom.android.util.Config;

public class JumpModel {
	
	public static Intent getIntent(Context context, int type, String hash){
		
		Config.i("type:" + type);
		
		Config.i("hash:"+ hash);
		
		// An empty hash is accepted only for type 1; for any other type with an empty hash the
		// method returns null.
		if(!TextUtils.isEmpty(hash) || 1 == type ){
			Intent intent = null;
			switch (type) {
			case 1:
				// Type 1 without a hash opens the "my matches" page (FRAGMENT_MY_MATCH) instead of a match
				// detail page.
				if(!TextUtils.isEmpty(hash)){
					intent = SportsUtil.getSecondActivityIntent(context, Constant.FRAGMENT_MATCH_DETAILS);
					Bundle bundle = SportsUtil.getMatchDetailArgs(hash);
					intent.putExtras(bundle);
				}else{
					//我的比赛
	    			intent = SportsUtil.getSecondActivityIntent(context, Constant.FRAGMENT_MY_MATCH);
	    			intent.putExtra("key_title", "我的比赛");
				}
				
				break;
			case 2: //新闻
				//hash-type ----->2
				//hash-text ----->url
				hash = SinaUrl.URL_SHORT_HOST + hash;
				intent = SportsUtil.getNewsTextIntent(context, 1, hash, "");
				intent.putExtra("key_title", "新闻");
				break;
			case 4: //图片直播
				//hash-type ----->4
				//hash-text ----->url
				hash = SinaUrl.URL_SHORT_HOST + hash;
				intent = SportsUtil.getAblumActivityIntent(context, hash, "");
				break;
			case 5: //视频
				//hash-type ----->5
				//hash-text ----->url
				hash = SinaUrl.URL_SHORT_HOST + hash;
				intent = SportsUtil.getNewsTextIntent(context, 2, hash, "");
				intent.putExtra("key_title", "视频");
				break;
			case 101://视频集锦
				//hash-type ----->101
				//hash-text ----->url
				hash = SinaUrl.URL_SHORT_HOST + hash;
				intent = SportsUtil.getSecondActivityIntent(context, Constant.FRAGMENT_VIDEO_HIGH_LIGHT);
                intent.putExtra("key_title", "视频集锦");
    			Bundle args = SportsUtil.getVideoHighlight(hash);
    			intent.putExtras(args);
				break;
				
			case 102: //文字直播
				//hash-type ----->102
				//hash-text ----->matchCode
				intent = SportsUtil.getNewsTextIntent(context, 3, hash, "live");
				intent.putExtra("key_title", "直播");
				break;
			case 103: //专题
				//hash-type ----->103
				//hash-text ----->urlKey
				intent = SportsUtil.getSubjectIntent(context, "专题", SinaUrl.URL_SHORT_HOST + hash);
				break;
			case 106: //链接
				intent = SportsUtil.getBasicWebIntent(context, "", SinaUrl.URL_SHORT_HOST + hash);
				break;
				
			// An unknown type leaves intent null, so the caller gets null.
			default:
				break;
			}
			if(intent != null){
				// The flag is added only to intents that were actually built.
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			}
			return intent;
		}
		
		return null;
	}
	
	public static void urlJump(final Context context, final String url){
		if(context != null && !TextUtils.isEmpty(url)){
			// Short-link expansion runs on a new thread so the caller is not blocked, and the
			// resulting screen is started from that thread.
			if(url.contains("http://t.cn/")){
				new Thread(new Runnable() {
					@Override
					public void run() {
						int endIndex = 19;
						// Keeps at most the first 19 characters before expanding; a shorter url is
						// used whole.
						String urlhand = endIndex < url.length() ? url.substring(0, endIndex) : url;
						urlJumpAction(context, UrlChangeAsynTask.getExpandUrl(urlhand));
					}
				}).start();
			}else{
				urlJumpAction(context, url);
			}
		}
	}
	
	private static void urlJumpAction(Context context, String url){
		if(context != null && !TextUtils.isEmpty(url)){
			// Drops everything from the first "?" on the two site hosts, so later checks and the
			// opened screen see the bare path.
			if((url.contains("http://sports.galvevio.com.cn") || url.contains("http://video.galvevio.com.cn")) && url.contains("?")){
				url = url.substring(0, url.indexOf("?"));
				Config.e(url);
			}
			// Order matters: an .shtml page under the sports host opens as news text here even if
			// its path also contains /video/, because this test runs before the highlight test.
			if((url.contains("http://sports.galvevio.com.cn/") && url.contains(".shtml")) || url.contains("http://sports.sina.cn/")){
				Intent intent = SportsUtil.getNewsTextIntent(context, 1, url, "");
				intent.putExtra("key_title", context.getString(R.string.news_text_title));
				context.startActivity(intent);
			}else if(url.contains("http://video.galvevio.com.cn/p/sports/") || url.contains("http://sports.galvevio.com.cn/uclvideo/bn/")){
				Intent intent = SportsUtil.getNewsTextIntent(context, 2, url, "");
				intent.putExtra("key_title", context.getString(R.string.news_video_title));
				context.startActivity(intent);
			}else if(url.contains("http://slide.sports.galvevio.com.cn")){
				Intent intent = SportsUtil.getAblumActivityIntent(context, url, null);
				context.startActivity(intent);
			}else if(url.contains("http://sports.galvevio.com.cn/video/")
					|| url.contains("http://video.galvevio.com.cn/sports/")
					|| url.contains("http://sports.galvevio.com.cn/nba/video/") 
					|| url.contains("http://sports.galvevio.com.cn/g/video/")){
				Intent intent = SportsUtil.getSecondActivityIntent(context, Constant.FRAGMENT_VIDEO_HIGH_LIGHT);
				intent.putExtra("key_title", "视频集锦");
    			Bundle args = SportsUtil.getVideoHighlight(url);
    			intent.putExtras(args);
    			context.startActivity(intent);
			}else if(url.startsWith("http://blog")){
				Intent intent = SportsUtil.getNewsTextIntent(context, 4, url, "");
				intent.putExtra("key_title", context.getString(R.string.news_video_title));
				context.startActivity(intent);
			}else if(url.contains("http")){
				Config.e(url);
				if(!url.startsWith("http://m.galvevio.com.cn")  && !url.equals("http://sports.galvevio.com.cn/m/sinasport.html")){
					Intent intent = SportsUtil.getNewsToWebIntent(context, "网页", url);
					context.startActivity(intent);
				}
			}
		}
	}
	
	
}
