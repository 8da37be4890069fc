/*
 * Holds one page of config strings, its page number, and whether more pages follow.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class PreDownloadResponse(val configList: List<String>? = null,
                               var currentPage: Int = -1,
                               var hasMore: Boolean = false)
