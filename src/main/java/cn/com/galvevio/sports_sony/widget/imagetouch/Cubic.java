/*
 * Cubic easing curves in which end acts as the total change: each returns start plus end scaled by
 * a cubic of time over duration, reaching start + end when time equals duration. For example,
 * easeIn at time 1 of duration 2 gives start + end × 0.125.
 */
package cn.com.galvevio.sports_sony.widget.imagetouch;

public class Cubic implements Easing {
	@Override
	public double easeOut(double time, double start, double end, double duration) {
		return end * ((time = time / duration - 1) * time * time + 1) + start;
	}

	@Override
	public double easeIn(double time, double start, double end, double duration) {
		return end * (time /= duration) * time * time + start;
	}

	@Override
	public double easeInOut(double time, double start, double end, double duration) {
		if ((time /= duration / 2) < 1)
			return end / 2 * time * time * time + start;
		return end / 2 * ((time -= 2) * time * time + 2) + start;
	}
}
