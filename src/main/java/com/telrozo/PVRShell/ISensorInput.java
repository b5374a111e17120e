/*
 * Each constructor call stores itself in the static instance field, then registers with the
 * default accelerometer at game rate. Each reading's x, y and z values go unchanged to
 * PVRShell.SetTilt.
 */
package com.telrozo.PVRShell;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** The accelerometer: each reading goes to the engine as the device's tilt. */
public class ISensorInput implements SensorEventListener {

	/**
	 * Overwritten by every constructor call, so it holds the most recently built listener.
	 */
	public static ISensorInput instance;

	private final Sensor mAccelerometer;

	public ISensorInput(Activity activity) {
		instance = this;
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer gets no registration, so no readings arrive and
		// IsSensorAvaliable reports false.
		if (mAccelerometer != null) {
			manager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public boolean IsSensorAvaliable() {
		return mAccelerometer != null;
	}

	public void onSensorChanged(SensorEvent event) {
		PVRShell.SetTilt(event.values[0], event.values[1], event.values[2]);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
