package com.draberio.bundle.manager.debugpanel

/**
 * 定义测试/调试工具所支持的所有操作行为.
 */
enum class UrlAction(val value: String = "") {

    /**
     * 灰度指定buildVersion bundle版本.
     */
    LockBuildVersion("lockBuildVersion"),

    /**
     * 灰度指定version bundle版本.
     */
    LockVersion("lockVersion"),

    /**
     * 解锁所有bundle灰度版本.
     */
    UnlockAllBundle("unlockAllBundle"),

    /**
     * 灰度加载本地部署的bundle版本.
     */
    LocalDevBundle("localDevBundle")
}
