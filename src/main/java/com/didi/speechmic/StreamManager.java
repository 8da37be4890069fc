/*
 * Routes events between this stream and named child streams. Each child added with addStream gets
 * an adapter as parent that prefixes its events with the namespace and feeds them into this
 * manager's handle. Going outward, forward sends names such as "asr.start" to the matching child
 * and anything without a dot to this manager's own parent.
 */
package com.didi.speechmic;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用于管理多个流
 * 实现单一接口获取多个流的输入和输出
 * sub event通过namespace来标记
 */

public abstract class StreamManager extends AbsEventStream {

    private HashMap<String, EventStream> streams = new HashMap<>();

    protected void addStream(final String namespace, final EventStream stream){
        // The adapter becomes the child's parent, so the child's forward reaches it; the map entry
        // below is what forward uses to go back down.
        stream.connect(new EventStream() {
            @Override
            public void connect(EventStream parent) {
                stream.connect(parent);
            }

            @Override
            public void handle(String event, JSONObject json, byte[] data, int offset, int length) throws Exception {
                event = namespace + "." + event;
                StreamManager.this.handle(event, json, data, offset, length);
            }

            @Override
            public void disconnect() {
                stream.disconnect();
            }
        });

        streams.put(namespace, stream);
    }

    protected void filter(String word, String resultType, Done done) throws Exception{
        boolean isPartial = false;
        if (resultType != null){
            // resultType is a comma list; e.g. "partial, final" with word "final" matches after
            // trimming and done runs, while a null list never does.
            for (String part : resultType.split(",")){
                isPartial |= word.equals(part.trim());
            }
        }

        if(isPartial){
            done.done();
        }
    }

    @Override
    public final void forward(String event, JSONObject json, byte[] data, int offset, int length) throws Exception {
        if(event.contains(".")){
            // Only the first two dot parts are used: "asr.start" gives namespace asr and event
            // start.
            String[] eventParts = event.split("\\.");
            String namespace = eventParts[0];
            event = eventParts[1];

            EventStream stream = streams.get(namespace);
            if(stream != null){
                stream.handle(event, json, data, offset, length);
            } else {
                // An unknown namespace throws instead of falling back to the parent.
                throw new Exception("unknown module: " + namespace);
            }
        } else {
            super.forward(event, json, data, offset, length);
        }
    }

    @Override
    public final void emit(String messageName, JSONObject data) throws Exception {
        forward(messageName, data, null, 0, 0);
    }

    @Override
    public final void send(String messageName) throws Exception {
        emit(messageName, null);
    }

    protected interface Done{
        void done() throws Exception;
    }
}
