/*
 * Base for event stream nodes that link to one parent and push events up to it. connect and
 * disconnect keep the link two-way. forward, emit and send all end in the parent's handle. run
 * wraps the subclass's execute so an exception becomes an "error" event instead of escaping the
 * thread.
 */
package com.didi.speechmic;

import org.json.JSONObject;

/**
 * the default implement of EventStream
 */

public abstract class AbsEventStream implements EventStream, Runnable {

    //输入事件
    public static final String START = "start";
    public static final String STOP = "stop";
    public static final String CANCEL = "cancel";
    public static final String DATA = "data";

    //输出事件
    public static final String START_CALLING = "start-calling"; //正在开始
    public static final String STOP_CALLING = "stop-calling"; 	//正在停止
    public static final String START_CALLED = "start-called"; //已经开始
    public static final String STOP_CALLED = "stop-called"; 	  //已经停止

    private EventStream parent;
    @Override
    public void connect(EventStream parent) {
        // The null check stops the mutual recursion: the parent's connect calls back here, finds
        // parent already set and returns.
        if(this.parent == null) {
            this.parent = parent;
            parent.connect(this);
        }
    }

    @Override
    public void disconnect() {
        EventStream parent = this.parent;
        if (parent != null) {
            // Cleared before calling the parent, so when the parent's disconnect calls back it
            // finds null and stops.
            this.parent = null;
            parent.disconnect();
        }
    }

    public void forward(String event, JSONObject json, byte[] data, int offset, int length) throws Exception {
        // Requires a prior connect; with no parent set this throws NullPointerException.
        parent.handle(event, json, data, offset, length);
    }

    public void emit(String messageName, JSONObject data)  throws Exception{
        forward(messageName, data, null, 0, 0);
    }

    public void send(String messageName)  throws Exception{
        emit(messageName, null);
    }

    //为了避免exec崩
    @Override
    public void run() {
        // Any exception from execute is emitted as an "error" event with its message under desc;
        // if emitting fails too, for example with no parent, the stack trace is printed.
        try{
            execute();
        }catch (Exception e){
            try{
                emit("error", new JSONObject().put("desc", e.getMessage()));
            }catch (Exception err){
                err.printStackTrace();
            }

        }
    }

    protected abstract void execute() throws Exception;
}
