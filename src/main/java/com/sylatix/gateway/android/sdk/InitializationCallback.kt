package com.sylatix.gateway.android.sdk

/** The end of the SDK's set-up. */
interface InitializationCallback {
    fun onSuccess()

    fun onError(throwable: Throwable)
}
