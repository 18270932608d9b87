package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * The content layer of a SlidingMenu. It holds the screen's content and moves it sideways:
 * the content's left edge (getContentLeft) is 0 when closed, +behindWidth when the left menu is
 * open and -behindWidth when the right one is. It takes the drags allowed by the touch mode, draws
 * the shadows beside the content and darkens the menu by the fade degree.
 */
public class CustomViewAbove extends ViewGroup {

	private static final int SETTLE_DURATION = 250;
	private static final int FRAME_DELAY = 16;
	private static final int MARGIN_DP = 48;
	private static final int FLING_VELOCITY_DP = 400;

	private final SlidingMenu mMenu;
	private View mContent;
	private int mContentLeft;
	private final Scroller mScroller;
	private int mTargetLeft;

	private int mTouchMode = SlidingMenu.TOUCHMODE_MARGIN;
	private boolean mDragging;
	private boolean mUnableToDrag;
	private float mDownX, mDownY, mLastX;
	/** Where the content was when the drag began: an open menu can only be closed by it. */
	private int mDragStartLeft;
	private final int mTouchSlop;
	private final int mMargin;
	private final int mFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private final List<View> mIgnoredViews = new ArrayList<View>();

	private Drawable mShadowDrawable;
	private Drawable mSecondaryShadowDrawable;
	private int mShadowWidth;
	private float mFadeDegree = 1f;
	private final Paint mFadePaint = new Paint();

	public CustomViewAbove(Context context, SlidingMenu menu) {
		super(context);
		mMenu = menu;
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		mMargin = (int) (MARGIN_DP * density);
		mFlingVelocity = (int) (FLING_VELOCITY_DP * density);
		setWillNotDraw(false);
	}

