/*
 * Holds global settings, and every field has a default, so the no-argument constructor works.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class GlobalConfig(
        var batchQueryNum: Int = 0,
        val renderTimeout: RenderTimeout? = null,
        val cdnBackup: Map<String, List<String>>? = null,
        val subPackageRuleUrl: String = ""
)
