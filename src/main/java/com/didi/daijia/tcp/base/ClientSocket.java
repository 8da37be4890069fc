package com.didi.daijia.tcp.base;

import android.text.TextUtils;

import com.didi.daijia.tcp.base.decoder.SeparateJsonDecoder;
import com.didi.daijia.tcp.base.handler.SocketMessageHandler;
import com.didi.ph.foundation.log.PLog;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;

import java.net.InetSocketAddress;

public class ClientSocket implements Runnable {
    private String host;
    private int port;

    private ClientSocketListener listener;
    private Bootstrap bootstrap;

    private EventLoopGroup eventLoopGroup;
    private Channel channel;
    private static final String TAG = "ClientSocket";
    private static final int CONNECT_TIMEOUT_MS = 30 * 1000;
    private int idleTime;

    public ClientSocket(String host, int port) {
        bootstrap = null;
        channel = null;
        this.host = host;
        this.port = port;
    }

    public void setListener(ClientSocketListener listener) {
        this.listener = listener;
    }

    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }

    @Override
    public void run() {
        connect();
    }

    public synchronized void connect() {
        try {
            if (channel != null && channel.isActive()) {
                PLog.warn(TAG, "Already connected.");
                return;
            }

            PLog.info(TAG, "Try connect , host is " + host + " port is " + port);
            if (null != listener) {
                listener.onConnecting();
            }
            PLog.info(TAG, "Init socket.");
            initSocket();

            // connect
            // Starts the client.
            PLog.info(TAG, "Invoke connect...");
            ChannelFuture channelFuture = bootstrap.connect().sync();
            channel = channelFuture.channel();

            if (channelFuture.isDone() && channelFuture.isSuccess()) {
                PLog.info(TAG, "connect success.");
                if (listener != null) {
                    listener.onConnected();
                }
            } else {
                PLog.info(TAG, "connect failure.");
                dispatchFail();
            }

            // Wait until closed.
            channel.closeFuture().sync();

            PLog.error(TAG, "Channel closed.");

        } catch (Exception e) {
            PLog.errorWithThrowable(TAG, "connect error. " + e.getLocalizedMessage(), e);

        } finally {
            if (null == channel || !channel.isActive()) {
                try {
                    PLog.info(TAG, "Shutdown...");
                    eventLoopGroup.shutdownGracefully().sync();
                    PLog.info(TAG, "Shutdown complete.");
                } catch (InterruptedException e) {
                    PLog.errorWithThrowable(TAG, "Shutdown error.", e);
                }
                dispatchFail();
            }
        }
    }

    private void dispatchFail() {
        PLog.info(TAG, "dispatchMessage fail.");
        if (null != listener) {
            listener.fail();
        }
    }

    public boolean sendMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            PLog.error(TAG, "sendMessage error, message is empty");
            return false;
        }

        if (!isChannelActive()) {
            PLog.error(TAG, "sendMessage error, channel is error");
            dispatchFail();
            return false;
        }

        try {
            PLog.info(TAG, "writeAndFlush...");
            // write and flush message, with a delimiter.
            channel.writeAndFlush(Unpooled.copiedBuffer(message + "\u0007", CharsetUtil.UTF_8));
        } catch (Exception e) {
            PLog.error(TAG, "writeAndFlush error," + e.getMessage());
            dispatchFail();
            return false;
        }
        return true;
    }

    public boolean isChannelActive() {
        if (channel != null && channel.isActive()) {
            return true;
        }
        PLog.error(TAG, "isConnect false");
        return false;

    }


    public void close() {
        PLog.info(TAG, "channel close");
        if (channel == null) {
            PLog.error(TAG, "channel close");
            return;
        }
        channel.close();
        channel = null;
    }

    private void initSocket() {
        idleTime += 10;
        initBootstrap();
        initPipeline();
        setChannelOptions();
    }

    private void initBootstrap() {
        bootstrap = new Bootstrap();
        eventLoopGroup = new NioEventLoopGroup();
        bootstrap.group(eventLoopGroup);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.remoteAddress(new InetSocketAddress(host, port));
    }

    private void initPipeline() {
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel channel) throws Exception {
                ChannelPipeline pipeline = channel.pipeline();
                pipeline.addLast("decoder", new SeparateJsonDecoder());
                pipeline.addLast("idleStateHandler",
                        new IdleStateHandler(idleTime, idleTime, 0));
                pipeline.addLast("handler", new SocketMessageHandler());
            }
        });
    }

    private void setChannelOptions() {
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS,
                CONNECT_TIMEOUT_MS);
    }
}
