package com.didi.daijia.record;

/**
 * 录音状态
 */
public @interface RecordStatus {
    //默认值
    int IDLE = 0;
    // 停止状态
    int STOP = 1;
    // 启动状态
    int START = 2;
    // 无权限状态
    int PERMISSION_DENIED = 3;
    // 暂停状态
    int PAUSED = 4;
    // 异常状态
    int ERROR = 5;

}
