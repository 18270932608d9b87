package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.galvevio.sports_sony.widget.imagetouch.ImageViewTouchBase;

/**
 * The zoomable image view that MultiTouchImageView drives by hand: it saves the user matrix when
 * a drag or pinch starts, applies the whole offset or scale since then to that saved matrix, and
 * tells a listener the scale a pinch ended at. Bitmaps fit the view.
 */
public class ImageViewTouchBaseView extends ImageViewTouchBase {

	public interface OnScaleChangeListener {
		void OnScaleChanged(ImageViewTouchBaseView view, float currentScale, float minZoom,
				float maxZoom);
	}

	protected OnScaleChangeListener listener;
	private final android.graphics.Matrix mPreMatrix = new android.graphics.Matrix();

	public ImageViewTouchBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisplayType(DisplayType.FIT_TO_SCREEN);
	}

	public void setOnScaleChangeListener(OnScaleChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Remembers the user matrix, the start of a drag or pinch.
	 */
	protected void savePreMatrix() {
		mPreMatrix.set(mSuppMatrix);
	}

	/**
	 * The saved matrix moved by the offset, kept inside the bitmap's edges.
	 */
	protected void preTOpostTranslate(float dx, float dy) {
		mSuppMatrix.set(mPreMatrix);
		panBy(dx, dy);
	}

	/**
	 * The saved matrix scaled by the factor about the point. The scale may pass the limits
	 * while the fingers are down; the caller snaps it back when they lift.
	 */
	protected void preTOpostScale(float scale, float centerX, float centerY) {
		mSuppMatrix.set(mPreMatrix);
		mSuppMatrix.postScale(scale, scale, centerX, centerY);
		setImageMatrix(getDisplayMatrix());
		center(true, true);
	}
}
