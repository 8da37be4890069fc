/*
 * Base request body whose fields default to values read from DRNBundleManager.commonParams when
 * constructed, with the platform fixed to "android".
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep
import com.draberio.bundle.manager.DRNBundleManager

/**
 * Being open with mutable fields, subclasses inherit these defaults and callers can override any
 * of them.
 */
@Keep
open class BaseRequest(
    var token: String = DRNBundleManager.commonParams.token,
    var sourceRNVersion: String = DRNBundleManager.commonParams.sourceRNVersion,
    var appVersion: String = DRNBundleManager.commonParams.appVersion,
    var accessKeyId: Int = DRNBundleManager.commonParams.accessKeyId,
    var interfaceVersion: String = DRNBundleManager.commonParams.interfaceVersion,
    var platform: String = "android",
    var cityId: String = DRNBundleManager.commonParams.cityId.toString(),
    var drnLang: String? = DRNBundleManager.commonParams.drnLang
)
