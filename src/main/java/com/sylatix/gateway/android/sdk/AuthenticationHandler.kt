package com.sylatix.gateway.android.sdk

import android.app.Application
import org.garmeza.threeds.core.ui.UiCustomization

/**
 * Holds what the payer authentication (3-D Secure) screens need: the application and the look of
 * the challenge screens.
 */
object AuthenticationHandler {
    private var application: Application? = null
    var customization: UiCustomization? = null
        private set

    fun setUp(application: Application, customization: UiCustomization) {
        this.application = application
        this.customization = customization
    }

    fun isSetUp() = application != null
}
