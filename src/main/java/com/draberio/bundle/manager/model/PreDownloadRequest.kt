/*
 * Adds a page number to BaseRequest; it stays -1 unless set.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class PreDownloadRequest(
        var page: Int = -1
) : BaseRequest()
