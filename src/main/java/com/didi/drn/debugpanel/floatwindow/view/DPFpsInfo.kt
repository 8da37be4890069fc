/*
 * Mutable record of a bundle's name, version, FCP time and engine reuse state, holding its React
 * context only weakly.
 */
package com.didi.drn.debugpanel.floatwindow.view

import androidx.annotation.Keep
import com.facebook.react.bridge.ReactContext
import java.lang.ref.WeakReference

@Keep
data class DPFpsInfo(
    var bundleName: String = "",
    var bundleVersion: String = "",
    var fcpTime: Long = 0,
    var engineReuseState: Int = 0,
    var reactContext: WeakReference<ReactContext>? = null
)
