/*
 * Builds an Apache HttpClient whose https connections come from a custom socket factory.
 * connectSocket opens a plain TCP socket and connects it within the given timeout, then
 * createLayeredSocket wraps that same connection in TLS and handshakes before returning it.
 * HttpClientBuilder uses the factory for the https scheme, and plain http keeps the builder's
 * default.
 */
package io.dcloud.H594625D9.http.ssl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;

/**
 * The HttpClient of the MS* requests. Its https sockets come from the platform's default TLS
 * socket factory and check the server's name during the handshake (Android's own
 * org.apache.http.conn.ssl classes stand in the way of httpclient's SSLConnectionSocketFactory).
 */
public class MyHttpClient {

    /**
     * Each call builds a new client with its own connection pool; nothing is cached between calls.
     */
    public static HttpClient getNewHttpClient() {
        return HttpClientBuilder.create().setSSLSocketFactory(new TlsSocketFactory()).build();
    }

    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // A socket passed in by the connection manager is reused; otherwise an unconnected one
            // is made here.
            Socket sock = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            // connectTimeout is in milliseconds, and 0 waits with no limit, as Socket.connect
            // defines.
            sock.connect(remoteAddress, connectTimeout);
            // The host name, not the resolved address, is passed on so the certificate is checked
            // against the name the request used.
            return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose true: closing the TLS socket also closes the TCP socket beneath it.
            SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, target, port, true);
            SSLParameters params = ssl.getSSLParameters();
            // An SSLSocket checks no host name by default; without this, any certificate the trust
            // store accepts would pass for any host.
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(params);
            // Handshaking here makes certificate or name failures surface as an IOException from
            // connectSocket, before any request is written.
            ssl.startHandshake();
            return ssl;
        }
    }
}
