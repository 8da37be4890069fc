/*
 * Stand-in for the didinet root-CA pinning: the maker's pinned roots are not shipped, so the
 * pinned pair (e/h) and the plain pair (f/g) both trust the platform's roots.
 */
package didinet;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class RootCAPinningManager {
    private static RootCAPinningManager instance;

    private final X509TrustManager trustManager;
    private final SSLSocketFactory socketFactory;

    private RootCAPinningManager() {
        try {
            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager x509 = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    x509 = (X509TrustManager) tm;
                    break;
                }
            }
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{x509}, null);
            trustManager = x509;
            socketFactory = ssl.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized RootCAPinningManager d() {
        if (instance == null) {
            instance = new RootCAPinningManager();
        }
        return instance;
    }

    /** Socket factory with root pinning. */
    public SSLSocketFactory e() {
        return socketFactory;
    }

    /** Trust manager with root pinning. */
    public X509TrustManager h() {
        return trustManager;
    }

    /** Socket factory without pinning. */
    public SSLSocketFactory f() {
        return socketFactory;
    }

    /** Trust manager without pinning. */
    public X509TrustManager g() {
        return trustManager;
    }
}
