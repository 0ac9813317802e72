/*
 * Estimates the phone's tilt by blending a gyroscope-integrated rotation with the orientation
 * derived from the accelerometer and magnetometer, and reports the roll angle in degrees to a
 * listener. onSensorEvent sends each reading to the right path: accelerometer readings refresh
 * accelAngles through SensorManager, and gyroscope readings advance rotationMatrix and
 * orientation. After start(), a Timer task runs every millisecond. It blends orientation (98%)
 * with accelAngles (2%) into fusedAngles, then writes the result back into rotationMatrix and
 * orientation, so later gyroscope steps continue from the corrected state. A repeating callback on
 * the business thread reads fusedAngles and passes the angle to the listener.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class SensorRotationTracker {

    /**
     * Converts nanosecond event timestamps to seconds in onGyroscope; for example, a gap of
     * 5,000,000 ns gives a dT of 0.005 s.
     */
    public static final float EPSILON = 1E-9f;

    /**
     * At or below this angular speed the axis stays (0,0,0), so the delta quaternion has no vector
     * part and the step becomes an identity rotation.
     */
    private static final float MIN_NORM = 1E-9f;
    public static final long DELAY_MS = 1;
    public static final long PERIOD_MS = 1;

    private Timer timer;
    /**
     * Complementary filter weight: each tick keeps 98% of the gyroscope angle and takes 2% from
     * the accelerometer/magnetometer angle, which slowly pulls drift back.
     */
    public static final float FILTER_WEIGHT = 0.98f;


    private final float[] gyroValues = new float[3];
    /**
     * Gyroscope-integrated attitude as a row-major 3x3 matrix; start() sets it to identity, and
     * each FusionTask tick replaces it.
     */
    private float[] rotationMatrix = new float[9];
    private boolean stopped;
    private final float[] orientation = new float[3];
    private final float[] magneticValues = new float[3];
    private final float[] accelValues = new float[3];
    /**
     * Azimuth, pitch and roll (indices 0, 1, 2) from SensorManager.getOrientation on the
     * accelerometer/magnetometer matrix.
     */
    private final float[] accelAngles = new float[3];
    private final float[] fusedAngles = new float[3];


    private final float[] rotationMatrixRaw = new float[9];

    /**
     * Timestamp of the previous gyroscope event in nanoseconds; 0 means no earlier event, so no
     * integration step is taken.
     */
    private float lastTimestamp;
    /**
     * When true, the next gyroscope event first seeds rotationMatrix with the current
     * accelerometer/magnetometer angles.
     */
    private boolean firstRun = true;
    // 结果数据
    private double degree;
    private DegreeListener degreeListener;

    interface DegreeListener {
        /**
         * 扭转角度回调
         *
         * @param degree 角度
         */
        void degree(double degree);
    }

    /**
     * Resets only the gyroscope path: orientation to zero and rotationMatrix to identity;
     * accelAngles, fusedAngles and lastTimestamp keep their values.
     */
    private void resetState() {
        orientation[0] = 0.0f;
        orientation[1] = 0.0f;
        orientation[2] = 0.0f;

        rotationMatrix[0] = 1.0f;
        rotationMatrix[1] = 0.0f;
        rotationMatrix[2] = 0.0f;
        rotationMatrix[3] = 0.0f;
        rotationMatrix[4] = 1.0f;
        rotationMatrix[5] = 0.0f;
        rotationMatrix[6] = 0.0f;
        rotationMatrix[7] = 0.0f;
        rotationMatrix[8] = 1.0f;
    }

    /**
     * Builds a unit quaternion (x, y, z, w) for rotating by |gyro|*dT about the gyro axis;
     * timeFactor is already dT/2, so the sine and cosine take the half angle. For example, gyro
     * (0,0,2) rad/s with dT 0.01 s gives a half angle of 0.01, so the result is about (0, 0, 0.01,
     * 0.99995).
     */
    private void integrateGyro(float deltaRotation[], float[] deltaRotationVector, float timeFactor) {
        float normValues[] = new float[3];     // normValues[axis] = deltaRotation[axis]/|deltaRotation|
        float magnitude = (float) Math.sqrt(deltaRotation[0]
                * deltaRotation[0] + deltaRotation[1] * deltaRotation[1] + deltaRotation[2] * deltaRotation[2]);

        if (magnitude > MIN_NORM) {
            normValues[0] = deltaRotation[0] / magnitude;
            normValues[1] = deltaRotation[1] / magnitude;
            normValues[2] = deltaRotation[2] / magnitude;
        }

        double thetaOvert2 = magnitude * timeFactor;
        float sinThetaOvert2 = (float) Math.sin(thetaOvert2);
        float cosThetaOvert2 = (float) Math.cos(thetaOvert2);

        deltaRotationVector[0] = sinThetaOvert2 * normValues[0];
        deltaRotationVector[1] = sinThetaOvert2 * normValues[1];
        deltaRotationVector[2] = sinThetaOvert2 * normValues[2];
        // w goes last, in the four-element layout that getRotationMatrixFromVector accepts.
        deltaRotationVector[3] = cosThetaOvert2;
    }

    /**
     * Takes angles in getOrientation order (index 0 azimuth, 1 pitch, 2 roll) and returns
     * Rz·(Rx·Ry) as a row-major matrix; all-zero angles give the identity.
     */
    private float[] eulerToMatrix(float[] fusedAngles) {
        float[] rx = new float[9];
        float[] ry = new float[9];
        float[] rz = new float[9];

        float sinX = (float) Math.sin(fusedAngles[1]);
        float cosX = (float) Math.cos(fusedAngles[1]);
        float sinY = (float) Math.sin(fusedAngles[2]);
        float cosY = (float) Math.cos(fusedAngles[2]);
        float sinZ = (float) Math.sin(fusedAngles[0]);
        float cosZ = (float) Math.cos(fusedAngles[0]);

        rx[0] = 1;
        rx[1] = 0;
        rx[2] = 0;
        rx[3] = 0;
        rx[4] = cosX;
        rx[5] = sinX;
        rx[6] = 0;
        rx[7] = -sinX;
        rx[8] = cosX;

        ry[0] = cosY;
        ry[1] = 0;
        ry[2] = sinY;
        ry[3] = 0;
        ry[4] = 1;
        ry[5] = 0;
        ry[6] = -sinY;
        ry[7] = 0;
        ry[8] = cosY;

        rz[0] = cosZ;
        rz[1] = sinZ;
        rz[2] = 0;
        rz[3] = -sinZ;
        rz[4] = cosZ;
        rz[5] = 0;
        rz[6] = 0;
        rz[7] = 0;
        rz[8] = 1;

        float[] result = multiplyMatrix(rz, multiplyMatrix(rx, ry));
        return result;
    }

    /**
     * Row-major 3x3 product A·B in a new array; neither input is modified.
     */
    private float[] multiplyMatrix(float[] matrixA, float[] matrixB) {
        float[] result = new float[9];

        result[0] = matrixA[0] * matrixB[0] + matrixA[1] * matrixB[3] + matrixA[2] * matrixB[6];
        result[1] = matrixA[0] * matrixB[1] + matrixA[1] * matrixB[4] + matrixA[2] * matrixB[7];
        result[2] = matrixA[0] * matrixB[2] + matrixA[1] * matrixB[5] + matrixA[2] * matrixB[8];

        result[3] = matrixA[3] * matrixB[0] + matrixA[4] * matrixB[3] + matrixA[5] * matrixB[6];
        result[4] = matrixA[3] * matrixB[1] + matrixA[4] * matrixB[4] + matrixA[5] * matrixB[7];
        result[5] = matrixA[3] * matrixB[2] + matrixA[4] * matrixB[5] + matrixA[5] * matrixB[8];

        result[6] = matrixA[6] * matrixB[0] + matrixA[7] * matrixB[3] + matrixA[8] * matrixB[6];
        result[7] = matrixA[6] * matrixB[1] + matrixA[7] * matrixB[4] + matrixA[8] * matrixB[7];
        result[8] = matrixA[6] * matrixB[2] + matrixA[7] * matrixB[5] + matrixA[8] * matrixB[8];

        return result;
    }


    public void setDegreeListener(DegreeListener degreeListener) {
        this.degreeListener = degreeListener;
    }

    public void onSensorEvent(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, accelValues, 0, 3);
                updateOrientation();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                // Magnetometer values are only stored; they take effect on the next accelerometer
                // event, which recomputes the orientation.
                System.arraycopy(event.values, 0, magneticValues, 0, 3);
                break;
            case Sensor.TYPE_GYROSCOPE:
                onGyroscope(event);
                break;
        }
    }

    /**
     * 旋转矩阵的计算
     */
    //确定Android手机的朝向
    public void updateOrientation() {
        // getRotationMatrix returns false for unusable inputs, such as all-zero magnetic values
        // before the first magnetometer event; accelAngles then keeps its previous value.
        boolean success = SensorManager.getRotationMatrix(rotationMatrixRaw, null, accelValues, magneticValues);
        if (success) {
            SensorManager.getOrientation(rotationMatrixRaw, accelAngles);
        }
    }

    /**
     * 陀螺仪融合计算
     */
    public void onGyroscope(SensorEvent event) {
        if (firstRun) {
            float initState[] = this.eulerToMatrix(accelAngles);
            SensorManager.getOrientation(initState, new float[3]);
            rotationMatrix = this.multiplyMatrix(rotationMatrix, initState);
            firstRun = false;
        }
        float deltaVector[] = new float[4];
        // On the first event after lastTimestamp is 0, deltaVector stays all zeros, which
        // getRotationMatrixFromVector turns into the identity, so the attitude does not change.
        if (lastTimestamp != 0) {
            final float dT = (event.timestamp - lastTimestamp) * EPSILON;
            System.arraycopy(event.values, 0, gyroValues, 0, 3);
            integrateGyro(gyroValues, deltaVector, dT / 2.0f);
        }
        lastTimestamp = event.timestamp;
        float[] deltaMatrix = new float[9];
        // 计算偏差矩阵
        SensorManager.getRotationMatrixFromVector(deltaMatrix, deltaVector);
        // 更新矩阵
        rotationMatrix = this.multiplyMatrix(rotationMatrix, deltaMatrix);
        // 计算陀螺仪角度
        SensorManager.getOrientation(rotationMatrix, orientation);
    }

    public void stop() {
        firstRun = false;
        stopped = true;
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * 角度计算任务
     */
    class FusionTask extends TimerTask {
        @Override
        public void run() {
            float oneMinusWeight = 1.0f - FILTER_WEIGHT;
            // 陀螺仪角度与加速度角度在 ±π 处跨界时，先补偿 2π 再融合，结果超过 π 时减去 2π
            if (orientation[0] < -0.5 * Math.PI && accelAngles[0] > 0.0) {
                fusedAngles[0] = (float) (FILTER_WEIGHT * (orientation[0] + 2.0 * Math.PI) + oneMinusWeight * accelAngles[0]);
                fusedAngles[0] -= (fusedAngles[0] > Math.PI) ? 2.0 * Math.PI : 0;
            } else if (accelAngles[0] < -0.5 * Math.PI && orientation[0] > 0.0) {
                fusedAngles[0] = (float) (FILTER_WEIGHT * orientation[0] + oneMinusWeight * (accelAngles[0] + 2.0 * Math.PI));
                fusedAngles[0] -= (fusedAngles[0] > Math.PI) ? 2.0 * Math.PI : 0;
            } else {
                fusedAngles[0] = FILTER_WEIGHT * orientation[0] + oneMinusWeight * accelAngles[0];
            }

            if (orientation[1] < -0.5 * Math.PI && accelAngles[1] > 0.0) {
                fusedAngles[1] = (float) (FILTER_WEIGHT * (orientation[1] + 2.0 * Math.PI) + oneMinusWeight * accelAngles[1]);
                fusedAngles[1] -= (fusedAngles[1] > Math.PI) ? 2.0 * Math.PI : 0;
            } else if (accelAngles[1] < -0.5 * Math.PI && orientation[1] > 0.0) {
                fusedAngles[1] = (float) (FILTER_WEIGHT * orientation[1] + oneMinusWeight * (accelAngles[1] + 2.0 * Math.PI));
                fusedAngles[1] -= (fusedAngles[1] > Math.PI) ? 2.0 * Math.PI : 0;
            } else {
                fusedAngles[1] = FILTER_WEIGHT * orientation[1] + oneMinusWeight * accelAngles[1];
            }

            if (orientation[2] < -0.5 * Math.PI && accelAngles[2] > 0.0) {
                fusedAngles[2] = (float) (FILTER_WEIGHT * (orientation[2] + 2.0 * Math.PI) + oneMinusWeight * accelAngles[2]);
                fusedAngles[2] -= (fusedAngles[2] > Math.PI) ? 2.0 * Math.PI : 0;
            } else if (accelAngles[2] < -0.5 * Math.PI && orientation[2] > 0.0) {
                fusedAngles[2] = (float) (FILTER_WEIGHT * orientation[2] + oneMinusWeight * (accelAngles[2] + 2.0 * Math.PI));
                fusedAngles[2] -= (fusedAngles[2] > Math.PI) ? 2.0 * Math.PI : 0;
            } else {
                fusedAngles[2] = FILTER_WEIGHT * orientation[2] + oneMinusWeight * accelAngles[2];
            }
            // Writing the fused angles back into both the matrix and orientation is how the
            // accelerometer correction enters the next gyroscope integration.
            rotationMatrix = eulerToMatrix(fusedAngles);
            System.arraycopy(fusedAngles, 0, orientation, 0, 3);
        }
    }

    /**
     * The first angle callback runs 800 ms after start and repeats every 15 ms until stop() sets
     * stopped; degreeListener is called without a null check, so it must be set before then.
     */
    public void start() {
        resetState();
        stopped = false;
        firstRun = true;
        timer = new Timer();
        timer.scheduleAtFixedRate(new FusionTask(), DELAY_MS, PERIOD_MS);

        // 计算扭一扭角度回调
        ThreadUtils.postToBusinessThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    // Absolute roll in degrees, rounded half-up to two places; for example,
                    // -0.5236 rad becomes 30.00.
                    double angle = BigDecimal.valueOf(Math.abs(Math.toDegrees(fusedAngles[2]))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    {
                        // degree changes only while pitch is between -75° and 0°; outside that
                        // range the listener receives the last accepted value again.
                        if (Math.toDegrees(fusedAngles[1]) >= -75 && Math.toDegrees(fusedAngles[1]) <= 0) {
                            degree = angle;
                        }
                    }
                    degreeListener.degree(degree);
                    ThreadUtils.postToBusinessThreadDelayed(this, 15);
                } else {
                    LogUtils.info("TwistLayout2", "停止角度计算");
                }
            }
        }, 800);
    }
}
