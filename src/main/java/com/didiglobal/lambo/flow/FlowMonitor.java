/*
 * Public entry point of the flow monitor. After init, trackWithData, notifyFlowsWithData and
 * registerFlow each wrap their arguments in a Message with what set to 1, 3 or 2 and send it to
 * this handler, and handleMessage routes it by that value. Node events go to the handler of every
 * flow using the key, flow-wide notifications go to every active handler, and registration parses
 * JSON into flows for FlowFactory. Node events and notifications are then queued in the factory
 * for replay to flows registered later. Calls that send messages are dropped before init.
 */
package com.didiglobal.lambo.flow;

import android.content.Context;

import com.didiglobal.lambo.flow.function.FunctionRunnable;
import com.didiglobal.lambo.flow.model.Flow;
import com.didiglobal.lambo.flow.model.UnmodifiableFactory;
import com.didiglobal.lambo.looper.Handler;
import com.didiglobal.lambo.looper.Message;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlowMonitor extends Handler {

    public static FlowMonitor instance;
    public boolean started;
    public Context context;

    public OnFlowMonitorListener listener;

    public FlowMonitor() {
    }

    public static FlowMonitor getInstance() {
        if (instance == null) {
            synchronized (FlowMonitor.class) {
                if (instance == null) {
                    instance = new FlowMonitor();
                }
            }
        }

        return instance;
    }

    /**
     * Only the first call has effect; later calls keep the first context.
     */
    public void init(Context context) {
        if (started) {
            return;
        }
        started = true;
        this.context = context;
    }

    public void registerFlowJson(String json) {
        registerFlow(json, null);
    }

    public void registerFlow(String json, OnFlowRegisterListener registerListener) {
        if (!started) {
            return;
        }
        // arg1 carries the JSON text and arg2 the optional listener; handleRegisterFlows casts
        // them back.
        Message message = FlowMonitor.this.obtainMessage();
        message.what = 2;
        message.arg1 = json;
        message.arg2 = registerListener;
        sendMessage(message);
    }

    /**
     * Unlike the calls that send messages, this and setListener work before init.
     */
    public void registerFunction(String functionType, FunctionRunnable functionRunnable) {
        FlowFactory.getInstance().registerFunction(functionType, functionRunnable);
    }

    public void setListener(OnFlowMonitorListener listener) {
        this.listener = listener;
    }

    public void track(String nodeKey) {
        trackWithData(nodeKey, null);
    }

    public void trackWithData(String nodeKey, Map<String, Object> data) {
        if (!started) {
            return;
        }
        Message message = FlowMonitor.this.obtainMessage();
        message.what = 1;
        message.arg1 = nodeKey;
        message.data = data;
        sendMessage(message);
    }

    public void notifyFlows(String key) {
        notifyFlowsWithData(key, null);
    }

    public void notifyFlowsWithData(String key, Map<String, Object> data) {
        if (!started) {
            return;
        }
        Message message = FlowMonitor.this.obtainMessage();
        message.what = 3;
        message.arg1 = key;
        message.data = data;
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 1) {
            handleNodeEvent(msg);
        } else if (msg.what == 2) {
            handleRegisterFlows(msg);
        } else if (msg.what == 3) {
            handleFlowEvent(msg);
        }
    }

    public final void handleNodeEvent(Message message) {
        // node Event，通知所有流程通知事件
        String nodeKey = (String) message.arg1;
        // The same message object is dispatched to each matching flow's handler, and is then
        // queued in the factory.
        Flow[] flowList = FlowFactory.getInstance().getFlows(nodeKey);
        if (flowList != null) {
            for (Flow flow : flowList) {
                Handler flowHandler = FlowFactory.getInstance().getHandler(flow.flowId);
                if (flowHandler != null) {
                    flowHandler.dispatchMessage(message);
                }
            }
        }
        FlowFactory.getInstance().addMessage(message);
    }

    /**
     * Every handler active at this moment receives the notification; inactive ones never see it,
     * though it is still queued for replay.
     */
    public final void handleFlowEvent(Message message) {
        List<FlowHandler> handlers = FlowFactory.getInstance().getActiveHandlers();
        for (FlowHandler handler : handlers) {
            handler.dispatchMessage(message);
        }
        FlowFactory.getInstance().addMessage(message);
    }

    /**
     * A JSON object yields one flow and an array yields each flow in order. Any other JSON value
     * does nothing and calls neither callback. A flow whose id is already registered is skipped by
     * addFlow but still gets onSuccess.
     */
    public final void handleRegisterFlows(Message msg) {
        String json = (String) msg.arg1;
        OnFlowRegisterListener listener = (OnFlowRegisterListener) msg.arg2;
        try {
            JsonElement element = JsonParser.parseString(json);
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new UnmodifiableFactory()).create();
            if (element.isJsonObject()) {
                Flow flow = gson.fromJson(element, Flow.class);
                FlowFactory.getInstance().addFlow(flow);
                if (listener != null) {
                    listener.onSuccess(flow.flowId);
                }
            } else if (element.isJsonArray()) {
                List<Flow> flows = gson.fromJson(element, new TypeToken<ArrayList<Flow>>(){}.getType());
                for (Flow flow : flows) {
                    FlowFactory.getInstance().addFlow(flow);
                    if (listener != null) {
                        listener.onSuccess(flow.flowId);
                    }
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(e);
            }
        }
    }
}
