package com.didiglobal.express.driver.heartbeat;

/**
 * 心跳服务相关常量配置
 */
public final class HeartbeatConstants {

    /**
     * 前台服务配置
     */
    public static final class ForegroundService {
        
        /** 启动心跳服务Action */
        public static final String ACTION_START_HEARTBEAT = "action_start_heartbeat";
        
        /** 停止心跳服务Action */
        public static final String ACTION_STOP_HEARTBEAT = "action_stop_heartbeat";
        
        /** 通知渠道ID */
        public static final String CHANNEL_ID = "HeartbeatService_Channel";
        
        /** 通知渠道名称 */
        public static final String CHANNEL_NAME = "心跳服务";
        
        /** 通知ID */
        public static final int NOTIFICATION_ID = 2506;
    }


    /**
     * 策略类型常量
     */
    public static final class Strategy {
        
        /** 纯协程策略 */
        public static final String PURE_THREAD_POOL = "纯协程策略";
        
        /** 前台服务策略 */
        public static final String FOREGROUND_SERVICE = "前台服务策略";
        
        /** 权限检查 */
        public static final String PERMISSION_CHECK = "权限检查";
    }
}
