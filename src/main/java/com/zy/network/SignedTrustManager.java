package com.zy.network;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Accepts a server only when its certificate chain is signed by a CA that the platform trusts
 * (the platform's default trust store). When the app reached a host through an address from its
 * own DNS table (the supplier's host to IP map), the certificate must also be issued for that
 * host name.
 */
public class SignedTrustManager extends X509ExtendedTrustManager {

    public interface HeaderSupplier {
        Map<String, String> getHeaders();
    }

    private final HeaderSupplier supplier;
    private final X509TrustManager platform;

    public SignedTrustManager(HeaderSupplier supplier) {
        this.supplier = supplier;
        try {
            this.platform = platformTrustManager();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * TLS socket factory that checks servers against the platform's trusted CAs.
     */
    public static SSLSocketFactory createSocketFactory() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{platformTrustManager()}, null);
        return context.getSocketFactory();
    }

    static X509TrustManager platformTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("no X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
        if (socket instanceof SSLSocket) {
            checkMappedHost(chain, ((SSLSocket) socket).getHandshakeSession());
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
        if (engine != null) {
            checkMappedHost(chain, engine.getHandshakeSession());
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }

    /**
     * If the peer is an address that the app's DNS table gave for a host name, the leaf
     * certificate must be valid for that name.
     */
    private void checkMappedHost(X509Certificate[] chain, SSLSession session) throws CertificateException {
        if (session == null || supplier == null || chain == null || chain.length == 0) {
            return;
        }
        String peer = session.getPeerHost();
        Map<String, String> hosts = supplier.getHeaders();
        if (peer == null || hosts == null) {
            return;
        }
        for (Map.Entry<String, String> entry : hosts.entrySet()) {
            if (peer.equals(entry.getValue()) && !peer.equals(entry.getKey())) {
                if (!OkHostnameVerifier.INSTANCE.verify(entry.getKey(), chain[0])) {
                    throw new CertificateException("certificate is not for " + entry.getKey() + " (" + peer + ")");
                }
                return;
            }
        }
    }
}
