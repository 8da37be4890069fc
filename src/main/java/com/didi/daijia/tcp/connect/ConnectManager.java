/*
 * Lazily created singleton that owns one ClientSocket and runs its connection attempts on a
 * single-thread, max-priority scheduler. The socket listener moves the volatile state between
 * CONNECTING, SUCCESS and FAIL and relays each change to ConnectionDispatcher. reConnect raises
 * the retry count in ReConnectManager, asks it for the next delay and stops when it gets -1.
 * close() shuts the scheduler down and drops the singleton, so the next getInstance() builds a
 * fresh manager with a new socket.
 */
package com.didi.daijia.tcp.connect;

import com.didi.daijia.tcp.base.ClientSocket;
import com.didi.daijia.tcp.base.ClientSocketListener;
import com.didi.daijia.tcp.base.SocketConfig;
import com.didi.ph.foundation.log.PLog;
import com.didi.ph.foundation.util.NetWorkUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ConnectManager {

    private static final String TAG = "XConnectManager";

    private static ConnectManager instance;

    private static final long INITIAL_DELAY = 0L;
    private static final int POOL_SIZE = 1;

    /**
     * Written through setState from the listener callbacks and read without locking by the is*
     * queries and connectDelayed.
     */
    private volatile ConnectState state = ConnectState.NONE;
    private ScheduledExecutorService scheduler;
    private ReConnectManager reConnectManager;
    private ClientSocket clientSocket;

    /**
     * Connection parameters are read only once, here, so later SocketConfig changes take effect
     * only after close() and a new getInstance().
     */
    private ConnectManager() {
        String host = SocketConfig.getToken();
        int port = SocketConfig.getChannelType();
        int connectTimeout = SocketConfig.getTimeout();
        PLog.info(TAG, "connect host is " + host + " port is " + port);
        clientSocket = new ClientSocket(host, port);
        clientSocket.setIdleTime(connectTimeout);
        clientSocket.setListener(new ClientSocketListener() {
            @Override
            public void onConnecting() {
                PLog.info(TAG, "tcp connecting");
                setState(ConnectState.CONNECTING);
                ConnectionDispatcher.getInstance().notifyConnecting();
            }

            @Override
            public void onConnected() {
                PLog.info(TAG, "tcp connect success");
                setState(ConnectState.SUCCESS);
                // A successful connect clears the retry count, so the next reConnect counts from
                // one again.
                reConnectManager.resetRetryCount();
                ConnectionDispatcher.getInstance().notifyConnected();
            }

            @Override
            public void fail() {
                PLog.error(TAG, "tcp connect fail.");
                setState(ConnectState.FAIL);
                ConnectionDispatcher.getInstance().fail();
            }
        });
        // With a single thread, queued connect attempts run one after another and never in
        // parallel.
        scheduler = Executors.newScheduledThreadPool(POOL_SIZE, getThreadFactory());
        reConnectManager = ReConnectManager.getInstance();
    }

    public static synchronized ConnectManager getInstance() {
        if (instance == null) {
            instance = new ConnectManager();
        }
        return instance;
    }

    public synchronized void connect() {
        connectDelayed(INITIAL_DELAY);
    }

    /**
     * Returns without scheduling when the network is down or an attempt is already CONNECTING.
     */
    public synchronized void connectDelayed(final long delay) {
        if (!NetWorkUtil.isNetworkAvailable(SocketConfig.getContext())) {
            PLog.error(TAG, "connect tcp network error");
            return;
        }

        if (ConnectState.NONE == state || ConnectState.FAIL == state) {
            PLog.info(TAG, "connect state is " + state.name() + " ,try to connect");
            scheduler.schedule(clientSocket, delay, TimeUnit.MILLISECONDS);
        } else if (!isConnected() && ConnectState.CONNECTING != state) {
            PLog.info(TAG, "connect state success, but no connect reality");
            scheduler.schedule(clientSocket, delay, TimeUnit.MILLISECONDS);
        }
    }

    public void reConnect() {
        PLog.info(TAG, "tcp reconnect...");
        if (!NetWorkUtil.isNetworkAvailable(SocketConfig.getContext())) {
            PLog.error(TAG, "network error,stop try connect");
            return;
        }
        // The count is raised before nextDelay is read, so the first reConnect after a reset asks
        // for the delay of retry one.
        reConnectManager.incrementRetryCount();
        long delay = reConnectManager.nextDelay();
        PLog.debug(TAG, "connect times = " + reConnectManager.getRetryCount() + " ,delay = " + delay);
        // A delay of -1 means the retry limit has been reached, and no further attempt is
        // scheduled.
        if (-1 == delay) {
            PLog.error(TAG, "over max retry times,stop try connect");
            return;
        }
        connectDelayed(delay);
    }

    public void close() {
        PLog.info(TAG, "tcp connect close");
        setState(ConnectState.NONE);
        clientSocket.close();
        // shutdownNow ends the scheduler, so this instance can no longer connect, and clearing
        // instance below makes getInstance build a new one.
        scheduler.shutdownNow();
        reConnectManager.resetRetryCount();
        instance = null;
        ConnectionDispatcher.getInstance().close();
    }

    /**
     * The result needs both the last listener state and a live channel, because either one on its
     * own can be out of date.
     */
    public boolean isConnected() {
        boolean channelActive = clientSocket.isChannelActive();
        return ConnectState.SUCCESS == state && channelActive;
    }

    public boolean isConnecting() {
        return ConnectState.CONNECTING == state;
    }

    public boolean isFailed() {
        return ConnectState.FAIL == state;
    }

    public boolean isIdle() {
        return ConnectState.NONE == state;
    }

    /**
     * Only a regained network triggers anything: it clears the retry count and tries to connect at
     * once, while losing the network changes nothing here.
     */
    public void onNetworkChanged(boolean connected) {
        PLog.debug(TAG, "receive network change in tcp connect manager");
        if (connected) {
            PLog.debug(TAG, "network connect true, begin try connect tcp");
            reConnectManager.resetRetryCount();
            connect();
        }
    }

    public ClientSocket getClientSocket() {
        return clientSocket;
    }

    private void setState(ConnectState state) {
        this.state = state;
    }

    private static ThreadFactory getThreadFactory() {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setPriority(Thread.MAX_PRIORITY);
                return t;
            }
        };
    }

}
