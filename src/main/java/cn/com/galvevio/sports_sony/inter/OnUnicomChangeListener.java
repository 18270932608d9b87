package cn.com.galvevio.sports_sony.inter;

/**
 * UNICOM and ORDER are the keys ListenerManager.onChange reads from its map. Each must map to a
 * Boolean.
 */
public interface OnUnicomChangeListener extends BasicListener{
	public static final int UNICOM = 1;
	public static final int ORDER = 2;
	
	/**
	 * this method will be called from {@link ListenerManager}
	 * @param isUnicom is unicom
	 * @param ordered  is ordered
	 */
	public void refresh(boolean isUnicom, boolean ordered);
}
