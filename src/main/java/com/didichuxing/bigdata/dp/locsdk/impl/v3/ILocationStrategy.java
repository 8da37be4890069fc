/*
 * Methods a location producer offers: setup, start, stop and destroy, and one-shot locate through
 * a RetrieveLocationCallback. Continuous fixes go to the listener given to setListener, and state
 * can be dumped into a StringBuilder.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/**
 * One way of producing locations (see DIDILocationStrategy).
 */
public interface ILocationStrategy {
    void init();

    void locate(LocConfessor.RetrieveLocationCallback callback, boolean locateForbidden);

    void setUpdateInterval(long ms);

    void setLocateState(long locateMode, boolean shouldStop);

    void setListener(LocationUpdateInternalListener listener);

    void start();

    void stop();

    void destroy();

    void dump(StringBuilder sb);
}
