/*
 * Estimates gravity and linear acceleration from one motion sample per call, keeping filter state
 * between calls, so samples must be fed in time order through filter(), which sets the shared
 * motion field that every other method reads and writes. updateGrav low-passes acceleration into a
 * gravity estimate and high-passes the gyro. checkMotion keeps sliding-window statistics over
 * recent gravity and gyro values, and on heavy disturbance or an implausible gravity magnitude it
 * reseeds gravity from the raw sample and marks the timestamp -1. rotateLinAcc then turns linear
 * acceleration into a frame whose z axis lies along gravity, and filterLinAcc smooths it with a
 * scalar Kalman gain.
 */
package com.lorsavia.dss.detect;

import com.lorsavia.dss.bean.SensorDetectMotion;
import com.lorsavia.dss.bean.SensorDetectTriaxis;
import com.lorsavia.dss.constant.AccFilterContant;

import java.util.Arrays;

/**
 * 传感器数据过滤类；传感器数据主要是指加速度, 陀螺仪
 */
public class SensorDetectFilter implements AccFilterContant
{


    /**
     * Ring-buffer slot in gravHistory that was written most recently; checkMotion advances it
     * before writing.
     */
    public int gravIndex;
    /**
     * Running sum of the gravity values in the window, per axis; each step adds the newest sample
     * and subtracts the evicted one, so the window variance costs constant time.
     */
    public double[] gravDiffSum = new double[3];
    public double[] gravSqSum = new double[3];
    /**
     * Starts as zeros, so during the first window the evicted values are zero.
     */
    public double[][] gravHistory = new double[SENSOR_DETECT_FILTER_VALID_GRAV_NUM][3];

    public int gyroIndex;
    public double[] gyroDiffSum = new double[3];
    public double[] gyroSqSum = new double[3];
    public double[][] gyroHistory = new double[SENSOR_DETECT_FILTER_VALID_GYRO_NUM][3];

    /**
     * Running per-axis sum of |linGyro|/10 over the gyro window, updated incrementally like the
     * other sums.
     */
    public double[] gyroAbsSum = new double[3];
    public double[] gyroLowPass = new double[3];

    /**
     * checkMotion runs the gyro checks only when this equals 1.
     */
    public int gyroEnabled;
    public SensorDetectTriaxis lowPassGrav;
    public SensorDetectTriaxis lowPassLinAcc;
    public SensorDetectMotion motion;

    // kalman filter P
    public double covariance;

    public SensorDetectFilter()
    {

        gravIndex = 0;
        gyroEnabled = 1;

        lowPassGrav = new SensorDetectTriaxis(0, 0, 0);
        lowPassLinAcc = new SensorDetectTriaxis(0, 0, 0);

        Arrays.fill(gravDiffSum, 0);
        Arrays.fill(gravSqSum, 0);
        Arrays.fill(gyroLowPass, 0);
        Arrays.fill(gyroLowPass, 0);

        gyroIndex = 0;
        covariance = 1;

    }

    /**
     * 通过sensor数据过滤
     *
     * @param motionToFilter
     */
    public SensorDetectMotion filter( SensorDetectMotion motionToFilter)
    {
        // Order matters: checkMotion reads the gravity produced by updateGrav and may reset it,
        // and the rotation must use lowPassGrav after any reset.
        this.motion = motionToFilter;
        updateGrav();
        checkMotion();
        rotateLinAcc();
        filterLinAcc();
        return (motion);
    }

    public final void filterLinAcc()
    {
        // Prediction step adds Q. kg = P/(P+R), and the update P=(1-kg)P lets the gain settle to a
        // steady value over successive calls.
        covariance += Q;

        double kg = covariance / (covariance + R);
        double y;

        // The chained assignment updates the stored estimate and also hands it back through y.
        y = lowPassLinAcc.x += kg * (motion.linAcc.x - lowPassLinAcc.x);
        motion.linAcc.x = y;
        y = lowPassLinAcc.y += kg * (motion.linAcc.y - lowPassLinAcc.y);
        motion.linAcc.y = y;
        y = lowPassLinAcc.z += kg * (motion.linAcc.z - lowPassLinAcc.z);
        motion.linAcc.z = y;
        covariance = (1 - kg) * covariance;
    }

    public final void updateGrav()
    {
        filterGrav();
        filterGyro();
    }

