package com.iap.cashier.data.model;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import iap.cashier.data.parser.PaymentOptionParser;

/**
 * A payment option; its paymentMethodType identifies the option when a payment is initiated.
 */
public class IAPPaymentOption implements Serializable {
    /**
     * Indicates if the option is available
     */
    public boolean enabled;

    /**
     * Unavailable Reason
     */
    public String disableReason;

    /**
     * Brand Name(AKA Wallet Name, card Name)
     */
    public String brandName;

    /**
     * The Logo of the Brand
     */
    public List<PaymentLogo> logos;

    /**
     * The related Type that API using
     */
    public String paymentMethodType;

    /**
     * Promotion names
     */
    public List<String> promoNames;

    /**
     * Logo model indicates a "pic + text" UI Item
     */
    public static class PaymentLogo implements Serializable {
        /**
         * Logo URL
         */
        public String logoUrl;

        /**
         * Logo name
         */
        public String logoName;

        /**
         * Logo pattern
         */
        public String logoPattern;

        /**
         * Logo width
         */
        public String logoWidth;

        /**
         * Logo height
         */
        public String logoHeight;
    }

    /**
     * Builds an option from one JSON entry; all parsing is left to PaymentOptionParser, and the
     * Context is passed through unchanged.
     */
    public static IAPPaymentOption initIAPPaymentOption(Context context, JSONObject payOptionJson) {
        return PaymentOptionParser.parsePaymentOption(context, payOptionJson);
    }

    @Override
    public String toString() {
        // Logos are left out of this text. Null fields and a null promoNames list print as "null"
        // through string concatenation.
        return "IAPPaymentOption{" +
                "enabled=" + enabled +
                ", brandName='" + brandName + '\'' +
                ", disableReason='" + disableReason + '\'' +
                ", paymentMethodType='" + paymentMethodType + '\'' +
                ", promoNames=" + promoNames +
                '}';
    }
}
