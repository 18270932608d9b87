/*
 * Builds advertising requests for several ad slots and hands each one to a ProtocolTask that
 * reports to a single listener. Each public set method fills an AdSdkParameter (or, for the news
 * list, a plain URL) and wraps the request URL from UrlRequest in the matching ADParser subclass.
 * requestData then runs that parser on a new task. The static SendDetectToSax fires a list of URLs
 * on a shared executor, one runnable per URL.
 */
package com.sydevo.sports.ad_sdk;

import android.content.Context;
import android.util.Log;

import com.sydevo.sports.ad_sdk.listener.AdSdkListenter;
import com.sydevo.sports.ad_sdk.util.ADParser;
import com.sydevo.sports.ad_sdk.util.AdSdkParameter;
import com.sydevo.sports.ad_sdk.util.ExecutorUtil;
import com.sydevo.sports.ad_sdk.util.FocusADParser;
import com.sydevo.sports.ad_sdk.util.NewsAdParser;
import com.sydevo.sports.ad_sdk.util.PlayParser;
import com.sydevo.sports.ad_sdk.util.ProtocolTask;
import com.sydevo.sports.ad_sdk.util.RequestRunnable;
import com.sydevo.sports.ad_sdk.util.TeamADParser;
import com.sydevo.sports.ad_sdk.util.UrlRequest;

import java.util.List;

public class AD_SDK {
	public Context mContext;
	/**
	 * Passed to every ProtocolTask this object creates, so results of all ad requests made through
	 * one AD_SDK reach the same callback.
	 */
	private AdSdkListenter mAdSdkListenter;
	/**
	 * Copied into each AdSdkParameter-based request; the news list request does not carry it.
	 */
	private String imei;
	public AD_SDK(Context context,AdSdkListenter listener,String imei){
		mContext=context;
		mAdSdkListenter=listener;
		this.imei=imei;
	}
	/**
	 * 新闻列表广告
	 */
	public void setNewsListParms(String App_client){
		// The news list URL comes straight from UrlRequest.getNewsListAdUrl with App_client,
		// without an AdSdkParameter.
		NewsAdParser mAdParser=new NewsAdParser();
		mAdParser.setHttpUriRequest(UrlRequest.getNewsListAdUrl(App_client));
		requestData(mAdParser);
	}
	/**
	 * 暂停广告
	 */
	public void setPauseParms(String App_client){
		// Slot id, size, App_client as ads_flag and imei go into the parameter object, and
		// UrlRequest.PostAdUrl turns them plus the context into the request URL.
		AdSdkParameter mAdParameter=new AdSdkParameter();
		mAdParameter.setAdvertising_id("apppause");
		mAdParameter.setSize("600*480");
		mAdParameter.setAds_flag(App_client);
		mAdParameter.setImei(imei);
		PlayParser  mAdParser=new PlayParser();
		mAdParser.setHttpUriRequest(UrlRequest.PostAdUrl(mContext, mAdParameter));
		requestData(mAdParser);
	}
	/**
	 * 焦点图广告
	 */
	public void setFocusImageParms(){
		// The focus image request sets no ads_flag, only slot id, size and imei.
		AdSdkParameter mAdParameter=new AdSdkParameter();
		mAdParameter.setAdvertising_id("PDPS000000051831");
		mAdParameter.setSize("480*240");
		mAdParameter.setImei(imei);
		FocusADParser  mAdParser=new FocusADParser();
		mAdParser.setHttpUriRequest(UrlRequest.PostAdUrl(mContext, mAdParameter));
		requestData(mAdParser);
	}
	/**
	 * 战队Icon
	 */
	public void setTeamAdParms(String team_id){
		// The team icon request identifies the team by team_id and sets no size.
		AdSdkParameter mAdParameter=new AdSdkParameter();
		mAdParameter.setAdvertising_id("applogoteam");
		mAdParameter.setTeam_id(team_id);
		mAdParameter.setImei(imei);
		TeamADParser  mAdParser=new TeamADParser();
		mAdParser.setHttpUriRequest(UrlRequest.PostAdUrl(mContext, mAdParameter));
		requestData(mAdParser);
	}
	public void setBannerAdParms(String App_client){
		AdSdkParameter mAdParameter=new AdSdkParameter();
		mAdParameter.setAdvertising_id("appbackground");
		mAdParameter.setSize("588*70");
		mAdParameter.setAds_flag(App_client);
		mAdParameter.setImei(imei);
		// The banner slot reuses TeamADParser to read its response.
		TeamADParser  mAdParser=new TeamADParser();
		mAdParser.setHttpUriRequest(UrlRequest.PostAdUrl(mContext, mAdParameter));
		requestData(mAdParser);
	}
	/**
	 * 点播广告
	 */
	public void setVideoPlayAdParms(String App_client,String video_length){
		AdSdkParameter mAdParameter=new AdSdkParameter();
		mAdParameter.setAdvertising_id("apphead");
		mAdParameter.setApp_client("");
		mAdParameter.setCarrier("");
		mAdParameter.setSize("294*164");
		mAdParameter.setAds_flag(App_client);
		mAdParameter.setVideo_length(video_length);
		mAdParameter.setImei(imei);
		PlayParser  mAdParser=new PlayParser();
		mAdParser.setHttpUriRequest(UrlRequest.PostAdUrl(mContext, mAdParameter));
		requestData(mAdParser);
	}
	/**
	 * 直播广告
	 */
	public void setLivePlayAdParms(String App_client,String media_tags,String match_id){
		AdSdkParameter mAdParameter=new AdSdkParameter();
		mAdParameter.setAdvertising_id("applivehead");
		mAdParameter.setSize("568*320");
		mAdParameter.setAds_flag(App_client);
		mAdParameter.setMedia_tags(media_tags);
		// match_id is stored in the parameter's game number field.
		mAdParameter.setGame_num(match_id);
		mAdParameter.setImei(imei);
		PlayParser  mAdParser=new PlayParser();
		mAdParser.setHttpUriRequest(UrlRequest.PostAdUrl(mContext, mAdParameter));
		requestData(mAdParser);
	}

	/**
	 * Each call creates a fresh ProtocolTask, so several ad requests can be in flight at once. The
	 * listener is attached before execute so results have somewhere to go.
	 */
	public void requestData(ADParser mADParser){
		ProtocolTask task = new ProtocolTask();
		task.setOnProtocolTaskListener(mAdSdkListenter);
		task.execute(mADParser);
	}
	public static void SendDetectToSax(List<String> mCList){
		// A null or empty list returns at once and submits nothing.
		if(mCList==null || mCList.size()==0){
			return;
		}
		for(String mString:mCList){
			// Each URL becomes its own RequestRunnable on the executor from
			// ExecutorUtil.getPlural, so this method returns without waiting for any request.
			RequestRunnable mRunnable=new RequestRunnable(mString);
			Log.e("sendDetectToSax", mString);
			ExecutorUtil.getPlural().execute(mRunnable);
		}
	}
}
