/*
 * Sets or clears the frozen state of one bundle version. It reads "name", "version" and "isFrozen"
 * from the request and passes them to the bundle manager's setLockBundleState. It then resolves a
 * success response and logs which way the state went. If any of the three values is missing, the
 * manager is not called and a MISSING_PARAMETERS response is sent instead.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(value = [ITurboModuleCommand::class])
class BMSetBundleFreezeStateCommand : AbsTurboModuleCommand() {
    override fun getCommandName(): String = "BMSetBundleFreezeState"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        data: ReadableMap?,
        promise: Promise?
    ) {
        val bundleName = data?.getString("name")
        val version = data?.getString("version")
        // isFrozen is read only when the key exists and is not null, because getBoolean cannot
        // return a missing or null entry; a null data map also yields null here.
        val isFrozen = data?.takeIf { it.hasKey("isFrozen") && !it.isNull("isFrozen") }?.getBoolean("isFrozen")
        // Empty strings count as missing: name "" with version "1.0" and isFrozen true takes the
        // else branch and changes nothing.
        if (!bundleName.isNullOrEmpty() && !version.isNullOrEmpty() && isFrozen != null) {
            DRNBundleManager.debugPanel.setLockBundleState(bundleName, version, isFrozen)
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.SUCCESS.status
                message = "$commandName 成功"
            })
            val logPrefix = if (isFrozen) {
                "$bundleName@$version, 锁包成功"
            } else {
                "${bundleName}@${version}, 解包成功"
            }
            Logger.logTagged(TAG_DRN_TURBO_MODULE, logPrefix)
        } else {
            Logger.logMessage(TAG_DRN_TURBO_MODULE,"缺少必要参数，name、version、isFrozen")
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.MISSING_PARAMETERS.status
                message = "缺少必要参数，name、version、isFrozen"
            })
        }
    }
}
