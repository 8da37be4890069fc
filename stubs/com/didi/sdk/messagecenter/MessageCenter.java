// Stand-in for the maker's message-center SDK (com.didi.sdk.messagecenter): subscriptions to pushed
// messages by type, and starting/stopping the push connection. The push server is the maker's and
// absent: startPush() takes the address from the app's DiDiPushDataGenerator but the connection
// never comes up, so isConnected() stays false and no message arrives.
package com.didi.sdk.messagecenter;

import android.content.Context;
import android.util.Log;

import com.didi.sdk.messagecenter.annotations.Subscriber;
import com.didi.sdk.messagecenter.interfaces.IHandler;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.dpush.DiDiPushDataGenerator;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageCenter {
    private static final String TAG = "MessageCenter";

    private static final List<Subscription<?>> SUBSCRIPTIONS = new CopyOnWriteArrayList<>();
    private static volatile Context appContext;
    private static volatile String host;

    private MessageCenter() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void setHost(String msgGateHost) {
        host = msgGateHost;
    }

    public static void startPush() {
        if (appContext == null) {
            Log.w(TAG, "startPush before init");
            return;
        }
        DiDiPushDataGenerator generator = ServiceLoader.load(DiDiPushDataGenerator.class).get();
        if (generator != null) {
            PushClient.getClient().setAddress(generator.getIP(), generator.getPort());
        }
        PushClient.getClient().setStarted(true);
        Log.i(TAG, "startPush " + PushClient.getClient().getConnectIp() + ":" + PushClient.getClient().getConnectPort()
                + " (gate " + host + "): push server absent, not connected");
    }

    public static void stopPush() {
        PushClient.getClient().setStarted(false);
    }

    public static void notifyLoginSuccess(Context context) {
        init(context);
        Log.i(TAG, "login noted; sent once connected");
    }

    public static boolean isConnected() {
        return PushClient.getClient().isConnected();
    }

    /** Starts a subscription made on behalf of {@code owner}. */
    public static Subscriptions create(Object owner) {
        return new Subscriptions(owner);
    }

    public static final class Subscriptions {
        private final Object owner;

        Subscriptions(Object owner) {
            this.owner = owner;
        }

        public <T> Subscription<T> subscribe(Class<T> messageClass) {
            return new Subscription<>(owner, messageClass);
        }
    }

    public static final class Subscription<T> {
        final Object owner;
        final Class<T> messageClass;
        final int topic;
        IHandler<T> handler;

        Subscription(Object owner, Class<T> messageClass) {
            this.owner = owner;
            this.messageClass = messageClass;
            Subscriber subscriber = messageClass.getAnnotation(Subscriber.class);
            this.topic = subscriber != null ? subscriber.topicInt() : -1;
        }

        public void handler(IHandler<T> handler) {
            this.handler = handler;
            SUBSCRIPTIONS.add(this);
        }
    }
}
