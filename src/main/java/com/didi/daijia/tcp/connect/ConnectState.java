/*
 * Connection states kept by ConnectManager; NONE is the state both initially and after close.
 */
package com.didi.daijia.tcp.connect;

public enum ConnectState {

    NONE, CONNECTING, SUCCESS, FAIL
}
