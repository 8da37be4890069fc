/*
 * Contract for linked event nodes: connect, handle incoming events, disconnect.
 */
package com.didi.speechmic;

import org.json.JSONObject;

public interface EventStream {

    public void connect(EventStream parent);

    public void handle(String event, JSONObject json, byte[] data, int offset, int length) throws Exception;

    public void disconnect();
}
