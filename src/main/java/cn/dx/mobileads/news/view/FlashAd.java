/*
 * Wraps a splash-screen ad around one cached ad manager and one full-screen dialog that shares it.
 * The constructor checks permissions first and only then builds both. loadAd removes the manager's
 * refresh handler and sends the request. show() works only after a successful load: it clears the
 * "received" flag and asks the dialog to display. If the permission check fails, both fields stay
 * null, so each method here returns false, logs or does nothing.
 */
package cn.dx.mobileads.news.view;

import android.app.Activity;

import cn.dx.mobileads.news.ActionAndParams;
import cn.dx.mobileads.news.Ad;
import cn.dx.mobileads.news.AdListener;
import cn.dx.mobileads.news.AdManagerWithCache;
import cn.dx.mobileads.news.AdRequest;
import cn.dx.mobileads.news.util.AdUtil;
import cn.dx.mobileads.news.util.LogUtils;

import java.util.HashMap;

/**
 * 闪屏广告
 *
 */
public class FlashAd implements Ad{
	private FlashAdDialog flashAdImageDialog = null;
	private AdManagerWithCache adManagerWithCache = null;

	public FlashAd(Activity activity,String posid){
		// When the permission check fails, init is skipped, and every other method relies on its
		// own null check of the fields left unset.
		if (hasPermission(activity)) 
			init(activity,posid);
	}
	private void init(Activity activity,String posid) {
		// 添加缓存控制器 
		adManagerWithCache = new AdManagerWithCache(activity,this, null, posid, AdManagerWithCache.MANUAL_REFRESH_CACHE);
		// 设置activity的参数，没有实际作用
		HashMap<String, String> params = new HashMap<String, String>();
		// 初始化一个插屏广告的dialog
		flashAdImageDialog = new FlashAdDialog(activity, adManagerWithCache,
				new ActionAndParams("flashAd", params),android.R.style.Theme_NoTitleBar_Fullscreen);
		
		// With both set to false, the Back key and outside taps cannot close the splash. Only
		// close() or dismiss() can end it.
		flashAdImageDialog.setCancelable(false);
		flashAdImageDialog.setCanceledOnTouchOutside(false);

	}
	/**
	 * 是否已经准备好 广告加载完成
	 * @return
	 * true 是
	 * false 否
	 */
	@Override
	public boolean isReady() {
		// True only if construction succeeded and the manager reports a received ad. show() clears
		// that report, so readiness lasts for one display.
		return adManagerWithCache != null && adManagerWithCache.isReceiveAdSuccess();
	}
	

	// 加载广告
	@Override
	public void loadAd(AdRequest adRequest) {
		// A null manager means the constructor's permission check failed.
		if (adManagerWithCache == null) {
			LogUtils.warning("init error.");
		} else if (adManagerWithCache.getCurrentActivity() == null) {
			LogUtils.warning("activity was null while checking permissions.");
		} else {
			// The manager's refresh handler is removed before the request is issued, then the
			// request goes to the same manager the dialog reads from.
			adManagerWithCache.removeRefreshCacheHandler();
			adManagerWithCache.executeAdRequest(adRequest);
		}

	}
	/**
	 * 显示广告 仅在广告加载完成后才有作用 否则广告不显示
	 */
	public void show() {
		if (isReady()) {
			// The flag is reset before the dialog is shown, so calling show() twice after one
			// loadAd displays once and then only logs.
			adManagerWithCache.resetReceiveAdSuccess();
			// Skips the call if the dialog is already on screen, so a second show cannot restart
			// the display timer.
			if (flashAdImageDialog != null && !flashAdImageDialog.isShowing()) {
				flashAdImageDialog.showDialog();
			}
		} else {
			LogUtils.info("Cannot show interstitial because it is not loaded and ready.");
		}
	}
	

	// 销毁广告
	@Override
	public void destroy() {
		// Only the manager is closed here. The dialog is not dismissed.
		if (adManagerWithCache != null)
			adManagerWithCache.close();
	}
	// 设置广告监听事件
	@Override
	public void setAdListener(AdListener adListener) {
		if (adManagerWithCache != null)
			adManagerWithCache.setAdListener(adListener);
	}
	// 停止加载广告
	@Override
	public void stopLoading() {
		//不需要实现
	}
	// 显示广告关闭按钮
	@Override
	public void showCloseButton() {
		//不需要实现
	}
	// 隐藏广告关闭按钮
	@Override
	public void hideCloseButton() {
		//不需要实现
	}
	// 界面pause
	@Override
	public void onPause() {
		//不需要实现
	}
	// 界面resume
	@Override
	public void onResume() {
		//不需要实现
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
		if (adManagerWithCache != null)
			adManagerWithCache.resetAdtempVisible();
	}
	
	/**
	 * 仅在广告显示的时候有用，用来关闭广告
	 */
	public void close() {
		// Has no effect until the dialog's display-time timeout has fired, because
		// FlashAdDialog.close only dismisses after that.
		if (flashAdImageDialog != null)
			flashAdImageDialog.close();
	}
	
	/**
	 * 判断广告API是否获取到广告
	 * @return true代表有广告，false代表没有 
	 */
	public boolean hasAd() {
		// Answered by the manager's own hasAd, separately from the received flag that isReady and
		// show() use.
		return adManagerWithCache != null && adManagerWithCache.hasAd();
	}
	
}
