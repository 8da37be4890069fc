package com.didi.safety.onesdk.util;

import android.content.Context;

import com.didichuxing.dfbasesdk.utils.BitmapUtils;

import org.json.JSONObject;

/** Marks an uploaded JPEG with its session: a comment {"si": oneId, "ts": millis}. */
public final class JpgUtils {

    private JpgUtils() {
    }

    /** The JPEG with the comment; the input itself when it is null or can't be marked. */
    public static byte[] toJpg(Context context, byte[] jpeg, String oneId) {
        if (jpeg == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("si", oneId);
            json.put("ts", System.currentTimeMillis());
            return BitmapUtils.attachComment(context, jpeg, json.toString());
        } catch (Throwable t) {
            return jpeg;
        }
    }
}
