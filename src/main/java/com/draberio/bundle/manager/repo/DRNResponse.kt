/*
 * Generic response envelope: an error number, a message and an optional typed payload.
 */
package com.draberio.bundle.manager.repo

import androidx.annotation.Keep

@Keep
data class DRNResponse<T>(
    var errno: Int = -1, var errmsg: String = "", var data: T? = null
)
