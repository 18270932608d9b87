package cn.com.galvevio.sports_sony.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 支持多点触屏拖动缩放操作的控件
 * 缩放动画代码参见 ImageViewTouchBaseView
 */
public class MultiTouchImageView extends ImageViewTouchBaseView {

	private static final String tag = "MultiTouchImageView";

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private float mTouchSlop ;

	// Remember some things for zooming
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist;

	int mode = NONE;

	public MultiTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// The paging slop is used, so a drag starts only after a larger movement than the normal
		// tap slop.
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index bits, so second-finger down and up events match
		// their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			start.set(event.getX(), event.getY());
			mode = NONE;
			// 解决图片放大后滑动不出的问题
			setClickable(true);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Under 10 pixels apart, zoom does not start. This keeps a tiny oldDist from producing
			// a huge scale.
			if (oldDist > 10f) {
				midPoint(mid, event);
				mode = ZOOM;
				// 解决图片放大后滑动不出的问题
				setClickable(false);

				//Need to remember instant image (image that moves underneath your devices)
				super.savePreMatrix();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			determineDrag(event);
			if (mode == DRAG) {
				// The offset is measured from the first touch point and applied to the matrix
				// saved when dragging began, so it is a total offset, not a per-move one.
				preTOpostTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					// The scale is relative to the matrix saved at zoom start. Fingers 100 px
					// apart moving to 200 px give 2.0.
					float scale = newDist / oldDist;
					super.preTOpostScale(scale,mid.x,mid.y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == ZOOM) {
				// After a pinch the scale snaps back into the range 1 to getMaxZoom() over 200 ms.
				// The listener is called unconditionally.
				if ( getScale() < 1f ){
					zoomTo(1f, 200);
				}
				
				if ( getScale() > getMaxZoom() ){
					zoomTo(getMaxZoom(),200 );
				}
				listener.OnScaleChanged(MultiTouchImageView.this, getScale(), mMinZoom, mMaxZoom);
			}
			mode = NONE;
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
				int upIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				int keepIndex = upIndex == 0 ? 1 : 0;
				start.set(event.getX(keepIndex), event.getY(keepIndex));
			}
			break;
		}

		//handle View's touch event 
		return super.onTouchEvent(event);
	}

	/**
	 * Determine if the ImageView will be dragged or not 
	 * 
	 */
	private void determineDrag(MotionEvent ev){
		if ( mode==NONE ){//判断是不是拖动
			float dx = ev.getX() - start.x;
			float dy = ev.getY() - start.y;
			if ( Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop){
				mode = DRAG;
				savePreMatrix();
				
				// 解决图片放大后滑动不出的问题
				setClickable(false);
			}
		}
	}

	/** Determine the space between the first two fingers
	 * @see android.graphics.PointF
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers 
	 * @see android.graphics.PointF
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
