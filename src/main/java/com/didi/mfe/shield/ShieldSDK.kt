/*
 * Holds single process-wide instances of a crypto API, a certificate helper and a key store in a
 * companion object, and forwards calls to them. Each component follows the same cycle: init
 * creates and initializes it only when none is held, destroy releases it but keeps the reference,
 * and clear destroys it and then drops it so a later init builds a new one. In every init, each
 * ShieldEnum value yields the Tencent-backed implementation. The forwarding methods return null
 * when the API is absent, while the getters throw a NullPointerException through !!.
 */
package com.didi.mfe.shield

import android.content.Context

import com.didi.mfe.shield.api.ShieldCert
import com.didi.mfe.shield.api.ShieldSM2Api
import com.didi.mfe.shield.api.ShieldSM3Api
import com.didi.mfe.shield.api.ShieldSM4Api
import com.didi.mfe.shield.api.ShieldStoreKey
import com.didi.mfe.shield.constant.ShieldEnum
import com.didi.mfe.shield.model.ShieldEncryptData
import com.didi.mfe.shield.tsm.ShieldCertWithTencent
import com.didi.mfe.shield.tsm.ShieldSMWithTencent
import com.didi.mfe.shield.tsm.ShieldStoreKeyWithTencent
import com.tenpay.tsm.SMException

import org.json.JSONException
import org.json.JSONObject

class ShieldSDK {
    companion object {
        private var api : ShieldSDKApi? = null
        private var cert : ShieldCert? = null
        private var storeKey : ShieldStoreKey? = null

        @Throws(SMException::class)
        fun initApi(context: Context,licence: String,appId: String,type: ShieldEnum = ShieldEnum.TENCENT) {
            // A second call does nothing, even with a different licence, appId or type; call
            // clearApi first to switch.
            if (api != null) {
                return
            }

            api =  when(type){
                ShieldEnum.TENCENT -> ShieldSMWithTencent()
                else -> ShieldSMWithTencent()
            }
            api?.init(context,licence,appId)

        }

        @Throws(SMException::class)
        fun clearApi(){
            // The destroy call comes before the field is nulled; otherwise the instance would be
            // dropped without being destroyed.
            destroyApi()

            api = null
        }

        @Throws(SMException::class)
        fun destroyApi(){
            api?.destroy()
        }

        @Throws(SMException::class)
        fun initCert(type: ShieldEnum = ShieldEnum.TENCENT) {
            if (cert != null){
                return
            }
            cert = when(type){
                ShieldEnum.TENCENT -> ShieldCertWithTencent()
                else -> ShieldCertWithTencent()
            }
            cert?.init()
        }

        @Throws(SMException::class)
        fun destroyCert(){
            cert?.destroy()
        }

        @Throws(SMException::class)
        fun clearCert(){
            destroyCert()
            cert = null
        }

        fun initStoreKey(rootPath: String,appId: String,userId: String,type: ShieldEnum = ShieldEnum.TENCENT) {
            if (storeKey != null){
                return
            }
            storeKey = when(type){
                ShieldEnum.TENCENT -> ShieldStoreKeyWithTencent()
                else -> ShieldStoreKeyWithTencent()
            }
            storeKey?.init(rootPath, appId, userId)
        }

        fun destroyStoreKey(){
            storeKey?.destroy()
        }

        fun clearStoreKey(){
            destroyStoreKey()
            storeKey = null
        }

        @Throws(SMException::class, JSONException::class)
        fun encryptRequestData(json: String, data: ShieldEncryptData, pubKeyHex: String): JSONObject? {
            // Returns null, without encrypting, when initApi has not run or clearApi has cleared
            // the API.
            return api?.encryptRequestData( json,data, pubKeyHex )
        }

        @Throws(SMException::class, JSONException::class)
        fun decryptResponseData(
            signature: String,
            certId: String?,
            encryptData: String,
            smData: ShieldEncryptData
        ): JSONObject? {
            // certId may be null and is passed through unchanged.
            return api?.decryptResponseData(signature, certId, encryptData, smData)
        }

        @Throws(SMException::class)
        fun getSmData(): ShieldEncryptData? {
            return api?.getEncryptData()
        }

        fun getSm4Api(): ShieldSM4Api {
            // Throws a NullPointerException if initApi has not run or clearApi has run; getSm2Api
            // and getSm3Api follow the same rule.
            return api!!.getSm4Api()
        }

        fun getSm2Api(): ShieldSM2Api {
            return api!!.getSm2Api()
        }

        fun getSm3Api(): ShieldSM3Api {
            return api!!.getSm3Api()
        }

        fun getCert(): ShieldCert {
            // Throws a NullPointerException unless initCert has run since the last clearCert;
            // getStoreKey follows the same rule with initStoreKey and clearStoreKey.
            return cert!!
        }

        fun getStoreKey(): ShieldStoreKey {
            return storeKey!!
        }


    }


}
