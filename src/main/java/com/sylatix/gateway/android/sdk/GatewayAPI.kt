/*
 * Sends payer-authentication and session-update requests to the gateway through services built
 * once for a region. initialize must run before any request, because both services are lateinit
 * and are assigned only there. Each operation has a suspend form that calls the service directly.
 * Callback forms run that suspend form through CoroutineWrapper.launch and report to success or
 * error, and Java forms forward a GatewayCallback's onSuccess and onError. Every request carries a
 * Basic auth header built from the merchant id and the session id.
 */
package com.sylatix.gateway.android.sdk

import android.util.Base64

object GatewayAPI {

    /**
     * Lets initialize build the services only once, so the region passed first stays in effect.
     */
    private var initialized = false
    lateinit var gatewayService: GatewayService
    lateinit var challengeCompleteService: ChallengeCompleteService

    /**
     * Base64-encodes "merchant.<merchantId>:<sessionId>" with NO_WRAP, so the header value has no
     * line breaks.
     */
    fun createAuthHeader(session: Session): String =
        "Basic ${Base64.encodeToString("merchant.${GatewaySDKJava.merchantId}:${session.id}".toByteArray(), Base64.NO_WRAP)}"

    fun isInitialized() = initialized

    /**
     * To initialize GatewayAPI with given region.
     */
    fun initialize(region: GatewayRegion) {
        // Later calls return here, even with a different region, and keep the services built on
        // the first call.
        if (initialized) {
            return
        }

        ServiceProvider.run {
            gatewayService = provideGatewayService(region)
            challengeCompleteService = provideChallengeCompleteService(region)
        }

        // Set only after both services are assigned, so isInitialized reports true only when
        // requests can be made.
        initialized = true
    }

    @JvmStatic
    fun authenticatePayer(session: Session, transactionId: String, payload: GatewayMap, callback: GatewayCallback) {
        // Passes the callback's methods as function references to the lambda overload, which does
        // the launching.
        authenticatePayer(session, transactionId, payload, callback::onSuccess, callback::onError)
    }

    fun authenticatePayer(
        session: Session,
        transactionId: String,
        payload: GatewayMap,
        success: (GatewayMap) -> Unit,
        error: (Throwable) -> Unit
    ) {
        CoroutineWrapper.launch(success, error) { authenticatePayer(session, transactionId, payload) }
    }


    /**
     * apply writes into the caller's map, so apiOperation and session.id replace any values
     * already under those keys. The default argument creates a new empty map on each call.
     */
    suspend fun initiateAuthentication(session: Session, transactionId: String, payload: GatewayMap = GatewayMap()) =
        gatewayService.updateTransaction(
            session.apiVersion,
            GatewaySDKJava.merchantId,
            session.orderId,
            transactionId,
            createAuthHeader(session),
            payload.apply {
                set("apiOperation", "INITIATE_AUTHENTICATION")
                set("session.id", session.id)
            }
        )

    /**
     * Same request as initiateAuthentication, except that apiOperation is AUTHENTICATE_PAYER.
     */
    suspend fun authenticatePayer(session: Session, transactionId: String, payload: GatewayMap) =
        gatewayService.updateTransaction(
            session.apiVersion,
            GatewaySDKJava.merchantId,
            session.orderId,
            transactionId,
            createAuthHeader(session),
            payload.apply {
                set("apiOperation", "AUTHENTICATE_PAYER")
                set("session.id", session.id)
            }
        )


    /**
     * JvmOverloads also gives Java an overload without payload, which sends an empty map.
     */
    @JvmStatic
    @JvmOverloads
    fun initiateAuthentication(
        session: Session,
        transactionId: String,
        payload: GatewayMap = GatewayMap(),
        callback: GatewayCallback
    ) {
        initiateAuthentication(session, transactionId, payload, callback::onSuccess, callback::onError)
    }

    fun initiateAuthentication(
        session: Session,
        transactionId: String,
        payload: GatewayMap = GatewayMap(),
        success: (GatewayMap) -> Unit,
        error: (Throwable) -> Unit
    ) {
        CoroutineWrapper.launch(success, error) { initiateAuthentication(session, transactionId, payload) }
    }

    /**
     * Update Session
     */
    @JvmStatic
    fun updateSession(session: Session, payload: GatewayMap, callback: GatewayCallback) {
        updateSession(session, payload, callback::onSuccess, callback::onError)
    }

    @JvmStatic
    fun updateSession(
        session: Session,
        payload: GatewayMap,
        success: (GatewayMap) -> Unit,
        error: (Throwable) -> Unit
    ) {
        CoroutineWrapper.launch(success, error) { updateSession(session, payload) }
    }

    /**
     * Unlike the authentication calls, this takes session.id as a path argument rather than a body
     * field. It writes the SDK's device.browser string into the caller's map before sending.
     */
    suspend fun updateSession(session: Session, map: GatewayMap) = gatewayService.updateSession(
        session.apiVersion,
        GatewaySDKJava.merchantId,
        session.id,
        createAuthHeader(session),
        map.apply { set("device.browser", "Gateway-Android-SDK/2.0.14") }
    )

    /**
     * Submit Challenge Data to server
     */
    suspend fun completeChallenge(challengeData: String) = challengeCompleteService.completeChallenge(challengeData)
}
