package com.sylatix.gateway.android.sdk

/** The end of one gateway call: the response body, or what went wrong. */
interface GatewayCallback {
    fun onSuccess(response: GatewayMap)

    fun onError(throwable: Throwable)
}
