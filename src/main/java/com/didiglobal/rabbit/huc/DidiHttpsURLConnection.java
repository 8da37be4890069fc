/*
 * Presents an OkHttp-backed connection through the HttpsURLConnection API by holding a
 * DidiHttpURLConnection and forwarding request setup, connect, streams and response reads to it.
 * The TLS getters read the handshake that the delegate records, so they work only after the
 * delegate has connected. The socket factory and host name verifier stay on this wrapper through
 * the inherited setters. They are read only when the delegate calls configureClient, so whatever
 * is set at that moment is what its client gets.
 */
package com.didiglobal.rabbit.huc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Handshake;
import okhttp3.OkHttpClient;

/**
 * The HTTPS form of DidiHttpURLConnection: every call goes to a DidiHttpURLConnection, which also
 * takes this connection's socket factory and host name verifier.
 */
public class DidiHttpsURLConnection extends HttpsURLConnection {

    /**
     * Holds all request and response state; this wrapper's own inherited fields for headers,
     * method and timeouts stay unused because each override forwards here.
     */
    private final DidiHttpURLConnection delegate;

    public DidiHttpsURLConnection(URL url, URLFilter urlFilter, Proxy proxy) {
        super(url);
        // An anonymous subclass, so that configureClient can reach the outer instance's TLS
        // settings; the hook is package-private, so only code in this package can call it.
        delegate = new DidiHttpURLConnection(url, urlFilter, proxy) {
            @Override
            OkHttpClient.Builder configureClient(OkHttpClient.Builder builder) {
                final HostnameVerifier verifier = DidiHttpsURLConnection.this.getHostnameVerifier();
                // Compares by identity with the current default: a connection whose verifier was
                // never replaced keeps the builder's own, and only a verifier that differs from
                // the default is passed on.
                if (verifier != null && verifier != HttpsURLConnection.getDefaultHostnameVerifier()) {
                    builder.hostnameVerifier(verifier);
                }
                final SSLSocketFactory factory = DidiHttpsURLConnection.this.getSSLSocketFactory();
                // The socket factory follows the same rule: the default factory is left out, so
                // the builder's own TLS setup stays in place.
                if (factory != null && factory != HttpsURLConnection.getDefaultSSLSocketFactory()) {
                    builder.sslSocketFactory(factory);
                }
                return builder;
            }
        };
    }

    private Handshake handshake() {
        // Null until the delegate has stored a handshake, so every TLS getter here throws instead
        // of returning empty data.
        if (delegate.handshake == null) {
            throw new IllegalStateException("Connection has not yet been established");
        }
        return delegate.handshake;
    }

    @Override
    public String getCipherSuite() {
        // javaName gives the standard suite name, such as TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
        // which is the form callers of getCipherSuite expect.
        return handshake().cipherSuite().javaName();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        final List<Certificate> certificates = handshake().localCertificates();
        // An empty list, as when no client certificate was sent, becomes null, which is how
        // HttpsURLConnection reports that there are no local certificates.
        return certificates.isEmpty() ? null : certificates.toArray(new Certificate[0]);
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        final List<Certificate> certificates = handshake().peerCertificates();
        // The peer's chain gets the same empty-to-null mapping.
        return certificates.isEmpty() ? null : certificates.toArray(new Certificate[0]);
    }

    @Override
    public void connect() throws IOException {
        // Marks this wrapper connected as well, since the delegate keeps its own flag; it is set
        // before delegating, so it stays true even when connect throws.
        connected = true;
        delegate.connect();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Streams, response code and headers all come from the delegate, which runs the exchange;
        // this wrapper reads no response data itself.
        return delegate.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return delegate.getOutputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return delegate.getErrorStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return delegate.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return delegate.getResponseMessage();
    }

    @Override
    public String getHeaderField(int n) {
        return delegate.getHeaderField(n);
    }

    @Override
    public String getHeaderField(String name) {
        return delegate.getHeaderField(name);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        return delegate.getHeaderFieldKey(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override
    public Permission getPermission() throws IOException {
        return delegate.getPermission();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        // Request headers are stored only on the delegate, so getRequestProperty and
        // getRequestProperties below read them back from there.
        delegate.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return delegate.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public void setDoInput(boolean doInput) {
        delegate.setDoInput(doInput);
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        delegate.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        delegate.setUseCaches(useCaches);
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        // Timeouts, like the other request settings, are held by the delegate, and the getters
        // below return its values.
        delegate.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeout) {
        delegate.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public void setIfModifiedSince(long ifModifiedSince) {
        delegate.setIfModifiedSince(ifModifiedSince);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        // Both overloads forward, so a long length above Integer.MAX_VALUE reaches the delegate
        // unchanged.
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
