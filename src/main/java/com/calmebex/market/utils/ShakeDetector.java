/*
 * Turns accelerometer readings into shake events: the constructor registers for the default
 * accelerometer at game rate, and each reading at least 70 ms after the last accepted one is
 * compared with that one. When the length of the change divided by the elapsed milliseconds, times
 * 10000, reaches 2000, the listener given to setShakeListener is called. stop unregisters, and
 * start registers again.
 */
package com.calmebex.market.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private final static int SHAKE_THRESHOLD = 2000;
    private final static int SHAKE_MIN_INTERVAL_MS = 70;

    private ShakeListener listener;
    private SensorManager sensorManager;
    private Sensor sensor;
    private Context mContext;
    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    public ShakeDetector(Context context) {
        mContext = context;
        start();
    }

    public void start() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no accelerometer, nothing is registered and onSensorChanged is
        // never called.
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    public interface ShakeListener {
        void onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // lastUpdateTime starts at 0, so the first reading has a huge interval and a near-zero
        // speed and only fills lastX, lastY and lastZ.
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // A reading within 70 ms is dropped without touching the stored values, so the next delta
        // covers the whole gap.
        if (timeInterval < SHAKE_MIN_INTERVAL_MS) return;
        lastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // A change of length 14 over exactly 70 ms gives 14 / 70 * 10000 = 2000 and triggers; the
        // same change over 140 ms gives 1000 and does not.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SHAKE_THRESHOLD && listener != null) {
            listener.onShake();
        }
    }
}
