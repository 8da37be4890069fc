/*
 * Contract for a linked stage: connect and disconnect pair two streams, and sendEvent delivers an
 * event with a header and a byte slice.
 */
package com.weltetor.speechdetect.framework.event;

import org.json.JSONObject;

public interface EventStream {
    void connect(EventStream stream);
    void sendEvent(final String type, final JSONObject header,
                   final byte[] data, final int offset, final int size) throws Exception;
    void disconnect();
}
