package com.sylatix.gateway.android.sdk

/**
 * A payment session the merchant's server created: its id, the REST API version it speaks and the
 * order it pays.
 */
data class Session(val id: String, val apiVersion: String, val orderId: String)
