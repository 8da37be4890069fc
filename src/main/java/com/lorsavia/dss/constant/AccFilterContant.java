package com.lorsavia.dss.constant;

/**
 * Window sizes follow SEC times PER_SEC_MOTION_NUM, 2 * 10 = 20 samples, and SensorDetectFilter
 * sizes its rings from these.
 */
public interface AccFilterContant {

    /**
     * Q：代表过程噪声的协方差。
     * R:代表测量噪声的协方差。
     *
     * 导出参数:
     *
     * KF_Q = 0.01*0.01/10
     * KF_R = 0.006*0.006
     * */

    // 过程噪声的协方差
    float Q = (float) 0.00001;

    //测量噪声的协方差
    float R = (float) 0.000036;
    /**
     * SensorDetectFilter's constructor sets covariance to 1 directly and does not read this.
     */
    float P_DEFAULT = 1;

    /** 过滤器对应的grav队列保留的数据条数 */
    int SENSOR_DETECT_FILTER_VALID_GRAV_NUM = 20;

    /** 过滤器对应的gyro队列保留的数据条数 */
    int SENSOR_DETECT_FILTER_VALID_GYRO_NUM = 20;

    /** grav队列覆盖的秒数, please also change SENSOR_DETECT_FILTER_VALID_GRAV_NUM as needed */
    int SENSOR_DETECT_FILTER_VALID_GRAV_SEC = 2;

    /** gyro队列覆盖的秒数, please also change SENSOR_DETECT_FILTER_VALID_GYRO_NUM as needed */
    int SENSOR_DETECT_FILTER_VALID_GYRO_SEC = 2;

    /*num of Motion per second */
    int SENSOR_DETECT_PER_SEC_MOTION_NUM = 10;

}
