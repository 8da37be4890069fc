/*
 * A BaseRequest subclass that carries only a bundle name, empty by default.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class LocalServerRequest(
        var bundleName: String = ""
) : BaseRequest()
