/*
 * Wraps SM2, SM3 and SM4 worker objects behind the shield SDK interface and uses them to protect
 * request and response bodies. The constructor creates the three workers, init registers the
 * licence and user id and then initialises each worker, and destroy releases them. For one
 * exchange, getEncryptData makes a session pair: zek from the SM4 worker and zak as random bytes.
 * encryptRequestData encrypts the body with zek, encrypts both Base64 keys under the server public
 * key with SM2, and signs with zak. decryptResponseData needs that same ShieldEncryptData, so
 * callers keep it until the response arrives.
 */
package com.didi.mfe.shield.tsm

import android.content.Context
import android.text.TextUtils
import com.didi.mfe.shield.ShieldSDKApi
import com.didi.mfe.shield.api.ShieldSM2Api
import com.didi.mfe.shield.api.ShieldSM3Api
import com.didi.mfe.shield.api.ShieldSM4Api
import com.didi.mfe.shield.model.ShieldEncryptData
import com.didi.mfe.shield.utils.Base64
import com.tenpay.tsm.SM3Algo
import com.tenpay.tsm.SM4Algo
import com.tenpay.tsm.SMAlgoBase
import com.tenpay.tsm.SMException
import com.tenpay.tsm.SMTypes
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class ShieldSMWithTencent: ShieldSDKApi {

    private var sm2Work: ShieldSM2WorkWithTencent;
    private var sm3Work: ShieldSM3WorkWithTencent;
    private var sm4Work: ShieldSM4WorkWithTencent;

    init {
        sm2Work = ShieldSM2WorkWithTencent();
        sm3Work = ShieldSM3WorkWithTencent();
        sm4Work = ShieldSM4WorkWithTencent();
    }

    override fun init(context: Context, licence: String, userId: String) {
        try {
            // A failure here is only printed; the workers below are initialised either way.
            SMAlgoBase.e(licence, userId, null)
        } catch (e: SMException) {
            e.printStackTrace()
        }
        sm2Work.init();
        sm3Work.init();
        sm4Work.init();
    }

    override fun getSm2Api(): ShieldSM2Api {
        return sm2Work;
    }

    override fun getSm3Api(): ShieldSM3Api {
        return sm3Work;
    }

    override fun getSm4Api(): ShieldSM4Api {
        return sm4Work;
    }

    override fun getEncryptData(): ShieldEncryptData? {
        // If either key cannot be produced the method returns null, so no request is built with a
        // partial pair.
        val zek = sm4Work.generateKey() ?: return null;
        val zak = sm3Work.generateRandomBytes(32) ?: return null;
        return ShieldEncryptData(zak, zek);
    }

    @Throws(SMException::class, JSONException::class)
    override fun decryptResponseData(signature: String, extra: String?, encryptData: String, smData: ShieldEncryptData): JSONObject {
        val encryptedBytes = decodeBase64(encryptData)

        val zek = smData.zek;
        val zak = smData.zak;
        val zekB64 = encodeBase64(zek)
        val zakB64 = encodeBase64(zak)
        //zek 解密
        val plain = String(SM4Algo.j(encryptedBytes, zek));
        // The plaintext is split on a literal pipe, escaped because a bare "|" regex matches the
        // empty string; only field 0 is parsed as JSON, e.g. "{\"a\":1}|x" yields {"a":1}.
        val plainField = plain.split("\\|".toRegex()).toTypedArray()

        // The check covers the whole plaintext, not just field 0, and runs before any JSON
        // parsing.
        if (!verifySignature(plain, zekB64, zakB64, zak, signature)) {
            throw Exception("签名验证异常");
        }
        return JSONObject(plainField[0])
    }

    private fun verifySignature(
        plain: String,
        zekB64: String,
        zakB64: String,
        zak: ByteArray,
        signature: String
    ): Boolean {
        // plain|zak|zek
        val rawSig = "$plain|$zakB64|$zekB64"
        // The expected value is the Base64 of the result over "plain|zakB64|zekB64" keyed by zak,
        // compared as exact strings.
        return TextUtils.equals(signature, encodeBase64(SM3Algo.j(rawSig.toByteArray(), zak)))
    }

    override fun encryptRequestData(json: String, data: ShieldEncryptData, pubKeyHex: String): JSONObject? {
        // Null or empty input yields null rather than an empty envelope.
        if (TextUtils.isEmpty(json)) return null;
        val zak = data.zak;
        val zek = data.zek;
        val zekB64 = encodeBase64(zek)
        val zakB64 = encodeBase64(zak)


        // The same timestamp and nonce go into both the encrypted body and the signature input, so
        // they are created once here.
        val timestamp = System.currentTimeMillis()
        val nonce = newNonce()
        // 数据加密
        val encryptData = encryptRequestBody(json, timestamp, nonce, zek)
        // 密钥加密
        val encryptKey = encryptKey(zakB64, zekB64, pubKeyHex)
        // 签名
        val signature = signRequest(json, zakB64, zekB64, zak, timestamp, nonce)
        val bodyJson = JSONObject()
        // JSONObject.put with a null value removes the key, so a failed helper leaves that field
        // out instead of writing null.
        bodyJson.put("encryptData", encryptData)
        bodyJson.put("encryptKey", encryptKey)
        bodyJson.put("signature", signature)

        return bodyJson;
    }

    override fun destroy() {
        sm2Work.destroy();
        sm3Work.destroy();
        sm4Work.destroy();
    }

    /**
     * 加密请求数据
     *
     * @return 加密后的参数
     */
    private fun encryptRequestBody(raw: String, timestamp: Long, nonce: String, zek: ByteArray): String? {
        // raw|timestamp|nonce
        val bodyRaw = "$raw|$timestamp|$nonce"
        // The plaintext has the form raw|timestamp|nonce, e.g. "{}|123|n" for raw "{}", timestamp
        // 123 and nonce "n".
        val encryptedBody = sm4Work.encrypt(bodyRaw.toByteArray(), zek) ?: return null
        return encodeBase64(encryptedBody)
    }

    /**
     * 密钥加密。
     *
     * zak|zek
     */
    private fun encryptKey(zakB64: String, zekB64: String, pubkey: String): String? {
        // The SM2 worker is initialised and destroyed around each key encryption, independent of
        // the outer init and destroy calls.
        sm2Work.init()
        val secretKeys = "$zakB64|$zekB64"
        // The C1C3C2 raw cipher layout is fixed here, so the receiving side must parse that
        // layout.
        val secretKeysCipher = sm2Work.encrypt(
            secretKeys.toByteArray(),
            pubkey,
            SMTypes.SM2CipherFormat.kSM2Cipher04C1C3C2Raw
        )
        sm2Work.destroy()
        return if (secretKeysCipher == null) null else encodeBase64(secretKeysCipher)
    }


    private fun newNonce(): String {
        // A random UUID string, 36 characters with hyphens.
        return UUID.randomUUID().toString()
    }

    private fun signRequest(
        content: String,
        zakB64: String,
        zekB64: String,
        zak: ByteArray,
        timestamp: Long,
        nonce: String
    ): String? {
        // content|timestamp|nonce|zak|zek
        val rawSig = "$content|$timestamp|$nonce|$zakB64|$zekB64"
        // A null result from the worker makes the whole signature null.
        val signature = sm3Work.hmac(rawSig.toByteArray(), zak) ?: return null

        return encodeBase64(signature)
    }

    companion object {

        fun encodeBase64(raw: ByteArray?): String {
            return Base64.getEncoder().encodeToString(raw)
        }

        fun decodeBase64(raw: String?): ByteArray {
            return Base64.getDecoder().decode(raw)
        }
    }
}
