/*
 * Turns one or more X.509 certificate streams into a TLS socket factory whose trust store holds
 * only those certificates. Each stream is parsed into an in-memory key store, the store seeds a
 * trust manager factory, and that factory feeds a TLS context. Streams are closed in the finally
 * block whether setup succeeds or not.
 */
package com.talvetra.medialog.api.http;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds a socket factory that trusts only the given X.509 certificates; null when there are none
 * or they can't be read.
 */
public class CertificatesParser {

    public static SSLSocketFactory parseCertificates(InputStream... certificates) {
        if (certificates == null || certificates.length == 0) {
            return null;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store; entries can't be added before it.
            keyStore.load(null);
            int index = 0;
            for (InputStream in : certificates) {
                Certificate cert = factory.generateCertificate(in);
                // Aliases are the stream positions "0", "1" and so on, so no entry replaces
                // another.
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
                in.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            // Any parse or setup failure yields null rather than a factory built from some of the
            // certificates.
            return null;
        } finally {
            for (InputStream in : certificates) {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }
}
