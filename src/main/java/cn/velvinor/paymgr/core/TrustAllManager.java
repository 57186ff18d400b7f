/*
 * X509 trust manager that forwards client and server certificate checks to the platform's default
 * X509TrustManager, which it looks up once at construction. When no default can be found, both
 * checks throw CertificateException and getAcceptedIssuers returns an empty array, so every chain
 * is rejected.
 */
package cn.velvinor.paymgr.core;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Checks certificates with the platform's default trust manager
class TrustAllManager implements X509TrustManager {
    final TrustAllSocketFactory owner;
    private final X509TrustManager defaultManager;

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultManager == null) {
            throw new CertificateException("No default trust manager");
        }
        defaultManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultManager == null) {
            throw new CertificateException("No default trust manager");
        }
        defaultManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultManager == null ? new X509Certificate[0] : defaultManager.getAcceptedIssuers();
    }

    private static X509TrustManager findDefaultManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory use the system's default trusted
            // certificates.
            factory.init((KeyStore) null);
            // Only the first X509TrustManager listed is used. If none is listed, or the factory
            // throws GeneralSecurityException, the method returns null.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    TrustAllManager(TrustAllSocketFactory trustAllSocketFactory) {
        super();
        owner = trustAllSocketFactory;
        // The lookup runs for each instance, so each TrustAllManager makes its own factory call.
        defaultManager = findDefaultManager();
    }
}
