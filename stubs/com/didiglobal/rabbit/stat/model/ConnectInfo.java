/* Stand-in for the Rabbit HTTP SDK: what one connection of a call was (proxy, protocol, addresses, TLS, reuse). */
package com.didiglobal.rabbit.stat.model;

import java.net.InetAddress;
import java.net.Proxy;
import java.net.Socket;

import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Protocol;

public class ConnectInfo {

    public final Proxy proxy;
    public final Protocol protocol;
    public final InetAddress remoteAddress;
    public final String localAddress;
    public final String tlsVersion;
    public final boolean connReused;

    public ConnectInfo(Proxy proxy, Protocol protocol, InetAddress remoteAddress) {
        this.proxy = proxy;
        this.protocol = protocol;
        this.remoteAddress = remoteAddress;
        this.localAddress = null;
        this.tlsVersion = null;
        this.connReused = false;
    }

    public ConnectInfo(Connection connection, boolean connReused) {
        final Socket socket = connection == null ? null : connection.socket();
        final Handshake handshake = connection == null ? null : connection.handshake();
        this.proxy = connection == null ? null : connection.route().proxy();
        this.protocol = connection == null ? null : connection.protocol();
        this.remoteAddress = socket == null ? null : socket.getInetAddress();
        this.localAddress = socket == null || socket.getLocalAddress() == null ? null : socket.getLocalAddress().getHostAddress();
        this.tlsVersion = handshake == null ? null : handshake.tlsVersion().javaName();
        this.connReused = connReused;
    }
}
