package com.sylatix.gateway.android.sdk

/**
 * The gateway's service area, given by the base URL of its REST API (it ends with "/").
 */
class GatewayRegion(val baseUrl: String)
