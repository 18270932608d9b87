/*
 * Sends one HTTP request to a host and path on whatever thread runs it. The URL constructor
 * prepares a GET whose response is only logged. The host, path and params constructor prepares a
 * form POST whose outcome goes to a HandlerPingUrlReslut. AdUtil supplies the network status, the
 * connection and the shared headers. No request is made when the status is UNKNOW or no connection
 * is returned.
 */
package cn.dx.mobileads.news.action;

import android.content.Context;
import android.net.Uri;

import cn.dx.mobileads.news.util.AdUtil;
import cn.dx.mobileads.news.util.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;

public final class PingUrl implements Runnable {

	/**
	 * Used only to read the current network status.
	 */
	private Context context;
	private String host;
	private String path;
	private Map<String, String> params;
	/**
	 * Set by the constructor: true for the URL form and false for the POST form. run dispatches on
	 * it.
	 */
	private boolean isGet		= true;
	private HandlerPingUrlReslut handlerPingUrlReslut;

	public PingUrl(String url, Context context) {
		this.context	= context;
		// Only host, path and the still-encoded query are kept, so scheme, port and fragment are
		// dropped. For example, host h with path /p and query a=1 gives path "/p?a=1".
		Uri urlObject	= Uri.parse(url);
		this.host		= urlObject.getHost();
		this.path		= urlObject.getPath();
		if(urlObject.getEncodedQuery() != null){
			this.path	+= "?"+urlObject.getEncodedQuery();
		}
	}

	public PingUrl(String host,String path,Map<String,String> params,Context context,HandlerPingUrlReslut reslut	) {
		this.host		= host;
		this.path		= path;
		this.context 	= context;
		this.params		= params;
		this.handlerPingUrlReslut	= reslut;
		this.isGet		= false;
	}

	public void run() {
		if(isGet){
			get();
		}else{
			post();
		}
	}

	private final void get(){
		HttpURLConnection urlConnection	= null;
		try {
			AdUtil.NetStatus netStatus	= AdUtil.getNetStatus(context);
			urlConnection		= AdUtil.getConnection(host, path, netStatus);
			// The currentnet header carries the network status as a string.
			if(!netStatus.equals(AdUtil.NetStatus.UNKNOW) && urlConnection!=null){
				urlConnection.setRequestProperty("currentnet", ""+netStatus);
				AdUtil.setRequestHeaders(urlConnection);
				urlConnection.setRequestMethod("GET");
				urlConnection.setUseCaches(false);
				urlConnection.setInstanceFollowRedirects(true);
				urlConnection.setConnectTimeout(3000);
				urlConnection.connect();
				String content		= AdUtil.inputStreamToString(urlConnection.getInputStream()).toString();
				LogUtils.debug("ping:"+host+path+",return:"+content);
			}
		} catch (Exception exception) {
			LogUtils.warning("Unable to ping the URL: " + host+path,exception);
		} finally {
			if(urlConnection != null){
				urlConnection.disconnect();
			}
		}
	}

	private final void post(){
		HttpURLConnection urlConnection	= null;
		try {
			AdUtil.NetStatus netStatus	= AdUtil.getNetStatus(context);
			urlConnection		= AdUtil.getConnection(host, path, netStatus);
			if(!netStatus.equals(AdUtil.NetStatus.UNKNOW) && urlConnection!=null){
				urlConnection.setRequestProperty("currentnet", ""+netStatus);
				AdUtil.setRequestHeaders(urlConnection);
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setUseCaches(false);
				urlConnection.setInstanceFollowRedirects(true);
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				urlConnection.connect();
				DataOutputStream dos = null;
				dos = new DataOutputStream(urlConnection.getOutputStream());
				//添加参数
				StringBuilder strBuilder = new StringBuilder();
			    // Pairs are joined as key=value& with no URL encoding, in the map's iteration
			    // order, so values must already be form-encoded. For example, {a=1, b=2} gives
			    // "a=1&b=2&" before the trailing & is cut.
			    for(String pKey:params.keySet()) {
			        String pValue = params.get(pKey);
			        strBuilder.append(pKey).append("=").append(pValue).append("&");
			    }
				LogUtils.debug("strBuilder.length():"+strBuilder.length());
			    //去掉最后一个多余&字符
			    if(strBuilder.length()!=0){
			    	strBuilder.deleteCharAt(strBuilder.length() - 1);
			    }
			    //数据写入
			    String content = strBuilder.toString();
			    LogUtils.debug(" Post content:"+content);
			    // writeBytes keeps only the low byte of each char, so the content must be ASCII.
			    dos.writeBytes(content);
			    
			    dos.flush();
			    dos.close();
			    
			    //数据读取打印日志
			    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				StringBuilder response = new StringBuilder();
				String temp;
				while ((temp = br.readLine()) != null) {
					response.append(temp);
				}
				br.close();
				LogUtils.warning("PingUrl ResponseCode :"+urlConnection.getResponseCode()+" response string: "+response);
				
				// Success needs status 200 and a body ending in "OK". Lines are joined without
				// separators, so the OK must end the last line. Any other outcome calls pingFail.
				if(urlConnection.getResponseCode() == 200 && response.toString().endsWith("OK")){
				  LogUtils.debug("Receive HTTP_OK from server");
				  if(handlerPingUrlReslut!=null){
					  handlerPingUrlReslut.pingSuccess();
				  }

				}else{
					if(handlerPingUrlReslut!=null){
						handlerPingUrlReslut.pingFail();
					}
					LogUtils.warning("Did not receive OK from URL: " + host+path);
				}
			}
		} catch (IOException exception) {
			// An I/O failure is logged and reported as pingFail, and the connection is still
			// released in finally.
			LogUtils.warning("Unable to ping the URL: " + host+path,exception);
			if(handlerPingUrlReslut!=null){
				handlerPingUrlReslut.pingFail();
			}
		} finally {
			if(urlConnection != null){
				urlConnection.disconnect();
			}
		}
	}
	
	/**
	 * Outcome callback for the POST form. It is called on the pinging thread at most once, and not
	 * at all when the request is skipped.
	 */
	public interface HandlerPingUrlReslut{
		public void pingSuccess();
		public void pingFail();
	}
}
