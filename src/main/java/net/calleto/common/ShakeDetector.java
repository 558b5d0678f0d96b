package net.calleto.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * Counts shakes of the phone (accelerometer peaks over SHAKE_GRAVITY, at least SHAKE_GAP_NS
 * apart) and calls the Lua function onShake each time stimes shakes have been counted.
 */
public class ShakeDetector implements SensorEventListener {
	private static final float SHAKE_GRAVITY = 2.0f;
	private static final long SHAKE_GAP_NS = 500000000L;

	private SensorManager m_sensorManager;
	private int m_times;
	private int m_count;
	private long m_lastShake;

	public ShakeDetector(Context context) {
		m_sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start(int stimes) {
		m_times = stimes;
		m_count = 0;
		m_lastShake = 0;
		m_sensorManager.registerListener(this, m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		m_sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (g < SHAKE_GRAVITY || (m_lastShake != 0 && event.timestamp - m_lastShake < SHAKE_GAP_NS)) {
			return;
		}
		m_lastShake = event.timestamp;
		if (++m_count >= m_times) {
			m_count = 0;
			GameHelper.callLuaFunc("onShake", new ArrayList<Object>());
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
