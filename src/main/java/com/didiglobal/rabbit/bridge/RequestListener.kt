package com.didiglobal.rabbit.bridge

/**
 * Told of each request that HttpLoggingInterceptor logs, on a background dispatcher.
 */
interface RequestListener {
    fun onRequest(msg: RequestMsg)
}
