/*
 * Describes one tab of a FragmentActivity: its tag, the fragment class and the creation arguments.
 * fragment stays null because the constructor never sets it.
 */
package cn.com.galvevio.sports_sony.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.com.galvevio.sports_sony.fragment.BasicFragment;

public class TabInfo {
	public final FragmentActivity activity;
	public String tag;
	public final Class<?> clss;
	public Bundle args;
	public BasicFragment fragment;

	public TabInfo(FragmentActivity _activity, String _tag, Class<?> _class, Bundle _args) {
		activity = _activity;
		tag = _tag;
		clss = _class;
		args = _args;
	}
}
