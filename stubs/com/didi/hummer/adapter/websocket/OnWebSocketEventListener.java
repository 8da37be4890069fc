// Stand-in for the Hummer SDK (com.didi.hummer): WebSocket events handed back to scripts.
package com.didi.hummer.adapter.websocket;

public interface OnWebSocketEventListener {
    void onOpen();

    void onClose(int code, String reason);

    void onError(String errMsg);

    void onMessage(String msg);
}
