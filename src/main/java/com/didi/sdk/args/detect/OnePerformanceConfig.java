/*
 * Carries the switches and numbers that OnePerformanceDetect.init fills from its three toggle
 * keys; each initial value equals the second argument init passes for that field, and toString
 * prints every field.
 */
package com.didi.sdk.args.detect;

import androidx.annotation.NonNull;

import java.util.Map;

public class OnePerformanceConfig {
    /**
     * When false, initReportAppDataSize returns without queuing any work.
     */
    public boolean appDiskCollectAllow = false;
    // 文件Top收集数量
    public int appDiskFileTopNum = 100;
    // 目录Top收集数量
    public int appDiskDirTopNum = 20;
    // 上报延迟时间
    public int appDiskDelayTime = 15;
    // 上报频率
    public int appDiskFrequency = 12;
    // 文件收集大小阈值
    public int appDiskTopThreshold = 1024;

    /**
     * When false, init never starts the memory Timer.
     */
    public boolean appMemoryStatAllow = false;
    // 内存收集的间隔单位/s
    public int appMemoryStatInterval = 10;
    // 启动后多少s开始收集
    public int appMemoryStatDelay = 15;

    /**
     * The depth scan runs only if this is true and fileDepthStatConfig is non-null.
     */
    public boolean fileDepthStatAllow = false;

    public int fileDepthStatDelayTime = 15;

    public int fileDepthStatFrequency = 12;

    /**
     * Keys are scan targets and values their settings; stays null when the tasks JSON fails to
     * parse.
     */
    public Map<String, FileScanConfig> fileDepthStatConfig;

    @NonNull
    @Override
    public String toString() {
        return "OnePerformanceConfig{" +
                "appDiskCollectAllow=" + appDiskCollectAllow +
                ", appDiskFileTopNum=" + appDiskFileTopNum +
                ", appDiskDirTopNum=" + appDiskDirTopNum +
                ", appDiskDelayTime=" + appDiskDelayTime +
                ", appDiskFrequency=" + appDiskFrequency +
                ", appDiskTopThreshold=" + appDiskTopThreshold +
                ", appMemoryStatAllow=" + appMemoryStatAllow +
                ", appMemoryStatInterval=" + appMemoryStatInterval +
                ", appMemoryStatDelay=" + appMemoryStatDelay +
                ", fileDepthStatAllow=" + fileDepthStatAllow +
                ", fileDepthStatDelayTime=" + fileDepthStatDelayTime +
                ", fileDepthStatFrequency=" + fileDepthStatFrequency +
                ", fileDepthStatConfig=" + fileDepthStatConfig +
                '}';
    }
}
