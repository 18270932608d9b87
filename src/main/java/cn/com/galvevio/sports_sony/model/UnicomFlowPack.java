/*
 * Tracks whether the device is on the carrier's 3G network and whether the user has subscribed to
 * the flow pack, and opens web pages for login, ordering and cancelling. A single instance moves
 * through CHECK_3GNET, GET_NUMBER, CHECK_ORDER and END. Each step advances only on success, so a
 * later checkUnicom call resumes where the last one stopped. Results are stored through SinaUrl
 * and broadcast through a Handler to two listener types. The static fields are shared by every
 * caller.
 */
package cn.com.galvevio.sports_sony.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.inter.ListenerManager;
import cn.com.galvevio.sports_sony.inter.OnUnicomChangeListener;
import cn.com.galvevio.sports_sony.parser.UnicomIsOrderParser;
import cn.com.galvevio.sports_sony.parser.UnicomNumberParser;
import cn.com.galvevio.sports_sony.utils.Constant;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import cn.com.galvevio.sports_sony.utils.SportsUtil;

import custom.android.net.HttpClientManager;
import custom.android.net.NetworkUtil;
import custom.android.util.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

/**
 * 流量包的检查、特权的获取
 * 
 */
public class UnicomFlowPack {

	public static final boolean isOpen = false;
	/**
	 * Values of the stored order status; ORDER_NO is the default when nothing is stored.
	 */
	public static final int ORDER_SUCCESS = 0;
	public static final int ORDER_CANCEL = 1;
	public static final int ORDER_NO = -1;

	/**
	 * isUnicom is only ever set to true in this class; isWifi follows the last non-empty network
	 * type.
	 */
	private static boolean isUnicom, isWifi;
	private static UnicomFlowPack mPack;
	private HttpClient mHttpClient = HttpClientManager.getHttpClient();
	/**
	 * Holds the application context, so the singleton keeps no reference to an activity.
	 */
	private static Context mContext;

	enum Step {
		CHECK_3GNET, GET_NUMBER, CHECK_ORDER, END
	}

	private Step mStep = Step.CHECK_3GNET;

	private UnicomFlowPack() {
	}

	/**
	 * Each call replaces mContext with the newest caller's application context, even when the
	 * instance already exists.
	 */
	public static UnicomFlowPack getInstance(Context context) {
		mContext = context.getApplicationContext();
		if (mPack == null) {
			mPack = new UnicomFlowPack();
		}
		return mPack;
	}

	/**
	 * The network steps run on a new thread because they make blocking HTTP calls.
	 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkUnicom();
			}
		}).start();
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the instance, so
	 * sendNotice runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sendNotice();
		}
	};

	public Handler getHandler() {
		return mHandler;
	}

	private void sendNotice() {
		Map<Integer, Boolean> args = new HashMap<Integer, Boolean>();
		// Both listeners receive the same map: the UNICOM key means the network is the carrier's,
		// the ORDER key means subscribed.
		args.put(OnUnicomChangeListener.UNICOM, isUnicom);
		args.put(OnUnicomChangeListener.ORDER, isOrder());
		ListenerManager.onChange(ListenerManager.TYPE_UNICOM_MAIN, args);
		ListenerManager.onChange(ListenerManager.TYPE_UNICOM_PLAY, args);
	}

	/**
	 * 非wifi网络即视为3G网络
	 * 
	 * @return
	 */
	public static boolean is3G() {
		return !isWifi;
	}

	public static boolean isUnicom3G() {
		return isUnicom;
	}

	/**
	 * 网络类型为wifi时记录为wifi网络
	 * 
	 * @param networkType
	 * @return
	 */
	public UnicomFlowPack checkNetwork(String networkType) {
		// An empty type keeps the earlier isWifi value.
		if (!TextUtils.isEmpty(networkType)) {
			// isWifi follows the given type here. An empty type leaves the earlier value.
			isWifi = networkType.equalsIgnoreCase("wifi");
		}
		return this;
	}

	public UnicomFlowPack checkUnicom() {
		String networkType = NetworkUtil.getNetworkType(mContext);
		checkNetwork(networkType);

		// Only the first step checks the access point. A network such as "wifi" returns here
		// before any request or notice; once it passes, later calls skip this check.
		if (Step.CHECK_3GNET == mStep) {
			// Unicom's 3G access points: 3gnet, and 3gwap (the player asks to switch it to 3gnet).
			if (!"3gnet".equalsIgnoreCase(networkType) && !"3gwap".equalsIgnoreCase(networkType)) {
				return this;
			}
			isUnicom = true;
			mStep = Step.GET_NUMBER;
		}
		// Each call acts only if the step matches, so on a first full success one chain runs
		// GET_NUMBER, CHECK_ORDER and ends at END.
		getNumber().checkOrder(false);
		// The right menu and the player hear of the state on the handler's thread.
		mHandler.sendEmptyMessage(0);
		return this;
	}

