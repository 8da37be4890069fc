/*
 * Decides once whether the rest-DRN path is allowed, and answers every capability query here from
 * that single cached boolean. The decision runs on the first read of `allowed`, inside a
 * synchronized lazy, and is never recomputed for the life of the instance. `getInstance` hands out
 * one shared instance, which is also created lazily. For developer users a locally stored value
 * can switch the path off; for everyone else the degrade toggle decides. Any exception during the
 * decision makes the path allowed.
 */
package com.didiglobal.express.driver.drn

import com.didi.hummer.module.Storage
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.service.log.LogService

class RestDRNManager : IRestDRNManager {

    val tag = "RestDRNManager"

    @Suppress("MemberVisibilityCanBePrivate")
    val allowed by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        isRestDRNAllowedOnce()
    }

    override fun isAvailable() = allowed

    override fun isMainPage(bundleName: String?): Boolean {
        // The literal is on the left, so a null bundleName simply gives false.
        return isAvailable() && "MainPage" == bundleName
    }

    override fun isEnabled() = allowed

    override fun canRenderRest() = allowed

    override fun canShowRoute() = allowed

    override fun canNavigate() = allowed

    override fun canRefresh() = allowed

    override fun canCache() = allowed

    override fun canStartSession() = allowed

    override fun canLoadBundle() = allowed

    override fun canUpdate() = allowed

    override fun canPreload() = allowed

    override fun canUseRestDrn() = allowed

    override fun isRestDrnEnabled() = allowed

    override fun isRouteCodeAllowed(routeCode: Int): Boolean {
        if (isRestDrnEnabled()) {
            // Only these two codes pass, and only while enabled; any other code, or a disabled
            // state, returns false.
            return routeCode == 1026 || routeCode == 1045
        }
        return false
    }

    private fun isRestDRNAllowedOnce(): Boolean {
        try {
            // Starts as non-developer, so a failed developer lookup falls through to the degrade
            // check instead of aborting.
            var isDeveloper = false
            try {
                isDeveloper = Apollo.n("freight_developer_rights").a()
            } catch (e: Exception) {
                LogService.getInstance().warnWithTag(tag, "get \"freight_developer_rights\" apolloToggle error: ${e.stackTraceToString()}")
            }
            val allowedOnce = if (isDeveloper) {
                // Only the exact stored string "1" disables it; a missing or different value keeps
                // the path allowed for developers.
                val isDisabledForDeveloper = "1" == Storage.get("_HUMMER_SDK_NAMESPACE_DEFAULT_", "developer_disable_rest_drn")
                !isDisabledForDeveloper
            } else {
                // Only a true result blocks; null or false allows. Example: Apollo.n returns null,
                // null != true, so allowedOnce is true.
                Apollo.n(DEGRADE_TO_HUMMER_TOGGLE)?.a() != true
            }
            LogService.getInstance().infoWithTag(tag, "isRestDRNAllowedOnce:$allowedOnce")
            return allowedOnce
        } catch (e: Exception) {
            LogService.getInstance().errorWithTagAndThrowable(tag, "isRestDRNAllowedOnce exception", e)
            // Fails open: an exception outside the inner catch, such as one from Storage or the
            // degrade lookup, still leaves the feature allowed.
            return true
        }
    }

    companion object {
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RestDRNManager() }

        @JvmStatic
        fun getInstance() = INSTANCE

        // 降级开关
        const val DEGRADE_TO_HUMMER_TOGGLE = "freight_driver_degrade_to_hummer"

    }
}
