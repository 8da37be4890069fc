/*
 * Implements ITrace by sending section text to Logger, events to Omega.trackEvent and toggle reads
 * to Apollo. The getters return the caller's default, or an empty string, unless Apollo.n returns
 * a toggle whose a() is true; in that case the value comes from that toggle's c().
 */
package com.didi.drn.trace

import com.didi.drn.util.Logger
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.omega.sdk.Omega
import com.facebook.drn.api.ITrace

/**
 * Default ITrace implementation:
 * 1) Text trace -> Logger
 * 2) Event trace -> Omega SDK
 * 3) Switches -> Apollo SDK
 */
class DRNTraceImpl : ITrace {

    override fun startSection(tag: String, msg: String) {
        Logger.logTagged(tag, msg)
    }

    override fun recordEvent(eventId: String, attrs: Map<String, Any>) {
        Omega.trackEvent(eventId, attrs)
    }

    override fun endSection(tag: String, msg: String) {
        // Unlike startSection, the end of a section is logged with a stack trace.
        Logger.logWithStackTrace(tag, msg)
    }

    override fun getString(toggleKey: String): String {
        val toggle = Apollo.n(toggleKey)
        return if (toggle != null && toggle.a() && toggle.c() != null) {
            toggle.c().testKey
        } else {
            ""
        }
    }

    override fun getInt(toggleKey: String, paramKey: String, defaultValue: Int): Int {
        var value = defaultValue
        val toggle = Apollo.n(toggleKey)
        if (toggle != null && toggle.a()) {
            // The result is cast to Number and narrowed with toInt, so a non-numeric value throws
            // ClassCastException to the caller.
            value = (toggle.c().b(paramKey, defaultValue) as Number).toInt()
        }
        return value
    }

    override fun getStringWithDefault(toggleKey: String, paramKey: String, defaultExperimentValue: String): String {
        var value = defaultExperimentValue
        val toggle = Apollo.n(toggleKey)
        if (toggle != null && toggle.a()) {
            value = toggle.c().b(paramKey, defaultExperimentValue) as String
        }
        return value
    }

    override fun getBoolean(
        key: String,
        defaultValue: Boolean
    ): Boolean {
        return Apollo.o(key, defaultValue).a()
    }
}
