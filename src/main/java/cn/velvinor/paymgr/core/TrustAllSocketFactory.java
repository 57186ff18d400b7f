package cn.velvinor.paymgr.core;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

// Makes TLS sockets whose certificates are checked by a TrustAllManager
class TrustAllSocketFactory {
    final SSLContext sslContext;

    TrustAllSocketFactory() throws GeneralSecurityException {
        sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered. A null SecureRandom selects the
        // platform default. TrustAllManager receives this factory.
        sslContext.init(null, new TrustManager[]{new TrustAllManager(this)}, null);
    }

    SSLSocketFactory getSocketFactory() {
        // Every call returns the factory of the same SSLContext.
        return sslContext.getSocketFactory();
    }
}
