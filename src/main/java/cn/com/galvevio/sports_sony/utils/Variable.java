/*
 * A lazily created single instance holding two attention flags; init() resets them to false and
 * true, their starting values.
 */
package cn.com.galvevio.sports_sony.utils;

public class Variable {
	public Boolean firstClickAttention = false;
	public Boolean firstLaunchAttention = true;
	private static Variable mVariable;
	
	public static Variable getInstance() {
		if (mVariable == null) {
			mVariable = new Variable();
		}
		return mVariable;
	}
	private Variable() {
		
	}
	
	public void init() {
		firstClickAttention = false;
		firstLaunchAttention = true;
	}
}
