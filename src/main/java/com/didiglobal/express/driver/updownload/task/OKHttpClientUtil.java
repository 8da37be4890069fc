/*
 * Builds an OkHttpClient whose TLS checks go through a custom X509 trust manager that hands server
 * chains to the platform's default trust manager. Hostname checks are passed to
 * HttpsURLConnection's default verifier. Any failure while setting up the trust store or SSL
 * context comes back as a RuntimeException.
 */
package com.didiglobal.express.driver.updownload.task;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OKHttpClientUtil {


    public static OkHttpClient createTrustAllClient() {
        try {

            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the platform's default trust store.
            tmf.init((KeyStore) null);
            // Takes the first trust manager and casts it to X509; a ClassCastException here ends
            // in the RuntimeException below.
            final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];

            final TrustManager[] trustAllCerts = new TrustManager[] {
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(final X509Certificate[] chain,
                                                       final String authType) {
                        }

                        @Override
                        public void checkServerTrusted(final X509Certificate[] chain,
                                                       final String authType) throws CertificateException {
                            // A server chain is accepted only if the default trust manager accepts
                            // it; its CertificateException fails the handshake.
                            defaultTm.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers let JSSE fall back to the installed provider's default; trust
            // decisions come from the wrapper above.
            sslContext.init(null, trustAllCerts, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(final String hostname, final SSLSession session) {
                    // The default verifier is fetched on every check, so a later
                    // HttpsURLConnection.setDefaultHostnameVerifier call also changes this
                    // client's behaviour.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

            return builder.build();
        } catch (Exception e) {
            // Turns checked errors such as NoSuchAlgorithmException, KeyStoreException and
            // KeyManagementException into an unchecked one.
            throw new RuntimeException(e);
        }

    }

}
