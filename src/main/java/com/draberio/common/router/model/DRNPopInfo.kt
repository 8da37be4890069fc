package com.draberio.common.router.model

import androidx.annotation.Keep

/**
 * A pop of the top page: the data handed back to the page below and the extra info (count, ...).
 */
@Keep
class DRNPopInfo : DRNRouterDataBaseInfo()
