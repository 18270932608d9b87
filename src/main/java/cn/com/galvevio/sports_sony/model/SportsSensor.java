/*
 * Listens to the accelerometer and turns two quick sideways shakes into a one-second vibration
 * plus a refresh(null) call to every registered SportsListener. The constructor already registers
 * the sensor listener, and open and close register or unregister that same listener later.
 */
package cn.com.galvevio.sports_sony.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import cn.com.galvevio.sports_sony.inter.SportsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SportsSensor {
	private SensorManager mSensorManager;
	private Vibrator mVibrator;
	private static SportsSensor mSportsSensor;
	private List<SportsListener> mSportsListeners = new ArrayList<SportsListener>();

	public SportsSensor(Context context) {
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mSensorManager.registerListener(mSensorEventListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}
	/**
	 * Singleton created lazily without synchronization; it keeps the context passed on the first
	 * call.
	 */
	public static SportsSensor getInstance(Context context) {
		if (mSportsSensor == null) {
			mSportsSensor = new SportsSensor(context);
		}
		return mSportsSensor;
	}
	
	private void refresh(Map<?, ?> map) {
		for (SportsListener l : mSportsListeners) {
			if (l != null) {
				l.refresh(map);
			}
		}
	}
	private long lastShakeTime = 0l;
	private int shakeCount = 0;
	private SensorEventListener mSensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			// Only the x-axis value counts, and only when its magnitude exceeds 19.
			if(Math.abs(values[0]) > 19) {
				final long curShakeTime = System.currentTimeMillis();
				// A spike more than 1000 ms after the last counted one restarts the count at 1,
				// and a spike 100 to 1000 ms later adds to it. A spike under 100 ms later is not
				// counted. For example, spikes at 0 and 400 ms reach a count of 2 and fire, while
				// spikes at 0 and 1500 ms leave the count at 1.
				if(lastShakeTime > 0) {
					long timeDis = curShakeTime - lastShakeTime;
					if(timeDis > 1000) {
						shakeCount = 0;
						lastShakeTime = curShakeTime;
						shakeCount++;
					}else if(timeDis >= 100){
						lastShakeTime = curShakeTime;
						shakeCount++;
					}
				}else{
					lastShakeTime = curShakeTime;
					shakeCount++;
				}
				if(shakeCount >= 2) {
					// With no listeners there is no vibration and the count is not reset. The next
					// spike within 1000 ms of the last counted one then fires once a listener is
					// registered.
					if(!mSportsListeners.isEmpty()){
						mVibrator.vibrate(1000);
						shakeCount = 0;
						refresh(null);
					}
				}
			}
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};
	public void registerListener(SportsListener l) {
		if (l != null) {
			mSportsListeners.add(l);
		}
	}

	public void unregisterListener(SportsListener l) {
		if (l != null) {
			mSportsListeners.remove(l);
		}
	}

	public void open() {
		mSensorManager.registerListener(mSensorEventListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}
	public void close() {
		mSensorManager.unregisterListener(mSensorEventListener);
	}
}
