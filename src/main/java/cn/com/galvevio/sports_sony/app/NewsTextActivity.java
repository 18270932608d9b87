/*
 * A portrait-locked screen that sets up the Vitamio player library and a translucent window. It
 * routes the back key through the inherited onBack() and the current orientation, so a landscape
 * video returns to portrait before the screen can close.
 */
package cn.com.galvevio.sports_sony.app;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.galvevio.sports_sony.R;

import io.vov.vitamio.Vitamio;

public class NewsTextActivity extends SecondActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vitamio.initialize(this, R.raw.libarm);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	
	public void setTitleLayoutVisibility(int visibility){
		mTitleLayout.setVisibility(visibility);
	}
	/**
	 * 键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here only in portrait when onBack() returns true. In landscape this
		// branch fails even when onBack() returns true, so back falls through to the rotate branch
		// below.
		if(keyCode == KeyEvent.KEYCODE_BACK && onBack() && !isLandScape()){
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ) {

			// Volume keys are passed on so the system volume can change while this screen is
			// focused.
			return super.onKeyDown(keyCode, event);
		} else if(keyCode == KeyEvent.KEYCODE_BACK && isLandScape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if(mOnKeyDownPortrait != null){
				mOnKeyDownPortrait.onkeyDownClick();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
}
