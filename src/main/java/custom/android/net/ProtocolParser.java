package custom.android.net;

import custom.android.util.Config;

/**
 * 接收ProtocolRunnable请求结果的解析器，使用者重写receive。
 */
public class ProtocolParser {

	/**
	 * The response body, or null when the request failed or the status was not 200.
	 */
	public void receive(String result) {
		Config.d(result);
	}
}
