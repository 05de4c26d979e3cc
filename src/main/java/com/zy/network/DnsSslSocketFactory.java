/*
 * Each createSocket overload has a TLS factory built on the platform trust manager make the
 * socket. It then hands the socket to nameHost with the host as text, which is a name or an
 * address string. nameHost reads the provider's map afresh each time. When that text is a mapped
 * address, it names the matching host for SNI. The cipher-suite lists come straight from the
 * wrapped factory.
 */
package com.zy.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS sockets for hosts that the app may reach through an address from its own DNS table: when a
 * connection is made to such an address, the handshake names the original host (SNI), so the
 * server presents that host's certificate. Servers are checked against the platform's trusted CAs.
 */
public class DnsSslSocketFactory extends SSLSocketFactory {

    /**
     * The map is read on every socket creation, so a change applies to the next connection. A null
     * provider or a null map leaves sockets unchanged.
     */
    public interface HostMapProvider {
        /**
         * Host name to IP address.
         */
        Map<String, String> getHostMap();
    }

    private final HostMapProvider provider;
    private final SSLSocketFactory delegate;

    /**
     * Fails with GeneralSecurityException when the platform has no TLS context or no X509 trust
     * manager.
     */
    public DnsSslSocketFactory(HostMapProvider provider) throws GeneralSecurityException {
        this.provider = provider;
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered. A null random source
        // lets the context pick its default.
        context.init(null, new TrustManager[]{trustManager()}, null);
        this.delegate = context.getSocketFactory();
    }

    /**
     * The platform's default trust manager, the one these sockets check servers with.
     */
    public static X509TrustManager trustManager() throws GeneralSecurityException {
        return SignedTrustManager.platformTrustManager();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return nameHost(delegate.createSocket(s, host, port, autoClose), host);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return nameHost(delegate.createSocket(host, port), host);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return nameHost(delegate.createSocket(host, port, localHost, localPort), host);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return nameHost(delegate.createSocket(host, port), host.getHostAddress());
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return nameHost(delegate.createSocket(address, port, localAddress, localPort), address.getHostAddress());
    }

    private Socket nameHost(Socket socket, String host) {
        if (!(socket instanceof SSLSocket) || host == null || provider == null) {
            return socket;
        }
        Map<String, String> hosts = provider.getHostMap();
        if (hosts == null) {
            return socket;
        }
        for (Map.Entry<String, String> entry : hosts.entrySet()) {
            // An entry whose name equals its address is skipped. When several names share one
            // address, the first match in the map's iteration order wins.
            if (host.equals(entry.getValue()) && !host.equals(entry.getKey())) {
                SSLSocket sslSocket = (SSLSocket) socket;
                // SNI must be set before the handshake starts, and sockets fresh from the factory
                // have not begun one.
                SSLParameters parameters = sslSocket.getSSLParameters();
                parameters.setServerNames(Collections.singletonList(new SNIHostName(entry.getKey())));
                sslSocket.setSSLParameters(parameters);
                break;
            }
        }
        return socket;
    }
}
