package cn.dx.mobileads.news;

/**
 * One request for an ad, and the reasons a request can fail.
 */
public class AdRequest {

	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	public AdRequest() {
	}
}
