/*
 * Singleton entry point that starts and stops the heartbeat by handing the work to a
 * HeartbeatStrategyManager, which init creates. The shared LOCK guards singleton creation and
 * every init, start and stop call. Because Java monitors are reentrant, start can call init while
 * it already holds LOCK. start runs init itself, using the application instance, whenever isReady
 * finds the context or strategyManager missing.
 */
package com.didiglobal.express.driver.heartbeat;

import android.content.Context;

import com.didiglobal.express.driver.HeartApplication;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.NotificationPermissionHelper;

/**
 * 心跳服务外观类 - 系统对外统一入口
 *
 * 职责：
 * - 提供心跳服务的统一API接口
 * - 管理心跳服务的生命周期
 * - 委托策略管理器执行具体操作
 * - 对外隐藏内部实现细节
 * 
 */
public class HeartbeatManager {

    public static final String TAG = "ExpressDriver_HeartbeatManager";
    /** 单例实例 - 使用volatile确保多线程可见性 */
    public static volatile HeartbeatManager instance;
    
    /** 单例创建锁对象 */
    public static final Object LOCK = new Object();


    /** 策略管理器 - 内部通过此对象调度具体策略 */
    public volatile HeartbeatStrategyManager strategyManager;


    /** 应用上下文 - 使用volatile确保多线程可见性 */
    public volatile Context context;

    /**
     * 获取HeartbeatManager单例实例
     * @return HeartbeatManager实例
     */
    public static HeartbeatManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see only a
        // fully built instance, and the second check under LOCK keeps two threads from each
        // creating one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HeartbeatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化心跳管理器
     * @param context 应用上下文
     */
    public void init(Context context) {
        synchronized (LOCK) {
            if (this.context == null) {
                this.context = DriverApplication.getInstance();
            }

            // Whatever was set above, the field always ends up as the argument's application
            // context, so a null argument throws here before any strategy manager is created.
            this.context = context.getApplicationContext();
            // 使用工具类检查电池优化状态
            if (NotificationPermissionHelper.isIgnoringBatteryOptimization(this.context)) {
                LogService.getInstance().infoWithTag(TAG, "电池优化已加入白名单");
                TraceHelper.trackHeartBeatException(HeartApplication.BATTERY_OPTIMIZATIONS);
            } else {
                LogService.getInstance().infoWithTag(TAG, "电池优化未加入白名单");
            }
            
            try {
                // 创建策略管理器
                this.strategyManager = new HeartbeatStrategyManager(this.context);

                LogService.getInstance().infoWithTag(TAG, "心跳管理器初始化成功");
            } catch (Exception e) {
                LogService.getInstance().errorWithTagAndThrowable(TAG, "心跳管理器初始化失败", e);
                // 清理部分初始化的状态
                this.context = null;
                this.strategyManager = null;
                // Both fields were cleared before this rethrow, so isReady reports false and the
                // next start tries init again.
                throw e;
            }
        }
    }
    
    /**
     * 检查管理器是否已初始化
     * @return true表示已初始化，false表示未初始化
     */
    public boolean isReady() {
        return context != null && strategyManager != null;
    }

    /**
     * 启动心跳服务
     */
    public void start() {
        synchronized (LOCK) {
            if (!isReady()) {
                // This call sits outside the try below, so an exception from init leaves start
                // rather than being logged.
                init(DriverApplication.getInstance());
            }

            // 委托给策略管理器执行具体操作
            try {
                strategyManager.start();
                LogService.getInstance().infoWithTag(TAG, "心跳服务启动成功");
            } catch (Exception e) {
                LogService.getInstance().errorWithTagAndThrowable(TAG, "心跳服务启动失败", e);
            }
        }
    }

    /**
     * 停止心跳服务
     */
    public void stop() {
        synchronized (LOCK) {
            try {
                // 委托给策略管理器执行具体操作
                strategyManager.stop();
                // The strategy manager only stops the foreground service, so the executor fallback
                // is stopped here too. If stop runs before any init, strategyManager is null, and
                // the resulting exception is caught and logged without reaching this line.
                HeartbeatExecutor.INSTANCE.stop();
                LogService.getInstance().infoWithTag(TAG, "心跳服务停止成功");
            } catch (Exception e) {
                LogService.getInstance().errorWithTagAndThrowable(TAG, "心跳服务停止失败", e);
            }
        }
    }

}
