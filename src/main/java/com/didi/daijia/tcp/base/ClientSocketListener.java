/*
 * Callbacks for a client socket's connect attempt, success and failure.
 */
package com.didi.daijia.tcp.base;

public interface ClientSocketListener {
    void fail();
    void onConnecting();
    void onConnected();
}
