/*
 * Bundles the inputs of one card authentication into an immutable holder that the service reads
 * through one-letter getters; PurchaseInfo turns the purchase fields into JSON for the request.
 */
package org.garmeza.threeds.core;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;

/**
 * What one card authentication needs: the card, the merchant server's URLs and headers, the
 * purchase, and the activity to run on.
 */
public final class AuthSpec {
    private final Activity activity;
    private final String cardId;
    private final String supportedVersionsURL;
    private final String authURL;
    /**
     * Stored as passed, not copied, so later changes to the caller's map show through b().
     */
    private final Map<String, String> authorizationHeaders;
    private final PurchaseInfo purchaseInfo;
    private final boolean paymentAuthentication;
    private final String threeDSRequestorAppURL;

    /**
     * No argument is checked; a null is kept and handed back by its getter.
     */
    public AuthSpec(Activity activity, String cardId, String supportedVersionsURL, String authURL,
                    Map<String, String> authorizationHeaders, PurchaseInfo purchaseInfo,
                    boolean paymentAuthentication, String threeDSRequestorAppURL) {
        this.activity = activity;
        this.cardId = cardId;
        this.supportedVersionsURL = supportedVersionsURL;
        this.authURL = authURL;
        this.authorizationHeaders = authorizationHeaders;
        this.purchaseInfo = purchaseInfo;
        this.paymentAuthentication = paymentAuthentication;
        this.threeDSRequestorAppURL = threeDSRequestorAppURL;
    }

    /** True for a payment, false for a non-payment authentication. */
    public boolean a() {
        return paymentAuthentication;
    }

    /**
     * The getter letters don't follow the constructor's order: b headers, c card id, d activity, e
     * purchase, f versions URL, g requestor app URL, h auth URL.
     */
    public Map<String, String> b() {
        return authorizationHeaders;
    }

    public String c() {
        return cardId;
    }

    public Activity d() {
        return activity;
    }

    public PurchaseInfo e() {
        return purchaseInfo;
    }

    public String f() {
        return supportedVersionsURL;
    }

    public String g() {
        return threeDSRequestorAppURL;
    }

    public String h() {
        return authURL;
    }

    /** The purchase, sent beside the authentication parameters. */
    public static final class PurchaseInfo {
        private final Map<String, Object> fields;

        public PurchaseInfo(Map<String, Object> fields) {
            this.fields = fields;
        }

        /**
         * Builds a fresh JSONObject from the map on each call, so edits to the result never reach
         * the stored fields.
         */
        public JSONObject toJson() {
            return new JSONObject(fields);
        }
    }
}
