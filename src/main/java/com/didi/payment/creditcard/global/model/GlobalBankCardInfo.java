/*
 * Holds raw card fields and turns them into one encrypted string. Every field starts as an empty
 * string and is set through its setter. encrypt puts the fields into a JSON object and passes its
 * text, with the caller's key, to LianLianEncryptUtils.
 */
package com.didi.payment.creditcard.global.model;

import com.didi.payment.creditcard.base.encryption.LianLianEncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalBankCardInfo {
    /**
     * Empty defaults mean unset fields are written as "" instead of being left out of the JSON.
     */
    public String number = "";

    public String cvc = "";

    public String expiryMonth = "";

    public String expiryYear = "";

    /**
     * The expiry fields go out under the keys expirationMonth and expirationYear, not their field
     * names. Null is returned when building the JSON throws.
     */
    public String encrypt(String encryptKey) {
        JSONObject json = new JSONObject();
        String encryptedData = null;
        try {
            json.put("number", number);
            json.put("cvc", cvc);
            json.put("expirationMonth", expiryMonth);
            json.put("expirationYear", expiryYear);
            encryptedData = LianLianEncryptUtils.encrypt(json.toString(), encryptKey);
        } catch (JSONException e) {
        }
        return encryptedData;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setNumber(String cardNumber) {
        this.number = cardNumber;
    }
}
