/*
 * Takes a snapshot of a DRN container's routing identity when constructed. moduleName and
 * bundleName are copied from the container's page info when those keys exist, and naRouterTag is
 * the container's hashCode as a decimal string. Only DRNFragment and DRNActivity containers are
 * read, and any other container leaves all three fields null. The values are never refreshed, so a
 * new instance is needed to see later changes.
 */
package com.draberio.common.router.model

import androidx.annotation.Keep
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.container.DRNActivity
import com.didi.drn.container.DRNFragment

/**
 * naRouterTag 取容器的 hashCode
 */
@Keep
class DRNPageInfo(
    val drnContainer: DRNContainer
) :
    DRNRouterDataBaseInfo() {

    var moduleName: String? = null
    var bundleName: String? = null
    var naRouterTag: String? = null

    init {
        this.handleParam()
    }

    /**
     * 从容器的 pageInfo 中读取 moduleName 和 bundleName
     */
    private fun handleParam() {

        if (drnContainer is DRNFragment) {
            val pageInfo = drnContainer.acquirePageInfo()
            // A key missing from pageInfo leaves its field null.
            if (pageInfo.has("moduleName")) {
                moduleName = pageInfo.getString("moduleName")
            }

            if (pageInfo.has("bundleName")) {
                bundleName = pageInfo.getString("bundleName")
            }

            naRouterTag = drnContainer.hashCode().toString()
        } else if (drnContainer is DRNActivity) {
            val pageInfo = drnContainer.acquirePageInfo()
            if (pageInfo.has("moduleName")) {
                moduleName = pageInfo.getString("moduleName")
            }

            if (pageInfo.has("bundleName")) {
                bundleName = pageInfo.getString("bundleName")
            }

            naRouterTag = drnContainer.hashCode().toString()
        }

    }
}
