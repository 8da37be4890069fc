/*
 * Startup task that reads the "invalid_location_time" toggle and writes two values into
 * BaseApplication: whether the location-time check is on, and the interval to use. The interval
 * falls back to 86400 (24*60*60) when the toggle is absent or off, or when its param can't be
 * parsed.
 */
package com.didiglobal.express.driver.launch

import com.alibaba.android.alpha.Task
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.BaseApplication
import com.didiglobal.express.driver.service.log.LogService

/**
 * <p>
 * Description: 初始化获取定位时间间隔配置
 * </p>
 */
class GetLocationTimeInterval : Task("GetLocationTimeInterval") {
    override fun run() {
        val interval = Apollo.getToggle("invalid_location_time")
        if (interval == null || !interval.allow()) {
            BaseApplication.toggleLocationTime = false
            BaseApplication.time_interval = 24*60*60
        } else {
            BaseApplication.toggleLocationTime = true
            try {
                // A time_interval param that does not parse as a Long, such as "30m", throws
                // NumberFormatException. That exception is logged, and the 86400 default is used
                // while the toggle stays on.
                BaseApplication.time_interval = interval.getExperiment().getParam("time_interval","")!!.toLong()
            } catch (e: NumberFormatException) {
                LogService.getInstance().error("Launch$e")
                BaseApplication.time_interval = 24*60*60
            }
        }
    }
}
