/*
 * Wraps a single native VAD object behind a lazily created singleton whose methods are all
 * synchronized, so calls from different threads reach it one at a time.
 */
package com.weltetor.speechdetect.vad;

import com.weltetor.speechdetect.framework.utils.SpeechStreamUtil;

import java.io.IOException;
import java.util.Map;

public class MfeUtil {

    public static class MfeUtilHolder {
        public static final MfeUtil INSTANCE = new MfeUtil();
    }

    public final vadJni jni = new vadJni();

    public static MfeUtil getInstance() {
        return MfeUtilHolder.INSTANCE;
    }

    public synchronized int getStatus() {
        return jni.getStatus();
    }

    public synchronized int reset() {
        return jni.reset();
    }

    public synchronized int feed(byte[] data, int len) {
        return jni.feed(data, len);
    }

    public synchronized int getResult() {
        return jni.getResult();
    }

    public synchronized int getVersion() {
        return jni.getVersion();
    }

    public synchronized int feedAudio(byte[] data) {
        // Byte audio is converted to shorts before feeding; null data is passed on as null with
        // length 0.
        if (data != null) {
            short[] datas = SpeechStreamUtil.toShortArray(data);
            return jni.feedAudio(datas, datas.length);
        }
        return jni.feedAudio(null, 0);
    }


    public synchronized int setParams(Map<?, ?> params) throws IOException {
        // Keys and values must parse as integers; the first nonzero result throws an IOException
        // and leaves earlier entries applied.
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            int setResult = jni.setParam(Integer.parseInt(entry.getKey().toString()),
                    Integer.parseInt(entry.getValue().toString()));
            if (setResult != 0) {
                throw new IOException(setResult + "==set params");
            }
        }
        return 0;
    }

}
