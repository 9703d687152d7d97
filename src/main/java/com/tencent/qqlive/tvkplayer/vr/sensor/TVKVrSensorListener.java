/*
 * Listens to the rotation-vector sensor on the shared main handler and turns each reliable event
 * into a 16-float rotation matrix that follows the current display rotation. A copy of that matrix
 * is handed to the renderer by a runnable passed through the refresh callback. mMatrixLock guards
 * the copy shared by the sensor callback and the runnable. The first seven events also add to
 * azimuth sine and cosine sums. When the runnable sees exactly seven samples, it publishes their
 * circular mean once as TVKVrRenderBase.mInitY. start() registers the listener once, and stop()
 * unregisters it.
 */
package com.tencent.qqlive.tvkplayer.vr.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.vr.render.TVKVrRenderBase;
import com.tencent.qqlive.tvkplayer.vr.vrtools.utils.TVKMainHandler;
import com.tencent.qqlive.tvkplayer.vr.vrtools.utils.TVKVRUtil;

/**
 * 相关传感器类（SENSOR_DELAY_GAME）
 */
public class TVKVrSensorListener implements SensorEventListener {
    private static final String TAG = "TVKPlayer[TVKVrSensorListener.java]";

    private ITVKRefreshCallback mRefreshCallback;
    private SensorManager mSensorManager;

    private int mDeviceRotation = Surface.ROTATION_0;
    private boolean mIsStarted = false;

    private float[] mTmpMatrix = new float[16];
    private float[] mSensorMatrix = new float[16];
    private final Object mMatrixLock = new Object();

    /**
     * This is a plain sum of azimuth degrees that is only logged; the mean comes from the sine and
     * cosine sums.
     */
    private float mInitAzi = 0;
    private float sampleCount = 7;  //采样次数
    private float mSampleAzitime = 0f;
    /**
     * These sums give a circular mean. For example, azimuths 350 and 10 give atan2 of about 0 over
     * a positive cosine sum, so the mean is 0. A plain average would give 180.
     */
    private double mSumSinAzi = 0;
    private double mSumCosAzi = 0;

    /**
     * constructor interface, context necessary
     *
     * @param context important
     */
    public TVKVrSensorListener(Context context, ITVKRefreshCallback callback) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mRefreshCallback = callback;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // here ignore this
        TVKLogUtil.i(TAG, "onAccuracyChanged, " + accuracy);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Unreliable readings and events from any sensor other than the rotation vector are
        // dropped.
        if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            return;
        }
        if(event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR){
            return;
        }
        // update the mDeviceRotation
        WindowManager windowManager = (WindowManager) TVKCommParams.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The display rotation is read on every event, so the matrix follows the screen
        // orientation.
        mDeviceRotation = windowManager.getDefaultDisplay().getRotation();
        try {
            TVKVRUtil.sensorRotationVector2Matrix(event.values, mDeviceRotation, mSensorMatrix);
        } catch (IllegalArgumentException e) {
            // rarely exception occurs
            if (event.values.length > 3) {
                TVKVRUtil.sensorRotationVector2Matrix(
                        new float[]{event.values[0], event.values[1], event.values[2]},
                        mDeviceRotation,
                        mSensorMatrix);
                TVKLogUtil.w(TAG, "retry vector2mat after changing the event values' length" + event);
            }
        }

        //初始角度计算
        if(mSampleAzitime < sampleCount) {
            float[] addition = new float[3];
            // getOrientation returns radians, with the azimuth first, so each value is converted
            // to degrees before summing.
            SensorManager.getOrientation(mSensorMatrix, addition);
            addition[0] = (float) Math.toDegrees(addition[0]);//方位角
            addition[1] = (float) Math.toDegrees(addition[1]);//俯仰角
            addition[2] = (float) Math.toDegrees(addition[2]);//横滚角
            mInitAzi += addition[0];
            mSumSinAzi += Math.sin(Math.toRadians(addition[0]));
            mSumCosAzi += Math.cos(Math.toRadians(addition[0]));
            mSampleAzitime++;
            TVKLogUtil.i(TAG, "mSampleAzitime, Azi:" + mInitAzi);
        }

        // The copy is made under the lock so the runnable never reads a partly written matrix.
        synchronized (mMatrixLock) {
            System.arraycopy(mSensorMatrix, 0, mTmpMatrix, 0, 16);
        }
        if (mRefreshCallback != null) {
            mRefreshCallback.updateSensorRun(updateSensorRunnableS);
        }
    }

    private Runnable updateSensorRunnableS = new Runnable() {
        @Override
        public void run() {
            // The same lock is held while the renderer reads mTmpMatrix and while the sample
            // counter is checked and bumped.
            synchronized (mMatrixLock) {
                TVKVrRenderBase.updateSensorMat(mTmpMatrix);

                //计算一个初始均值
                if(mSampleAzitime == sampleCount){
                    mSampleAzitime++;//修改为一个大于sampleCount的值
                    synchronized(TVKVrRenderBase.initYLock){
                        // atan2 gives the mean azimuth in degrees, in the range -180 to 180.
                        TVKVrRenderBase.mInitY = (float) Math.toDegrees(Math.atan2(mSumSinAzi, mSumCosAzi));
                    }
                }
            }
        }
    };

    public boolean start() {
        // A second call returns true without registering again.
        if (mIsStarted) {
            return mIsStarted;
        }

        Sensor rotationVectorSensor =
                mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotationVectorSensor == null) {
            TVKLogUtil.i(TAG, "sensor do not support TYPE_ROTATION_VECTOR");
            // Without this sensor, nothing is registered and start reports false.
            return false;
        }
        // Events are delivered on the shared main handler, and mIsStarted keeps registerListener's
        // result.
        mIsStarted = mSensorManager.registerListener(this,
                rotationVectorSensor, SensorManager.SENSOR_DELAY_GAME,
                TVKMainHandler.sharedHandler());

        return mIsStarted;
    }

    public void stop() {
        if (!mIsStarted) {
            return;
        }
        // Stopping leaves the sampling counters as they are, so a later start does not sample the
        // initial azimuth again.
        mIsStarted = false;
        mSensorManager.unregisterListener(this);
    }

    public void setFrameRate(final int frameRate) {
        // do nothing at present
    }
}
