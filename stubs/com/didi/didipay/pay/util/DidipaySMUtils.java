/* Stand-in for the wallet SDK's utilities (outside code): SM4 encryption of page data through the national-crypto library; the library's licence check refuses,
 * so both answer null. */
package com.didi.didipay.pay.util;

import com.tenpay.tsm.SM4Algo;
import com.tenpay.tsm.SMException;

import java.nio.charset.StandardCharsets;

public class DidipaySMUtils {

    public static String encryptSm4(String plain) {
        try {
            byte[] key = SM4Algo.generateKey();
            return android.util.Base64.encodeToString(SM4Algo.encrypt(plain.getBytes(StandardCharsets.UTF_8), key), android.util.Base64.NO_WRAP);
        } catch (SMException | RuntimeException e) {
            return null;
        }
    }

    public static String decryptSm4(String cipher, String keyId) {
        try {
            byte[] plain = SM4Algo.j(android.util.Base64.decode(cipher, android.util.Base64.NO_WRAP), keyId.getBytes(StandardCharsets.UTF_8));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (SMException | RuntimeException e) {
            return null;
        }
    }
}
