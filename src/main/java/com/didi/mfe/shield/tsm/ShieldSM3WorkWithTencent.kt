/*
 * Implements the SM3 contract through static TSM library calls, gated by a flag that init() sets
 * and destroy() clears.
 */
package com.didi.mfe.shield.tsm

import com.didi.mfe.shield.api.ShieldSM3Api
import com.tenpay.tsm.SM3Algo

/** SM3 through the TSM library. */
class ShieldSM3WorkWithTencent : ShieldSM3Api {
    /**
     * While false, both result methods return null without calling the library.
     */
    private var ready = false

    override fun init() {
        ready = true
    }

    override fun generateRandomBytes(length: Int): ByteArray? {
        return if (ready) SM3Algo.randomBytes(length) else null
    }

    override fun hmac(data: ByteArray, key: ByteArray): ByteArray? {
        return if (ready) SM3Algo.j(data, key) else null
    }

    override fun destroy() {
        ready = false
    }
}
