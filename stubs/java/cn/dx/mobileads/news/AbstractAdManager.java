/*
 * Stand-in for the ad SDK core's manager (cn.dx.mobileads.news.AbstractAdManager). There is no ad
 * server: every request is answered "no ad" (onFailedToReceiveAd with NO_FILL), delivered on the
 * main thread, so the app's screens move on as they do when no ad is booked.
 */
package cn.dx.mobileads.news;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.dx.mobileads.news.util.LogUtils;

public abstract class AbstractAdManager {

	protected final Activity mActivity;
	protected final Ad mAd;
	protected final String mPosId;
	private AdListener mAdListener;
	private boolean mReceiveAdSuccess;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	protected AbstractAdManager(Activity activity, Ad ad, Object unused, String posId) {
		mActivity = activity;
		mAd = ad;
		mPosId = posId;
	}

	public boolean isReceiveAdSuccess() {
		return mReceiveAdSuccess;
	}

	public void resetReceiveAdSuccess() {
		mReceiveAdSuccess = false;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public AdListener getAdListener() {
		return mAdListener;
	}

	public Activity getCurrentActivity() {
		return mActivity;
	}

	/** No request is ever in flight. */
	public Object getAdLoader() {
		return null;
	}

	public void executeAdRequest(AdRequest adRequest) {
		LogUtils.info("No ad for position " + mPosId);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailedToReceiveAd(AdRequest.ErrorCode.NO_FILL);
			}
		});
	}

	public void cancelLoadAd() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void onFailedToReceiveAd(AdRequest.ErrorCode errorCode) {
		mReceiveAdSuccess = false;
		if (mAdListener != null) {
			mAdListener.onFailedToReceiveAd(mAd, errorCode);
		}
	}

	/** There is never another ad to switch to. */
	public void switchAd() {
		executeAdRequest(new AdRequest());
	}
}
