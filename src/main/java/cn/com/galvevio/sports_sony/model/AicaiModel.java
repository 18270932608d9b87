/*
 * Opens the betting SDK's main screen, passing the logged-in user if a session is valid, plus a
 * page id. The general entry always uses page 11. The match entry also reads team and date
 * parameters from the query string of an optional URL and picks the page from the sport and a
 * history flag.
 */
package cn.com.galvevio.sports_sony.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.galvevio.sports_sony.parser.MatchItem;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.sports_sony.weibo.WeiboUser;

import com.cysabex.sdk.data.CPMatchObject;
import com.cysabex.sdk.data.CPObject;
import com.cysabex.sdk.ui.main.AicaisdkMainUI;

import custom.android.util.Config;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class AicaiModel {

	public static void startActivity(Context context){
		Intent intent = new Intent(context, AicaisdkMainUI.class);
		CPObject cPObject = null;
		WeiboModel model = WeiboModel.getInstance();
		// With no valid session cPObject stays null, and the SDK screen is still started with a
		// null extra.
		if(model.isSessionValid(context)){
			WeiboUser user = model.getWeiboUser();
			cPObject = new CPObject(user.getId(), user.getScreen_name());
		}
		intent.putExtra("cPObject", cPObject);
		intent.putExtra("pageId", 11);
		context.startActivity(intent);
	}
	
	public static void startActivty(Context context, String Discipline, boolean isHistory, String url){
		Intent intent;
		CPObject cPObject = null;
		CPMatchObject cPMatchObject = null;
		WeiboModel model = WeiboModel.getInstance();
		if(model.isSessionValid(context)){
			WeiboUser user = model.getWeiboUser();
			cPObject = new CPObject(user.getId(), user.getScreen_name());
		}
		// An empty url leaves cPMatchObject null; otherwise one is always built, and a missing
		// parameter stays "".
		if(!TextUtils.isEmpty(url)){
			Config.e(url);
			String homeTeam = "";
			String gustTeam = "";
			String matchDate = "";
			List<NameValuePair> queryParams;
			try {
				queryParams = URLEncodedUtils.parse(new URI(url), "utf-8");
				for(NameValuePair pair : queryParams){
					Config.i(pair.getName() + ":" + pair.getValue());
					if("homeTeam".equals(pair.getName())){
						homeTeam = pair.getValue();
					}else if("gustTeam".equals(pair.getName())){
						gustTeam = pair.getValue();
					}else if("matchDate".equals(pair.getName())){
						matchDate = pair.getValue();
					}
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			cPMatchObject = new CPMatchObject(homeTeam, gustTeam, matchDate);
			
		}
		// Page 1 is kept for any sport other than these two. For example, a football match with
		// isHistory false gets 6, and a basketball one with isHistory true gets 5.
		int pageId = 1;
		MatchItem.Type type = MatchItem.getType(Discipline);
		switch (type) {
		case FOOTBALL:
			pageId = isHistory ? 4 : 6;
			break;
		case BASKETBALL:
			pageId = isHistory ? 5 : 7;
			break;
		default:
			break;
		}
		Config.i(pageId);
		intent = new Intent(context, AicaisdkMainUI.class);
		intent.putExtra("cPObject", cPObject);
		intent.putExtra("pageId", pageId);
		intent.putExtra("cPMatchObject", cPMatchObject);
		context.startActivity(intent);
	}
}
