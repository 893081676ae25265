/*
 * Provides an X509TrustManager that passes every client and server check to the platform's default
 * trust manager, and installs it as HttpsURLConnection's default socket factory. The platform
 * manager is looked up on first use from TrustManagerFactory's default algorithm and the system
 * key store, then cached in a static field; lookup failures surface as CertificateException.
 * isClientTrusted and isServerTrusted turn the checks into booleans, and getAcceptedIssuers
 * returns an empty array when no platform manager can be found.
 */
package com.elvonia.mobile.request.base;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllCertificates implements X509TrustManager {
    private static final X509Certificate[] NO_CERTIFICATES = new X509Certificate[0];
    private static TrustManager[] trustManagers;
    private static X509TrustManager platformTrustManager;

    /**
     * synchronized so concurrent first calls store a single cached instance. Passing a null
     * KeyStore to init selects the system default store, and the first X509TrustManager the
     * factory offers is used.
     */
    private static synchronized X509TrustManager platformTrustManager() throws CertificateException {
        if (platformTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        platformTrustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            // Nothing is cached on this path, so the next call tries the lookup again.
            if (platformTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
        }
        return platformTrustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // Validate clients against the platform trust store
        platformTrustManager().checkClientTrusted(x509Certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // Validate servers against the platform trust store
        platformTrustManager().checkServerTrusted(x509Certificates, authType);
    }


    /**
     * The first certificate's public key algorithm, such as "RSA", is passed as authType. Any
     * exception, including one from a null or empty array, yields false.
     */
    public boolean isClientTrusted(X509Certificate[] cert) {
        try {
            checkClientTrusted(cert, cert[0].getPublicKey().getAlgorithm());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isServerTrusted(X509Certificate[] cert) {
        try {
            checkServerTrusted(cert, cert[0].getPublicKey().getAlgorithm());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return NO_CERTIFICATES;
        }
    }

    /**
     * Install the default SSL socket factory, validating servers against the platform trust store.
     */
    public static void installTrustAll() {

        // One instance is created on the first call and reused by later calls.
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new TrustAllCertificates()};
        }

        SSLContext sslContext = null;
        // obtain SSL context
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers leave the choice of key manager to the installed provider's
            // default.
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // Create an ssl socket factory with our trust manager
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

}
