/*
 * Callback with no arguments that implementors use to perform a refresh.
 */
package cn.com.galvevio.sports_sony.inter;

public interface OnRefreshListener {
	
	public void onRefresh();

}
