/*
 * Public static settings and runtime state for the lottery module, all mutable, so any assignment
 * is seen by every reader in the process. Request URLs are built by plain concatenation: a host
 * such as serverURL, a path starting with '/', then parameter names that already carry '&' and
 * '=', each followed by its value. fixedParams collects the parameters every request carries, and
 * the respCode strings are compared with reply codes as text.
 */
package com.cysabex.sdk.tool;

import com.cysabex.sdk.data.CPObject;
import com.cysabex.sdk.data.LotteryBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 彩票模块的设置: 服务器与页面地址, 请求路径与参数名, 签名密钥, 应答码, 单价与超时,
 * 以及运行时共享的彩种列表, 登录对象和屏幕尺寸.
 * Addresses use host names (stubs/hosts maps them to this machine in tests and the start).
 */
public final class Config {

	/** 调试日志开关 */
	public static boolean debugFlag = false;

	// ---------------- 服务器与页面 ----------------
	/** 彩票接口服务器 */
	public static String serverURL = "http://lottery.sportsapp.example";
	/** 彩票 wap 页面服务器 (充值) */
	public static String aicaiWap = "http://m.lottery.sportsapp.example";

	/** 开奖列表 (调用处会追加 "?gameId=", 此处不得含 '?') */
	public static String kaijiang = "/wap/kaijiang.do";
	/**
	 * Like kaijiang, these begin with '/' while the hosts end without one, so joining them gives a
	 * single slash.
	 */
	public static String chongzhiWap = "/wap/recharge.do";
	public static String getoutmoneyURL = "/wap/withdraw.do";
	public static String jiaoyi = "/wap/account.do";
	public static String queryOrder = "/wap/orders.do";
	public static String userGiftURL = "/wap/gifts.do";

	// ---------------- 请求路径 ----------------
	public static String groupListFileStr = "/support/hmlist.do";
	public static String groupDetailFileStr = "/support/hmdetail.do";
	public static String groupFollowFileStr = "/support/hmfollow.do";
	public static String matchlistFileStr = "/support/sfcmatchlist.do";
	public static String betNewStr = "/support/bet.do";
	public static String betbdFileStr = "/support/jcbet.do";
	public static String modifyPhoneFileStr = "/support/modifyinfo.do";
	public static String registeFileStr = "/support/thirdregister.do";
	/**
	 * LoginResponse.buildRequestUrl joins serverURL, this path, weiboId and the uid, so uid 42
	 * gives /support/thirdlogin.do&weiboId=42&thirdType= after the host, before signing.
	 */
	public static String loginFileStr = "/support/thirdlogin.do";
	public static String userDetailFileStr = "/support/userdetail.do";

	// ---------------- 请求参数名 ----------------
	public static String GameId = "&gameId=";
	/**
	 * Each name holds its own '&' and '=', so the value is appended right after it: pn with 3
	 * gives &pn=3.
	 */
	public static String pn = "&pn=";
	public static String ps = "&ps=";
	public static String matchType = "&matchType=";
	public static String filters = "&filters=";
	public static String playType = "&playType=";
	public static String sortType = "&sortType=";
	public static String planNo = "&planNo=";
	public static String part = "&part=";
	public static String hmAccount = "&hmAccount=";
	public static String term = "&term=";
	public static String SIZE = "&size=";
	public static String amount = "&amount=";
	public static String content = "&content=";
	public static String multiple = "&multiple=";
	public static String multiples = "&multiples=";
	public static String extendInfo = "&extendInfo=";
	public static String issueCount = "&issueCount=";
	public static String stopPrizeLevel = "&stopPrizeLevel=";
	public static String issueNo = "&issueNo=";
	public static String passType = "&passType=";
	public static String name = "&name=";
	public static String certNo = "&certNo=";
	public static String mobile = "&mobile=";
	public static String account = "&account=";
	public static String weiboId = "&weiboId=";
	public static String sign = "&sign=";

	/**
	 * 每个请求都带的固定参数. agentId has no leading '&': the client-info body starts with it, and
	 * buildSignedUrl opens the query with the first of fixedParams.
	 */
	public static String agentId = "agentId=";
	public static String sessionId = "&sessionId=";
	public static String version = "&version=";
	public static String android_client = "&android=";
	public static String imeiStr = "&imei=";
	public static String appType = "&appType=";
	public static String token = "&token=";
	public static String macadrStr = "&mac=";
	public static String iv = "&iv=";
	public static String timeTag = "&timeTag=";

	/**
	 * Built once when Config loads, from the strings these fields hold then; assigning a new
	 * string to sessionId later leaves the array's entry unchanged. agentId stays first.
	 */
	public static String[] fixedParams = { agentId, sessionId, version,
			android_client, imeiStr, appType, token, macadrStr, iv, timeTag };

	/** 渠道号 */
	public static String agentIdValue = "10060";
	/** URL 签名 (HMAC-SHA1) 密钥 */
	public static String signValue = "sportsapp-lottery-sign";

	// ---------------- 应答码 ----------------
	public static String respCode_ok = "0";
	/**
	 * Codes are strings, so compare them with equals, not ==.
	 */
	public static String respCode_fail = "1";
	public static String respCode_logout = "2";
	/** 第三方账号尚未绑定彩票账号 */
	public static String respCode_bind = "3";

	// ---------------- 投注 ----------------
	/** 每注金额 (元) */
	public static int PRICE = 2;
	/** 投注等待应答的最长时间 (毫秒) */
	public static long BET_TIME_OUT = 60 * 1000;
	/** 合买专区的销售状态键 */
	public static String HEMAI = "10001";

	// ---------------- 运行时状态 ----------------
	/** 彩票令牌, 由服务器应答的 betToken 更新 */
	public static String bettoken = "";
	public static String macAdrs = "";
	/** 宿主传入的登录对象 */
	public static CPObject cPObject = null;
	/** 大厅的彩种列表 */
	public static ArrayList<LotteryBean> Lottery_List = new ArrayList<LotteryBean>();
	/** 彩种编号 -> {投注中心界面, 玩法界面} */
	public static HashMap<String, Class<?>[]> CaizhongCenter = new HashMap<String, Class<?>[]>();
	/** 彩种编号 -> {销售状态, 提示} */
	public static HashMap<String, String[]> AllSellStatus = new HashMap<String, String[]>();

	/**
	 * Default screen of 480x800 pixels at density 160, Android's baseline medium density.
	 */
	public static int scrWidth = 480;
	public static int scrHeight = 800;
	public static int scrDensity = 160;
	public static int scrStatusBar = 25;
}
