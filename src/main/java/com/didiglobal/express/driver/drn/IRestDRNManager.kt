package com.didiglobal.express.driver.drn

/**
 * Whether the app runs its pages on the "rest" React Native route, asked per capability.
 */
interface IRestDRNManager {
    fun isAvailable(): Boolean

    fun isMainPage(bundleName: String?): Boolean

    fun isEnabled(): Boolean

    fun canRenderRest(): Boolean

    fun canShowRoute(): Boolean

    fun canNavigate(): Boolean

    fun canRefresh(): Boolean

    fun canCache(): Boolean

    fun canStartSession(): Boolean

    fun canLoadBundle(): Boolean

    fun canUpdate(): Boolean

    fun canPreload(): Boolean

    fun canUseRestDrn(): Boolean

    fun isRestDrnEnabled(): Boolean

    fun isRouteCodeAllowed(routeCode: Int): Boolean
}
