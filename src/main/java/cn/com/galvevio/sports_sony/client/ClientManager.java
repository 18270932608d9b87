/*
 * Wraps the app's HTTP calls to its own sports services and to the Weibo API: fetching the
 * followed list, registering push orders, posting anonymous or logged-in comments, converting a
 * URL, looking up a live video address, and commenting on or reposting a Weibo status. Each
 * request builds a NameValuePair list and sends it as a GET or POST through SinaHttpUtils on one
 * pooled HttpClient, built lazily per instance. Most calls return a SinaHttpResponse that starts
 * as Failed and takes the server's status and JSON. For logged-in comments the access token is
 * AES-encrypted by getEncodeToken, which zero-pads the text to a 16-byte multiple and hex-encodes
 * the cipher output. Separate parsers turn comment JSON into Count or ResultStatus objects.
 */
package cn.com.galvevio.sports_sony.client;

import android.text.TextUtils;
import android.util.Log;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.sports_sony.comment.Count;
import cn.com.galvevio.sports_sony.db.MatchsTable;
import cn.com.galvevio.sports_sony.weibo.WeiboErrorInfo;
import cn.com.galvevio.utils.ConstantData;
import cn.com.galvevio.utils.ResultStatus;
import cn.com.galvevio.utils.SinaUtils;

