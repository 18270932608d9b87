package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.galvevio.sports_sony.R;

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
	private int mBehindWidth = -1;
	private boolean mSlidingEnabled = true;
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

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		setMode(ta.getInt(R.styleable.SlidingMenu_mode, LEFT));
		int above = ta.getResourceId(R.styleable.SlidingMenu_viewAbove, -1);
		if (above != -1) {
			setContent(above);
		}
		int behind = ta.getResourceId(R.styleable.SlidingMenu_viewBehind, -1);
		if (behind != -1) {
			setMenu(behind);
		}
		setTouchModeAbove(ta.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN));
		int offset = (int) ta.getDimension(R.styleable.SlidingMenu_behindOffset, -1);
		int width = (int) ta.getDimension(R.styleable.SlidingMenu_behindWidth, -1);
		if (offset != -1) {
			setBehindOffset(offset);
		} else if (width != -1) {
			setBehindWidth(width);
		}
		setBehindScrollScale(ta.getFloat(R.styleable.SlidingMenu_behindScrollScale, 0.33f));
		int shadow = ta.getResourceId(R.styleable.SlidingMenu_shadowDrawable, -1);
		if (shadow != -1) {
			setShadowDrawable(shadow);
		}
		setShadowWidth((int) ta.getDimension(R.styleable.SlidingMenu_shadowWidth, 0));
		setFadeEnabled(ta.getBoolean(R.styleable.SlidingMenu_fadeEnabled, true));
		setFadeDegree(ta.getFloat(R.styleable.SlidingMenu_fadeDegree, 0.33f));
		ta.recycle();
	}

	/*************************** content and menus *************************************/

	public void setContent(int res) {
		setContent(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setContent(View view) {
		mViewAbove.setContent(view);
		showContent(false);
	}

	public View getContent() {
		return mViewAbove.getContent();
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setMenu(View v) {
		mViewBehind.setContent(v);
	}

	public View getMenu() {
		return mViewBehind.getContent();
	}

	public void setSecondaryMenu(int res) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setSecondaryMenu(View v) {
		mViewBehind.setSecondaryContent(v);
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
	}

	public int getMode() {
		return mMode;
	}

	boolean hasLeftMenu() {
		return mMode != RIGHT && mViewBehind.getContent() != null;
	}

	boolean hasRightMenu() {
		View menu = mMode == RIGHT ? mViewBehind.getContent() : mViewBehind.getSecondaryContent();
		return mMode != LEFT && menu != null;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return mSlidingEnabled;
	}

	/*************************** opening and closing ***********************************/

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		if (mMode == RIGHT) {
			mViewAbove.moveTo(-getBehindWidth(), animate);
		} else {
			mViewAbove.moveTo(getBehindWidth(), animate);
		}
	}

	public void showSecondaryMenu() {
		showSecondaryMenu(true);
	}

	public void showSecondaryMenu(boolean animate) {
		mViewAbove.moveTo(-getBehindWidth(), animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		mViewAbove.moveTo(0, animate);
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent(animate);
		} else {
			showMenu(animate);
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
	public void setBehindOffset(int offset) {
		mBehindWidth = -1;
		mViewBehind.setWidthOffset(offset);
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getContext().getResources().getDimension(resId));
	}

	/**
	 * The menu's width; kept as the offset from the screen's width once laid out.
	 */
	public void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	public void setBehindWidthRes(int resId) {
		setBehindWidth((int) getContext().getResources().getDimension(resId));
	}

	public int getBehindOffset() {
		return getWidth() - getBehindWidth();
	}

	int getBehindWidth() {
		return mViewBehind.getBehindWidth();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mBehindWidth >= 0) {
			mViewBehind.setWidthOffset(Math.max(0, w - mBehindWidth));
		}
		super.onSizeChanged(w, h, oldw, oldh);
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

	public float getBehindScrollScale() {
		return mViewBehind.getScrollScale();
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

	public int getTouchModeAbove() {
		return mViewAbove.getTouchMode();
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

	public void clearIgnoredViews() {
		mViewAbove.clearIgnoredViews();
	}

	/*************************** shadow and fade ***************************************/

	public void setShadowDrawable(int resId) {
		setShadowDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setShadowDrawable(Drawable d) {
		mViewAbove.setShadowDrawable(d);
	}

	public void setSecondaryShadowDrawable(int resId) {
		setSecondaryShadowDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setSecondaryShadowDrawable(Drawable d) {
		mViewAbove.setSecondaryShadowDrawable(d);
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth((int) getContext().getResources().getDimension(resId));
	}

	public void setShadowWidth(int pixels) {
		mViewAbove.setShadowWidth(pixels);
	}

	public void setFadeEnabled(boolean enabled) {
		mViewAbove.setFadeEnabled(enabled);
	}

	/**
	 * How dark the closed menu is drawn (0 not at all, 1 black); it brightens as it opens.
	 */
	public void setFadeDegree(float degree) {
		mViewAbove.setFadeDegree(degree);
	}
}
