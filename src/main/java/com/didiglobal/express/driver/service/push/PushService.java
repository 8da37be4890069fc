/*
 * Forwards every push operation to a PushServiceProvider obtained from
 * ServiceLoader.load(...).get() while the instance is being built. Each method checks for a null
 * provider first. Void methods then do nothing, and the boolean queries return false. The shared
 * instance comes from the nested holder class, but every PushService constructed resolves its own
 * provider field.
 */
package com.didiglobal.express.driver.service.push;

import com.didi.sdk.push.manager.ConnectionListener;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.io.Serializable;

/**
 * <pre>
 *     Delegates push operations to the loaded {@link PushServiceProvider}
 * </pre>
 *
 */
public final class PushService implements PushServiceProvider {

    /**
     * The holder is initialized when INSTANCE is first read, so provider lookup for the shared
     * instance happens on the first getInstance call.
     */
    public static final class Singleton {
        public static final PushService INSTANCE = new PushService(null);
    }

    /**
     * The marker is ignored; this only delegates to the no-arg constructor.
     */
    public PushService(AccessMarker marker) {
        this();
    }

    public PushService() {
    }

    public static PushService getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Evaluated as part of construction; if the lookup yields null, every method below becomes a
     * no-op.
     */
    public final PushServiceProvider provider =
            ServiceLoader.load(PushServiceProvider.class).get();

    @Override
    public final void send(int channel, Serializable data) {
        if(provider != null) {
            provider.send(channel, data);
        }
    }

    @Override
    public final void stop() {
        if(provider != null) {
            provider.stop();
        }
    }

    @Override
    public final boolean register(int module, PushListener listener) {
        // Short-circuits to false without touching the provider when none was loaded; otherwise
        // returns the provider's answer.
        return provider != null && provider.register(module, listener);
    }

    @Override
    public final void unregister(int module, PushListener listener) {
        if(provider != null) {
            provider.unregister(module, listener);
        }
    }

    @Override
    public final void setPushListener(DPushLisenter listener) {
        if(provider != null) {
            provider.setPushListener(listener);
        }
    }

    @Override
    public final boolean isConnected() {
        // Reports false when no provider exists, the same as a disconnected provider.
        return provider != null && provider.isConnected();
    }

    @Override
    public final void registerReconnectionListener(ConnectionListener listener) {
        if(provider != null) {
            provider.registerReconnectionListener(listener);
        }
    }

    @Override
    public final void start() {
        if(provider != null) {
            provider.start();
        }
    }
}
