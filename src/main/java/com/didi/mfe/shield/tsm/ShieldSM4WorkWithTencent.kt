/*
 * Implements the SM4 contract through static TSM library calls, gated by a flag that init() sets
 * and destroy() clears.
 */
package com.didi.mfe.shield.tsm

import com.didi.mfe.shield.api.ShieldSM4Api
import com.tenpay.tsm.SM4Algo

/** SM4 through the TSM library. */
class ShieldSM4WorkWithTencent : ShieldSM4Api {
    /**
     * While false, both generateKey and encrypt return null without calling the library.
     */
    private var ready = false

    override fun init() {
        ready = true
    }

    override fun generateKey(): ByteArray? {
        return if (ready) SM4Algo.generateKey() else null
    }

    override fun encrypt(data: ByteArray, key: ByteArray): ByteArray? {
        return if (ready) SM4Algo.encrypt(data, key) else null
    }

    override fun destroy() {
        ready = false
    }
}
