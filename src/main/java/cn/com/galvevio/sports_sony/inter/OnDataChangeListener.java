/*
 * Listener for the shared registry that is told an integer-coded kind of change.
 */
package cn.com.galvevio.sports_sony.inter;

public interface OnDataChangeListener extends BasicListener {
	public void onDataChanged(int type);
}
