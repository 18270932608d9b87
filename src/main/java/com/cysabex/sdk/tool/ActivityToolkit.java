/*
 * Static helpers shared by the SDK's screens: starting activities with optional extras, styling
 * views from color and drawable resources, and routing lottery ids and user-center choices to
 * their target activities. Every method that starts the main UI adds SINGLE_TOP and CLEAR_TOP, so
 * any existing instance is reused and the screens above it are closed. buildSignedUrl is the one
 * multi-step path: buildQueryParams adds the missing fixed query parameters from Config, and
 * signUrl signs the result, re-encodes it and appends the signature. Login state and session data
 * come from SdkHolder.cacheStore, which may be null.
 */
package com.cysabex.sdk.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysabex.sdk.data.DeviceInfo;
import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.ui.main.AicaisdkMainUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.cysabex.sdk.ui.user.AicaisdkMyInfoSubmitUI;
import com.cysabex.sdk.ui.user.AicaisdkWebviewUI;
import com.velteren.signing.UrlSigner;
import com.velteren.util.UiHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity 工具类
 */
public final class  ActivityToolkit {

	/**
	 * 判断字符串是否非空
	 * */
	public static boolean isNotBlank(final String text) {
		// Trims before comparing, so a whitespace-only string counts as blank just like null or
		// "".
		return text != null && !"".equals(text.trim());
	}
	
	public static void requestViewFocus(final View view){
		// Touch-mode focusability must be set first, or requestFocus and requestFocusFromTouch
		// fail while the device is in touch mode.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.requestFocusFromTouch();
	}
	
