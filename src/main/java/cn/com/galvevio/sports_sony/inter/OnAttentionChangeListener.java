/*
 * Callback taking a Team, Match or All category together with a string of data.
 */
package cn.com.galvevio.sports_sony.inter;

public interface OnAttentionChangeListener {
	public enum Type{
		Team, Match, All
	}
	
	public void onAttentionChange(Type type, String data);
}
