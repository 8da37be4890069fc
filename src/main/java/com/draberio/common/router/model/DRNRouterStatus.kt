/*
 * Router result statuses, each with a numeric code; SUCCESS defaults to zero.
 */
package com.draberio.common.router.model

enum class DRNRouterStatus(val code: Int = 0) {
    SUCCESS,
    MISS_PARAM(-1),
    NO_NEED_HANDLE(-3),
    TOP_CONTAINER_NOT_DRN(-4),
    TOP_POP_TO_PAGE_FAIL(-5)
}
