/*
 * Callback that receives a BasicParser as its only argument.
 */
package cn.com.galvevio.sports_sony.inter;

import cn.com.galvevio.sports_sony.parser.BasicParser;

public interface OnProtocolTaskListener {
	public void onPostExecute(BasicParser parser);
}
