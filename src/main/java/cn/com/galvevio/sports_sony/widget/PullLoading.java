/*
 * Header or footer view for a pull-to-refresh host that inflates its layout into itself and
 * switches between an arrow icon, a spinner, a label and a last-refresh date. The host calls
 * pull() when a drag starts, which rewrites the date text. It calls releaseToRefresh() or
 * pullToRefresh() as the drag crosses the threshold, which flips the arrow one way or back. It
 * then calls refresh() while loading and reset() afterwards. Labels come from setLabels() and
 * setTip(). When the view is disabled it hides the status area and shows only the tip.
 */
package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新动画view
 * 
 */
public class PullLoading extends PullToRefreshLoadingView {
	/**
	 * Duration in milliseconds shared by both arrow rotations.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;
	private final View status;
	private final ImageView icon;
	private final ProgressBar progress;
	private final TextView label;
	private final TextView date;
	/**
	 * Null until setLabels() or setTip() supplies them.
	 */
	private String label_pull, label_release, label_refresh, label_tip;
	private final Animation rotateAnimation;
	private final Animation resetRotateAnimation;
	/**
	 * lastRefresh starts at construction time until setLastRefreshDate() replaces it; currentTime
	 * is a single reused instance that pull() overwrites.
	 */
	private Calendar lastRefresh;
	private Calendar currentTime;

	public PullLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_pull_loading, this);
		status = view.findViewById(R.id.pull_to_refresh_status);
		icon = (ImageView) view.findViewById(R.id.pull_to_refresh_image);
		progress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);
		label = (TextView) view.findViewById(R.id.pull_to_refresh_text);
		date = (TextView) view.findViewById(R.id.pull_to_refresh_date);

		final Interpolator interpolator = new LinearInterpolator();
		// Turns the arrow 0 to -180 degrees about its centre, and setFillAfter keeps it flipped
		// after the animation ends; resetRotateAnimation runs the same turn back from -180 to 0.
		rotateAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateAnimation.setFillAfter(true);

		resetRotateAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(interpolator);
		resetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		resetRotateAnimation.setFillAfter(true);

		// init date
		lastRefresh = Calendar.getInstance();
		currentTime = Calendar.getInstance();
	}

	public ImageView getIcon() {
		return icon;
	}

	/**
	 * Positional: index 0 is the pull label, 1 the release label and 2 the refresh label; later
	 * entries are ignored. For example, setLabels("a", "b") changes only the pull and release
	 * labels, and a null array changes nothing.
	 */
	public void setLabels(String... labels) {
		if (labels != null) {
			for (int i = 0; i < labels.length; i++) {
				switch (i) {
				case 0:
					label_pull = labels[i];
					break;
				case 1:
					label_release = labels[i];
					break;
				case 2:
					label_refresh = labels[i];
					break;
				default:
					break;
				}
			}
		}
	}

	public void setTip(String tip) {
		label_tip = tip;
	}

	public void setLastRefreshDate(long time) {
		lastRefresh.setTimeInMillis(time);
	}

	/**
	 * Enabling shows the status and date and calls reset() to put back the pull label. Disabling
	 * removes the status (GONE) but keeps the date's space (INVISIBLE) and shows the tip. The
	 * other state methods check isEnabled(), so they leave the tip alone.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			status.setVisibility(View.VISIBLE);
			date.setVisibility(View.VISIBLE);
			reset();
		} else {
			status.setVisibility(View.GONE);
			date.setVisibility(View.INVISIBLE);
			displayTip();
		}
	}

	private void displayTip() {
		label.setText(label_tip);
		icon.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
	}

	@Override
	public void refresh() {
		if (isEnabled()) {
			// Time to redraw the Layout...
			label.setText(label_refresh);

			// Clears the kept rotation before the arrow is hidden and the spinner takes its place.
			icon.clearAnimation();
			icon.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void reset() {
		if (isEnabled()) {
			label.setText(label_pull);
			icon.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void pull() {
		// Not guarded by isEnabled(), so the date text is recomputed on every drag start, even
		// while the date is invisible.
		long timeMillis = System.currentTimeMillis();
		currentTime.setTimeInMillis(timeMillis);
		date.setText(R.string.pull_to_refresh_date_label);
		date.append(getDisplayTime());
	}

	/**
	 * Compares from the coarsest field down, so each branch knows all coarser fields match. For
	 * example, last 10:05 and now 10:12 on the same day gives "7分钟前"; last 09:50 and now 10:02
	 * differ in hour, so it shows "今天 09:50".
	 */
	private String getDisplayTime() {
		String result;
		Date d = lastRefresh.getTime();
		if (!isSame(Calendar.YEAR)) {
			result = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d);
		} else if (!isSame(Calendar.DAY_OF_YEAR)) {
			result = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(d);
		} else if (!isSame(Calendar.HOUR_OF_DAY)) {
			result = "今天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
		} else if (!isSame(Calendar.MINUTE)) {
			result = (currentTime.get(Calendar.MINUTE) - lastRefresh.get(Calendar.MINUTE) + "分钟前");
		} else {
			result = "刚刚";
		}
		return result;
	}

	private boolean isSame(int unit) {
		return (currentTime.get(unit) == lastRefresh.get(unit));
	}

	/**
	 * Flips the arrow to signal that letting go will refresh; pullToRefresh() plays the reverse
	 * rotation.
	 */
	@Override
	public void releaseToRefresh() {
		if (isEnabled()) {
			label.setText(label_release);

			icon.clearAnimation();
			icon.startAnimation(rotateAnimation);
		}
	}

	@Override
	public void pullToRefresh() {
		if (isEnabled()) {
			label.setText(label_pull);

			icon.clearAnimation();
			icon.startAnimation(resetRotateAnimation);
		}
	}

}
