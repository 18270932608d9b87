/*
 * Contract for activities that host a SlidingMenu: callers set the view placed behind the main
 * content, switch between the menus and the content, and reach the menu itself.
 */
package cn.com.galvevio.sports_sony.app;

import android.view.View;
import android.view.ViewGroup;

import cn.com.galvevio.sports_sony.widget.SlidingMenu;

/**
 * Interface for activities that host a SlidingMenu.
 */
public interface SlidingActivityBase {

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public void setBehindContentView(View view);

	public void setBehindContentView(int layoutResID);

	public void showMenu();

	public void showSecondaryMenu();

	public void toggle();

	public void showContent();

	public SlidingMenu getSlidingMenu();

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
