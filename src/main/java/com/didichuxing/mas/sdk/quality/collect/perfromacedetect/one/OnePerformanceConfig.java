/*
 * Settings read by OnePerformanceDetect; both collectors default to off. Delays and the memory
 * interval are seconds, multiplied by 1000 before scheduling, and the interval is also stored in
 * each memory record to compute the reported duration.
 */
package com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one;

public class OnePerformanceConfig {

    /**
     * app磁盘收集开关
     */
    public boolean appDiskCollectAllow = false;

    /**
     * 上报文件的top数量
     */
    public int appDiskFileTopNum = 100;

    /**
     * 上报文件夹的top数量
     */
    public int appDiskDirTopNum = 20;

    /**
     * 延迟收集，单位秒
     */
    public int appDiskDelayTime = 15;

    /**
     * 磁盘收集的频率参数
     */
    public int appDiskFrequency = 12;

    /**
     * 文件大小的阈值筛选，单位mb
     */
    public int appDiskTopThreshold = 1024;

    /**
     * app内存收集开关
     */
    public boolean appMemoryStatAllow = false;

    /**
     * 应用内存信息采样间隔，单位秒
     */
    public int appMemoryStatInterval = 10;

    /**
     * 应用内存信息首次采样延迟，单位秒
     */
    public int appMemoryStatDelay = 15;
}
