/* Stand-in for the IM SDK (outside code). The chat service and its screens are the vendor's; here
 * business configs are kept, sends are answered with the "no IM service" code, and unread counts come
 * from the (empty) local store. */
package com.didi.beatles.im.access;

import android.content.Context;
import android.util.Log;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.utils.IMBusinessConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMEngine {
    /** Code of a send when no IM service is reachable. */
    public static final int CODE_NO_SERVICE = -1;

    public interface SendCallback {
        void onResult(int code, String msg, Object extra);
    }

    public interface CountCallback {
        void onCount(int count);
    }

    public static class SendOutAbility {
        public void sendImageMessage(IMBusinessParam param, String path, int type, SendCallback callback) {
            callback.onResult(CODE_NO_SERVICE, "IM service not available", path);
        }
    }

    private static final IMEngine INSTANCE = new IMEngine();
    private static final SendOutAbility SEND_OUT = new SendOutAbility();
    private final Map<Integer, IMBusinessConfig> configs = new ConcurrentHashMap<>();
    private final Map<Long, Integer> unread = new ConcurrentHashMap<>();

    public static IMEngine getInstance(Context context) {
        if (IMContextInfoHelper.getContext() == null && context != null) {
            IMContextInfoHelper.init(context);
        }
        return INSTANCE;
    }

    public IMBusinessConfig getBusinessConfig(int businessId) {
        return configs.get(businessId);
    }

    /** The business's config; a new empty one when none is registered. */
    public IMBusinessConfig getCurrentBusinessConfig(int businessId) {
        IMBusinessConfig config = configs.get(businessId);
        return config != null ? config : new IMBusinessConfig(businessId);
    }

    public static void registerBusinessConfig(Context context, int businessId, IMBusinessConfig config) {
        getInstance(context).configs.put(businessId, config);
    }

    public static void sendTextMessage(IMBusinessParam param, String content, int type, SendCallback callback) {
        callback.onResult(CODE_NO_SERVICE, "IM service not available", content);
    }

    public static SendOutAbility getSendOutAbility() {
        return SEND_OUT;
    }

    public static void getUnreadMessageCount(long sessionId, CountCallback callback) {
        Integer count = INSTANCE.unread.get(sessionId);
        callback.onCount(count == null ? 0 : count);
    }

    public static void getAllUnreadMessageCount(CountCallback callback) {
        int total = 0;
        for (int count : INSTANCE.unread.values()) {
            total += count;
        }
        callback.onCount(total);
    }

    /** The chat screen of one session (the IM SDK's screen). */
    public static void startChatDetailActivity(Context context, IMBusinessParam param) {
        Log.i("IMEngine", "chat of session " + (param == null ? 0 : param.sessionId) + " is the IM SDK's screen");
    }

    /** A message the long connection delivered for the IM service (parsed by the vendor's service). */
    public static void onPushMessage(String body, int type) {
        Log.i("IMEngine", "push of type " + type + " for the IM service, " + (body == null ? 0 : body.length()) + " chars");
    }

    public static void startChatListActivity(Context context, int businessId) {
        Log.i("IMEngine", "chat list of business " + businessId + " is the IM SDK's screen");
    }
}
