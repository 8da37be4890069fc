/*
 * Runs the heartbeat through HeartbeatForegroundService and falls back to HeartbeatExecutor when
 * that start reports failure. start and stop are synchronized on the instance and only log errors,
 * never rethrowing them.
 */
package com.didiglobal.express.driver.heartbeat;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.didiglobal.express.driver.service.HeartbeatForegroundService;
import com.didiglobal.express.driver.service.log.LogService;

/**
 * 心跳策略管理器
 * 
 * 核心功能：
 * - 生命周期管理：统一管理心跳策略启动和停止
 * - 优雅降级：在特定策略启动失败时自动切换到降级策略
 * - 线程安全：通过synchronized保护并发访问
 * 
 * 
 */
public class HeartbeatStrategyManager {
    
    public static final String TAG = "ExpressDriver_HeartbeatStrategyManager";

    /** 应用上下文 */
    public final Context context;

    /**
     * 构造函数
     * 使用应用上下文避免内存泄漏
     * 
     * @param context 上下文
     */
    public HeartbeatStrategyManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 启动心跳策略
     * 启动前台服务心跳，失败时降级到纯线程池策略
     */
    public synchronized void start() {
        try {
            // 尝试启动前台服务心跳
            boolean serviceStarted = HeartbeatForegroundService.start(context);
            
            // Only a false return triggers the fallback. A thrown exception skips it and is just
            // logged below as a stack trace.
            if (!serviceStarted) {
                // 前台服务启动失败，降级到纯线程池策略
                LogService.getInstance().warnWithTag(TAG, "前台服务策略启动失败，降级到纯线程池策略");
                HeartbeatExecutor.INSTANCE.start();
                LogService.getInstance().infoWithTag(TAG, "纯线程池心跳策略已启动");
            }
        } catch (Exception e) {
            // 策略启动异常记录，不抛出
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }
    
    /**
     * 停止心跳策略
     * 停止前台服务心跳
     */
    public synchronized void stop() {
        // Only the foreground service is stopped here, and HeartbeatManager.stop stops the
        // executor. A failure logs a message without the exception.
        try {
            // 停止前台服务
            HeartbeatForegroundService.stop(context);
            LogService.getInstance().infoWithTag(TAG, "心跳停止完成");
        } catch (Exception e) {
            LogService.getInstance().infoWithTag(TAG, "心跳停止失败");
        }
    }
}
