// Stand-in for LifeCycleSensorManager of the Zego FaceUnity beauty-filter module (not in any
// registry): listens to the accelerometer while the lifecycle is resumed, through the framework's
// SensorManager.
package com.zego.videofilter.faceunity.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class LifeCycleSensorManager implements SensorEventListener, LifecycleEventObserver {

    public interface OnAccelerometerChangedListener {
        /** Acceleration along the device axes, m/s². */
        void onAccelerometerChanged(float x, float y, float z);
    }

    private final SensorManager sensorManager;
    private final Lifecycle lifecycle;
    private OnAccelerometerChangedListener listener;

    /**
     * Starts listening when the lifecycle is resumed and stops for good when it is paused or
     * destroyed.
     */
    public LifeCycleSensorManager(Context context, Lifecycle lifecycle) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
    }

    public void setOnAccelerometerChangedListener(OnAccelerometerChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            if (sensorManager != null) {
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (accelerometer != null) {
                    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            lifecycle.removeObserver(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            listener.onAccelerometerChanged(event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
