/*
 * Declares an SDK entry point that hands out SM2, SM3 and SM4 APIs and encrypts requests and
 * decrypts responses. init with a context, app id and key comes first, and destroy releases it.
 */
package com.didi.mfe.shield;

import android.content.Context;

import com.didi.mfe.shield.api.ShieldSM2Api;
import com.didi.mfe.shield.api.ShieldSM3Api;
import com.didi.mfe.shield.api.ShieldSM4Api;
import com.didi.mfe.shield.model.ShieldEncryptData;
import com.tenpay.tsm.SMException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public interface ShieldSDKApi {

    void init(@NotNull Context context, @NotNull String appId, @NotNull String appKey) throws SMException;

    @NotNull
    ShieldSM3Api getSm3Api();

    @NotNull
    ShieldSM2Api getSm2Api();

    @NotNull
    ShieldSM4Api getSm4Api();

    /**
     * Nullable, so check the result before passing it to the encrypt and decrypt calls, which
     * require a non-null value.
     */
    @Nullable
    ShieldEncryptData getEncryptData() throws SMException;

    @Nullable
    JSONObject encryptRequestData(@NotNull String data, @NotNull ShieldEncryptData shieldEncryptData, @NotNull String url) throws SMException, JSONException;

    /**
     * The header may be null; the url and the same ShieldEncryptData used for the request are
     * required.
     */
    @Nullable
    JSONObject decryptResponseData(@NotNull String data, @Nullable String header, @NotNull String url, @NotNull ShieldEncryptData shieldEncryptData) throws SMException, JSONException;

    void destroy() throws SMException;
}
