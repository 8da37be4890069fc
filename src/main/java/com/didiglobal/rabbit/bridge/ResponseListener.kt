package com.didiglobal.rabbit.bridge

/**
 * Told of each response that HttpLoggingInterceptor logs, on a background dispatcher.
 */
interface ResponseListener {
    fun onResponse(msg: ResponseMsg)
}
