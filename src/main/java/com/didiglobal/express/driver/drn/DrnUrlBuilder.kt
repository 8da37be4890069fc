/*
 * Builds DRN page URLs from the environment's DRN root. The root is first turned into a prefix
 * ending in '?'. Then the fixed drn flags, the bundle and page names and any extra pairs are
 * appended, and the result is logged.
 */
package com.didiglobal.express.driver.drn

import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.v2.constants.DRNConst

object DrnUrlBuilder {

    private const val logTag = "EDV2Route_URL"

    fun toDevUrl(root: String): String {
        // Any existing query is dropped: "root/app?x=1" becomes "root/app/dev?", and
        // "root/app/dev" becomes "root/app/dev?".
        val base = root.substringBefore('?')
        return when {
            base.endsWith("/dev") -> "$base?"
            base.endsWith("/") -> "${base}dev?"
            else -> "$base/dev?"
        }
    }

    fun buildUrl(
        bundleName: String = DRNConst.DEFAULT_BUNDLE_NAME,
        moduleName: String,
        extraParams: Map<String, String> = emptyMap(),
    ): String {
        val rawRoot = Env.getDrnRoot()
        val isOnline = Env.isRemoteEnv()
        // The dev prefix is used outside the remote environment, and also in it whenever the root
        // starts with "http". Only a remote root without that start goes through appendQuery.
        val useDev = !isOnline || rawRoot!!.startsWith("http")
        val prefix = if (useDev) toDevUrl(rawRoot!!) else appendQuery(rawRoot!!)
        val url = buildString {
            append(prefix)
            append("drn=1")
            append("&drnBundle=").append(bundleName)
            append("&drnPage=").append(moduleName)
            append("&isNewBundleManager=1")
            // Keys and values are appended as given, without URL encoding, in the map's iteration
            // order.
            extraParams.forEach {
                append("&").append(it.key).append("=").append(it.value)
            }
        }
        LogService.getInstance().infoWithTag(
            logTag,
            "buildUrl isOnline=$isOnline isDev=$useDev rawRoot=$rawRoot -> prefix=$prefix -> url=$url"
        )
        return url
    }

    fun appendQuery(root: String): String {
        return when {
            root.endsWith("?") -> root
            // A trailing slash is replaced, so "a/b/" becomes "a/b?". A root that already ends in
            // '?' is returned unchanged.
            root.endsWith("/") -> root.dropLast(1) + "?"
            else -> "$root?"
        }
    }
}
