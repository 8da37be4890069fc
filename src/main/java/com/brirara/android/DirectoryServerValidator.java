/*
 * Each check returns normally when the input is acceptable and otherwise throws
 * InvalidInputException, wrapping the parse error where there is one.
 */
package com.brirara.android;

import org.garmeza.threeds.core.exceptions.InvalidInputException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * Checks a directory server's public key (JWK text with kty and its key members) and root
 * certificate (PEM; text before the header is ignored).
 */
final class DirectoryServerValidator {
    private static final String PEM_BEGIN = "-----BEGIN CERTIFICATE-----";

    /**
     * Only the presence of the key members is checked; their values are not decoded. Example:
     * {"kty":"EC","crv":"P-256","x":"…"} fails because y is missing, and a kty other than RSA or
     * EC is rejected.
     */
    public void validateKey(String key) {
        if (key == null) {
            throw new InvalidInputException("Directory server key is missing");
        }
        try {
            JSONObject jwk = new JSONObject(key);
            String kty = jwk.getString("kty");
            if ("RSA".equals(kty)) {
                jwk.getString("n");
                jwk.getString("e");
            } else if ("EC".equals(kty)) {
                jwk.getString("crv");
                jwk.getString("x");
                jwk.getString("y");
            } else {
                throw new InvalidInputException("Unsupported directory server key type: " + kty);
            }
        } catch (JSONException e) {
            throw new InvalidInputException("Invalid directory server key", e);
        }
    }

    public void validateCertificate(String certificate) {
        // A null certificate and one without the PEM header are both reported as missing.
        int begin = certificate == null ? -1 : certificate.indexOf(PEM_BEGIN);
        if (begin < 0) {
            throw new InvalidInputException("Directory server certificate is missing");
        }
        try {
            // Parses the certificate that starts at the header. Its signature, chain and validity
            // dates are not checked here.
            CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(certificate.substring(begin).getBytes(StandardCharsets.US_ASCII)));
        } catch (CertificateException e) {
            throw new InvalidInputException("Invalid directory server certificate", e);
        }
    }
}
