// Stand-in for the maker's message-center SDK (com.didi.sdk.messagecenter): subscriptions to pushed
// messages by type, and starting/stopping the push connection. startPush() connects the push
// client (PushClient) to the address from the app's DiDiPushDataGenerator; each message that
// arrives goes to the subscriptions whose message class is received on its type (its @Subscriber
// topic), as an instance of that class holding the message's bytes.
package com.didi.sdk.messagecenter;

import android.content.Context;
import android.util.Log;

import com.didi.sdk.messagecenter.annotations.Subscriber;
import com.didi.sdk.messagecenter.interfaces.IHandler;
import com.didi.sdk.messagecenter.model.BaseMessage;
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

    static {
        PushClient.getClient().registerReceiveListener(response -> {
            for (Subscription<?> subscription : SUBSCRIPTIONS) {
                if (response.pushMsg.type.equals(subscription.topic)) {
                    subscription.deliver(response.pushMsg.payload.toByteArray());
                }
            }
        });
    }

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
        if (generator == null) {
            Log.w(TAG, "startPush: no push address");
            return;
        }
        Log.i(TAG, "startPush " + generator.getIP() + ":" + generator.getPort() + " (gate " + host + ")");
        PushClient.getClient().start(generator.getIP(), generator.getPort());
    }

    public static void stopPush() {
        PushClient.getClient().stop();
    }

    public static void notifyLoginSuccess(Context context) {
        init(context);
        Log.i(TAG, "login noted");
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
        final Integer topic;
        IHandler<T> handler;

        Subscription(Object owner, Class<T> messageClass) {
            this.owner = owner;
            this.messageClass = messageClass;
            Subscriber subscriber = messageClass.getAnnotation(Subscriber.class);
            this.topic = subscriber != null ? subscriber.topicInt() : null;
        }

        void deliver(byte[] raw) {
            try {
                T message = messageClass.getDeclaredConstructor().newInstance();
                ((BaseMessage<?>) message).raw = raw;
                handler.handle(message);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "can't make a " + messageClass.getName(), e);
            }
        }

        public void handler(IHandler<T> handler) {
            this.handler = handler;
            SUBSCRIPTIONS.add(this);
        }
    }
}
