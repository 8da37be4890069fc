/*
 * Wraps an SMCert object and the static helpers of SMCert to implement ShieldCert, passing each
 * certificate string straight through. The item queries use the kTSMCERTItemPubkey and
 * kTSMCERTItemALL types, decode the returned bytes as UTF-8, and getSM2CertItemName then parses
 * them as JSON.
 */
package com.didi.mfe.shield.tsm

import com.didi.mfe.shield.api.ShieldCert
import com.tenpay.tsm.SMCert
import com.tenpay.tsm.SMTypes
import org.json.JSONObject

class ShieldCertWithTencent: ShieldCert {

    /**
     * One instance is created per wrapper and shared by every non-static call, from init through
     * destroy; loadCertBytes and toCertString use static SMCert calls instead.
     */
    var smCert: SMCert = SMCert()

    override fun init() {
        smCert.q()
    }

    override fun loadCertBytes(cert: String): ByteArray? {
        return SMCert.i(cert)
    }

    override fun isCertExists(cert: String): Boolean {
        return smCert.f(cert)
    }

    override fun verifyCert(cert: String, caPems: Array<String>): Boolean {
        return smCert.v(cert, caPems)
    }

    override fun getCertContent(cert: String): String {
        val pubKeyBytes = smCert.o(cert, SMTypes.TSMCertX509ItemType.kTSMCERTItemPubkey)
        return String(pubKeyBytes, charset = Charsets.UTF_8)
    }

    override fun toCertString(der: ByteArray): String? {
        return SMCert.h(SMTypes.TSMCertPEMType.kTSMCertPEMTypeCert, der)
    }

    override fun getSM2CertItemName(cert: String): JSONObject {
        val bytes = smCert.o(cert, SMTypes.TSMCertX509ItemType.kTSMCERTItemALL)
        // The JSONObject constructor throws JSONException if the decoded text is not valid JSON.
        return JSONObject(String(bytes, charset = Charsets.UTF_8))
    }

    override fun destroy() {
        smCert.j()
    }
}
