/*
 * Stand-in for the Bugly feedback SDK's shake trigger (an outside SDK, not part of this app): while
 * started, a shake of the phone opens the feedback (BuglyFeedback.show) on the started screen.
 */
package com.tencent.bugly.sdk;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class BuglyFeedbackShake implements SensorEventListener {

	/** acceleration, in g, that counts as a shake */
	private static final float SHAKE_G = 2.5f;

	private static final BuglyFeedbackShake instance = new BuglyFeedbackShake();

	private Context context;
	private long lastShake;

	public static BuglyFeedbackShake getInstance() {
		return instance;
	}

	public void start(Context context) {
		stop();
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			this.context = context;
			sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		if (context != null) {
			((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
			context = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// one shake gives many readings: open the feedback once per two seconds at most
		if (g > SHAKE_G && context instanceof Activity && event.timestamp - lastShake > 2000000000L) {
			lastShake = event.timestamp;
			BuglyFeedback.getInstance().show((Activity) context);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
