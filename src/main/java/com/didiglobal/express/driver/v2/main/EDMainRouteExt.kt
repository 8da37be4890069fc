/*
 * Extension helpers that classify and describe fragments by the routing data stored in their
 * arguments. getHostRoute and getRouterTag read that data, and isMainTabRoute and isKnownPage
 * combine the host route with DRN module names to classify a fragment.
 */
package com.didiglobal.express.driver.v2.main

import androidx.fragment.app.Fragment
import com.didiglobal.express.driver.drn.RestDRNManager
import com.didiglobal.express.driver.v2.baidumap.BaiduProNaviFragmentV2
import com.didiglobal.express.driver.v2.drn.EDDRNFragmentV2
import com.didiglobal.express.driver.v2.router.EDMainRouter

internal const val ARG_HOST_PAGE = "hostRoute"
internal const val ARG_NA_ROUTER_TAG = "naRouterTag"
private val knownPageNames = setOf(
    "OrderAcceptPage",
    "NavigationRouteSelectPage",
    "ExpressOrderProcessPage",
    "FreightOrderProcessPage",
    "HeatMapPage",
    "HelpOrderProcessPage",
    "SuperCamelOrderProcessPage",
    "CarpoolExpressOrderGuidePage",
)

/**
 * True when EDMainRouter accepts the host route as a main page URI; otherwise only a DRN fragment
 * whose resolved module name RestDRNManager reports as a main page qualifies, and a null receiver
 * is false.
 */
internal fun Fragment?.isMainTabRoute(): Boolean {
    val fragment = this ?: return false
    if (EDMainRouter.isMainPageUri(fragment.getHostRoute())) {
        return true
    }
    return fragment is EDDRNFragmentV2 && RestDRNManager.getInstance().isMainPage(fragment.resolveModuleName())
}

internal fun Fragment?.getHostRoute(): String = this?.arguments?.getString(ARG_HOST_PAGE).orEmpty()

/**
 * The tag in the arguments wins over the fragment manager tag; if both are missing the result is
 * an empty string.
 */
internal fun Fragment?.getRouterTag(): String = this?.arguments?.getString(ARG_NA_ROUTER_TAG) ?: this?.tag ?: ""

internal fun Fragment?.isKnownPage(): Boolean {
    val fragment = this ?: return false
    if (fragment is BaiduProNaviFragmentV2) {
        return true
    }

    val moduleName = when (fragment) {
        is EDDRNFragmentV2 -> fragment.resolveModuleName()
        else -> fragment.arguments?.getString("module_name").orEmpty()
    }
    // Either an exact module-name match or any known name inside the host route is enough, so a
    // route containing "HeatMapPage" counts even when the module name is empty.
    return moduleName in knownPageNames || knownPageNames.any { fragment.getHostRoute().contains(it) }
}

internal fun List<Fragment>.describeFragments(): String {
    if (isEmpty()) {
        return "[]"
    }
    // Each entry is hostRoute@routerTag, with missing parts left empty, so a fragment with no
    // arguments or tag prints as "@".
    return joinToString(prefix = "[", postfix = "]", separator = ", ") { fragment ->
        "${fragment.getHostRoute()}@${fragment.getRouterTag()}"
    }
}
