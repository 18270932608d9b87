/*
 * Listener for the shared registry that ListenerManager calls with a map of changed values.
 */
package cn.com.galvevio.sports_sony.inter;

import java.util.Map;

public interface SportsListener extends BasicListener {
	public void refresh(Map<?, ?> arg);
}