	public UnicomFlowPack getNumber() {
		// A stored cookie skips the request. Otherwise the server is asked for the mobile number;
		// an empty number or the literal "null" keeps the step at GET_NUMBER, so the next
		// checkUnicom retries.
		if (Step.GET_NUMBER == mStep) {
			if (SinaUrl.readCookie()) {
				mStep = Step.CHECK_ORDER;
			} else {
				try {
					HttpResponse response = mHttpClient.execute(SinaUrl.getCheckUnicom3G());
					String json = HttpClientManager.getStringContent(response);
					UnicomNumberParser parser = new UnicomNumberParser(json);
					if (!TextUtils.isEmpty(parser.getMob()) && !"null".equals(parser.getMob())) {
						SinaUrl.saveCookie(parser.getMob(), 30);
						mStep = Step.CHECK_ORDER;
					}
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return this;
	}

	/**
	 * 用于查询订购状态
	 * 
	 * @param alone
	 *            是否为单独检查,每次都进行检查
	 * @return
	 */
	public UnicomFlowPack checkOrder(boolean alone) {
		// With alone set to true, the check runs at any step; on success it still moves the step
		// to END.
		if (Step.CHECK_ORDER == mStep || alone) {
			try {
				HttpResponse response = mHttpClient.execute(SinaUrl.getIsOrder());
				String json = HttpClientManager.getStringContent(response);
				UnicomIsOrderParser parser = new UnicomIsOrderParser(json);
				Config.d(json);
				saveOrderStatus(parser);
				mStep = Step.END;
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return this;
	}

	private UnicomFlowPack saveOrderStatus(UnicomIsOrderParser parser) {
		// A response with no user mobile is ignored. Type "0" stores "0" as the cancel end time,
		// and type "1" stores the given end time only if it is non-empty. Any other type leaves
		// the stored end time as it was.
		if (!TextUtils.isEmpty(parser.getUsermob())) {
			saveOrderStatus(parser.getStatus());
			String type = parser.getType();
			if (type.equals("0")) {
				SinaUrl.saveCancelOrderEndTime("0");
			} else if (type.equals("1") & !TextUtils.isEmpty(parser.getEndtime())) {
				SinaUrl.saveCancelOrderEndTime(parser.getEndtime());
			}
		}
		return this;
	}

	/**
	 * 0-订购改为已订购 <br />
	 * 1-退订（非手动退订）改为已退订
	 * 
	 * @param orderStatus
	 */
	public static void saveOrderStatus(int orderStatus) {
		SinaUrl.saveOrderStatus(orderStatus);
	}

	/**
	 * -1-未查询到生效中的订购 <br />
	 * 0-已订购 <br />
	 * 1-已退订 <br />
	 * other-退订中 <br />
	 * 
	 * @return
	 */
	public static int getOrderStatus() {
		// For example, a stored 0 with readCancelOrderEndTime() true is reported as ORDER_CANCEL
		// (1).
		int status = SinaUrl.readOrderStatus(ORDER_NO);
		if (status == ORDER_SUCCESS && SinaUrl.readCancelOrderEndTime()) {
			status = ORDER_CANCEL;
		}
		return status;
	}

	public static boolean isOrder() {
		// Reads the raw stored value without the end-time adjustment, so this can be true while
		// getOrderStatus returns ORDER_CANCEL.
		return SinaUrl.readOrderStatus(ORDER_NO) == ORDER_SUCCESS;
	}

	/*************************** FLOW *************************************************/
	/**
	 * 处理webview登陆
	 * 
	 * @param context
	 */
	public static void handleUnicomWebOperate(Context context) {
		// With a cookie, a true cancel end time opens the order page and false opens the cancel
		// page; without a cookie, the SMS login page opens.
		if (SinaUrl.readCookie()) {
			if (SinaUrl.readCancelOrderEndTime()) {
				Order(context);
			} else {
				cancelOrder(context);
			}
		} else {
			SmsNumber(context);
		}
	}

	/**
	 * 进入短信登陆的webview
	 * 
	 * @param context
	 */
	public static void SmsNumber(Context context) {
		Intent intent = SportsUtil.getSecondActivityIntent(context, Constant.FRAGMENT_UNICOM_WEBVIEW);
		Bundle bundle = new Bundle();
		// The title goes directly into the intent extras and the URL into the bundle; putExtras
		// merges both.
		intent.putExtra("key_title", context.getString(R.string.title_unicom_sms));
		bundle.putString("key_url", SinaUrl.getSmsNumber());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 进入订购流量包的webview
	 * 
	 * @param context
	 */
	public static void Order(Context context) {
		Intent intent = SportsUtil.getSecondActivityIntent(context, Constant.FRAGMENT_UNICOM_WEBVIEW);
		Bundle bundle = new Bundle();
		intent.putExtra("key_title", context.getString(R.string.title_unicom_order));
		bundle.putString("key_url", SinaUrl.getOrder());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 进入退订流量包的webview
	 * 
	 * @param context
	 */
	public static void cancelOrder(Context context) {
		Intent intent = SportsUtil.getSecondActivityIntent(context, Constant.FRAGMENT_UNICOM_WEBVIEW);
		Bundle bundle = new Bundle();
		intent.putExtra("key_title", context.getString(R.string.title_unicom_cancelorder));
		// setFlags replaces any flags already on the intent; only this page adds NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bundle.putString("key_url", SinaUrl.getCancelOrder());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