import custom.android.net.HttpClientManager;
import custom.android.util.Config;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientManager {
	private final String URL_Attentions = "http://api.sportsapp.example/sports_client/attentions?";
	private final String URL_PostOrder = "http://push.sportsapp.example/sports_push/reg?format=json";
	/**
	 * Built on first use by getHttpClient and then reused by every request made through this
	 * instance.
	 */
	private HttpClient httpClient;
	private final String app_key = "YOUR_APP_KEY";
	
	// 评论 access_token 的 AES 加密密钥
	public static final String COMMENT_PASS = "COMMENT_KEY_HERE";
	// 新浪微博评论接口
	public static  String URL_WeiboComment = "https://api.weibo.com/2/comments/create.json";
	// 新浪微博转发接口
	public static  String URL_RepostWeibo = "https://api.weibo.com/2/statuses/repost.json";
	
	// 第三方视频播放地址
	public static final String URL_Video = "http://video.sportsapp.example/v_play_ipad.php?vid=";
	
	/**
	 * 球队评论计数
	 */
	public String Host_NewsComments = "comments.sportsapp.example";
	/**
	 * Computed once when the object is created, so a later change to Host_NewsComments does not
	 * reach this URL, whereas getURL_SubmitComment reads the host on each call.
	 */
	public String URL_MatchComments = "http://" + Host_NewsComments
			+ "/cmnt/count?";
	
	// 默认获取直播地址
	public String URL_Live = "http://api.sportsapp.example/sports_client/get?";

	private ClientManager(){};
	
	/**
	 * Creates a new object on every call, so each caller gets its own lazily built HttpClient and
	 * connection pool rather than a shared one.
	 */
	public static ClientManager getInstace(){
		return new ClientManager();
	}
	
	private HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams httpParams = new BasicHttpParams();
			// The pool allows at most 10 connections in total and waits up to 5 s to lease a free
			// one before the request fails.
			ConnManagerParams.setMaxTotalConnections(httpParams, 10);
			ConnManagerParams.setTimeout(httpParams, 5000);
			// 连接与读取超时, 同 HttpClientManager: 否则停滞的连接会让请求一直等待
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			// Only http on port 80 and https on 443 are registered; the thread-safe manager lets
			// several threads use the client at once.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry
					.register(new Scheme("https", SSLSocketFactory
							.getSocketFactory(), 443));
			ClientConnectionManager manager = new ThreadSafeClientConnManager(
					httpParams, schemeRegistry);
			httpClient = new DefaultHttpClient(manager, httpParams);
		}
		return httpClient;
	}
	
	//获取用户关注列表
	public int getAttentionsParser(boolean bool,String type,String token){
		// When bool is false and MatchsTable already holds data, Success is returned without any
		// request; bool true forces a fetch. Otherwise the HTTP status is returned, and the JSON
		// goes to AttentionsParser.parserList only on Success.
		int statusCode;
		if(!bool && !MatchsTable.isEmpty()){
			statusCode = SinaHttpResponse.Success;
		}else{
			SinaHttpResponse httpInfo = new SinaHttpResponse();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("app_key", app_key));
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("gdid", ConstantData.CLIENT_ID));
			// A null or empty type leaves the parameter out of the query.
			if(!TextUtils.isEmpty(type)) params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("format", "json"));
			String url_get = SinaHttpUtils.getURL(URL_Attentions, params);
			Config.i(URL_Attentions);
			httpInfo = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_get);
			if (httpInfo.getStatusCode() == SinaHttpResponse.Success){
				AttentionsParser parser = new AttentionsParser();
				parser.parserList(httpInfo.getJson());
			}
			statusCode = httpInfo.getStatusCode();
		}
		return statusCode;
	}
	
	public SinaHttpResponse postOrder(String type,String token,String flag,String match_id,String team_id,String league_type){
		SinaHttpResponse httpInfo = new SinaHttpResponse(SinaHttpResponse.Failed);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("gdid", ConstantData.CLIENT_ID));
		// type "2" adds match_id and "1" adds team_id; any other value sends neither. type must
		// not be null, since equals is called on it. The POST result is returned unchanged,
		// including non-success statuses.
		if(type.equals("2")){
			params.add(new BasicNameValuePair("match_id", match_id));
		}else if(type.equals("1")){
			params.add(new BasicNameValuePair("team_id", team_id));
		}
		params.add(new BasicNameValuePair("device_type", "1"));
		params.add(new BasicNameValuePair("flag", flag));
		params.add(new BasicNameValuePair("league_type", league_type));
		httpInfo = SinaHttpUtils.httpPostWithZip(getHttpClient(), URL_PostOrder, params);
		return httpInfo;
	}
	
	/**
	 * Reads Host_NewsComments at call time, so it follows any change to that field.
	 */
	private String getURL_SubmitComment() {
		return "http://" + Host_NewsComments + "/cmnt/submit_client?";
	}
	
	/**
	 * 解析json数据
	 */
	public Count getCountFronJson(String json, String commentid) {
		// Returns null for null or empty input, unparseable JSON or JSON without a result object.
		// Otherwise a Count is built from result.count with commentid, even when count is absent
		// and optJSONObject yields null.
		Count comment = null;

		if ((json == null) || json.equals("")) {
			return comment;
		}

		try {
			JSONObject count_json = new JSONObject(json);

			JSONObject jSONObj_Result = count_json.optJSONObject("result");
			if (jSONObj_Result != null) {
				comment = new Count(jSONObj_Result
						.optJSONObject("count"),commentid);
			}
		} catch (JSONException e) {
			Log.e("error", "NewsManager getCommentFronJson error");
		}

		return comment;
	}
	
	/**
	 * 匿名提交评论
	 */
	public SinaHttpResponse submitComment(String channel, String newsid,
			String content, String parent) {
		// The private overload takes parent third and content sixth, so the arguments are
		// reordered here; the null access_token makes the post anonymous.
		return submitComment(channel, newsid, parent, null, null, content,
				null, null, null);
	}

	/**
	 * 登录用户提交评论
	 */
	public SinaHttpResponse submitComment(String channel, String newsid,
			String content, String access_token, String parent) {
		// Same reordering as the anonymous variant, but passing the token selects the
		// authenticated branch.
		return submitComment(channel, newsid, parent, null, null, content,
				null, null, access_token);
	}

	/**
	 * 提交评论内容
	 */
	private SinaHttpResponse submitComment(String channel, String newsid,
			String parent, String ie, String oe, String content,
			String usertype, String source, String access_token) {
		SinaHttpResponse sinaHttpResponse = new SinaHttpResponse(
				SinaHttpResponse.Failed);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// With no token, anonymous=1 is sent. With one, source falls back to the built-in app key,
		// and the token is sent AES-encrypted with COMMENT_PASS alongside isauth=1.
		if (access_token == null) {
			params.add(new BasicNameValuePair("anonymous", "1"));
		} else {
			if (source == null) {
				source = "YOUR_SOURCE_APP_KEY";
			}
			params.add(new BasicNameValuePair("source", source));
			String encryToken = getEncodeToken(access_token, COMMENT_PASS);
			params.add(new BasicNameValuePair("isauth", "1"));
			params.add(new BasicNameValuePair("access_token", encryToken));
		}
		// format
		params.add(new BasicNameValuePair("format", "json"));
		// channel
		if (channel == null) {
			// A null channel or newsid returns ParamsError before any network call, and the
			// parameters built so far are dropped.
			sinaHttpResponse.setStatusCode(SinaHttpResponse.ParamsError);
			return sinaHttpResponse;
		} else {
			params.add(new BasicNameValuePair("channel", channel));
		}
		// newsid
		if (newsid == null) {
			sinaHttpResponse.setStatusCode(SinaHttpResponse.ParamsError);
			return sinaHttpResponse;
		} else {
			params.add(new BasicNameValuePair("newsid", newsid));
		}
		// parent 回复的评论id
		if (parent != null) {
			params.add(new BasicNameValuePair("parent", parent));
		}
		// client 客户端标示 可选
		params.add(new BasicNameValuePair("client", "xlty_android"));
		// 默认 utf-8
		if (ie == null) {
			ie = "utf-8";
		}
		if (oe == null) {
			oe = "utf-8";
		}
		// 默认 wap
		if (usertype == null) {
			usertype = "wap";
		}
		params.add(new BasicNameValuePair("oe", oe));
		params.add(new BasicNameValuePair("ie", ie));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("usertype", usertype));
		// 只记录地址，请求参数含令牌，不写入日志
		String url_Get = getURL_SubmitComment();
		SinaUtils.log(getClass(), "submitComment.url=" + url_Get);
		Config.e(url_Get);
		// HttpPost 链接
		SinaHttpResponse httpInfo = SinaHttpUtils.httpPostWithZip(getHttpClient(),
				getURL_SubmitComment(), params);
		SinaUtils.log(getClass(), "submitComment.statusCode=" + httpInfo.getStatusCode());
		SinaUtils.log(getClass(), "submitComment.json=" + httpInfo.getJson());
		// The status is copied in every case but the JSON only on Success, so a failed post
		// reaches the caller without the server's body.
		sinaHttpResponse.setStatusCode(httpInfo.getStatusCode());
		if (httpInfo.getStatusCode() == SinaHttpResponse.Success) {
			sinaHttpResponse.setJson(httpInfo.getJson());
		}
		return sinaHttpResponse;
	}
	
	/**
	 * 使用指定密钥进行AES加密
	 * @param content 需进行加密的内容
	 * @param password 密钥
	 * @return 大写十六进制字符串，失败时返回 null
	 */
	public static String getEncodeToken(String content, String password) {
		// The key is the password's bytes in the platform default charset, so their count must be
		// an AES key size (16, 24 or 32) or init throws and null is returned. NoPadding needs
		// input already aligned to 16 bytes, which getAlignContentByte supplies. For example, a
		// 20-character ASCII token pads to 32 bytes, encrypts to 32 bytes and becomes 64 hex
		// characters.
		String encryString = null;
		try {
			byte[] raw = password.getBytes();
			SecretKeySpec key = new SecretKeySpec(raw, "AES");
			// 算法、模式、填充
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			// 源代码字节
			byte[] byteContent = getAlignContentByte(content);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] result = cipher.doFinal(byteContent);
			 encryString = byte2hex(result).toUpperCase();  
		} catch (NoSuchAlgorithmException e) {
			Log.i("AES", "getEncodeToken error ");
		} catch (NoSuchPaddingException e) {
			Log.i("AES", "getEncodeToken error ");
		} catch (Exception e) {
			Log.i("AES", "getEncodeToken error ");
		}
		// Any failure, including a null content or password, is caught and leaves the result null.
		return encryString;
	}
	
	/**
	 * 计算得到以16倍数为长度字节数组
	 */
	private static byte[] getAlignContentByte(String content){
		// 补齐字节长度
		int length = content.length();
		byte[] result_temp;

		// Rounds the character count up to the next multiple of 16. For example, length 20 steps
		// to 32, so 12 zero bytes follow the text. A length that is already a multiple returns the
		// text's bytes unpadded.
		if (length % 16 != 0) {
			do {
				length += 1;
			} while (length % 16 != 0);
			result_temp = new byte[length];

			byte[] temp = content.getBytes();

			for (int i = 0; i < temp.length; i++) {
				result_temp[i] = temp[i];
			}

			for (int j = content.length(); j < result_temp.length; j++) {
				result_temp[j] = '\0';
			}
		} else {
			result_temp = content.getBytes();
		}
		return result_temp;
	}
	
	/**
	 * 二进制转十六进制
	 */
	public static String byte2hex(byte[] b) { 
	  // Masking with 0xFF maps negative bytes to 00–FF, and single digits get a leading 0, so the
	  // output always has two characters per byte: the bytes 0x0A and 0xFF give "0AFF".
	  String hs="";
	  String stmp="";
	  for (int n=0;n<b.length;n++) {
	   stmp = Integer.toHexString(b[n] & 0xFF);
	   if (stmp.length()==1) hs = hs + "0" + stmp;
	   else hs = hs + stmp;
	  }
	 return hs.toUpperCase();
	 }

	public ResultStatus getCommentResultStatusFronJson(String json) {
		// Reads result.status. Returns null for null or empty input, bad JSON, or a missing result
		// or status object.
		ResultStatus status = null;
		if ((json == null) || json.equals("")) {
			return status;
		}

		try {
			JSONObject count_json = new JSONObject(json);
			JSONObject jSONObj_Result = count_json.optJSONObject("result");
			if (jSONObj_Result != null) {
				JSONObject ret = jSONObj_Result.optJSONObject("status");
				if (ret != null) {
					status = new ResultStatus(ret);
				}
			}
		} catch (JSONException e) {
			Log.e("error", "NewsManager getCommentResultStatusFronJson error");
		}

		return status;
	}
	

	/**
	 * 获取转码之后的信息
	 */
	public SinaHttpResponse ChangeWebToInterUrl(String url){
		// Sends type=toweb with the given url. The response keeps Failed and has no JSON unless
		// the GET succeeds, so any non-success status reaches the caller as Failed.
		String base_url = "http://data.sportsapp.example/api/convert.php?";
		SinaHttpResponse sinaHttpResponse = new SinaHttpResponse(
				SinaHttpResponse.Failed);
		List<NameValuePair> mParams  = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("type", "toweb"));
		mParams.add(new BasicNameValuePair("url", url));
		String url_get = base_url+ SinaHttpUtils.getParamsString(mParams);
		
		SinaHttpResponse httpInfo = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_get);
		if (httpInfo.getStatusCode() == SinaHttpResponse.Success) {
			sinaHttpResponse.setStatusCode(httpInfo.getStatusCode());
			sinaHttpResponse.setJson(httpInfo.getJson());
		}
		return sinaHttpResponse;
	}
	
	
	/**
	 * 获取视频直播地址
	 */
	public SinaHttpResponse getVideoLive(String url){
		// Follows the same pattern as ChangeWebToInterUrl, against URL_Live with the app key and
		// the fixed partid and type values.
		SinaHttpResponse sinaHttpResponse = new SinaHttpResponse(
				SinaHttpResponse.Failed);
		List<NameValuePair> mParams  = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("app_key", app_key));
		mParams.add(new BasicNameValuePair("partid", "29"));
		mParams.add(new BasicNameValuePair("type", "102"));
		mParams.add(new BasicNameValuePair("url", url));
		String url_get = URL_Live + SinaHttpUtils.getParamsString(mParams);
		
		SinaHttpResponse httpInfo = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_get);
		if (httpInfo.getStatusCode() == SinaHttpResponse.Success) {
			sinaHttpResponse.setStatusCode(httpInfo.getStatusCode());
			sinaHttpResponse.setJson(httpInfo.getJson());
		}
		return sinaHttpResponse;
	}
	
	/**
	 * 调用新浪微博评论接口:评论指定微博
	 * @param comment 评论内容
	 * @param id 微博ID
	 */
	public SinaHttpResponse sendCommentToWeibo(String access_token,String comment ,String id){
		// URL_WeiboComment is a mutable static field, so reassigning it redirects this call for
		// every instance. On failure, withWeiboErrorCode replaces the HTTP status with Weibo's
		// error_code.
		SinaHttpResponse httpInfo = new SinaHttpResponse(SinaHttpResponse.Failed);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", access_token));
		params.add(new BasicNameValuePair("comment", comment));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("comment_ori", "0"));
		HttpClientManager.format(URL_WeiboComment, params);
		httpInfo = SinaHttpUtils.httpPostWithZip(getHttpClient(), URL_WeiboComment, params);
		return withWeiboErrorCode(httpInfo);
	}
	
	/**
	 * 调用新浪微博转发接口：转发一条微博
	 * @param status 要转发的微博正文内容
	 * @param id 要转发的微博ID
	 */
	public SinaHttpResponse repostWeiboUrl(String access_token,String status ,String id){
		// Posts to the static URL_RepostWeibo with is_comment=0; failures are converted the same
		// way as in sendCommentToWeibo.
		SinaHttpResponse httpInfo = new SinaHttpResponse(SinaHttpResponse.Failed);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", access_token));
		params.add(new BasicNameValuePair("status", status));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("is_comment", "0"));
		
		httpInfo = SinaHttpUtils.httpPostWithZip(getHttpClient(), URL_RepostWeibo, params);
		return withWeiboErrorCode(httpInfo);
	}

	/**
	 * A refused Weibo call carries Weibo's own error_code, as WeiboModel's calls do, so the caller
	 * can tell a stale token, a repeat or a too-long text apart.
	 */
	private SinaHttpResponse withWeiboErrorCode(SinaHttpResponse httpInfo) {
		if (httpInfo.getStatusCode() != SinaHttpResponse.Success) {
			// The new status is whatever error_code WeiboErrorInfo reads from the response JSON.
			httpInfo.setStatusCode(new WeiboErrorInfo(httpInfo.getJson()).getError_code());
		}
		return httpInfo;
	}
}
