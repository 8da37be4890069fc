// Stand-in for the Hummer SDK (com.didi.hummer): the WebSocket that scripts use.
package com.didi.hummer.adapter.websocket;

public interface IWebSocketAdapter {
    void connect(String url, OnWebSocketEventListener eventListener);

    void close(int code, String reason);

    void destroy();

    void send(String data);
}
