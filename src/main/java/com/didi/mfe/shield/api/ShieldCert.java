/*
 * Declares certificate access keyed by certificate name, bracketed by init and destroy; lookups
 * return nullable results and every method may throw SMException, so callers handle both a missing
 * value and a failure.
 */
package com.didi.mfe.shield.api;

import com.tenpay.tsm.SMException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public interface ShieldCert {

    void init() throws SMException;

    @Nullable
    byte[] loadCertBytes(@NotNull String certName) throws SMException;

    @Nullable
    String getCertContent(@NotNull String certName) throws SMException;

    boolean verifyCert(@NotNull String certName, @NotNull String[] chain) throws SMException;

    boolean isCertExists(@NotNull String certName) throws SMException;

    @Nullable
    String toCertString(@NotNull byte[] certBytes) throws SMException;

    /**
     * Also throws JSONException, separate from SMException.
     */
    @Nullable
    JSONObject getSM2CertItemName(@NotNull String certName) throws SMException, JSONException;

    void destroy() throws SMException;
}
