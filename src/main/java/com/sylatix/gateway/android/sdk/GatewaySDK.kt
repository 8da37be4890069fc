/*
 * Every non-suspending entry point ends in launchInitialization, which runs configure in a
 * coroutine through CoroutineWrapper and sends the outcome to a success or error lambda.
 * initialize adds a default UiCustomization on the way, and the callback-object variants adapt
 * InitializationCallback to those lambdas. configure stores the merchant settings in lateinit
 * properties, then initializes GatewayAPI for the region and sets up AuthenticationHandler, in
 * that order. isReady checks the result of both steps.
 */
package com.sylatix.gateway.android.sdk

import android.app.Application
import org.garmeza.threeds.core.ui.UiCustomization

/**
 * Entry point of the gateway SDK. Holds the merchant settings and sets up the API and the authentication handler.
 */
object GatewaySDK {
    @JvmStatic
    @JvmOverloads
    fun initialize(
        context: Application,
        merchantId: String,
        merchantName: String,
        merchantUrl: String,
        region: GatewayRegion,
        callback: InitializationCallback,
    ) {
        initializeWithUiCustomization(
            context = context,
            merchantId = merchantId,
            merchantName = merchantName,
            merchantUrl = merchantUrl,
            region = region,
            callback = callback
        )
    }

    @JvmStatic
    @JvmOverloads
    fun initializeWithUiCustomization(
        context: Application,
        merchantId: String,
        merchantName: String,
        merchantUrl: String,
        region: GatewayRegion,
        uiCustomization: UiCustomization = UiCustomization(),
        callback: InitializationCallback,
    ) {
        // The callback object is adapted to the two lambdas, so onError receives the same
        // Throwable that the error lambda gets.
        launchInitialization(
            context = context,
            merchantId = merchantId,
            merchantName = merchantName,
            merchantUrl = merchantUrl,
            region = region,
            uiCustomization = uiCustomization,
            success = { callback.onSuccess() },
            error = { callback.onError(it) },
        )
    }

    /**
     * If configure stops before AuthenticationHandler.setUp runs, this stays false even though the
     * merchant properties may already be set.
     */
    fun isReady() = GatewayAPI.isInitialized() && AuthenticationHandler.isSetUp()

    /**
     * Stores the merchant settings, then initializes the API for the region and sets up the authentication handler.
     */
    suspend fun configure(
        application: Application,
        merchantId: String,
        merchantName: String,
        merchantUrl: String,
        region: GatewayRegion,
        customization: UiCustomization = UiCustomization(),
    ) {
        // The settings are assigned before any suspending call, so they keep their new values even
        // when a later step fails.
        this.merchantId = merchantId
        this.merchantName = merchantName
        this.merchantUrl = merchantUrl
        this.region = region
        // GatewayAPI is initialized before the authentication handler is set up; isReady needs
        // both steps to have succeeded.
        GatewayAPI.initialize(region = region)
        AuthenticationHandler.setUp(application = application, customization = customization)
    }

    @JvmOverloads
    fun initializeWithCallbacks(
        application: Application,
        merchantId: String,
        merchantName: String,
        merchantUrl: String,
        region: GatewayRegion,
        success: () -> Unit,
        error: (Throwable) -> Unit,
    ) {
        // No UiCustomization is passed here, so launchInitialization falls back to its default
        // UiCustomization().
        launchInitialization(
            context = application,
            merchantId = merchantId,
            merchantName = merchantName,
            merchantUrl = merchantUrl,
            region = region,
            success = success,
            error = error
        )
    }

    /**
     * Runs [configure] in a coroutine and reports the outcome to [success] or [error].
     */
    @JvmOverloads
    fun launchInitialization(
        context: Application,
        merchantId: String,
        merchantName: String,
        merchantUrl: String,
        region: GatewayRegion,
        uiCustomization: UiCustomization = UiCustomization(),
        success: () -> Unit,
        error: (Throwable) -> Unit,
    ) {
        CoroutineWrapper.launch(
            success = success,
            error = error,
        ) {
            configure(
                application = context,
                merchantId = merchantId,
                merchantName = merchantName,
                merchantUrl = merchantUrl,
                region = region,
                customization = uiCustomization
            )
        }
    }

    /**
     * As with the properties below, reading this before configure assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var merchantId: String

    lateinit var merchantName: String

    lateinit var merchantUrl: String

    lateinit var region: GatewayRegion
}
