package com.didiglobal.express.driver.ui.statuscheck;

/**
 * @className: CheckStatus
 * @remark: 校验结果
 */
public enum CheckStatus {

    /**
     * 等待
     */
    WAITING,

    /**
     * 校验中
     */
    CHECKING,

    /**
     * 成功
     */
    SUCCEED,

    /**
     * 失败
     */
    FAILED

}
