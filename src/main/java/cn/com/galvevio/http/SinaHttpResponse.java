package cn.com.galvevio.http;

/**
 * HTTP请求的结果：状态码与返回的内容。
 * <p>
 * statusCode is the HTTP status (Success = 200) or one of the local codes below; after a failed
 * Weibo call the callers put Weibo's own error_code there, whose public values the Weibo
 * constants carry.
 */
public class SinaHttpResponse {

	/** HTTP 200. */
	public static final int Success = 200;

	/** Local codes, outside the ranges of HTTP and of Weibo's error codes. */
	public static final int Failed = -1;
	public static final int NetError = -2;
	public static final int NoNetWork = -3;
	public static final int ParamsError = -4;
	public static final int NoLoginSina = -5;

	/** Weibo error codes. */
	public static final int AuthoFailed = 21301;
	public static final int Token_used = 21314;
	public static final int Token_expired = 21315;
	public static final int Token_revoked = 21316;
	public static final int Token_rejected = 21317;
	public static final int Token_expired_2 = 21327;
	public static final int TextTooLong140 = 20012;
	public static final int TextTooLong320 = 20013;
	public static final int Same_msg = 20017;
	public static final int Same_weibo = 20019;

	private int statusCode;
	private String json;

	public SinaHttpResponse() {
		this(Failed);
	}

	public SinaHttpResponse(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
