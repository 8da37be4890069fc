/*
 * Down-samples accelerometer and gyroscope readings, each with its own running sum, count and
 * last-output time held in static fields shared by all callers. Each call scales the timestamp by
 * 1/1000 and compares the gap since the last output with sampleInterval. Short gaps only
 * accumulate and return false; gaps inside the window emit the mean into filteredAcc or
 * filteredGyro. A first sample, a longer gap or a large jump passes the raw reading through. A
 * true return means the filtered array holds a new value.
 */
package com.didi.vdr;

/**
 * Sensor down sampling: averages the raw samples collected within each sample interval.
 */
public class VDRSensorDownSampling {
    public static final double windowRatio = 0.2;
    public static float filteredAcc[] = {0.0F, 0.0F, 0.0F};
    static public float filteredGyro [] = {0.0F, 0.0F, 0.0F};
    public static float accSum [] = {0.0F, 0.0F, 0.0F};  // acc in the window
    public static float gyroSum [] = {0.0F, 0.0F, 0.0F}; // gyro in the window
    public static double sampleInterval = 0.04;  // sensor sample interval
    public static int accCount = 0, gyroCount = 0;
    public static double lastAccTime = 0.0;
    public static double lastGyroTime = 0.0;
    public static double accMaxGap = 1.0;
    public static double gyroMaxGap = 1.0;


    /**
     * With sampleInterval 0.04 the bounds are 0.032 and 0.08. A gap of 0.02 accumulates, 0.05
     * emits the mean including this sample, and 0.3 takes the last branch and copies the raw
     * sample. A gap of 1.5 exceeds accMaxGap and resets through the first branch.
     */
    public static boolean downSampleAcc(float[] rawAcc, long rawAccTimeStamp) {
        double curTimeAcc = (double) rawAccTimeStamp/1000;
        // lastAccTime stays 0.0 until the first sample, so this branch also initialises the state.
        // The absolute value catches backward jumps over 1.0; a smaller backward jump gives a
        // negative gap and falls into the accumulate branch.
        if (lastAccTime < 1e-3 || Math.abs(curTimeAcc - lastAccTime) > accMaxGap) {
            // filteredAcc now holds a copy of the caller's rawAcc array, so the averaging branch later
            // writes its means into that copy.
            filteredAcc = rawAcc.clone();
            lastAccTime = curTimeAcc;
            accSum[0] = 0.0F; accSum[1] = 0.0F; accSum[2] = 0.0F;
            accCount = 0;
            return true;
        }
        else if ((curTimeAcc - lastAccTime) < sampleInterval*0.8) {
            accSum[0] += rawAcc[0]; accSum[1] += rawAcc[1]; accSum[2] += rawAcc[2];
            // lastAccTime is not advanced here, so the gap keeps growing from the last emitted
            // sample until it reaches the window.
            ++accCount;
            return false;
        }
        else if((curTimeAcc - lastAccTime) >= sampleInterval*0.8 && (curTimeAcc - lastAccTime) <= sampleInterval*2.0){
            accSum[0] += rawAcc[0]; accSum[1] += rawAcc[1]; accSum[2] += rawAcc[2];
            ++accCount;
            // accCount was just incremented, so it is at least 1 and the division is defined.
            filteredAcc[0] = accSum[0]/accCount;
            filteredAcc[1] = accSum[1]/accCount;
            filteredAcc[2] = accSum[2]/accCount;
            accSum[0] = 0.0F; accSum[1] = 0.0F; accSum[2] = 0.0F;
            accCount = 0;
            lastAccTime = curTimeAcc;
            return true;
        }
        else {
            filteredAcc = rawAcc.clone();
            lastAccTime = curTimeAcc;
            accSum[0] = 0.0F; accSum[1] = 0.0F; accSum[2] = 0.0F;
            accCount = 0;
            return true;
        }
    }

    /**
     * Applies the same windowing as downSampleAcc to the separate gyroscope sums, count and last
     * time.
     */
    public static boolean downSampleGyro(float[] rawGyro, long rawGyroTimeStamp) {
        double curTimeGyro = (double) rawGyroTimeStamp/1000;
        if (lastGyroTime < 1e-3 || Math.abs(curTimeGyro - lastGyroTime) > gyroMaxGap) {
            filteredGyro = rawGyro.clone();
            lastGyroTime = curTimeGyro;
            gyroSum[0] = 0.0F; gyroSum[1] = 0.0F; gyroSum[2] = 0.0F;
            gyroCount = 0;
            return true;
        }
        else if ((curTimeGyro - lastGyroTime) < sampleInterval*0.8) {
            gyroSum[0] += rawGyro[0]; gyroSum[1] += rawGyro[1]; gyroSum[2] += rawGyro[2];
            ++gyroCount;
            return false;
        }
        else if((curTimeGyro - lastGyroTime) >= sampleInterval*0.8 && (curTimeGyro - lastGyroTime) <= sampleInterval*2.0){
            gyroSum[0] += rawGyro[0]; gyroSum[1] += rawGyro[1]; gyroSum[2] += rawGyro[2];
            ++gyroCount;
            filteredGyro[0] = gyroSum[0]/gyroCount;
            filteredGyro[1] = gyroSum[1]/gyroCount;
            filteredGyro[2] = gyroSum[2]/gyroCount;
            gyroSum[0] = 0.0F; gyroSum[1] = 0.0F; gyroSum[2] = 0.0F;
            gyroCount = 0;
            lastGyroTime = curTimeGyro;
            return true;
        }
        else {
            // filteredGyro now holds a copy of the caller's rawGyro array.
            filteredGyro = rawGyro.clone();
            lastGyroTime = curTimeGyro;
            gyroSum[0] = 0.0F; gyroSum[1] = 0.0F; gyroSum[2] = 0.0F;
            gyroCount = 0;
            return true;
        }
    }
}
