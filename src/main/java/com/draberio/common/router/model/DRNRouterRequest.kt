/*
 * Builds a routing request from a router parameter by parsing the URI's query for page and bundle
 * names, and keeps the URI as the business URL when the inspector calls it a page.
 */
package com.draberio.common.router.model

import androidx.annotation.Keep
import com.draberio.common.router.core.ConstantsKt.PARAM_BIZ_URL
import com.draberio.common.router.core.ConstantsKt.PARAM_DRN_BUNDLE
import com.draberio.common.router.core.ConstantsKt.PARAM_DRN_PAGE
import com.draberio.common.router.util.getQueryParameters
import com.didi.drn.router.adapter.DRNRouterInspector

@Keep
data class DRNRouterRequest(var originalUri: String = "",
                            var drnParams: MutableMap<String, String>? = null,
                            var naRouterParams: Map<String, Any>? = null,
                            var bundleName: String? = null,
                            var drnPage: String? = null,
                            var bizURL: String? = null
) : DRNRouterDataBaseInfo() {
    /**
     * Mutates and returns this instance; every field but bizURL is overwritten on each call.
     */
    fun buildRequest(param: DRNRouterParam): DRNRouterRequest = this.apply {
        originalUri = param.originalUri
        naRouterParams = param.naRouterParams
        // Parsed after originalUri is set; a null map leaves page and bundle null.
        drnParams = getQueryParameters(originalUri)
        drnPage = drnParams?.get(PARAM_DRN_PAGE)
        bundleName = drnParams?.get(PARAM_DRN_BUNDLE)
        // The full URI is also stored in the parsed map, when one exists.
        if (DRNRouterInspector.isDRNPage(originalUri)) {
            bizURL = originalUri
            drnParams?.put(PARAM_BIZ_URL, originalUri)
        }
    }
}
