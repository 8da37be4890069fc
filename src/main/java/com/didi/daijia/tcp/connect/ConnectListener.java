/*
 * Callbacks for connection lifecycle changes, fanned out by ConnectionDispatcher.
 */
package com.didi.daijia.tcp.connect;

public interface ConnectListener {

    void onConnecting();

    void onConnected();

    void fail();

    void close();
}
