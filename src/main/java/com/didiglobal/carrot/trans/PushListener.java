package com.didiglobal.carrot.trans;

import com.didiglobal.rabbit.Rabbit;

/**
 * Whether Rabbit's Trans requests can go over the push long connection: the push channel that
 * Rabbit was given is ready.
 */
public final class PushListener {

    private PushListener() {
    }

    public static boolean isPushEnabled() {
        return Rabbit.instance.getConfig().getTransSender().isReady();
    }
}
