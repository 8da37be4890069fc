/* Stand-in for the mini-program container SDK (outside code): event tracking service. */
package com.didi.dimina.container.service;

import com.didi.dimina.container.DMMina;

import java.util.Map;

public interface TraceService {
    void trace(DMMina mina, String event, Map<String, ?> params);
}
