/*
 * Holds the target page tag and whether popToPage also finishes that page.
 */
package com.draberio.common.router.model

import androidx.annotation.Keep

@Keep
class DRNPopToPageInfo(
    var naRouterTag: String,
    var isTopPop: Boolean
) :
    DRNRouterDataBaseInfo()
