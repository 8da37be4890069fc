/*
 * Launch task that sets up performance detection and disk-info reporting only when the remote
 * toggle freight_args_disk_stat_toggle is on, with false as the default.
 */
package com.didiglobal.express.driver.launch

import com.alibaba.android.alpha.Task
import com.didi.sdk.args.detect.OnePerformanceDetect
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.framework.DriverApplication

class InitOnePerformanceDetect : Task("InitOnePerformanceDetect") {

    override fun run() {
        val diskStatToggle = Apollo.o(diskStatToggleKey, false)
        // A null toggle counts as off, because the safe call then yields null, which is not equal
        // to true.
        if (diskStatToggle?.a() == true) {
            val instance = DriverApplication.getInstance()
            OnePerformanceDetect.getInstance().init(instance)
            OnePerformanceDetect.getInstance().initReportDiskInfo(instance)
        }
    }

    companion object {
        private const val diskStatToggleKey = "freight_args_disk_stat_toggle"
    }
}
