package cn.com.galvevio.sports_sony.widget.imagetouch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap through two matrices: the base matrix lays the bitmap into
 * the view as the display type says, and the user matrix holds the zoom and pan on top of it.
 * Scale 1 is the laid-out size; the zoom stays between the minimum (1 unless given) and the
 * maximum (given, or 3, or twice the bitmap's own pixel size when that is larger). Zooming
 * animates with cubic easing. Touch handling is left to subclasses.
 */
public class ImageViewTouchBase extends ImageView implements IDisposable {

	public enum DisplayType {
		/** The bitmap keeps its own size, centred. */
		NONE,
		/** The bitmap is scaled, up or down, to fit the view. */
		FIT_TO_SCREEN,
		/** The bitmap is scaled down to fit the view when it is larger, never up. */
		FIT_IF_BIGGER
	}

	protected Easing mEasing = new Cubic();
	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];

	/** The zoom limits in use; set when a bitmap is laid out. */
	protected float mMinZoom = 1f;
	protected float mMaxZoom = 3f;
	private float mUserMinZoom = -1f;
	private float mUserMaxZoom = -1f;

	protected DisplayType mDisplayType = DisplayType.FIT_IF_BIGGER;
	private Matrix mPendingMatrix;
	private boolean mPendingLayout;

	public ImageViewTouchBase(Context context) {
		super(context);
		init();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		if (type != mDisplayType) {
			mDisplayType = type;
			mPendingLayout = true;
			requestLayout();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap, null, -1f, -1f);
	}

	/**
	 * Shows the bitmap. A non-null matrix becomes the user matrix (the zoom and pan to start
	 * from); a zoom limit below 0 means the default one.
	 */
	public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
		Drawable drawable = bitmap == null ? null : new BitmapHolder(getResources(), bitmap);
		mUserMinZoom = minZoom;
		mUserMaxZoom = maxZoom;
		mPendingMatrix = matrix == null ? null : new Matrix(matrix);
		super.setImageDrawable(drawable);
		mPendingLayout = true;
		if (getWidth() > 0 && getHeight() > 0) {
			layoutBitmap();
		} else {
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if ((changed || mPendingLayout) && right > left && bottom > top) {
			layoutBitmap();
		}
	}

	private void layoutBitmap() {
		mPendingLayout = false;
		Drawable drawable = getDrawable();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		if (drawable != null) {
			getBaseMatrix(drawable, mBaseMatrix);
			if (mPendingMatrix != null) {
				mSuppMatrix.set(mPendingMatrix);
				mPendingMatrix = null;
			}
			mMinZoom = mUserMinZoom > 0 ? mUserMinZoom : 1f;
			mMaxZoom = mUserMaxZoom > 0 ? mUserMaxZoom : computeMaxZoom();
			if (mMaxZoom < mMinZoom) {
				mMaxZoom = mMinZoom;
			}
		}
		setImageMatrix(getDisplayMatrix());
		center(true, true);
	}

	/**
	 * 3, or twice the bitmap's own pixel size when that is a larger zoom.
	 */
	private float computeMaxZoom() {
		float baseScale = getValue(mBaseMatrix, Matrix.MSCALE_X);
		if (baseScale <= 0f) {
			return 3f;
		}
		return Math.max(3f, 2f / baseScale);
	}

	private void getBaseMatrix(Drawable drawable, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = drawable.getIntrinsicWidth();
		float h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		float scale = 1f;
		float fit = Math.min(viewWidth / w, viewHeight / h);
		if (mDisplayType == DisplayType.FIT_TO_SCREEN) {
			scale = fit;
		} else if (mDisplayType == DisplayType.FIT_IF_BIGGER) {
			scale = Math.min(1f, fit);
		}
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
	}

	/**
	 * A copy of the matrix the bitmap is drawn with: base then user matrix.
	 */
	public Matrix getDisplayMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return new Matrix(mDisplayMatrix);
	}

	protected float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[whichValue];
	}

	/**
	 * The user zoom: 1 is the laid-out size.
	 */
	public float getScale() {
		return getValue(mSuppMatrix, Matrix.MSCALE_X);
	}

	public float getMinZoom() {
		return mMinZoom;
	}

	public float getMaxZoom() {
		return mMaxZoom;
	}

	/**
	 * The bitmap's rectangle on the view as it is drawn now, or null without a bitmap.
	 */
	protected RectF getBitmapRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDisplayMatrix().mapRect(rect);
		return rect;
	}

	/**
	 * Moves the bitmap back so it is centred where it is smaller than the view and leaves no gap
	 * at an edge where it is larger.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		RectF rect = getBitmapRect();
		if (rect == null) {
			return;
		}
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			int viewHeight = getHeight();
			if (rect.height() < viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		if (deltaX != 0 || deltaY != 0) {
			mSuppMatrix.postTranslate(deltaX, deltaY);
			setImageMatrix(getDisplayMatrix());
		}
	}

	/**
	 * Pans by the distance, kept inside the bitmap's edges.
	 */
	protected void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getDisplayMatrix());
		center(true, true);
	}

	/**
	 * Sets the zoom about the point at once, limited to the zoom range.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(mMinZoom, Math.min(mMaxZoom, scale));
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getDisplayMatrix());
		center(true, true);
	}

	/**
	 * Animates the zoom to the scale about the view's centre.
	 */
	public void zoomTo(float scale, long durationMs) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
	}

	/**
	 * Animates the zoom to the scale about the point, eased, over the duration.
	 */
	public void zoomTo(float scale, final float centerX, final float centerY, final long durationMs) {
		final float target = Math.max(mMinZoom, Math.min(mMaxZoom, scale));
		final float start = getScale();
		if (durationMs <= 0) {
			zoomTo(target, centerX, centerY);
			return;
		}
		final long startTime = SystemClock.uptimeMillis();
		// One step a frame.
		ViewCompat.postOnAnimation(this, new Runnable() {
			@Override
			public void run() {
				long now = SystemClock.uptimeMillis();
				double time = Math.min(durationMs, now - startTime);
				float value = (float) mEasing.easeOut(time, start, target - start, durationMs);
				zoomTo(value, centerX, centerY);
				if (time < durationMs) {
					ViewCompat.postOnAnimation(ImageViewTouchBase.this, this);
				} else {
					zoomTo(target, centerX, centerY);
				}
			}
		});
	}

	@Override
	public void dispose() {
		setImageDrawable(null);
		mBaseMatrix.reset();
		mSuppMatrix.reset();
	}

	/**
	 * The drawable the bitmap is shown through.
	 */
	static class BitmapHolder extends BitmapDrawable implements IBitmapDrawable {
		BitmapHolder(Resources res, Bitmap bitmap) {
			super(res, bitmap);
		}
	}
}
