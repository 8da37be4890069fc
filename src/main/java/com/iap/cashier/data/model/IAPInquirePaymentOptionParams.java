package com.iap.cashier.data.model;

import java.io.Serializable;

/** What a payment-option inquiry asks for: the order currency, the user's region and the logo style. */
public class IAPInquirePaymentOptionParams implements Serializable {
    public String paymentCurrency;
    public String userRegion;
    public String logoPattern;
}
