/*
 * Base for one stage in a chain of event streams. connect and disconnect link and unlink two
 * stages in both directions, and the emit methods push an event with an optional JSON header and
 * byte slice to the linked stage. run executes the subclass's execute step and turns any exception
 * into an "error" event.
 */
package com.weltetor.speechdetect.framework.event;

import org.json.JSONObject;

public abstract class AbsEventStream implements EventStream, Runnable {

    public final static String DATA = "data";
    public final static String START_EVENT = "start";
    public final static String STOP_EVENT = "stop";
    public final static String CANCEL_EVENT = "cancel";
    public final static String START_CALLING_EVENT = "start-calling";
    public final static String START_CALLED_EVENT = "start-called";
    public final static String STOP_CALLING_EVENT = "stop-calling";
    public final static String STOP_CALLED_EVENT = "stop-called";

    private EventStream downstream;

    @Override
    public void connect(EventStream events) {
        // The null check ends the handshake: A.connect(B) sets A's link and calls B.connect(A),
        // which sets B's link and calls A.connect(B), which finds A's link set and returns.
        if (this.downstream == null) {
            this.downstream = events;
            this.downstream.connect(this);
        }
    }

    @Override
    public void disconnect() {
        // The field is cleared before calling the peer, so the peer's mirror disconnect call finds
        // it null and returns.
        if (this.downstream != null) {
            EventStream tmp = this.downstream;
            this.downstream = null;
            tmp.disconnect();
        }
    }

    public void emitData(String event, JSONObject header, byte[] data, int offset, int size) throws Exception {
        downstream.sendEvent(event, header, data, offset, size);
    }

    public void emitEvent(String event, JSONObject header) throws Exception {
        emitData(event, header, null, 0, 0);
    }

    public void send(String event) throws Exception {
        emitEvent(event, null);
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            try {
                emitEvent("error", new JSONObject().put("desc", e.getMessage()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    protected abstract void execute() throws Exception;
}