	public void setContent(View v) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = v;
		if (v != null) {
			addView(v);
		}
	}

	public void setTouchMode(int mode) {
		mTouchMode = mode;
	}

	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	public void removeIgnoredView(View v) {
		mIgnoredViews.remove(v);
	}

	public void setShadowDrawable(Drawable d) {
		mShadowDrawable = d;
		invalidate();
	}

	public void setSecondaryShadowDrawable(Drawable d) {
		mSecondaryShadowDrawable = d;
		invalidate();
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setFadeDegree(float degree) {
		if (degree > 1f || degree < 0f) {
			throw new IllegalStateException("The fade degree must be between 0.0f and 1.0f");
		}
		mFadeDegree = degree;
	}

	public int getContentLeft() {
		return mContentLeft;
	}

	/**
	 * The left edge the content may take at most (left menu) and at least (right menu).
	 */
	private int maxLeft() {
		return mMenu.hasLeftMenu() ? mMenu.getBehindWidth() : 0;
	}

	private int minLeft() {
		return mMenu.hasRightMenu() ? -mMenu.getBehindWidth() : 0;
	}

	/**
	 * Moves the content to left, at once or by a short slide stepped on the UI thread; the menu's
	 * listeners hear when it comes to rest.
	 */
	void moveTo(int left, boolean animate) {
		left = Math.max(minLeft(), Math.min(maxLeft(), left));
		mTargetLeft = left;
		removeCallbacks(mSlideStep);
		if (!animate || getWidth() == 0 || left == mContentLeft) {
			mScroller.forceFinished(true);
			setContentLeft(left);
			mMenu.onSettled(left);
			return;
		}
		mScroller.startScroll(mContentLeft, 0, left - mContentLeft, 0, SETTLE_DURATION);
		post(mSlideStep);
	}

	private final Runnable mSlideStep = new Runnable() {
		@Override
		public void run() {
			if (!mScroller.computeScrollOffset()) {
				return;
			}
			setContentLeft(mScroller.getCurrX());
			if (mScroller.isFinished()) {
				mMenu.onSettled(mTargetLeft);
			} else {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	private void setContentLeft(int left) {
		mContentLeft = left;
		if (mContent != null) {
			mContent.offsetLeftAndRight(left - mContent.getLeft());
		}
		mMenu.onContentMoved(left);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mContent != null) {
			mContent.layout(mContentLeft, 0, mContentLeft + (r - l), b - t);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An open menu stays fully open at the new width.
		if (mContentLeft != 0) {
			moveTo(mContentLeft > 0 ? maxLeft() : minLeft(), false);
		}
	}

	/*************************** touch *************************************************/

	private boolean isInIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		int[] loc = new int[2];
		for (View v : mIgnoredViews) {
			if (v.getWindowToken() == null || !v.isShown()) {
				continue;
			}
			v.getLocationOnScreen(loc);
			rect.set(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
			if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether a drag may start at x: with a menu open, only on the content; when closed, as the
	 * touch mode says.
	 */
	private boolean allowDragFrom(float x) {
		if (mContentLeft != 0) {
			return mContentLeft > 0 ? x >= mContentLeft : x <= getWidth() + mContentLeft;
		}
		switch (mTouchMode) {
		case SlidingMenu.TOUCHMODE_FULLSCREEN:
			return true;
		case SlidingMenu.TOUCHMODE_MARGIN:
			return (mMenu.hasLeftMenu() && x <= mMargin)
					|| (mMenu.hasRightMenu() && x >= getWidth() - mMargin);
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragStartLeft = mContentLeft;
			mDragging = false;
			mUnableToDrag = !allowDragFrom(mDownX) || isInIgnoredView(ev);
			trackVelocity(ev);
			// A tap on the content beside an open menu closes it.
			return mContentLeft != 0 && !mUnableToDrag;
		case MotionEvent.ACTION_MOVE:
			if (!mUnableToDrag && !mDragging) {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					mDragging = true;
					mLastX = ev.getX();
				} else if (Math.abs(dy) > mTouchSlop) {
					mUnableToDrag = true;
				}
			}
			trackVelocity(ev);
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			return false;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mUnableToDrag) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragStartLeft = mContentLeft;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			if (mDragging) {
				int left = mContentLeft + (int) (ev.getX() - mLastX);
				mLastX = ev.getX();
				mScroller.forceFinished(true);
				removeCallbacks(mSlideStep);
				int min = mDragStartLeft > 0 ? 0 : minLeft();
				int max = mDragStartLeft < 0 ? 0 : maxLeft();
				setContentLeft(Math.max(min, Math.min(max, left)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				settle(mVelocityTracker.getXVelocity());
			} else if (mContentLeft != 0) {
				moveTo(0, true);
			}
			endDrag();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				settle(0);
			}
			endDrag();
			return true;
		}
		return true;
	}

	/**
	 * After a drag: a fling decides the side, else the nearer resting place. A drag that began
	 * with a menu open ends with that menu open or closed.
	 */
	private void settle(float velocity) {
		int width = mMenu.getBehindWidth();
		boolean fling = Math.abs(velocity) > mFlingVelocity;
		int target;
		if (mDragStartLeft > 0) {
			target = (fling ? velocity > 0 : mContentLeft > width / 2) ? width : 0;
		} else if (mDragStartLeft < 0) {
			target = (fling ? velocity < 0 : mContentLeft < -width / 2) ? -width : 0;
		} else if (fling) {
			target = velocity > 0 ? width : -width;
		} else if (mContentLeft > width / 2) {
			target = width;
		} else if (mContentLeft < -width / 2) {
			target = -width;
		} else {
			target = 0;
		}
		moveTo(target, true);
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/*************************** drawing ***********************************************/

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mContent == null || mContentLeft == 0) {
			return;
		}
		int height = getHeight();
		float percentOpen = Math.abs(mContentLeft) / (float) Math.max(1, mMenu.getBehindWidth());
		if (mContentLeft > 0) {
			fade(canvas, 0, mContentLeft, height, percentOpen);
			if (mShadowDrawable != null && mShadowWidth > 0) {
				mShadowDrawable.setBounds(mContentLeft - mShadowWidth, 0, mContentLeft, height);
				mShadowDrawable.draw(canvas);
			}
		} else {
			int right = getWidth() + mContentLeft;
			fade(canvas, right, getWidth(), height, percentOpen);
			if (mSecondaryShadowDrawable != null && mShadowWidth > 0) {
				mSecondaryShadowDrawable.setBounds(right, 0, right + mShadowWidth, height);
				mSecondaryShadowDrawable.draw(canvas);
			}
		}
	}

	/**
	 * Darkens the uncovered menu: fully by the fade degree when closed, not at all when open.
	 */
	private void fade(Canvas canvas, int left, int right, int height, float percentOpen) {
		int alpha = (int) (mFadeDegree * 255 * (1 - percentOpen));
		if (alpha <= 0) {
			return;
		}
		mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
		canvas.drawRect(left, 0, right, height, mFadePaint);
	}
}
