/*
 * Wraps an OkHttp WebSocket behind IWebSocketAdapter, with at most one tracked socket per adapter.
 * newWebSocket's result is kept in connectingWs until onOpen stores it as ws. Only ws is used by
 * send and checked by connect. Listener callbacks forward OkHttp events to the
 * OnWebSocketEventListener and reset state only when the event belongs to a tracked socket. close
 * closes an open socket or cancels a pending one, then clears all state.
 */
package com.didi.hummer.adapter.websocket.impl;

import com.didi.hummer.adapter.websocket.IWebSocketAdapter;
import com.didi.hummer.adapter.websocket.OnWebSocketEventListener;
import com.didi.hummer.adapter.websocket.WebSocketCloseCodes;

import java.io.EOFException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class DefaultWebSocketAdapter implements IWebSocketAdapter {

    private OkHttpClient client = new OkHttpClient();
    private WebSocket ws;
    private WebSocket connectingWs;
    private String url;

    @Override
    public void connect(String url, final OnWebSocketEventListener eventListener) {
        // Only an opened socket is checked here. A connect with a null url, or with the url
        // already open, returns without changes; a different url closes the old socket first.
        if (ws != null) {
            if (url == null || url.equals(this.url)) {
                return;
            }

            close(WebSocketCloseCodes.CLOSE_NORMAL.getCode(), WebSocketCloseCodes.CLOSE_NORMAL.name());
        }

        this.url = url;
        Request request = new Request.Builder().url(url).build();
        connectingWs = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                // The socket moves from connecting to open, which enables send and the same-url
                // check in connect.
                DefaultWebSocketAdapter.this.ws = ws;
                if (eventListener != null) {
                    eventListener.onOpen();
                }
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                // Clear url and ws so the next connect opens a new socket instead of returning
                // early, unless a newer socket has taken this one's place.
                if (ws == DefaultWebSocketAdapter.this.ws) {
                    reset();
                }
                if (eventListener != null) {
                    eventListener.onClose(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                t.printStackTrace();
                // Comparing identity means a failure on an old socket does not wipe a newer one.
                // connectingWs covers a failure before onOpen.
                if (ws == DefaultWebSocketAdapter.this.ws || ws == connectingWs) {
                    reset();
                }
                if (eventListener != null) {
                    if (t instanceof EOFException) {
                        // EOFException 统一按 CLOSE_NORMAL 处理
                        eventListener.onClose(WebSocketCloseCodes.CLOSE_NORMAL.getCode(), WebSocketCloseCodes.CLOSE_NORMAL.name());
                    } else {
                        eventListener.onError(t.getMessage());
                    }
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                if (eventListener != null) {
                    eventListener.onMessage(text);
                }
            }
        });

    }

    @Override
    public void close(int code, String reason) {
        // Snapshots are taken because OkHttp calls the listener on its own threads, and those
        // calls may reset the fields meanwhile.
        WebSocket ws = this.ws;
        WebSocket connectingWs = this.connectingWs;
        // An open socket gets a close handshake with the given code. A pending one can only be
        // cancelled.
        if (ws != null) {
            ws.close(code, reason);
        } else if (connectingWs != null) {
            connectingWs.cancel();
        }
        // Clearing url as well lets the next connect to the same address open a new socket.
        reset();
    }

    @Override
    public void destroy() {
        close(WebSocketCloseCodes.CLOSE_GOING_AWAY.getCode(), WebSocketCloseCodes.CLOSE_GOING_AWAY.name());
    }

    @Override
    public void send(String data) {
        // Data sent before onOpen or after close is dropped silently.
        WebSocket ws = this.ws;
        if (ws != null) {
            ws.send(data);
        }
    }

    private void reset() {
        url = null;
        ws = null;
        connectingWs = null;
    }
}
