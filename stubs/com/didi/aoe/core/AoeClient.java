/* Stand-in for the on-device inference SDK's client (an engine, not rebuilt): hears whether a model is ready. */
package com.didi.aoe.core;

public class AoeClient {

    public interface ReadyListener {
        void a(boolean ready);
    }
}
