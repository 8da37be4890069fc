/*
 * Final inbound stage of the pipeline: it hands each decoded message to MessageReceiver, closes
 * the channel when an idle timeout fires, and closes the channel and reports any pipeline
 * exception.
 */
package com.didi.daijia.tcp.base.handler;

import com.didi.daijia.tcp.message.MessageReceiver;
import com.didi.ph.foundation.log.PLog;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class SocketMessageHandler extends ChannelInboundHandlerAdapter {

    private static final String TAG = "MessageHandler";

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            PLog.error(TAG, "IdleStateEvent = " + e.state());
            // Either read or write inactivity closes the connection, while ALL_IDLE events are
            // only logged.
            if (e.state() == IdleState.READER_IDLE || e.state() == IdleState.WRITER_IDLE) {
                PLog.error(TAG, "IdleStateEvent tcp error and fail");
                ctx.close();
            }
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The superclass passes the message on to the next inbound handler before it reaches the
        // receiver.
        super.channelRead(ctx, msg);
        MessageReceiver.getInstance().onMessage(msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        ctx.close();
        MessageReceiver.getInstance().onException(cause);
    }
}
