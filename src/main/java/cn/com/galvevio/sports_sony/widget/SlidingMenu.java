package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A screen whose content slides aside to uncover a menu behind it: the left menu, the secondary
 * (right) menu or, in LEFT_RIGHT mode, either. The content layer is a CustomViewAbove and the menus
 * sit in a CustomViewBehind.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** Drags start only near the edges of the closed content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Drags start anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** The menu opens only from code. */
	public static final int TOUCHMODE_NONE = 2;

	/**
	 * Changes the canvas the menu is drawn on, by how far it is open (0 closed, 1 open).
	 */
	public interface CanvasTransformer {
		public void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenedListener {
		public void onOpened();
	}

	public interface OnClosedListener {
		public void onClosed();
	}

	private final CustomViewAbove mViewAbove;
	private final CustomViewBehind mViewBehind;
	private int mMode = LEFT;
	private int mLastSettled = 0;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mViewBehind = new CustomViewBehind(context);
		mViewAbove = new CustomViewAbove(context, this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mViewBehind, lp);
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/*************************** content and menus *************************************/

	public void setContent(View view) {
		mViewAbove.setContent(view);
		mViewAbove.moveTo(0, false);
	}

	public void setMenu(View v) {
		mViewBehind.setContent(v);
	}

	public View getMenu() {
		return mViewBehind.getContent();
	}

	public void setSecondaryMenu(int res) {
		mViewBehind.setSecondaryContent(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public View getSecondaryMenu() {
		return mViewBehind.getSecondaryContent();
	}

	/**
	 * LEFT, RIGHT or LEFT_RIGHT.
	 */
	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		}
		mMode = mode;
		mViewBehind.setMenuOnRight(mode == RIGHT);
	}

	boolean hasLeftMenu() {
		return mMode != RIGHT && mViewBehind.getContent() != null;
	}

	boolean hasRightMenu() {
		View menu = mMode == RIGHT ? mViewBehind.getContent() : mViewBehind.getSecondaryContent();
		return mMode != LEFT && menu != null;
	}

	/*************************** opening and closing ***********************************/

	public void showMenu() {
		mViewAbove.moveTo(mMode == RIGHT ? -getBehindWidth() : getBehindWidth(), true);
	}

	public void showSecondaryMenu() {
		mViewAbove.moveTo(-getBehindWidth(), true);
	}

	public void showContent() {
		mViewAbove.moveTo(0, true);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * True while either menu is open.
	 */
	public boolean isMenuShowing() {
		return mViewAbove.getContentLeft() != 0;
	}

	/**
	 * True while the right menu is open.
	 */
	public boolean isSecondaryMenuShowing() {
		return mViewAbove.getContentLeft() < 0;
	}

	public void setOnOpenedListener(OnOpenedListener l) {
		mOpenedListener = l;
	}

	public void setOnClosedListener(OnClosedListener l) {
		mClosedListener = l;
	}

	void onContentMoved(int contentLeft) {
		mViewBehind.onContentMoved(contentLeft);
	}

	/**
	 * The content came to rest: a menu that opened or the content that closed is announced once.
	 */
	void onSettled(int contentLeft) {
		int previous = mLastSettled;
		mLastSettled = contentLeft;
		if (contentLeft == previous) {
			return;
		}
		if (contentLeft == 0) {
			if (mClosedListener != null) {
				mClosedListener.onClosed();
			}
		} else if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	/*************************** geometry **********************************************/

	/**
	 * How much of the content stays in view when a menu is open.
	 */
	public void setBehindOffsetRes(int resId) {
		mViewBehind.setWidthOffset((int) getContext().getResources().getDimension(resId));
	}

	int getBehindWidth() {
		return mViewBehind.getBehindWidth();
	}

	/**
	 * How far the menu moves along with the content: 0 keeps it still, 1 moves it as far.
	 */
	public void setBehindScrollScale(float scale) {
		if (scale < 0 || scale > 1) {
			throw new IllegalStateException("ScrollScale must be between 0 and 1");
		}
		mViewBehind.setScrollScale(scale);
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		mViewBehind.setCanvasTransformer(t);
	}

	/*************************** touch *************************************************/

	public void setTouchModeAbove(int mode) {
		if (mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_NONE) {
			throw new IllegalStateException("TouchMode must be set to either"
					+ " TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
		}
		mViewAbove.setTouchMode(mode);
	}

	/**
	 * Drags that start on these views are left to them (pagers and other swiping views).
	 */
	public void addIgnoredView(View v) {
		mViewAbove.addIgnoredView(v);
	}

	public void removeIgnoredView(View v) {
		mViewAbove.removeIgnoredView(v);
	}

	/*************************** shadow and fade ***************************************/

	public void setShadowDrawable(int resId) {
		mViewAbove.setShadowDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setSecondaryShadowDrawable(int resId) {
		mViewAbove.setSecondaryShadowDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setShadowWidthRes(int resId) {
		mViewAbove.setShadowWidth((int) getContext().getResources().getDimension(resId));
	}

	/**
	 * How dark the closed menu is drawn (0 not at all, 1 black); it brightens as it opens.
	 */
	public void setFadeDegree(float degree) {
		mViewAbove.setFadeDegree(degree);
	}
}
