package com.sylatix.gateway.android.sdk

/** The merchant settings of [GatewaySDK] as the API reads them. */
object GatewaySDKJava {
    val merchantId: String
        get() = GatewaySDK.merchantId
}
