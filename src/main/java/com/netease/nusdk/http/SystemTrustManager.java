/*
 * X509TrustManager that hands client and server chain checks to the platform's default X509 trust
 * manager, which it looks up from a new TrustManagerFactory on each call. Lookup failures become
 * CertificateException, so the chain is rejected instead of accepted. getAcceptedIssuers reports
 * an empty issuer list.
 */
package com.netease.nusdk.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
  @Override
  public final void checkClientTrusted(X509Certificate[] x509Certificate, String s) throws CertificateException {
    systemTrustManager().checkClientTrusted(x509Certificate, s);
  }

  @Override
  public final void checkServerTrusted(X509Certificate[] x509Certificate, String s) throws CertificateException {
    systemTrustManager().checkServerTrusted(x509Certificate, s);
  }

  @Override
  public final X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }

  // Validates certificates against the platform's default trust store.
  private static X509TrustManager systemTrustManager() throws CertificateException {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory load the system's default trust store.
      factory.init((KeyStore) null);
      // The first X509TrustManager found is used; if none is found, the code falls through to the
      // exception below.
      for (TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          return (X509TrustManager) manager;
        }
      }
    } catch (GeneralSecurityException e) {
      throw new CertificateException(e);
    }
    throw new CertificateException("No default X509TrustManager");
  }
}
