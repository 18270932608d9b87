/*
 * Easing curves: map elapsed time within a duration to an eased value that begins at start.
 */
package cn.com.galvevio.sports_sony.widget.imagetouch;

public interface Easing {
	double easeOut(double time, double start, double end, double duration);

	double easeIn(double time, double start, double end, double duration);

	double easeInOut(double time, double start, double end, double duration);
}
