package cn.com.galvevio.sports_sony.widget.imagetouch;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase with touch: pinch to zoom, drag to pan, double tap to zoom in (or back to
 * the minimum once at the maximum), and a listener for a confirmed single tap.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	/** Animation length of a double-tap zoom, in ms. */
	static final long DOUBLE_TAP_DURATION = 300;

	public interface OnImageViewTouchSingleTapListener {
		void onSingleTapConfirmed();
	}

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private OnImageViewTouchSingleTapListener mSingleTapListener;

	public ImageViewTouch(Context context) {
		super(context);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
		mSingleTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * True while the zoomed bitmap reaches past the view's edge on that side, so a pager around
	 * this view lets a drag pan the bitmap before it turns the page.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getBitmapRect();
		if (rect == null) {
			return false;
		}
		if (direction < 0) {
			return rect.left < -1f;
		}
		return rect.right > getWidth() + 1f;
	}

	/**
	 * The zoom a double tap goes to: three times the current one, limited to the maximum; at the
	 * maximum, back to the minimum.
	 */
	protected float onDoubleTapPost(float scale, float maxZoom) {
		if (scale >= maxZoom * 0.99f) {
			return getMinZoom();
		}
		return Math.min(maxZoom, scale * 3f);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mSingleTapListener != null) {
				mSingleTapListener.onSingleTapConfirmed();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float target = onDoubleTapPost(getScale(), getMaxZoom());
			zoomTo(target, e.getX(), e.getY(), DOUBLE_TAP_DURATION);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (e2.getPointerCount() > 1) {
				return false;
			}
			panBy(-distanceX, -distanceY);
			return true;
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(),
					detector.getFocusY());
			return true;
		}
	}
}
