package cn.com.galvevio.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the running activities of the Base*Activity family: each adds itself when created, marks
 * itself current when resumed and removes itself when paused.
 */
public class BaseApplication extends Application {

	private static final List<Activity> mActivities = new ArrayList<Activity>();
	private static Activity mCurrentActivity;

	public static synchronized void addActivity(Activity activity) {
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public static synchronized void removeActivity(Activity activity) {
		mActivities.remove(activity);
		if (mCurrentActivity == activity) {
			mCurrentActivity = null;
		}
	}

	public static synchronized void setCurrentActivity(Activity activity) {
		mCurrentActivity = activity;
	}
}
