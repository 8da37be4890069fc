/*
 * Gathers one binding's card and session details through setters and serializes them on demand
 * into a JSON object encrypted with the caller's key. Fields start out null or false and stay that
 * way unless set. Because encrypt reads them at call time, every setter must run before it. The
 * device model and the package name are not stored; they are read only when encrypt runs.
 */
package com.didi.payment.creditcard.global.model;

import android.content.Context;
import android.os.Build;

import com.didi.payment.creditcard.base.encryption.LianLianEncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The risk data sent with a card binding: the card as typed or scanned, how long the user stayed,
 * the order it belongs to and the device; encrypt sends it as encrypted JSON.
 */
public class GlobalRiskInfo {
    private String cardNumber;
    private String rawCardNumber;
    private String source;
    private String expireDate;
    private String cvv;
    private String stayTime;
    /**
     * Used only to read the package name during encryption. If it is left null, no package name is
     * sent.
     */
    private Context context;
    private String cardBinType;
    private boolean containOcr;
    private String ocrData;
    private String bindType;
    private String orderId;
    private String productLine;
    private boolean signAfterOrder;

    public void setCardNumber(String cardNumber) {
        // Strips spaces, so "4111 1111 1111 1111" is stored as "4111111111111111". rawCardNumber
        // keeps the text exactly as given.
        this.cardNumber = cardNumber == null ? null : cardNumber.replace(" ", "");
    }

    public void setRawCardNumber(String rawCardNumber) {
        this.rawCardNumber = rawCardNumber;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCardBinType(String cardBinType) {
        this.cardBinType = cardBinType;
    }

    public void setContainOcr(boolean containOcr) {
        this.containOcr = containOcr;
    }

    public void setOcrData(String ocrData) {
        this.ocrData = ocrData;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public void setSignAfterOrder(boolean signAfterOrder) {
        this.signAfterOrder = signAfterOrder;
    }

    public String encrypt(String encryptKey) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so any string field left unset is
            // omitted from the payload. The two booleans are always present.
            json.put("card_no", cardNumber);
            json.put("raw_card_no", rawCardNumber);
            json.put("source", source);
            json.put("expire_date", expireDate);
            json.put("cvv", cvv);
            json.put("stay_time", stayTime);
            json.put("card_bin_type", cardBinType);
            json.put("contain_ocr", containOcr);
            json.put("ocr_data", ocrData);
            json.put("bind_type", bindType);
            json.put("order_id", orderId);
            json.put("product_line", productLine);
            json.put("sign_after_order", signAfterOrder);
            json.put("device_model", Build.MODEL);
            json.put("package_name", context != null ? context.getPackageName() : null);
        } catch (JSONException e) {
            // On a JSON error the caller receives null instead of a ciphertext and must handle
            // that case.
            return null;
        }
        // The key is passed through unchanged, so it has to be the same one announced to the
        // server for this submission.
        return LianLianEncryptUtils.encrypt(json.toString(), encryptKey);
    }
}
