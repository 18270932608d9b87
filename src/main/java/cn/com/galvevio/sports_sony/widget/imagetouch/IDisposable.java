/*
 * Contract for an object whose only operation is dispose.
 */
package cn.com.galvevio.sports_sony.widget.imagetouch;

public interface IDisposable {
	void dispose();
}
