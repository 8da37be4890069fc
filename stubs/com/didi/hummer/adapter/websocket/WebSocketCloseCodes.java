// Stand-in for the Hummer SDK (com.didi.hummer): WebSocket close codes (RFC 6455).
package com.didi.hummer.adapter.websocket;

public enum WebSocketCloseCodes {
    CLOSE_NORMAL(1000),
    CLOSE_GOING_AWAY(1001);

    private final int code;

    WebSocketCloseCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
