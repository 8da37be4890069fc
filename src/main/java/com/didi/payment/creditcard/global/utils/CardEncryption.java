/*
 * Builds encrypted card payloads. buildRiskInfo fills a GlobalRiskInfo with card, OCR, stay-time
 * and bind details. buildBankCardInfo fills a GlobalBankCardInfo with the number, expiry and CVC.
 * Both encrypt with the instance's key, and encryptKeyInfo encrypts that key with its IV.
 * getDateDigits splits the expiry text into year and month. getInstance lazily creates one shared
 * instance, so every caller reuses its key pair.
 */
package com.didi.payment.creditcard.global.utils;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.creditcard.global.model.GlobalBankCardInfo;
import com.didi.payment.creditcard.global.model.GlobalEncryptKeyInfo;
import com.didi.payment.creditcard.global.model.GlobalRiskInfo;
import com.didi.payment.creditcard.global.model.SignCardParam;

public class CardEncryption {
    public static CardEncryption instance;
    public GlobalEncryptKeyInfo keyInfo = new GlobalEncryptKeyInfo();
    /**
     * Initialisers run in declaration order, so keyInfo exists before the key and IV are read from
     * it. Both are captured once, so encryptKeyInfo reports the same key the payloads were
     * encrypted with.
     */
    public String encryptKey = keyInfo.getEncryptKey();
    public String encryptIv = keyInfo.getEncryptIv();

    public static CardEncryption getInstance() {
        if (instance == null) {
            instance = new CardEncryption();
        }
        return instance;
    }

    public String encryptKeyInfo() {
        return keyInfo.encrypt(encryptKey, encryptIv);
    }


    //-------------------riskinfo-------
    public String buildRiskInfo(Context context, String strCardNum, String cardDate, String cvv, int cardBinType, boolean containOcr, String ocrData, long staytime,SignCardParam signCardParam) {
        GlobalRiskInfo riskInfo = new GlobalRiskInfo();
        riskInfo.setCardNumber(strCardNum);
        riskInfo.setRawCardNumber(strCardNum);
        riskInfo.setSource("didi");
        // Year comes before month, so "MM/YY" gives "20YY" followed by "MM". Without exactly four
        // characters both parts are empty, and so is this value.
        riskInfo.setExpireDate(getExpireYear(cardDate) + getExpireMonth(cardDate));
        riskInfo.setCvv(cvv);
        riskInfo.setStayTime(staytime + "");
        riskInfo.setContext(context);
        riskInfo.setCardBinType(cardBinType +"");
        riskInfo.setContainOcr(containOcr);
        riskInfo.setOcrData(ocrData);
        if (signCardParam != null){
            // Zero or a negative bindType falls back to "5".
            if (signCardParam.bindType > 0) {
                riskInfo.setBindType(signCardParam.bindType + "");
            } else {
                riskInfo.setBindType("5");
            }
            // Order id, product line and the sign-after-order flag are set only when non-empty or
            // true. A null signCardParam leaves all bind fields unset.
            if (!TextUtils.isEmpty(signCardParam.orderId)) {
                riskInfo.setOrderId(signCardParam.orderId);
            }
            if (!TextUtils.isEmpty(signCardParam.productLine)) {
                riskInfo.setProductLine(signCardParam.productLine);
            }
            if (signCardParam.isSignAfterOrder) {
                riskInfo.setSignAfterOrder(signCardParam.isSignAfterOrder);
            }
        }
        return riskInfo.encrypt(encryptKey);
    }

    public final String getExpireYear(String cardDate) {
        String date = getDateDigits(cardDate);
        if (date.length() == 4) {
            return "20" + date.substring(2, 4);
        } else {
            return "";
        }
    }

    public final String getExpireMonth(String cardDate) {
        String date = getDateDigits(cardDate);
        if (date.length() == 4) {
            return date.substring(0, 2);
        } else {
            return "";
        }
    }

    public final String getDateDigits(String cardDate) {
        // Null or empty input gives "". Otherwise every character that is neither a word character
        // nor whitespace is removed, so "MM/YY" becomes "MMYY". "MM YY" keeps its space and, at
        // five characters, is rejected by both getters.
        if (TextUtils.isEmpty(cardDate)) {
            return "";
        }
        return GlobalCreditCardFormatter.stripSpecialChars(cardDate);
    }


    //-------------------bankcardinfo-------
    public String buildBankCardInfo(String strCardNum, String cardDate, String cvv) {
        String expireYear = getExpireYear(cardDate);
        String expireMonth = getExpireMonth(cardDate);

        GlobalBankCardInfo bankCardInfo = new GlobalBankCardInfo();
        bankCardInfo.setCvc(cvv);
        bankCardInfo.setExpiryMonth(expireMonth);
        bankCardInfo.setExpiryYear(expireYear);
        bankCardInfo.setNumber(strCardNum);
        return bankCardInfo.encrypt(encryptKey);
    }
}
