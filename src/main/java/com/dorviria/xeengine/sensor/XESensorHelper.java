/*
 * Holds a single static rotation-vector listener. init registers it once, at game rate, on the
 * system sensor manager, and Release unregisters it. Each event copies its values into a
 * four-element array guarded by that array's own monitor.
 */
package com.dorviria.xeengine.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the device's latest rotation vector for the engines while any engine lives.
 */
public final class XESensorHelper {

    private static SensorManager sensorManager;
    private static final float[] rotation = new float[4];
    private static final SensorEventListener LISTENER = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            synchronized (rotation) {
                // At most four values are copied. An event with five values keeps the first four,
                // and one with three leaves the fourth slot unchanged.
                System.arraycopy(event.values, 0, rotation, 0, Math.min(event.values.length, rotation.length));
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static synchronized void init(Context context) {
        // Repeat calls do nothing until Release clears the manager.
        if (sensorManager != null) {
            return;
        }
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return;
        }
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Without a rotation sensor nothing is registered, but the manager is still stored, so
        // init will not try again and Release is harmless.
        if (sensor != null) {
            manager.registerListener(LISTENER, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        sensorManager = manager;
    }

    public static synchronized void Release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(LISTENER);
            sensorManager = null;
        }
    }
}
