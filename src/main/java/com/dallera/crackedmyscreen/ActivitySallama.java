package com.dallera.crackedmyscreen;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Shake detector for the accelerometer. A reading whose force passes SHAKE_THRESHOLD_GRAVITY
 * calls OnShakeListener.onShake, and shakes closer together than SHAKE_SLOP_TIME_MS count once.
 */
public class ActivitySallama implements SensorEventListener {
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5F;
    private static final int SHAKE_SLOP_TIME_MS = 500;
    private OnShakeListener mListener;
    private long mShakeTimestamp = -SHAKE_SLOP_TIME_MS;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mListener == null) {
            return;
        }
        // The force in units of Earth's gravity: about 1 while the phone lies still.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = SystemClock.elapsedRealtime();
            if (now - mShakeTimestamp < SHAKE_SLOP_TIME_MS) {
                return;
            }
            mShakeTimestamp = now;
            mListener.onShake();
        }
    }
}
