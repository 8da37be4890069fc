/* Stand-in for the mini-program container SDK (outside code): toggles service that the host plugs in. */
package com.didi.dimina.container.service;

public interface ApolloService {
    Boolean isToggleEnabled(String toggle);

    <T> T getToggleValue(String toggle, String key, T def);
}
