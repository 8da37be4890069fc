/*
 * Forwards info-level messages from JavaScript to LogService under the fixed tag DRNLogger,
 * passing the content through unchanged, including null.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeLoggerSpec
import com.didiglobal.express.driver.service.log.LogService
import com.facebook.react.bridge.ReactApplicationContext

class NativeLogger(context: ReactApplicationContext?) : NativeLoggerSpec(
    context
) {
    companion object {
        private const val TAG = "DRNLogger"
        const val NAME = "NativeLogger"
    }

    override fun info(content: String?) {
        LogService.getInstance().infoWithTag(TAG, content)
    }
}
