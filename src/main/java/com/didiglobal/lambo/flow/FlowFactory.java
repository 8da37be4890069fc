/*
 * Keeps the registry of flows. Registering a Flow links each node to its parents and children,
 * indexes nodes by key, creates one FlowHandler per flow id, and adds the flow to reverse indexes
 * from node key and break-node key. FlowMonitor then asks it which flows a key concerns and which
 * handler serves each flow. It also keeps the last 20 queued event messages, so a flow registered
 * later is replayed the recent events it matches. It holds a table of function runnables by type
 * name, preloaded with three built-in types.
 */
package com.didiglobal.lambo.flow;

import com.didiglobal.lambo.flow.function.FunctionRunnable;
import com.didiglobal.lambo.flow.function.NodeReportRunnable;
import com.didiglobal.lambo.flow.function.TimeTakenRunnable;
import com.didiglobal.lambo.flow.function.TimingDetectionRunnable;
import com.didiglobal.lambo.flow.model.Flow;
import com.didiglobal.lambo.flow.model.Node;
import com.didiglobal.lambo.looper.Handler;
import com.didiglobal.lambo.looper.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class FlowFactory extends Handler {

    public static FlowFactory instance;
    /**
     * A LinkedList capped at limit by its add override: each add appends, then removes the oldest
     * messages and calls recycle on each until the size is back to limit. For example, with limit
     * 20 the 21st add evicts and recycles the first message.
     */
    public static class FixedMessageQueue extends LinkedList<Message> {
        private int limit;

        public FixedMessageQueue(int limit) {
            this.limit = limit;
        }

        @Override
        public boolean add(Message message) {
            super.add(message);

            while (size() > limit) {
                super.remove().recycle();
            }
            return true;
        }
    }

    /**
     * One handler per flow id; a second registration with an id already present here is skipped by
     * addFlow.
     */
    public final Map<String, FlowHandler> handlers;
    /**
     * Maps a node key to the single Flow that uses it, or to a Flow[] once several flows use that
     * key. flowsByBreakNodeKey has the same shape for break-node keys.
     */
    public final Map<String, Object> flowsByNodeKey;
    public final Map<String, Object> flowsByBreakNodeKey;
    public final FixedMessageQueue messageQueue;
    public final Map<String, FunctionRunnable> functionRunnables;

    public FlowFactory() {
        handlers = new HashMap<>();
        flowsByNodeKey = new HashMap<>();
        flowsByBreakNodeKey = new HashMap<>();
        // Only the 20 most recent messages are kept for replaying to flows registered later.
        messageQueue = new FixedMessageQueue(20);
        functionRunnables = new HashMap<>();

        // Built-in function types; registering another runnable under one of these names replaces
        // it, since put overwrites.
        this.functionRunnables.put("node_report", new NodeReportRunnable());
        this.functionRunnables.put("time_taken", new TimeTakenRunnable());
        this.functionRunnables.put("timing_detection", new TimingDetectionRunnable());
    }

    public static FlowFactory getInstance() {
        if (instance == null) {
            synchronized (FlowFactory.class) {
                if (instance == null) {
                    instance = new FlowFactory();
                }
            }
        }
        return instance;
    }

    public void registerFunction(String functionType, FunctionRunnable functionRunnable) {
        FlowFactory.this.functionRunnables.put(functionType, functionRunnable);
    }

    /**
     * Ignores a flow whose id is already registered. Throws when a node names a parent id that is
     * not in the flow; because the handler is stored last, a thrown flow is never registered.
     */
    public synchronized void addFlow(Flow flow) throws Exception {
        if (handlers.containsKey(flow.flowId)) {
            // ignore this flow.
            return;
        }
        // Nodes indexed by nodeId; if two nodes share an id, the later one wins.
        Map<String, Node> nodeMap = new HashMap<>(flow.nodeList.length);
        Map<String, Object> nodeKeyMap;
        Map<String, Node> breakNodeMap = null;

        for (Node node : flow.nodeList) {
            nodeMap.put(node.nodeId, node);
        }

        // Nodes without parents become roots. Every other node is appended to each parent's
        // childNodes, growing the array by one each time, and that parent is marked as not a leaf.
        for (Node node : flow.nodeList) {
            String[] parents = node.parents;
            if (parents == null || parents.length == 0) {
                node.isRoot = true;
                continue;
            }

            node.isRoot = false;
            for (String parent : parents) {
                Node parentNode = nodeMap.get(parent);
                if (parentNode == null) {
                    throw new Exception("Invalid node parent id: " + parent);
                }
                parentNode.isLeaf = false;
                if (parentNode.childNodes == null) {
                    parentNode.childNodes = new Node[]{node};
                } else {
                    parentNode.childNodes = Arrays.copyOf(parentNode.childNodes, parentNode.childNodes.length + 1);
                    parentNode.childNodes[parentNode.childNodes.length - 1] = node;
                }
            }
        }

        // Several nodes may share a key, so the value is a Node for one match and a Node[] for
        // more. For example, three nodes keyed the same give a Node, then a Node[2], then a
        // Node[3].
        nodeKeyMap = new HashMap<>(flow.nodeList.length);
        for (Node node : flow.nodeList) {
            Object nodes = nodeKeyMap.get(node.nodeKey);
            if (nodes == null) {
                nodes = node;
            } else if (nodes instanceof Node) {
                nodes = new Node[]{(Node) nodes, node};
            } else if (nodes instanceof Node[]) {
                Node[] tmp = (Node[]) nodes;
                nodes = Arrays.copyOf(tmp, tmp.length + 1);
                ((Node[]) nodes)[((Node[]) nodes).length - 1] = node;
            }
            nodeKeyMap.put(node.nodeKey, nodes);
        }

        // Break nodes are indexed by key only; with duplicate keys the later node wins.
        if (flow.breakNodeList != null && flow.breakNodeList.length > 0) {
            breakNodeMap = new HashMap<>(flow.breakNodeList.length);
            for (Node node : flow.breakNodeList) {
                breakNodeMap.put(node.nodeKey, node);
            }
        }

        FlowHandler flowHandler = new FlowHandler(flow, nodeMap, nodeKeyMap, breakNodeMap);
        // 处理一下queue中的消息
        for (Message message : messageQueue) {
            // Replays queued events to the new handler before it is registered. A what-1 message
            // is dispatched once if its key is a node key, and once more if it is also a break
            // key. A what-3 message is dispatched only if the replay so far has made the handler
            // active.
            if (message.what == 1) {
                if (nodeKeyMap.get(message.arg1) != null) {
                    flowHandler.dispatchMessage(message);
                }
                if (breakNodeMap != null && breakNodeMap.get(message.arg1) != null) {
                    flowHandler.dispatchMessage(message);
                }
            } else if (message.what == 3 && flowHandler.isActive()) {
                flowHandler.dispatchMessage(message);
            }
        }

        // Adds this flow to the reverse index for each of its node keys, turning a single Flow
        // into a Flow[] when a second flow shares the key.
        for (String key : nodeKeyMap.keySet()) {
            Object flows = flowsByNodeKey.get(key);
            if (flows == null) {
                flows = flow;
            } else if (flows instanceof Flow) {
                flows = new Flow[]{(Flow) flows, flow};
            } else if (flows instanceof Flow[]) {
                Flow[] tmp = (Flow[])flows;
                flows = Arrays.copyOf(tmp, tmp.length + 1);
                ((Flow[]) flows)[((Flow[]) flows).length - 1] = flow;
            }
            flowsByNodeKey.put(key, flows);
        }
        if (breakNodeMap != null) {
            for (String key : breakNodeMap.keySet()) {
                Object flows = flowsByBreakNodeKey.get(key);
                if (flows == null) {
                    flows = flow;
                } else if (flows instanceof Flow) {
                    flows = new Flow[]{(Flow) flows, flow};
                } else if (flows instanceof Flow[]) {
                    Flow[] tmp = (Flow[])flows;
                    flows = Arrays.copyOf(tmp, tmp.length + 1);
                    ((Flow[]) flows)[((Flow[]) flows).length - 1] = flow;
                }
                flowsByBreakNodeKey.put(key, flows);
            }
        }

        // Registered last, so the duplicate check above only sees flows that were fully built.
        handlers.put(flow.flowId, flowHandler);
    }

    /**
     * Returns a new list of the handlers that currently have an active run, in HashMap iteration
     * order.
     */
    public synchronized List<FlowHandler> getActiveHandlers() {
        List<FlowHandler> flowHandlers = new ArrayList<>();

        for (FlowHandler flowHandler : handlers.values()) {
            if (flowHandler.isActive()) {
                flowHandlers.add(flowHandler);
            }
        }
        return flowHandlers;
    }

    public synchronized FlowHandler getHandler(String flowId) {
        return handlers.get(flowId);
    }

    public FunctionRunnable getFunction(String functionType) {
        return functionRunnables.get(functionType);
    }

    /**
     * Looks in the node-key index first and falls back to the break-key index only when no flow
     * uses the key as a node key. Returns the stored array itself when several flows match, and
     * null when none do.
     */
    public synchronized Flow[] getFlows(String nodeKey) {
        Object flows = flowsByNodeKey.get(nodeKey);
        if (flows == null) {
            flows = flowsByBreakNodeKey.get(nodeKey);
        }

        if (flows instanceof Flow) {
            return new Flow[] {(Flow) flows};
        } else if (flows instanceof Flow[]) {
            return (Flow[]) flows;
        }
        return null;
    }

    public synchronized void addMessage(Message message) {
        messageQueue.add(message);
    }
}
