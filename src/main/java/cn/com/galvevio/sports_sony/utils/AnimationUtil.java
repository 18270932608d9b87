package cn.com.galvevio.sports_sony.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;

/**
 * The short tip that pops up in the middle of a screen after an action, and the slide used to hide
 * and show bars.
 */
public class AnimationUtil {

	/** How long a tip stays, in ms. */
	private static final int POP_DURATION = 1500;

	public enum SendPop {
		send_ok, send_fail
	}

	/**
	 * Shows text with an ok or fail mark over the activity's window, then dismisses it.
	 */
	public static void startPop(Activity activity, SendPop type, String text) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		View content = activity.getLayoutInflater().inflate(R.layout.pop_window_tip, null);
		ImageView face = (ImageView) content.findViewById(R.id.pop_face);
		TextView tip = (TextView) content.findViewById(R.id.pop_text);
		face.setImageResource(type == SendPop.send_ok ? android.R.drawable.checkbox_on_background
				: android.R.drawable.ic_delete);
		tip.setText(text);
		final PopupWindow pop = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		View anchor = activity.getWindow().getDecorView();
		if (anchor.getWindowToken() == null) {
			return;
		}
		pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pop.isShowing()) {
					try {
						pop.dismiss();
					} catch (IllegalArgumentException e) {
						// the window went away with its activity
					}
				}
			}
		}, POP_DURATION);
	}

	/**
	 * Slides the view from (fromX, fromY) to (toX, toY), relative to its place, and keeps it
	 * there.
	 */
	public static void startTranslateAnimation(View view, float fromX, float toX, float fromY,
			float toY, long duration) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
