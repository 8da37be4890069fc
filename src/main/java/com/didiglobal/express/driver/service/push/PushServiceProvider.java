/*
 * Contract for the loadable push backend: sending data on a channel, start and stop, per-module
 * PushListener registration, a global push listener and connection state.
 */
package com.didiglobal.express.driver.service.push;

import com.didi.sdk.push.manager.ConnectionListener;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

import java.io.Serializable;

/**
 * Marks this interface as the lookup key that PushService passes to ServiceLoader.load.
 */
@ServiceProviderInterface
public interface PushServiceProvider {

    void send(int channel, Serializable data);

    void stop();

    boolean register(int module, PushListener listener);

    void unregister(int module, PushListener listener);

    void setPushListener(DPushLisenter listener);

    boolean isConnected();

    void registerReconnectionListener(ConnectionListener listener);

    void start();
}
