/*
 * Wraps an interstitial ad around either a cached manager in manual-refresh mode or a non-cached
 * one, chosen at construction. loadAd sends the request through the chosen manager. After a
 * successful load, show() clears readiness and launches AdActivity with the action "interstitial"
 * and a close-button flag. The non-cached manager pings its tracking URLs at show time. If the
 * permission check fails, adManager stays null and the methods do nothing or return false.
 */
package cn.dx.mobileads.news.view;

import android.app.Activity;

import cn.dx.mobileads.news.AbstractAdManager;
import cn.dx.mobileads.news.ActionAndParams;
import cn.dx.mobileads.news.Ad;
import cn.dx.mobileads.news.AdActivity;
import cn.dx.mobileads.news.AdListener;
import cn.dx.mobileads.news.AdManagerWithCache;
import cn.dx.mobileads.news.AdManagerWithNoCache;
import cn.dx.mobileads.news.AdRequest;
import cn.dx.mobileads.news.util.AdUtil;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

/**
 * 插入广告
 */
public class InterstitialAd implements Ad {
	private AbstractAdManager adManager;
	private boolean mShowCloseButton = true;

	/**
	 * The two-argument form uses the cached manager.
	 */
	public InterstitialAd(Activity activity,String posid) {
		if (hasPermission(activity))
			init(activity,posid,true);
	}

	public InterstitialAd(Activity activity,String posid, boolean useCache) {
		if (hasPermission(activity))
			init(activity, posid,useCache);
	}

	private void init(Activity activity, String posid,boolean useCache) {
		if(useCache){
			adManager = new AdManagerWithCache(activity,this, null,posid,AdManagerWithCache.MANUAL_REFRESH_CACHE);
		}else{
			adManager = new AdManagerWithNoCache(activity, this, null,posid);
		}
	}
	@Override
	public boolean isReady() {
		return adManager != null && adManager.isReceiveAdSuccess();
	}

	@Override
	public void loadAd(AdRequest adRequest) {
		if (adManager == null)
			return;
		// Clears the cached ad info before the new request.
		if(adManager instanceof AdManagerWithCache){
			((AdManagerWithCache) adManager).setAdinfo(null);
		}
		adManager.executeAdRequest(adRequest);
	}


	/**
	 * 刷新广告（刷新广告缓存）
	 * <br/>注意：这个函数只支持有缓存的实现
	 */
	public void refreshCache() {
		// Does nothing with the non-cached manager.
		if(adManager instanceof AdManagerWithCache){
			((AdManagerWithCache) adManager).refreshAdCache();
		}

	}

	/**
	 * 显示广告 仅在广告加载完成后才有作用 否则广告不显示
	 */
	public void show() {
		if (isReady()) {
			// Resetting first means each successful load allows one launch.
			adManager.resetReceiveAdSuccess();
			// Only the non-cached manager's tracking URLs are pinged here, when the ad is shown.
			if (adManager instanceof AdManagerWithNoCache) {
				((AdManagerWithNoCache) adManager).pingTrackingURLs();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			// mShowCloseButton starts true and no method in this class assigns it, so "true" is
			// passed.
			params.put("showclosebutton", mShowCloseButton ? "true" : "false");
			AdActivity.launchAdActivity(adManager, new ActionAndParams(
					"interstitial", params));
		} else {
			LogUtils.info("Cannot show interstitial because it is not loaded and ready.");
		}
	}


	@Override
	public void setAdListener(AdListener adListener) {
		if (adManager != null)
			adManager.setAdListener(adListener);
	}

	// 停止加载广告
	@Override
	public void stopLoading() {
		// Only this wrapper forwards stopLoading to the manager. Its other lifecycle methods are
		// empty.
		if (adManager != null)
			adManager.cancelLoadAd();
	}

	// 显示插入广告 插入广告不需要
	@Override
	public void showCloseButton() {
	}

	// 隐藏插入广告 插入广告不需要
	@Override
	public void hideCloseButton() {
	}

	// 释放资源 插入广告不需要
	@Override
	public void destroy() {

	}

	// pause插入广告
	@Override
	public void onPause() {

	}

	// resume插入广告
	@Override
	public void onResume() {

	}

	// 检查权限
	private boolean hasPermission(Activity context) {

		boolean hasPermission = AdUtil.checkPermission(context);
		if (!hasPermission) {
			LogUtils.error("You must have INTERNET and ACCESS_NETWORK_STATE permissions in AndroidManifest.xml.");
		}
		return hasPermission;
	}

	@Override
	public void resetAdtempVisible() {
		// Does nothing unless the manager is the cached one.
		if(adManager instanceof AdManagerWithCache){
			((AdManagerWithCache) adManager).resetAdtempVisible();
		}
	}
	

}
