/*
 * Holds the app's single Weibo session: the SDK handle, the current token, the loaded user and the
 * pending SSO handler. Login runs loginWithSSO, then onComplete with the SDK bundle, which
 * persists a valid token through TokenKeeper. isSessionValid lazily reloads that token from
 * storage. getWeiboUser blocks on HTTP and caches the user to storage. The share methods post
 * statuses through SinaHttpsUtils and, on failure, replace the HTTP status with the API error code
 * and Chinese message from WeiboErrorInfo. logout clears both memory and storage.
 */
package cn.com.galvevio.sports_sony.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpsUtils;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ShareData;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.sso.SsoHandler;

import custom.android.net.HttpClientManager;
import custom.android.net.NetworkUtil;
import custom.android.util.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboModel {
	private static WeiboModel mInstance = null;
	private Weibo mWeibo;
	private WeiboToken mToken;
	private WeiboUser mWeiboUser;

	private SsoHandler mSsoHandler;

	/**
	 * Creation happens under the class lock so concurrent first calls build only one instance.
	 */
	public static WeiboModel getInstance() {
		synchronized (WeiboModel.class) {
			if (mInstance == null) {
				mInstance = new WeiboModel();
			}
		}
		return mInstance;
	}

	private WeiboModel() {

	}

	/**
	 * Looks up the official Weibo client by package name; a NameNotFoundException means absent.
	 * GET_UNINSTALLED_PACKAGES also matches a package removed with its data kept.
	 */
	public static boolean isInstall(Context context) {

		boolean isInstall = false;

		try {
			context.getPackageManager().getApplicationInfo("com.sina.weibo",
					PackageManager.GET_UNINSTALLED_PACKAGES);
			isInstall = true;
		} catch (PackageManager.NameNotFoundException e) {

		}

		return isInstall;
	}

	/**
	 * 启动微博单点认证
	 * 
	 * @param activity
	 * @param listener
	 */
	public SsoHandler loginWithSSO(Activity activity, WeiboAuthListener listener) {

		// Without a network nothing is created: the toast is shown, null is returned, and mWeibo
		// and mSsoHandler keep their old values.
		if (NetworkUtil.isNetWorAvailable(activity)) {

			mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://sports.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

			mSsoHandler = new SsoHandler(activity, mWeibo);

			// The result reaches the listener; when SSO goes through another app, the caller's
			// onActivityResult must pass the data to authorizeCallBack.
			mSsoHandler.authorize(listener, activity.getPackageName());

			return mSsoHandler;
		} else {
			Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_LONG).show();
			return null;
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			// Clearing the handler after forwarding makes a repeated activity result a no-op.
			mSsoHandler = null;
		}
	}

	/**
	 * 注销
	 * 
	 * @param context
	 */
	public boolean logout(Context context) {
		// Memory is cleared before storage so later isSessionValid calls reload from the now-empty
		// store; the return value reports only the user-file removal.
		mToken = null;
		mWeiboUser = null;
		TokenKeeper.clear(context);
		return TokenKeeper.clear(context, WeiboUser.class);
	}

	public WeiboModel onComplete(Context mContext, Bundle values) {
		// The in-memory token is replaced even when invalid, but only a valid one is written to
		// storage.
		mToken = new WeiboToken().setValues(values);
		if (mToken.isSessionValid()) {
			// 保存Token
			TokenKeeper.keepToken(mContext, mToken);
		}
		return this;
	}

	/**
	 * 验证Token的有效期
	 * 
	 * @param mContext
	 */
	public boolean isSessionValid(Context mContext) {
		return isSessionValid(mContext, true);
	}

	/**
	 * 验证Token的有效期
	 * 
	 * @param mContext
	 * @param readCache
	 *            是否使用内存中已有的Token，否则从硬盘重新读取
	 */
	public boolean isSessionValid(Context mContext, boolean readCache) {
		// readCache false forces a reload from storage; true still reloads when nothing is cached,
		// and a null from storage counts as invalid.
		if (!readCache || mToken == null) {
			mToken = TokenKeeper.readToken(mContext);
		}
		return mToken == null ? false : mToken.isSessionValid();
	}

	public WeiboToken getWeiboToken() {
		return this.mToken;
	}

	public WeiboUser getWeiboUser() {
		return this.mWeiboUser;
	}

	/**
	 * Blocking network call, so run it off the main thread. It returns the stored user when
	 * present. Otherwise it fetches users/show with the loaded token's access token and uid;
	 * without a loaded token it returns null.
	 */
	public WeiboUser getWeiboUser(Context mContext) {

		// Reassigning the field from storage also means that if the fetch below fails, mWeiboUser
		// is still null and null is returned.
		mWeiboUser = (WeiboUser) TokenKeeper.readSerializable(mContext,
				WeiboUser.class);

		if (mWeiboUser != null) {
			return mWeiboUser;

		} else if (mToken == null) {
			return null;
		} else {

			HttpClient mHttpClient = HttpClientManager.getHttpClient();

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("access_token", mToken
					.getAccess_token()));
			parameters.add(new BasicNameValuePair("uid", mToken.getUid()));
			String url = HttpClientManager.format("https://api.weibo.com/2/users/show.json?",
					parameters, false);
			Config.e("https://api.weibo.com/2/users/show.json");
			HttpUriRequest request = new HttpGet(url);
			try {
				HttpResponse response = mHttpClient.execute(request);

				String json = HttpClientManager.getStringContent(response);

				// An empty body leaves the user null and nothing is stored.
				if (!TextUtils.isEmpty(json)) {

					JSONObject jsonObj = new JSONObject(json);

					mWeiboUser = new WeiboUser().setValue(jsonObj);

					// Storing the user lets later calls return it without a network request, until
					// logout clears it.
					TokenKeeper.keepSerializable(mContext, mWeiboUser);

				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mWeiboUser;
		}

	}

	/**
	 * Builds, but does not execute, a GET for short-URL expansion: the app key goes as "source"
	 * plus one url_short pair per argument. With no arguments, only the source is sent.
	 */
	public static HttpUriRequest getShortUrl_Expand(String... url_short) {

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("source", "YOUR_WEIBO_APP_KEY"));

		for (String string : url_short) {
			parameters
					.add(new BasicNameValuePair("url_short", string));
		}

		String url = HttpClientManager.format("https://api.weibo.com/2/short_url/expand.json",
				parameters);

		Config.e(url);

		return new HttpGet(url);

	}

	/**
	 * 分享新闻或比赛，微博带新闻快照截图
	 * 
	 * @param shareData
	 * 
	 */
	public SinaHttpResponse shareNewsOrMatchWithScreenShot(ShareData shareData) {

		// The result starts as Failed and ends up with either the HTTP status or the API error
		// code.
		SinaHttpResponse sinaResponse = new SinaHttpResponse(
				SinaHttpResponse.Failed);
		SinaHttpsUtils httpsUtils = new SinaHttpsUtils();
		// 响应包装
		SinaHttpResponse httpInfo = httpsUtils.httpsPostWithPic(
				"https://api.weibo.com/2/statuses/upload.json", shareData.content,
				shareData.screenShotUrl, shareData.getAccess_token());

		sinaResponse.setStatusCode(httpInfo.getStatusCode());

		if (httpInfo.getStatusCode() == SinaHttpResponse.Success) {

			// Only a successful call passes the raw response JSON through.
			sinaResponse.setJson(httpInfo.getJson());

		} else {
			// On failure the JSON field carries the Chinese error message instead of the body, and
			// the status becomes the API error code.
			WeiboErrorInfo wi = new WeiboErrorInfo(httpInfo.getJson());
			sinaResponse.setJson(wi.getError_CN());
			sinaResponse.setStatusCode(wi.getError_code());
		}
		return sinaResponse;
	}

	/**
	 * 转发新聞带图片，接入新浪微博 wrap https
	 * 
	 * @param shareData
	 */
	public SinaHttpResponse shareNewsWithPicToWeibo(ShareData shareData) {

		SinaHttpResponse sinaResponse = new SinaHttpResponse(
				SinaHttpResponse.Failed);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// A missing in-memory token yields NoLoginSina without any request; this method does not
		// reload the token from storage.
		String access_token = mToken == null ? null : mToken.getAccess_token();
		if (access_token == null) {
			sinaResponse.setStatusCode(SinaHttpResponse.NoLoginSina);
		} else {
			String imageUrl = null;

			// Slideshow news shares its image URL; every other data type shares the video URL
			// field.
			if (shareData.dataType == ShareData.DataType.ENewsWithSlide) {
				imageUrl = shareData.imageContentUrl;
			} else {
				imageUrl = shareData.videoContentUrl;
			}

			String status = shareData.content;
			// With no media URL the share becomes a plain text post with no location, since 0,0
			// skips lat and long, and no annotations.
			if (null == imageUrl) {
				sinaResponse = shareTextToWeibo(access_token, status, 0, 0,
						null);
			} else {

				String source = "YOUR_WEIBO_APP_KEY";
				params.add(new BasicNameValuePair("source", source));
				params.add(new BasicNameValuePair("access_token", access_token));
				// A blank status is replaced by a default hashtag so the request still carries
				// text.
				if (status == null || status.trim().equals("")) {
					status = "#分享图片#";
				}
				params.add(new BasicNameValuePair("status", status));
				params.add(new BasicNameValuePair("url", imageUrl));

				SinaUtils.log(this.getClass(), "weibo2_update.url"
						+ "https://api.weibo.com/2/statuses/upload_url_text.json");

				SinaHttpsUtils httpsUtils = new SinaHttpsUtils();

				// 响应包装
				SinaHttpResponse httpInfo = httpsUtils.httpsPost(
						"https://api.weibo.com/2/statuses/upload_url_text.json", params);

				SinaUtils.log(this.getClass(), "URL_Weibo2_Upload_Url."
						+ "statusCode=" + httpInfo.getStatusCode());
				SinaUtils.log(this.getClass(), "URL_Weibo2_Upload_Url."
						+ "json=" + httpInfo.getJson());

				sinaResponse.setStatusCode(httpInfo.getStatusCode());

				// On success only the status code is copied, so callers get no response body from
				// this path.
				if (httpInfo.getStatusCode() != SinaHttpResponse.Success) {
					WeiboErrorInfo wi = new WeiboErrorInfo(httpInfo.getJson());
					sinaResponse.setJson(wi.getError_CN());
					sinaResponse.setStatusCode(wi.getError_code());
				}

			}

		}
		return sinaResponse;

	}

	/**
	 * 转发文字微博，接入新浪微博 wrap https
	 * 
	 * @param access_token
	 * @param status
	 * @param lat
	 * @param longitude
	 * @param annotations
	 */
	public SinaHttpResponse shareTextToWeibo(String access_token,
			String status, float lat, float longitude, String annotations) {

		SinaHttpResponse sinaResponse = new SinaHttpResponse(
				SinaHttpResponse.Failed);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Checks run in order: a null token gives NoLoginSina, then a blank status gives
		// ParamsError; neither sends a request.
		if (access_token == null) {
			sinaResponse.setStatusCode(SinaHttpResponse.NoLoginSina);
		} else {

			params.add(new BasicNameValuePair("access_token", access_token));
			if (status != null && !status.trim().equals("")) {
				params.add(new BasicNameValuePair("status", status));

				// Location is sent only when both values are non-zero; for example, lat 31.2 with
				// longitude 0 sends neither. Floats become text by string concatenation.
				if (lat != 0 && longitude != 0) {
					params.add(new BasicNameValuePair("lat", lat + ""));
					params.add(new BasicNameValuePair("long", longitude + ""));
				}

				if (annotations != null && !annotations.trim().equals("")) {
					params.add(new BasicNameValuePair("annotations",
							annotations));
				}

				SinaUtils.log(this.getClass(), "weibo2_update.url"
						+ "https://api.weibo.com/2/statuses/update.json");

				SinaHttpsUtils httpsUtils = new SinaHttpsUtils();

				// 响应包装
				SinaHttpResponse httpInfo = httpsUtils.httpsPost(
						"https://api.weibo.com/2/statuses/update.json", params);

				SinaUtils.log(this.getClass(), "weibo2_update." + "statusCode="
						+ httpInfo.getStatusCode());
				SinaUtils.log(this.getClass(), "weibo2_update." + "json="
						+ httpInfo.getJson());

				sinaResponse.setStatusCode(httpInfo.getStatusCode());

				// A failure swaps in the API error code and Chinese message, as in the other share
				// methods.
				if (httpInfo.getStatusCode() != SinaHttpResponse.Success) {
					WeiboErrorInfo wi = new WeiboErrorInfo(httpInfo.getJson());
					sinaResponse.setJson(wi.getError_CN());
					sinaResponse.setStatusCode(wi.getError_code());
				}
			} else {

				sinaResponse.setStatusCode(SinaHttpResponse.ParamsError);
				return sinaResponse;
			}
		}

		return sinaResponse;

	}

}
