/*
 * Adapts the network library's OmegaAPI callbacks to Omega.trackEvent, forwarding event names,
 * category and name pairs, and optional parameters unchanged.
 */
package com.didiglobal.express.driver.launch

import com.didichuxing.omega.sdk.Omega
import didinet.OmegaAPI

private class OmegaWrapper : OmegaAPI {

    override fun a(eventName: String) {
        Omega.trackEvent(eventName)
    }

    /**
     * The params map is cast without checks to the mutable String-keyed map that Omega takes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun b(category: String, name: String, params: Map<*, *>?) {
        Omega.trackEvent(category, name, params as MutableMap<String, Any>?)
    }

    override fun c(category: String, name: String) {
        Omega.trackEvent(category, name)
    }
}
