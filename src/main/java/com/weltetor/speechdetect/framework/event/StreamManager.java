/*
 * Routes events between a parent stream and named child modules using "module.event" names.
 * addStream connects each child to an adapter that prefixes the child's outgoing event types with
 * the module name and sends them through the manager's own sendEvent. In the other direction,
 * emitData splits a dotted name, looks the module up and passes only the event part to that child;
 * undotted names go to the base class.
 */
package com.weltetor.speechdetect.framework.event;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class StreamManager extends AbsEventStream {
    protected interface Done {
        void done() throws Exception;
    }

    private HashMap<String, EventStream> streams = new HashMap<>();

    protected void addStream(final String moduleName, final EventStream stream) {
        // The adapter's connect and disconnect act on the child itself; only sendEvent adds the
        // "module." prefix.
        stream.connect(new EventStream() {
            @Override
            public void connect(EventStream downstream) {
                stream.connect(downstream);
            }

            @Override
            public void sendEvent(String type, JSONObject header, byte[] data, int offset, int size) throws Exception {
                String name = moduleName + "." + type;
                StreamManager.this.sendEvent(name, header, data, offset, size);
            }

            @Override
            public void disconnect() {
                stream.disconnect();
            }
        });
        // Adding a name twice replaces the map entry, so emitData reaches only the later stream.
        streams.put(moduleName, stream);
    }

    protected void callIfListed(String name, String list, Done done) throws Exception {
        boolean didIt = false;
        if (list != null) {
            String[] candidates = list.split(",");
            for (String candidate : candidates) {
                // Exact match after trimming, so "asr" matches "vad, asr"; a null list never
                // matches, and done runs at most once even for duplicate entries.
                didIt |= name.equals(candidate.trim());
            }
        }
        if (didIt) {
            done.done();
        }
    }

    @Override
    public final void emitData(String name, JSONObject header, byte[] data, int offset, int size) throws Exception {
        if (name.contains(".")) {
            // Only the first two parts are used: "a.b.c" splits to a, b and c, so module "a" gets
            // event "b".
            String[] parts = name.split("\\.");
            String moduleName = parts[0];
            String eventName = parts[1];
            EventStream stream = streams.get(moduleName);
            if (stream == null) {
                throw new Exception("unknown module: " + moduleName);
            } else {
                stream.sendEvent(eventName, header, data, offset, size);
            }
        } else {
            super.emitData(name, header, data, offset, size);
        }
    }

    @Override
    public final void emitEvent(String name, JSONObject header) throws Exception {
        // Both helpers are final too, so every event passes through the same routing in emitData.
        emitData(name, header, null, 0, 0);
    }

    @Override
    public final void send(String name) throws Exception {
        emitEvent(name, null);
    }
}
