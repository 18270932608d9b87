package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * The layer under the content of a SlidingMenu. It holds the left menu and the secondary (right)
 * menu, each as wide as the SlidingMenu less the behind offset, and shows the one on the side the
 * content has moved away from.
 */
public class CustomViewBehind extends ViewGroup {

	private View mContent;
	private View mSecondaryContent;
	private int mWidthOffset;
	private float mScrollScale;
	private SlidingMenu.CanvasTransformer mTransformer;
	private float mPercentOpen;
	private boolean mMenuOnRight;

	public CustomViewBehind(Context context) {
		super(context);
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

	public View getContent() {
		return mContent;
	}

	public void setSecondaryContent(View v) {
		if (mSecondaryContent != null) {
			removeView(mSecondaryContent);
		}
		mSecondaryContent = v;
		if (v != null) {
			addView(v);
		}
	}

	public View getSecondaryContent() {
		return mSecondaryContent;
	}

	public void setWidthOffset(int offset) {
		mWidthOffset = offset;
		requestLayout();
	}

	public int getBehindWidth() {
		return Math.max(0, getWidth() - mWidthOffset);
	}

	public void setScrollScale(float scale) {
		mScrollScale = scale;
	}

	public void setCanvasTransformer(SlidingMenu.CanvasTransformer t) {
		mTransformer = t;
	}

	/** In SlidingMenu's RIGHT mode the menu set by setContent is the one on the right. */
	void setMenuOnRight(boolean onRight) {
		mMenuOnRight = onRight;
		requestLayout();
	}

	/**
	 * Follows the content: contentX is the content's left edge (positive when the left menu
	 * shows). Only the menu on that side is visible; it moves by the scroll scale. In RIGHT mode
	 * the menu shows on the right.
	 */
	void onContentMoved(int contentX) {
		int behindWidth = getBehindWidth();
		boolean left = contentX > 0;
		boolean right = contentX < 0;
		if (mContent != null) {
			mContent.setVisibility((mMenuOnRight ? right : left) ? View.VISIBLE : View.INVISIBLE);
		}
		if (mSecondaryContent != null) {
			mSecondaryContent.setVisibility(right && !mMenuOnRight ? View.VISIBLE : View.INVISIBLE);
		}
		mPercentOpen = behindWidth == 0 ? 0 : Math.min(1f, Math.abs(contentX) / (float) behindWidth);
		int hidden = behindWidth - Math.abs(contentX);
		int shift = (int) (hidden * mScrollScale);
		scrollTo(left ? shift : right ? -shift : 0, 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - mWidthOffset),
				MeasureSpec.EXACTLY);
		int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mContent != null) {
			mContent.measure(menuWidth, menuHeight);
		}
		if (mSecondaryContent != null) {
			mSecondaryContent.measure(menuWidth, menuHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = Math.max(0, width - mWidthOffset);
		if (mContent != null) {
			int menuLeft = mMenuOnRight ? width - menuWidth : 0;
			mContent.layout(menuLeft, 0, menuLeft + menuWidth, height);
		}
		if (mSecondaryContent != null) {
			mSecondaryContent.layout(width - menuWidth, 0, width, height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mTransformer != null) {
			canvas.save();
			mTransformer.transformCanvas(canvas, mPercentOpen);
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
	}
}
