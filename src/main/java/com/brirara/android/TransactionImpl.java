/*
 * Produces the parameters an authentication request needs: a device-data blob, an ephemeral EC
 * public key as a JWK, a per-installation app id and this transaction's random id. The key pair is
 * made on the first getAuthenticationRequestParameters call and kept until close, so repeated
 * calls send the same key. After close, the next call makes a new pair. Device data is read from
 * the service's current attribute map on each call.
 */
package com.brirara.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.garmeza.threeds.core.AuthenticationRequestParameters;
import org.garmeza.threeds.core.ChallengeParameters;
import org.garmeza.threeds.core.ChallengeStatusReceiver;
import org.garmeza.threeds.core.DirectoryServer;
import org.garmeza.threeds.core.RuntimeErrorEvent;
import org.garmeza.threeds.core.Transaction;
import org.garmeza.threeds.core.exceptions.SDKRuntimeException;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * One authentication with a directory server: its SDK transaction id, an ephemeral P-256 key pair,
 * and the authentication request parameters built from the collected device attributes. The
 * challenge itself is run by the issuer's access control server through the SDK's challenge engine,
 * which is not part of this program: doChallenge reports a runtime error to the receiver.
 */
final class TransactionImpl implements Transaction {
    private static final String PREFS = "usdk_app";

    private final DirectoryServer directoryServer;
    private final UsdkThreeDS2ServiceImpl service;
    private final String messageVersion;
    private final boolean skip3DSStats;
    /**
     * A random UUID string, fixed for the life of the instance.
     */
    private final String transactionId = UUID.randomUUID().toString();
    private KeyPair ephemeralKeys;
    private String cardId;
    private String threeDSServerTransID;

    TransactionImpl(DirectoryServer directoryServer, UsdkThreeDS2ServiceImpl service, String messageVersion, boolean skip3DSStats) {
        this.directoryServer = directoryServer;
        this.service = service;
        this.messageVersion = messageVersion;
        this.skip3DSStats = skip3DSStats;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setThreeDSServerTransID(String threeDSServerTransID) {
        this.threeDSServerTransID = threeDSServerTransID;
    }

    @Override
    public AuthenticationRequestParameters getAuthenticationRequestParameters() {
        try {
            // Made lazily and then reused, so the public key sent stays the same within one
            // transaction.
            if (ephemeralKeys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                // secp256r1 is the curve called P-256 in the JWK built below; the two names must
                // stay in step.
                generator.initialize(new ECGenParameterSpec("secp256r1"));
                ephemeralKeys = generator.generateKeyPair();
            }
            return new AuthenticationRequestParameters(transactionId, deviceData(), ephemeralJwk(),
                    sdkAppId(service.getContext()), UsdkThreeDS2ServiceImpl.SDK_ID, messageVersion);
        } catch (GeneralSecurityException | JSONException e) {
            // Key and JSON failures both surface as one unchecked error carrying the generic code
            // "1000".
            throw new SDKRuntimeException("Authentication parameters can't be built", Error.GENERIC_SDK_ERROR.getCode(), e);
        }
    }

    /**
     * Encodes {"DV":"1.0","DS":…,"DD":{name:value}} as unpadded, URL-safe Base64 on one line.
     * Attributes without a value are left out of DD rather than sent as null.
     */
    private String deviceData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("DV", "1.0");
        data.put("DS", directoryServer.e());
        JSONObject values = new JSONObject();
        for (Map.Entry<String, Attribute> entry : service.getSdkState().getAttributes().entrySet()) {
            Attribute.Value value = entry.getValue().getValue();
            if (value.hasValue()) {
                values.put(entry.getKey(), value.getValue());
            }
        }
        data.put("DD", values);
        return Base64.encodeToString(data.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private String ephemeralJwk() throws JSONException {
        ECPublicKey key = (ECPublicKey) ephemeralKeys.getPublic();
        JSONObject jwk = new JSONObject();
        jwk.put("kty", "EC");
        jwk.put("crv", "P-256");
        jwk.put("x", coordinate(key.getW().getAffineX()));
        jwk.put("y", coordinate(key.getW().getAffineY()));
        return jwk.toString();
    }

    /**
     * Fixes each coordinate at 32 bytes, as a P-256 JWK needs. BigInteger.toByteArray adds a
     * leading zero byte when the top bit is set, giving 33 bytes, and the first byte is dropped.
     * Smaller values give fewer bytes and are left-padded with zeros. Example: a 31-byte value
     * gets one zero byte in front.
     */
    private static String coordinate(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 32) {
            bytes = Arrays.copyOfRange(bytes, bytes.length - 32, bytes.length);
        } else if (bytes.length < 32) {
            byte[] padded = new byte[32];
            System.arraycopy(bytes, 0, padded, 32 - bytes.length, bytes.length);
            bytes = padded;
        }
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** One id per installation, kept across runs. */
    private static String sdkAppId(Context context) {
        // The first call stores a new UUID in private preferences, so later calls and later runs
        // read the same id.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("sdk_app_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("sdk_app_id", id).apply();
        }
        return id;
    }

    public void doChallenge(Activity activity, ChallengeParameters challengeParameters, ChallengeStatusReceiver receiver,
                            int timeOut, int primaryColor, int actionBarTitleTextColor, int statusBarColor) {
        receiver.d(new RuntimeErrorEvent(Error.GENERIC_SDK_ERROR.getCode(), "Challenge engine not available"));
    }

    @Override
    public Object getProgressView(Activity activity) {
        // Creates a new dialog on each call, tied to the given activity.
        return new UsdkProgressDialog(activity);
    }

    @Override
    public void close() {
        // Only drops the key pair; the next parameters call generates a fresh one.
        ephemeralKeys = null;
    }
}