	/**
	 * 返回URL的编码后的字符串值信息
	 * @param url 需要编码的参数值
	 * @return 编码后的参数值
	 * */
	private static String urlEncode(String url) {
		String result = null;
		try {
			// UTF-8 is required on every Java platform, so the catch branch, which would return
			// null, is not expected to run.
			result = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 
	* 根据手机的分辨率从 dp 的单位转成为像素(px)
	* @param dip 需要转换的数值
	* @return 转换后的数值
	*/
	public static int dipToPx(int dip) {
		// Integer arithmetic truncates: with scrDensity 240, 10 dip gives 2400 / 160 = 15 px, and
		// 1 dip gives 240 / 160 = 1 px.
		return (dip * Config.scrDensity) / 160;
	}
	
	/**
	 * 打开指定界面
	 * @param actL
	 * @param clz
	 */
	public static void openActivity(Activity actL, Class<?> clz) {
		Intent intent = new Intent(actL,clz);
		if(clz==AicaisdkMainUI.class){
			// Reuses an existing main screen and clears the activities stacked above it instead of
			// pushing a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		actL.startActivity(intent);
	}
	
	/**
	 * 打开相应的页面，并且传递序列化数据
	 * @param actL
	 * @param serializable 传递的序列化参数
	 * @param clz
	 */
	public static void openActivityWithBean(Activity actL,Serializable serializable, Class<?> clz) {
		Intent intent = new Intent(actL,clz);
		if(null!=serializable){
			// The extra key "bean" is the same one used by openLotteryWithBean, so target screens
			// read both through one key.
			intent.putExtra("bean", serializable);
		}
		if(clz==AicaisdkMainUI.class){
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		actL.startActivity(intent);
	}
	
	
	/**
	 * 打开相应的页面，并且传递一个String类型数据
	 */
	public static void openActivityWithExtra(Activity actL ,String extraValue,String extraName, Class<?> clz){
		Intent intent = new Intent(actL, clz);
		// The extra is added only when both name and value are non-null, unlike
		// openActivityWithTwoExtras, which adds its extras unconditionally.
		if(extraName!=null&&extraValue!=null){
		intent.putExtra(extraName, extraValue);
		}
		if(clz==AicaisdkMainUI.class){
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		actL.startActivity(intent);
	}
	/**
	 *打开相应的页面，并且传递两个String类型数据
	 */
	public static void openActivityWithTwoExtras(Activity actL, String extraValue1,String extraName1,String extraValue2,String extraName2,Class<?> clz){
		Intent intent = new Intent();
		if(clz==AicaisdkMainUI.class){
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intent.setClass(actL, clz);
		intent.putExtra(extraName1, extraValue1);
		intent.putExtra(extraName2, extraValue2);
		actL.startActivity(intent);
	}
	
	/**判断是否为此类型  正则表达式*/
	public static boolean matchesRegex(String regex,String matchWord){
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(matchWord);
		// matches() requires the whole string to fit the regex, while containsPattern uses find()
		// and accepts a match anywhere; the pattern is compiled again on every call.
		return	 m.matches();
	}
	
	/**
	 * 设置背景
	 */
	public static void setBackgroundDrawableRes(View view,int drawableId,Context context){
		
		view.setBackgroundDrawable(context.getResources().getDrawable(drawableId));
			
	    
	}
	
	/**
	 * 设置字体颜色
	 */
	public static void setTextColorRes(TextView textView,int TextId,Context context){
		textView.setTextColor(context.getResources().getColor(TextId));
	}
	/**
	 * 设置背景颜色
	 */
	public static void setBackgroundColorRes(View textView,int cId,Context context){
		textView.setBackgroundColor(context.getResources().getColor(cId));
	}
	
	/**
	 * 设置View样式  有字体的哦
	 */
	public static void setBackgroundAndTextColor(View view,int cId,int wId,Context context){
		((TextView)view).setBackgroundColor(context.getResources().getColor(cId));
		((TextView)view).setTextColor(context.getResources().getColor(wId));
	}
	
	/**
	 * 用来设置 Textview的样式  view 选择后的样式
	 * @param activity
	 * @param view
	 * @param isSelected 如果是已经选中 则显示为 选中样式  否则是 默认样式
	 */
	public static void applyTextStyle(Activity activity,TextView view , boolean isSelected){
		// Selected views get the red background with white text; unselected views get gray1 with
		// black3 text, with colors resolved by name through ResourceUtil.
		if(isSelected){
			//选中之后改变颜色
			setBackgroundAndTextColor(view, ResourceUtil.getResourceId(activity, "color", "aicaisdk_bg_red"),ResourceUtil.getResourceId(activity, "color", "aicaisdk_white"),activity);
		}else{
			//非选中状态  默认样式
			setBackgroundAndTextColor(view, ResourceUtil.getResourceId(activity, "color", "aicaisdk_bg_gray1"),ResourceUtil.getResourceId(activity, "color", "aicaisdk_txt_black3"),activity);
		}
	}
	
	/**
	 * 设置样式到指定控件
	 * @param activity
	 * @param layout 需要设置的父容器
	 * @param isSelected 如果是true  表示是红色样式  false说明是灰色
	 */
	public static void applyStyleToChildren(Activity activity,LinearLayout layout,boolean isSelected){
		// Every child of the layout is cast to TextView, so the layout may hold only TextViews or
		// their subclasses.
		int sizeOfChildren = layout.getChildCount();
		for(int i=0;i<sizeOfChildren;i++){
			if(isSelected){
				setBackgroundAndTextColor((TextView)layout.getChildAt(i),ResourceUtil.getResourceId(activity, "color", "aicaisdk_bg_red"),ResourceUtil.getResourceId(activity, "color", "aicaisdk_white"),activity);
			}else{
				setBackgroundAndTextColor((TextView)layout.getChildAt(i),ResourceUtil.getResourceId(activity, "color", "aicaisdk_bg_gray1"),ResourceUtil.getResourceId(activity, "color", "aicaisdk_txt_black3"),activity);
			}
		}
		
	}
	
	/**
	 * 设置  View 的 Background
	 * @param view  当前的  View对象
	 * @param drawableRes drawable资源  id
	 * @param context
	 */
	public static void setViewBackgroundDrawable(View view,int drawableRes,Context context){
		view.setBackgroundDrawable(context.getResources().getDrawable(drawableRes));
	}
	
	public static void checkSellStatus(String iDType) {
		String[] sellStatus = Config.AllSellStatus.get(iDType);
		if(sellStatus != null && sellStatus.length == 2 &&
			UiHelper.isNotBlank(sellStatus[0]) && UiHelper.isNotBlank(sellStatus[1])){
			"0".equals(sellStatus[0]);
		}
	}
	
	
	/**
	 * 生成签名  URL 地址  
	 * @param url  前置地址
	 * @return  签名后的地址
	 */
	public static String buildSignedUrl(String url){
		String result = "";
		StringBuffer strBuffer = new StringBuffer(url);
		
		if(!containsPattern("\\?", url)){
			if(strBuffer.indexOf("&")>0){
				int pos = strBuffer.indexOf("&");  
				strBuffer.insert(pos, buildQueryParams(url,false));  
			}else{
				strBuffer.append(buildQueryParams(url,false)); 
			}
			result = signUrl(strBuffer.toString());
			
		}else{
			// A URL ending in '?' gets the parameters appended directly; buildQueryParams then
			// omits the leading '&' of the first one.
			if(url.endsWith("?")){
				strBuffer.append(buildQueryParams(url,true));
			}else if(url.endsWith("?")||url.substring(url.indexOf("?")+1, url.indexOf("?")+2).equalsIgnoreCase("&")){
				// When '&' directly follows the '?', as in "a?&x=1", the parameters go right after
				// '?' so that existing '&' separates them from the old query.
				int pos = strBuffer.indexOf("?");  
				strBuffer.insert(pos+1, buildQueryParams(url,true));  
			}else{
				// Otherwise the query already has content, so the parameters are appended at the
				// end with a leading '&' added for the first one.
				strBuffer.append(buildQueryParams(url,true));
			}
			result = signUrl(strBuffer.toString());
		}
		
	    return result;
	}
	
	/**
	 * 对url安全地址处理 Helper
	 * @param url URL 地址
	 * @return  返回的是签名URL地址   String
	 */
	private static String signUrl(String url){
		String result = "";
		// The signature is computed over the unencoded URL with Config.signValue, before the
		// encoding step below.
		String sign = UrlSigner.signUrl(url, Config.signValue); 
		
		// The whole URL is percent-encoded, then ?, +, &, =, :, ! and / are turned back to literal
		// characters so that scheme, path and query structure stay readable while other characters
		// stay encoded.
		StringBuffer strBuffer = new StringBuffer(urlEncode(url).replaceAll("%3F", "?")
				.replace("%2B", "+").replaceAll("%26", "&")
			    .replaceAll("%3D", "=").replaceAll("%3A", ":")
			    .replaceAll("%21", "!").replaceAll("%2F", "/")
			    .replaceAll("%2F%2F", "//").replaceAll("", ""));
		// The result has the form <re-encoded URL><Config.sign><signature>.
		strBuffer.append(Config.sign).append(sign);
		
		result = strBuffer.toString(); 
		return result;
	}

	/**
	 * 对必要的无需要检查的参数进行拼装
	 * @param url 检查的URL
	 * @param hasQuery URL 中是否已含有 ?
	 * @return  拼装后的参数字符串
	 */
	private static String buildQueryParams(String url,boolean hasQuery){
		StringBuffer buffer = new StringBuffer();
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Values are keyed by the same Config names that appear in Config.fixedParams; an entry
		// with no key here appends the text "null", because StringBuffer does that for a null
		// String.
		hashMap.put(Config.agentId, Config.agentIdValue);
		hashMap.put(Config.sessionId, (null!=SdkHolder.cacheStore)?SdkHolder.cacheStore.getSessionId():"");
		hashMap.put(Config.version, "ACP_SDKSINA_1.0.0");
		hashMap.put(Config.android_client, "1");
		hashMap.put(Config.imeiStr, (null!=DeviceInfo.imei)?DeviceInfo.imei:"");
		hashMap.put(Config.appType, "6");
		if(!UiHelper.isNotBlank(Config.bettoken)){
			// A missing token is set to the current time plus 3,600,000 ms (one hour) and kept in
			// static Config, so later calls reuse it until it is replaced elsewhere.
			Config.bettoken=System.currentTimeMillis()+3600000+"";
		}
		hashMap.put(Config.token, Config.bettoken);
		hashMap.put(Config.macadrStr, Config.macAdrs);
		hashMap.put(Config.iv, "2");
		// The time tag is read separately and is usually a few milliseconds later than the token
		// base above.
		hashMap.put(Config.timeTag, String.valueOf(System.currentTimeMillis()));
		
		for (int i = 0; i < Config.fixedParams.length; i++) {
			    // An entry is skipped whenever its text, used as a regex, already occurs in the
			    // URL, so parameters the caller supplied are not duplicated.
			    if(!containsPattern(Config.fixedParams[i],url)){
			    	if(i==0){
			    		if(hasQuery){
			    			if(!containsPattern("&",Config.fixedParams[i])){
			    				// With an existing query, the first entry drops its '&' when it
			    				// follows '?' directly or comes before an '&' that is already
			    				// there, and gets one added otherwise.
			    				if(url.endsWith("?")||url.substring(url.indexOf("?")+1, url.indexOf("?")+2).equalsIgnoreCase("&")){
			    					buffer.append(Config.fixedParams[i]);
			    					buffer.append(hashMap.get(Config.fixedParams[i]));
			    				}else{
			    					buffer.append("&"+Config.fixedParams[i]);
			    					buffer.append(hashMap.get(Config.fixedParams[i]));
			    				}
			    			}else{
			    				if(url.endsWith("?")||url.substring(url.indexOf("?")+1, url.indexOf("?")+2).equalsIgnoreCase("&")){
			    					buffer.append(Config.fixedParams[i].replace("&", ""));
			    					buffer.append(hashMap.get(Config.fixedParams[i]));
			    				}else{
			    					buffer.append(Config.fixedParams[i]);
			    					buffer.append(hashMap.get(Config.fixedParams[i]));
			    				}
			    			}
			    		}else{
			    			if(!containsPattern("&",Config.fixedParams[i])){
			    				// Without an existing query the first entry starts the query
			    				// string, so it is prefixed with '?' and any '&' in it is removed.
			    				buffer.append("?"+Config.fixedParams[i]); 
			    				buffer.append(hashMap.get(Config.fixedParams[i]));
			    			}else{
			    				buffer.append("?"+Config.fixedParams[i].replace("&", ""));
			    				buffer.append(hashMap.get(Config.fixedParams[i]));
			    			}
			    		}
			    	}else{
			    		// Entries after the first are appended as they are, so any separator they
			    		// need must be part of the array entry itself.
			    		buffer.append(Config.fixedParams[i]);
			    		buffer.append(hashMap.get(Config.fixedParams[i]));
			    	}
			    }
		}
		return buffer.toString();
	}
	
	/**判断数组列表 是否已存在该 固定值*/ 
	private static boolean containsPattern(String regex,String wholeWord){
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(wholeWord);
		return	 m.find();
	}
	
	/**
	 * 上传数据使用 防止数据被修改  对其中的Base64 编码后的特殊字符作替换处理
	 * @param token 需要过滤的字符串
	 * @return  过滤后的数据作为 Token上传
	 */
	public static String sanitizeToken(String token){
		// Maps Base64 '+' to '-' and '/' to '*' so those characters survive being sent as a
		// parameter; a null token throws NullPointerException.
		token = token.replace("+","-").replace("/", "*");
		return token;
	}
	
	/**Toast信息提示框*/
	public static void showToast(Context context,String toastMsg){
		 Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 判断用户是否登入
	 * @return
	 */
	public static boolean isLoggedIn(){

		// Logged in means a cache store exists and its response code equals Config.respCode_ok,
		// ignoring case; a null response code compares as false.
		if(null != SdkHolder.cacheStore && Config.respCode_ok.equalsIgnoreCase(SdkHolder.cacheStore.getRespCode())){
            return true;
		}
		return false;
	}

    /**批量获取View 通过ID*/
     public static void findViewsById(int[] resIds,View[] views,final View convertView){
    	// Fills the caller's views array in place; null arguments or arrays of different lengths
    	// make it return without changing anything.
    	if(null!=resIds&&null!=views&&resIds.length==views.length&&null!=convertView){
    		for(int i= 0;i<views.length;i++){
    			views[i] = convertView.findViewById(resIds[i]);
    		}
    	} 
    }
	
	/**
     * 根据彩种id判斷是什么類型的彩種，跳轉至具體的投注界面
     * @param activity
     * @param lotteryId
     * @param cPMatchObject 开奖记录中的某一期 数据  需要传递到  彩种界面使用
     */
	public static void openLotteryWithBean(Activity activity,String lotteryId,Serializable cPMatchObject) {
        // Only the first class in the array is used as the target; an id that has no mapping falls
        // back to the main screen.
        final Class<?> cls[] = Config.CaizhongCenter.get((lotteryId));
        //从彩种中选择一个 加载
        if(null==cls){
        	openActivity(activity, AicaisdkMainUI.class);
        }else{
	        for (int i = 0,lotterySize=Config.Lottery_List.size(); i < lotterySize; i++) {
	          // An activity is started for every list entry whose id matches, so duplicate ids
	          // would open the screen more than once; a mapped id with no list entry opens
	          // nothing.
	          if (Config.Lottery_List.get(i).id.equals(lotteryId)) {
	        	    Serializable bean = Config.Lottery_List.get(i);
	        	    final Intent intent = new Intent(activity, cls[0]);
		    		if(null!=bean){
		    			intent.putExtra("bean", bean);
		    		}
		    		//序列化对象
		    		if(null!=cPMatchObject){
		    			// The draw record goes under "cPMatchObject", separate from the lottery
		    			// entry under "bean".
		    			intent.putExtra("cPMatchObject", cPMatchObject);
		    		}
		    		
		    		if(cls[0]==AicaisdkMainUI.class){
		    			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		}
		    		activity.startActivity(intent);
	        	 
          }
       }
       }
    }
	
	/**
     * 根据彩种id判斷是什么類型的彩種，跳轉至具體的投注界面
     * @param activity
     * @param lotteryId
     */
	public static void openLottery(Activity activity,String lotteryId) {
        final Class<?> cls[] = Config.CaizhongCenter.get((lotteryId));
        //从彩种中选择一个 加载
        if(null==cls){
        	openActivity(activity, AicaisdkMainUI.class);
        }else{
	        for (int i = 0,lotterySize=Config.Lottery_List.size(); i < lotterySize; i++) {
	          if (Config.Lottery_List.get(i).id.equals(lotteryId)) {
        	    // Same lookup as openLotteryWithBean but without a draw record; the target gets
        	    // only the matching entry as "bean".
        	    openActivityWithBean(activity,Config.Lottery_List.get(i),cls[0]);
        	 }
        }
	}
    }
	
	/**
	 * 打开用户中心的相应页面
	 * 0用户充值 1用户提现  2账户收支  3投注记录  4礼品中心 5开奖列表
	 */
	public static void openUserPage(Activity actL,int positionFlag){
		// Flags 0–5 choose a page as listed above, and any other value does nothing.
		if(positionFlag==0){   //0用户充值
			// Recharge is redirected to the info-submit screen only when the user is logged in and
			// real name, ID card number and mobile number are all blank; if any one of them is
			// filled in, the recharge page opens.
			if(isLoggedIn()&&(!isNotBlank(SdkHolder.cacheStore.realName)&&!isNotBlank(SdkHolder.cacheStore.idCardNo)&&!isNotBlank(SdkHolder.cacheStore.mobileNo))){
    			showToast(actL, "请您先完成实名认证后，再充值");
    			openActivity(actL, AicaisdkMyInfoSubmitUI.class);
    		}else{
    			// Each web page is opened with its display text under "title" and the address
    			// under "url", and these keys are what AicaisdkWebviewUI receives.
    			openActivityWithTwoExtras(actL,"用户充值", "title", Config.aicaiWap+Config.chongzhiWap+"","url",AicaisdkWebviewUI.class);
    		}
    	    	
    	}else if(positionFlag==1){  //1用户提现
			// Unlike recharge, which uses the aicaiWap base, the other pages build their address
			// from Config.serverURL plus a page path.
			openActivityWithTwoExtras(actL,"用户提款", "title", Config.serverURL+Config.getoutmoneyURL+"","url",AicaisdkWebviewUI.class);
			
		}else if(positionFlag==2){ //2账户收支
			openActivityWithTwoExtras(actL,"账户收支", "title", Config.serverURL+Config.jiaoyi+"","url",AicaisdkWebviewUI.class);
			
		}else if(positionFlag==3){//3投注记录
			openActivityWithTwoExtras(actL,"购彩记录", "title", Config.serverURL+Config.queryOrder+"","url",AicaisdkWebviewUI.class);
			
		}else if(positionFlag==4){//4礼品中心
			openActivityWithTwoExtras(actL,"礼品中心", "title", Config.serverURL+Config.userGiftURL+"","url",AicaisdkWebviewUI.class);
			
		}else if(positionFlag==5){//5开奖列表
			openActivityWithTwoExtras(actL,"开奖列表", "title", Config.serverURL+Config.kaijiang+"","url",AicaisdkWebviewUI.class);
			
		}
	}
}
