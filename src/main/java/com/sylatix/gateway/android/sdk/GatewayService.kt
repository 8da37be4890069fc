/*
 * Retrofit interface for the gateway's two PUT calls: one updates a transaction of an order, the
 * other updates a session. Each call suspends until the response is converted into a GatewayMap.
 */
package com.sylatix.gateway.android.sdk

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

/** The gateway's REST calls that the SDK makes. */
interface GatewayService {

    /**
     * Each path value fills its brace in this relative URL, which resolves against the region's
     * base URL set in ServiceProvider.
     */
    @PUT("api/rest/version/{apiVersion}/merchant/{merchantId}/order/{orderId}/transaction/{transactionId}")
    suspend fun updateTransaction(
        @Path("apiVersion") apiVersion: String,
        @Path("merchantId") merchantId: String,
        @Path("orderId") orderId: String,
        @Path("transactionId") transactionId: String,
        @Header("Authorization") authorization: String,
        @Body payload: GatewayMap
    ): GatewayMap

    /**
     * The Authorization header is sent exactly as the caller passes it; nothing here builds it.
     */
    @PUT("api/rest/version/{apiVersion}/merchant/{merchantId}/session/{sessionId}")
    suspend fun updateSession(
        @Path("apiVersion") apiVersion: String,
        @Path("merchantId") merchantId: String,
        @Path("sessionId") sessionId: String,
        @Header("Authorization") authorization: String,
        @Body payload: GatewayMap
    ): GatewayMap
}
