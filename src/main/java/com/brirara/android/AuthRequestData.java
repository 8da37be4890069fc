/*
 * Serializable holder of one authentication's inputs, written into an intent extra and read back
 * by the authentication screen, so every field value must be serializable. The accessors are plain
 * get/set pairs with no checks, so a field that was never set reads as null, false or zero.
 */
package com.brirara.android;

import java.io.Serializable;
import java.util.Map;

/**
 * What the authentication screen needs, handed over in its intent.
 */
final class AuthRequestData implements Serializable {
    private String cardId;
    private String authURL;
    private String supportedVersionsURL;
    private boolean paymentAuthentication;
    /**
     * Declared as Map, so the instance stored here must itself be serializable, or writing the
     * intent extra fails.
     */
    private Map<String, String> authorizationHeaders;
    private String purchaseInfo;
    /**
     * The three colour fields hold ARGB colour ints.
     */
    private int primaryColor;
    private int actionBarTitleTextColor;
    private int statusBarColor;
    private String threeDsRequestorAppUrl;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getAuthURL() {
        return authURL;
    }

    public void setAuthURL(String authURL) {
        this.authURL = authURL;
    }

    public String getSupportedVersionsURL() {
        return supportedVersionsURL;
    }

    public void setSupportedVersionsURL(String supportedVersionsURL) {
        this.supportedVersionsURL = supportedVersionsURL;
    }

    public boolean isPaymentAuthentication() {
        return paymentAuthentication;
    }

    public void setPaymentAuthentication(boolean paymentAuthentication) {
        this.paymentAuthentication = paymentAuthentication;
    }

    public Map<String, String> getAuthorizationHeaders() {
        return authorizationHeaders;
    }

    public void setAuthorizationHeaders(Map<String, String> authorizationHeaders) {
        this.authorizationHeaders = authorizationHeaders;
    }

    /** JSON object text. */
    public String getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(String purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public int getActionBarTitleTextColor() {
        return actionBarTitleTextColor;
    }

    public void setActionBarTitleTextColor(int actionBarTitleTextColor) {
        this.actionBarTitleTextColor = actionBarTitleTextColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public String getThreeDsRequestorAppUrl() {
        return threeDsRequestorAppUrl;
    }

    public void setThreeDsRequestorAppUrl(String threeDsRequestorAppUrl) {
        this.threeDsRequestorAppUrl = threeDsRequestorAppUrl;
    }
}
