package com.didi.daijia.tcp.base.decoder;

import com.didi.ph.foundation.log.PLog;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * Decodes JSON objects from the stream. A decoded frame that contains the BEL (0x07) delimiter
 * is split into several messages.
 */
public class SeparateJsonDecoder extends ByteToMessageDecoder {

    private static final String TAG = "SeparateJsonDecoder";

    private static final String DELIMITER = "\u0007";

    private int state;
    private int idx;

    private static final int STATE_IDLE = 0;
    private static final int STATE_BODY = 1;
    private Gson gson = new Gson();
    private boolean inString;
    private int depth;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        int index = idx;
        for (int len = in.writerIndex(); index < len; index ++) {
            byte at = in.getByte(index);
            if (state == STATE_BODY) {
                scanChar(at, in, index);
                if (depth == 0) {
                    int frameStart = in.readerIndex();
                    int length = index + 1 - in.readerIndex();
                    ByteBuf frame = extractFrame(ctx, in, frameStart, length);
                    if (frame != null) {
                        byte[] frameBytes = new byte[frame.readableBytes()];
                        frame.readBytes(frameBytes);
                        frame.release();
                        String origMessage = new String(frameBytes, "UTF-8");
                        PLog.info(TAG, "Original Message: " + origMessage);
                        if (origMessage.contains(DELIMITER)) {
                            PLog.warn(TAG, "Multi-Message received. Divide it...");
                            String[] subMessages = origMessage.split(DELIMITER);
                            PLog.info(TAG, "Length of divided Message: " + subMessages.length);
                            for (String subMessage : subMessages) {
                                Object jsonObject = parseJson(subMessage);
                                if (jsonObject != null) {
                                    ctx.fireChannelRead(jsonObject);
                                }
                            }
                        } else {
                            Object jsonObject = parseJson(origMessage);
                            if (jsonObject != null) {
                                ctx.fireChannelRead(jsonObject);
                            }
                        }
                    }
                    in.readerIndex(index + 1);
                    reset();
                }
            } else if (at == '{') {
                startBody(at);
            } else {
                in.skipBytes(1);
            }
        }
        if (in.readableBytes() == 0) {
            idx = 0;
        } else {
            idx = index;
        }
    }

    protected ByteBuf extractFrame(ChannelHandlerContext ctx, ByteBuf buffer, int index, int length) {
        return buffer.slice(index, length).retain();
    }

    // Tracks the brace depth, ignoring braces inside string literals.
    private void scanChar(byte at, ByteBuf in, int index) {
        if (at == '{' && !inString) {
            depth++;
        } else if (at == '}' && !inString) {
            depth--;
        } else if (at == '"') {
            if (!inString) {
                inString = true;
            } else {
                byte prev = in.getByte(index - 1);
                if (prev != '\\') {
                    inString = false;
                }
            }
        }
    }

    private void startBody(byte at) {
        depth = 1;
        state = STATE_BODY;
    }

    private void reset() {
        inString = false;
        state = STATE_IDLE;
        depth = 0;
    }

    private Object parseJson(String in) {
        PLog.info(TAG, "Parse " + in);

        Object origMessage = null;
        try {
            origMessage = gson.fromJson(in, Object.class);
        } catch (Exception e) {
            PLog.errorWithThrowable(TAG, "Parse error.", e);
        }

        if (origMessage == null) {
            PLog.error(TAG, "Parse error. origMessage is null");
            return null;
        } else {
            return origMessage;
        }
    }
}
