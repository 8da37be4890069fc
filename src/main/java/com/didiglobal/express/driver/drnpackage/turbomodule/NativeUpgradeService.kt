/*
 * Forwards JavaScript upgrade checks to NativeExpressContextOthers.checkUpgrade.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeUpgradeServiceSpec
import com.facebook.react.bridge.ReactApplicationContext

class NativeUpgradeService(private val reactApplicationContext: ReactApplicationContext) :
    NativeUpgradeServiceSpec(reactApplicationContext) {

    override fun openAppStore() {
    }

    /**
     * 手动或者主动去检测版本
     */
    override fun checkForUpdates(silent: Boolean, applyUpgradeAfterDownload: Boolean) {
        // currentActivity is null when no activity is attached. Both flags are passed through
        // unchanged.
        NativeExpressContextOthers.checkUpgrade(
            reactApplicationContext.currentActivity,
            silent,
            applyUpgradeAfterDownload
        )
    }

    companion object {
        const val NAME = "NativeUpgradeService"
    }
}