    public final void filterGrav()
    {
        // alpha1 is 0.004995, so each sample adds about 0.5% and the estimate averages over
        // roughly 200 samples. On the first call lowPassGrav is only 0.005 times acc, so the norm
        // check in checkMotion resets it to the raw acceleration.
        double alpha = 0.995005;
        double alpha1 = 1 - alpha;

        lowPassGrav.x = alpha * lowPassGrav.x + alpha1 * motion.acc.x;
        lowPassGrav.y = alpha * lowPassGrav.y + alpha1 * motion.acc.y;
        lowPassGrav.z = alpha * lowPassGrav.z + alpha1 * motion.acc.z;

        motion.grav.x = lowPassGrav.x;
        motion.grav.y = lowPassGrav.y;
        motion.grav.z = lowPassGrav.z;

        motion.linAcc.x = motion.acc.x - lowPassGrav.x;
        motion.linAcc.y = motion.acc.y - lowPassGrav.y;
        motion.linAcc.z = motion.acc.z - lowPassGrav.z;
    }

    public final void filterGyro()
    {
        // alpha1 is 0.000995, an average over roughly 1000 samples; linGyro is the gyro minus this
        // slow per-axis average.
        double alpha = 0.999005;
        double alpha1 = 1 - alpha;

        gyroLowPass[0] = alpha * gyroLowPass[0] + alpha1 * motion.gyro.x;
        motion.linGyro.x = motion.gyro.x - gyroLowPass[0];
        gyroLowPass[1] = alpha * gyroLowPass[1] + alpha1 * motion.gyro.y;
        motion.linGyro.y = motion.gyro.y - gyroLowPass[1];
        gyroLowPass[2] = alpha * gyroLowPass[2] + alpha1 * motion.gyro.z;
        motion.linGyro.z = motion.gyro.z - gyroLowPass[2];
    }


    /**
     * 用Rodrigues旋转公式把线性加速度从手机坐标系旋转到gravity朝向z轴的坐标系
     */
    public final void rotateLinAcc()
    {
        double v ;
        double rotatedLinAcc[] = new double[3];
        // v holds the gravity magnitude here and is reused below for the cosine of the rotation
        // angle.
        v = SensorDetectTools.magnitude(lowPassGrav);
        double beforeR[] = {lowPassGrav.x, lowPassGrav.y, lowPassGrav.z};
        double linAccData[] = {motion.linAcc.x, motion.linAcc.y, motion.linAcc.z};


        beforeR = SensorDetectTools.divide(beforeR, v, 3);

        double zCoord[] = {0, 0, 1};

        // With unit gravity g, |g×z| is the sine and g·z the cosine of the angle between them.
        // When g is parallel to z the axis is zero, so the x axis is used instead. For g=(0,0,-1)
        // the cosine is -1 and the result is diag(1,-1,-1), a half turn about x.
        double axis[] = SensorDetectTools.cross(beforeR, zCoord);
        v = SensorDetectTools.dot(beforeR, zCoord, 3);
        double axisNorm = SensorDetectTools.norm(axis, 3);
        double x[] = axisNorm == 0 ? new double[]{1, 0, 0} : SensorDetectTools.divide(axis, axisNorm, 3);

        // Skew-symmetric matrix whose product with a vector gives x × that vector.
        double vM[][] = new double[3][];
        vM[0] = new double[]{0, -x[2], x[1]};
        vM[1] = new double[]{x[2], 0, -x[0]};
        vM[2] = new double[]{-x[1], x[0], 0};

        double hatToGyro1[][] = SensorDetectTools.outerProduct(x);

        double gyroToCoor1[][] = SensorDetectTools.scale(hatToGyro1, 1 - v);

        double coorToGyro1[][] = {{v, 0, 0}, {0, v, 0}, {0, 0, v}};

        double tmpM[][] = SensorDetectTools.add(coorToGyro1, SensorDetectTools.scale(vM, axisNorm));

        // Rotation = cos·I + sin·vM + (1−cos)·hatToGyro1, following the Rodrigues form.
        double rotation[][] = SensorDetectTools.add(gyroToCoor1, tmpM);

        // Matrix-vector product: each output component is one rotation row dotted with linAcc.
        for (int i = 0; i < 3; i++)
        {
            double row[] = rotation[i];
            rotatedLinAcc[i] = SensorDetectTools.dot(row, linAccData, 3);

        }

        motion.linAcc.x = rotatedLinAcc[0];
        motion.linAcc.y = rotatedLinAcc[1];
        motion.linAcc.z = rotatedLinAcc[2];
    }

