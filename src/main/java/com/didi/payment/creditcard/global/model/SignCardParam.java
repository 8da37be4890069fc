package com.didi.payment.creditcard.global.model;

import com.didi.payment.creditcard.china.model.bean.SignConfig;

import java.io.Serializable;

/**
 * What the caller hands the add-card page (intent extra SIGN_PARAM): the card rules to use, the
 * binding type and vendor, and the order the binding belongs to.
 */
public class SignCardParam implements Serializable {
    public int bindType;
    public String vendorType;
    public String apolloName;
    public String blackCardApolloName;
    public boolean isSupportOcr;
    public boolean isSupportOcrVerify;
    public String noticeMsg;
    public String orderId;
    public String productLine;
    public boolean isSignAfterOrder;

    /** The vendor type is the sign config's text form of its VENDOR_ value. */
    public boolean isAydenVendor() {
        return String.valueOf(SignConfig.VENDOR_AYDEN).equals(vendorType);
    }
}
