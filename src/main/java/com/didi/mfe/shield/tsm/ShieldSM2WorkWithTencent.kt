package com.didi.mfe.shield.tsm

import com.didi.mfe.shield.api.ShieldSM2Api
import com.tenpay.tsm.SM2Algo
import com.tenpay.tsm.SMTypes

/** SM2 through the TSM library; one library context between init() and destroy(). */
class ShieldSM2WorkWithTencent : ShieldSM2Api {
    private var algo: SM2Algo? = null

    override fun init() {
        if (algo == null) {
            algo = SM2Algo()
        }
    }

    override fun encrypt(data: ByteArray, pubKeyHex: String, format: SMTypes.SM2CipherFormat): ByteArray? {
        return algo?.encrypt(data, pubKeyHex, format)
    }

    override fun destroy() {
        algo = null
    }
}