    /**
     * 检查gravity和gyro的扰动；扰动过大或gravity模长异常时重置滤波状态，并把timestamp置为-1
     */
    public void checkMotion()
    {
        double var[] = new double[3];
        double tmpData[];
        double currentData[];
        double lastData[];

        double minMotionVar = 0;
        double minGyroVar = 0;
        double minMotionDiff = 0;
        // After the index advances, the slot holds the oldest sample; it is copied first, then
        // overwritten with the newest.
        int index=(gravIndex+1)%SENSOR_DETECT_FILTER_VALID_GRAV_NUM;
        tmpData =  gravHistory[index];
        lastData = new double[] {tmpData[0],tmpData[1],tmpData[2]}; //复制,注意数组是按照引用传递的

        currentData= new double[] {motion.grav.x,motion.grav.y,motion.grav.z};
        gravIndex = index;

        tmpData[0] = currentData[0];
        tmpData[1] = currentData[1];
        tmpData[2] = currentData[2];


        int i;
        for (i = 0; i < 3; i++)
        {
            // Variance uses sum of (x−m)² = Q − 2Sm + Nm² with m=S/N. For window values 1 and 3
            // (N=2): S=4, Q=10, m=2, giving (10−16+8)/2=1.
            gravDiffSum[i] += currentData[i] - lastData[i];
            gravSqSum[i] += currentData[i] * currentData[i] - lastData[i] * lastData[i];
            minMotionDiff = gravDiffSum[i] / SENSOR_DETECT_FILTER_VALID_GRAV_NUM;
            var[i] = (gravSqSum[i] - 2 * gravDiffSum[i] * minMotionDiff +
                    minMotionDiff * minMotionDiff * SENSOR_DETECT_FILTER_VALID_GRAV_NUM) / (SENSOR_DETECT_FILTER_VALID_GRAV_NUM);

            // Despite its name, minMotionVar ends as the largest per-axis variance.
            if (var[i] > minMotionVar)
            {
                minMotionVar = var[i];
            }


        }

        if (gyroEnabled == 1)
        {


            index=(gyroIndex+1)%SENSOR_DETECT_FILTER_VALID_GYRO_NUM;
            tmpData =  gyroHistory[index];
            lastData = new double[] {tmpData[0],tmpData[1],tmpData[2]}; //复制

            double gyroData[] = new double[] {motion.linGyro.x,motion.linGyro.y,motion.linGyro.z};

            gyroIndex = index;

            tmpData[0] = gyroData[0];
            tmpData[1] = gyroData[1];
            tmpData[2] = gyroData[2];


            for (i = 0; i < 3; i++)
            {
                gyroDiffSum[i] += gyroData[i] - lastData[i];
                gyroSqSum[i] += gyroData[i] * gyroData[i] - lastData[i] * lastData[i];
                minMotionDiff = gyroDiffSum[i] / SENSOR_DETECT_FILTER_VALID_GYRO_NUM;
                var[i] = (gyroSqSum[i] - 2 * gyroDiffSum[i] * minMotionDiff +
                        minMotionDiff * minMotionDiff * SENSOR_DETECT_FILTER_VALID_GYRO_NUM) / (SENSOR_DETECT_FILTER_VALID_GYRO_NUM);

                if (var[i] > minGyroVar)
                {
                    minGyroVar = var[i];
                }
            }

            double v = 0;
            for (int j = 0; j < 3; j++)
            {
                // v ends as the largest of the three absolute sums.
                double temp = gyroAbsSum[j] + (Math.abs(gyroData[j]) - Math.abs(lastData[j])) / 10;
                gyroAbsSum[j] = temp;
                if (temp > v)
                {
                    v = temp;
                }
            }
            // A reset snaps gravity to the raw acceleration, zeroes linear acceleration and its
            // smoothed state, and marks the sample with timestamp -1. The histories, sums and
            // covariance are left as they are.
            if (minGyroVar >= 3.0 || v >= 4.0)
            {
                motion.grav.x = motion.acc.x;
                lowPassGrav.x = motion.acc.x;
                motion.grav.y = motion.acc.y;
                lowPassGrav.y = motion.acc.y;
                motion.grav.z = motion.acc.z;
                lowPassGrav.z = motion.acc.z;
                motion.linAcc.x = 0;
                lowPassLinAcc.x = 0;
                motion.linAcc.y = 0;
                lowPassLinAcc.y = 0;
                motion.linAcc.z = 0;
                lowPassLinAcc.z = 0;
                motion.timestamp = (long) -1;
            }
        }

        // currentData is the gravity copied before any gyro reset. Outside a band of about ±0.5
        // around 9.8, or with gravity variance at or above 0.5, the same reset applies.
        double gravNorm = SensorDetectTools.norm(currentData, 3);
        if (gravNorm <= 9.3 || gravNorm >= 10.3 || minMotionVar >= 0.5)
        {
            motion.grav.x = motion.acc.x;
            lowPassGrav.x = motion.acc.x;
            motion.grav.y = motion.acc.y;
            lowPassGrav.y = motion.acc.y;
            motion.grav.z = motion.acc.z;
            lowPassGrav.z = motion.acc.z;
            motion.linAcc.x = 0;
            lowPassLinAcc.x = 0;
            motion.linAcc.y = 0;
            lowPassLinAcc.y = 0;
            motion.linAcc.z = 0;
            lowPassLinAcc.z = 0;
            motion.timestamp = (long) -1;
        }


    }
}
