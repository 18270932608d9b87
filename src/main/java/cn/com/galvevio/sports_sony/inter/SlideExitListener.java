package cn.com.galvevio.sports_sony.inter;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * you can detect it for slide to exit in this onFinging method
 */
public abstract class SlideExitListener extends GestureDetector.SimpleOnGestureListener{
	
	/**
	 * Example: dx=200, dy=30 gives temp=170. With velocityX above 400 this exits. Negative
	 * velocityX, meaning right to left, never exits.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(e1 == null || e2 == null) { 
			return false;
		}
		float distanceX = e2.getX() - e1.getX();
		float distanceY = e2.getY() - e1.getY();
		float temp = Math.abs(  Math.abs(distanceX)  - Math.abs(distanceY)  );
		
		// A gesture whose horizontal and vertical lengths differ by less than 50 is too diagonal
		// to count.
		if(temp < 50){  //error size for this check
			return false;
		}else if(Math.abs(distanceY) > 100){
			return false;
		}else if(Math.abs(distanceY) > Math.abs(distanceX)){
			return false;
		}else if( temp > 50){
			if(velocityX > 400){
				onExit();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * this method is for exit, this exit will happened only slide from left to right.
	 */
	public abstract void onExit();
}
