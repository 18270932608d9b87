/*
 * Marker interface with no methods, so that unrelated listener kinds can share one type-keyed
 * registry.
 */
package cn.com.galvevio.sports_sony.inter;

public interface BasicListener {
	
}
