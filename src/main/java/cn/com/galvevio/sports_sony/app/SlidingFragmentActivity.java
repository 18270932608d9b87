/*
 * Inflates one SlidingMenu in onCreate and routes all content calls into it. Each setContentView
 * variant places its view as the menu's content, and each setBehindContentView variant places its
 * view as the menu. Whichever setter runs first installs the SlidingMenu once as the window's real
 * content view. The navigation methods pass straight through to the SlidingMenu. Subclasses must
 * call super.onCreate before any of these, since mSlidingMenu is null until then.
 */
package cn.com.galvevio.sports_sony.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.widget.SlidingMenu;

/**
 * A FragmentActivity whose window is a SlidingMenu (layout widget_slidingmenu): setContentView
 * fills the sliding content, setBehindContentView the menu behind it.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	/**
	 * Guards attach so super.setContentView runs once, whichever of the two setters is called
	 * first.
	 */
	private boolean mAttached = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = (SlidingMenu) LayoutInflater.from(this).inflate(R.layout.widget_slidingmenu,
				null);
	}

	private void attach() {
		if (!mAttached) {
			mAttached = true;
			// super is called here because this class's own setContentView would put the menu
			// inside itself.
			super.setContentView(mSlidingMenu);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with a null parent, so the layout root's own layout parameters are dropped and
		// replaced by MATCH_PARENT in the next overload.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params are set on the view itself, because the view goes to the SlidingMenu rather
		// than to the window.
		view.setLayoutParams(params);
		mSlidingMenu.setContent(view);
		attach();
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
		attach();
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	/**
	 * Kept for callers; the menu always slides under the whole window content here.
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}
}
