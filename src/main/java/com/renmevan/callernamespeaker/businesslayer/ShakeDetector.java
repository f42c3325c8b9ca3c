package com.renmevan.callernamespeaker.businesslayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.renmevan.callernamespeaker.util.LogUtil;

/**
 * Listens to the accelerometer between start and stop and calls onShake when the phone is shaken,
 * that is when the acceleration goes well past gravity.
 */
class ShakeDetector implements SensorEventListener {

	/**
	 * Acceleration, in multiples of gravity, above which a movement counts as a shake.
	 */
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;

	private ShakeListener listener;
	private Context context;

	void setOnShakeListener(ShakeListener listener) {
		this.listener = listener;
	}

	void setContext(Context context) {
		this.context = context;
	}

	void start() {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	void stop() {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

		LogUtil.log(1, "ShakeDetector gForce = " + gForce);
		if (gForce > SHAKE_THRESHOLD_GRAVITY) {
			listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
