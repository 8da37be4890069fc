// Stand-in for the maker's push SDK (com.didi.sdk.push): the long-connection client. The push
// server is the maker's and absent; this client connects to the address the app gives it and
// speaks its own plain format, one message per line, "<type> <body>": a received body is the
// message's text (UTF-8), a sent body is the sent bytes in Base64. Each received message goes to
// the receive listeners on the main thread; each connection's outcome (0 connected, -1 failed or
// lost) goes to the connection listeners.
package com.didi.sdk.push;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

import okio.ByteString;

public final class PushClient {
    public static final int RET_NOT_CONNECTED = -1;

    private static final String TAG = "PushClient";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final PushClient CLIENT = new PushClient();

    private final List<PushConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<PushReceiveListener<PushMsgResponse>> receiveListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "push-send");
        t.setDaemon(true);
        return t;
    });
    private volatile String connectIp = "";
    private volatile int connectPort;
    // The connection that is up or being made; null while stopped or after it was lost.
    private Socket socket;
    private volatile boolean connected;

    private PushClient() {
    }

    public static PushClient getClient() {
        return CLIENT;
    }

    public boolean isConnected() {
        return connected;
    }

    public void registerConnectionListener(PushConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void registerReceiveListener(PushReceiveListener<PushMsgResponse> listener) {
        receiveListeners.add(listener);
    }

    public String getConnectIp() {
        return connectIp;
    }

    public int getConnectPort() {
        return connectPort;
    }

    /** Connects to ip:port, unless a connection is up or being made. */
    public synchronized void start(String ip, int port) {
        if (socket != null) {
            return;
        }
        String host = ip == null ? "" : ip;
        connectIp = host;
        connectPort = port;
        Socket s = new Socket();
        socket = s;
        Thread thread = new Thread(() -> run(s, host, port), "push-connection");
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the connection; nothing is reported for it. */
    public synchronized void stop() {
        close(socket);
        socket = null;
        connected = false;
    }

    /** Sends one message on the connection; result gets 0, or RET_NOT_CONNECTED. */
    public void send(int type, byte[] data, IntConsumer result) {
        sender.execute(() -> {
            int ret = RET_NOT_CONNECTED;
            Socket s;
            synchronized (this) {
                s = connected ? socket : null;
            }
            if (s != null) {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write((type + " " + Base64.getEncoder().encodeToString(data) + "\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    ret = 0;
                } catch (IOException e) {
                    Log.w(TAG, "send " + type + " failed: " + e);
                }
            }
            result.accept(ret);
        });
    }

    private void run(Socket s, String ip, int port) {
        try {
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            synchronized (this) {
                if (socket != s) {
                    throw new SocketException("stopped");
                }
                connected = true;
            }
            report(0);
            for (String line; (line = in.readLine()) != null; ) {
                receive(line);
            }
        } catch (IOException e) {
            Log.w(TAG, ip + ":" + port + ": " + e);
        }
        boolean lost;
        synchronized (this) {
            lost = socket == s;
            if (lost) {
                socket = null;
                connected = false;
            }
        }
        close(s);
        if (lost) {
            report(RET_NOT_CONNECTED);
        }
    }

    private void receive(String line) {
        int space = line.indexOf(' ');
        PushMsgResponse response = new PushMsgResponse();
        response.pushMsg = new PushMsgResponse.PushMsg();
        try {
            response.pushMsg.type = Integer.parseInt(space < 0 ? line : line.substring(0, space));
        } catch (NumberFormatException e) {
            Log.w(TAG, "dropped, no type: " + line);
            return;
        }
        response.pushMsg.payload = ByteString.encodeUtf8(space < 0 ? "" : line.substring(space + 1));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (PushReceiveListener<PushMsgResponse> listener : receiveListeners) {
                listener.onReceive(response);
            }
        });
    }

    private void report(int retCode) {
        for (PushConnectionListener listener : connectionListeners) {
            listener.onConnection(new PushConnResult(retCode));
        }
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
