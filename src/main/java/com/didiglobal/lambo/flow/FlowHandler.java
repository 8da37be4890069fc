/*
 * Tracks one run of a flow at a time from key-tagged messages and reports what happened.
 * handleMessage looks up the message key in nodeKeyMap and sends it to root, child, random,
 * repeated, multi-candidate or break handling. Each handler appends a NodeRecord either to
 * activeRecords (steps that fit the flow) or to abnormalRecords (steps that do not), and may move
 * lastNode. A root node starts a run by creating activeRecords, which is all isActive tests; reset
 * ends the run by nulling the three run fields. Node functions get callbacks that enrich the same
 * record, and every result is built in sendResult.
 */
package com.didiglobal.lambo.flow;

import com.didiglobal.lambo.flow.function.FunctionHandler;
import com.didiglobal.lambo.flow.function.FunctionRunnable;
import com.didiglobal.lambo.flow.model.Flow;
import com.didiglobal.lambo.flow.model.Function;
import com.didiglobal.lambo.flow.model.Node;
import com.didiglobal.lambo.flow.model.NodeRecord;
import com.didiglobal.lambo.flow.model.Result;
import com.didiglobal.lambo.looper.Handler;
import com.didiglobal.lambo.looper.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FlowHandler extends Handler {

    /**
     * Copied into every Result and every FunctionHandler this class creates.
     */
    public Flow flow;
    /**
     * Resolves the parent names listed in Node.parents to Node instances, so that handleMultiNodes
     * can compare them with lastNode.
     */
    public Map<String, Node> nodeMap;
    /**
     * Maps a message key to either a single Node or a Node[]; any other value is treated as an
     * unknown key.
     */
    public Map<String, Object> nodeKeyMap;
    /**
     * Maps a message key to a node that ends the current run; consulted only after the normal
     * routing finds no match.
     */
    public Map<String, Node> breakNodeMap;

    /**
     * Node most recently accepted in order; it is set together with activeRecords and cleared with
     * it in reset.
     */
    public Node lastNode;
    /**
     * Null means no run is in progress; root, leaf and branch handling append to it.
     */
    public List<NodeRecord> activeRecords;
    /**
     * Created lazily on the first unexpected step; whether it is null selects codes such as 1000
     * versus 1001.
     */
    public List<NodeRecord> abnormalRecords;

    public FlowHandler(Flow flow, Map<String, Node> nodeMap, Map<String, Object> nodeKeyMap, Map<String, Node> breakNodeMap) {
        this.flow = flow;
        this.nodeMap = nodeMap;
        this.nodeKeyMap = nodeKeyMap;
        this.breakNodeMap = breakNodeMap;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // what 1 carries a node event and what 3 a plain record; other values only reach
        // super.handleMessage.
        if (message.what == 1) {
            String nodeKey = (String) message.arg1;
            Object nodes = this.nodeKeyMap.get(nodeKey);
            // 节点存在
            if (nodes instanceof Node) {
                handleNodeMessage(nodeKey, (Node) nodes, message);
                return;
            } else if (nodes instanceof Node[]) {
                handleMultiNodes(nodeKey, (Node[]) nodes, message);
                return;
            } else if (!isActive()) {
                return;
            }

            // 中断节点
            if (breakNodeMap != null) {
                Node breakNode = breakNodeMap.get(nodeKey);
                if (breakNode != null) {
                    handleBreakNode(breakNode, message);
                    return;
                }
            }
        } else if (message.what == 3) {
            // Only logged during a run; the record has no nodeId and keeps message.data as the
            // same map, not a copy.
            if (activeRecords != null) {
                NodeRecord nodeRecord = new NodeRecord();
                nodeRecord.key = (String) message.arg1;
                nodeRecord.when = message.when;
                nodeRecord.data = message.data;
                activeRecords.add(nodeRecord);
            }
        }
    }

    /**
     * Builds a record from the message key and time. The data is merged with node.customData last,
     * so it wins on shared keys: data {a:1,b:2} plus customData {b:"x"} gives {a:1,b:"x"}.
     * Creating activeRecords here is what makes isActive true for a new run.
     */
    public final NodeRecord createRecord(Node node, Message message, boolean addToAbnormal) {
        NodeRecord nodeRecord = new NodeRecord();
        nodeRecord.key = (String) message.arg1;
        nodeRecord.when = message.when;

        if (node != null) {
            nodeRecord.nodeId = node.nodeId;
            if (message.data != null && node.customData != null) {
                nodeRecord.data = new HashMap<>(message.data.size() + node.customData.size());
                nodeRecord.data.putAll(message.data);
                nodeRecord.data.putAll(node.customData);
            } else if (message.data != null) {
                nodeRecord.data = new HashMap<>(message.data.size());
                nodeRecord.data.putAll(message.data);
            } else if (node.customData != null) {
                nodeRecord.data = new HashMap<>(node.customData.size());
                nodeRecord.data.putAll(node.customData);
            }
        }

        if (addToAbnormal) {
            if (this.abnormalRecords == null) {
                this.abnormalRecords = new ArrayList<>();
            }
            this.abnormalRecords.add(nodeRecord);
        } else {
            if (this.activeRecords == null) {
                this.activeRecords = new ArrayList<>();
            }
            this.activeRecords.add(nodeRecord);
        }
        return nodeRecord;
    }

    /**
     * Fallback for a non-root, non-random node that is not a child of lastNode and has no break
     * entry; the caller guarantees a run is active.
     */
    public final void handleNode(Node node, Message message) {
        if (node.isLeaf) {
            // An out-of-order leaf is logged as abnormal but still runs its functions and may
            // finish the run, according to its uploadMode.
            NodeRecord nodeRecord = createRecord(node, message, true);
            executeFunctions(node, message, nodeRecord);

            if (node.isAbnormal) {
                reportResult(2003, nodeRecord);
            } else if (node.isUpload) {
                reportResult(2000, nodeRecord);
            }

            if (node.uploadMode == 0 || node.uploadMode == 1) {
                reportResult(this.abnormalRecords == null ? 1000 : 1001, nodeRecord);
            }

            if (node.uploadMode == 0 || node.uploadMode == 3) {
                reset();
            }
            return;
        } else {
            // Scans the records newest first for the same nodeId; a node seen before either
            // re-enters as a branch (allowRepeat) or is reported with 2002.
            for (int i = this.activeRecords.size() - 1; i >= 0; i--) {
                if (this.activeRecords.get(i).nodeId != null && this.activeRecords.get(i).nodeId.equals(node.nodeId)) {
                    if (node.allowRepeat) {
                        handleBranchNode(node, message);
                    } else {
                        reportResult(2002, createRecord(node, message, true));
                    }
                    return;
                }
            }
        }

        // A non-leaf node never seen in this run is only logged as abnormal; lastNode stays
        // unchanged.
        createRecord(node, message, true);
    }

    public final void handleNodeGroup(Node[] nodeGroup, Message message) {
        // The record has no nodeId or data because no single node was chosen among the candidates.
        NodeRecord nodeRecord = createRecord(null, message, true);

        // 群体节点只能为结束节点
        boolean isLeafNodes = true;
        for (Node subNode : nodeGroup) {
            if (!subNode.isLeaf) {
                isLeafNodes = false;
                break;
            }
        }
        // An empty group also counts as all leaves, so it reports 1001 as well.
        if (isLeafNodes) {
            reportResult(1001, nodeRecord);
        }
    }

    /**
     * Ends the run whatever its uploadMode; only mode 0 reports 1005 before the state is cleared.
     */
    public final void handleBreakNode(Node node, Message message) {
        NodeRecord nodeRecord = createRecord(node, message, true);

        if (node.uploadMode == 0) {
            reportResult(1005, nodeRecord);
        }
        reset();
    }

    /**
     * In-order leaf: it becomes lastNode, and uploadMode decides reporting (0, 1) and ending the
     * run (0, 3); mode 2 does neither.
     */
    public final void handleLeafNode(Node node, Message message) {
        NodeRecord nodeRecord = createRecord(node, message, false);
        lastNode = node;
        executeFunctions(node, message, nodeRecord);

        if (node.isAbnormal) {
            reportResult(2003, nodeRecord);
        } else if (node.isUpload) {
            reportResult(2000, nodeRecord);
        }

        if (node.uploadMode == 0 || node.uploadMode == 1) {
            reportResult(this.abnormalRecords == null ? 1000 : 1001, nodeRecord);
        }

        if (node.uploadMode == 0 || node.uploadMode == 3) {
            reset();
        }
    }

    /**
     * Picks the candidate whose parents include lastNode, then falls back to a break node, then to
     * group handling.
     */
    public final void handleMultiNodes(String nodeKey, Node[] nodes, Message message) {
        if (!isActive()) {
            return;
        }
        Node findNode = null;

        // 匹配最后一个node的子节点
        for (Node node : nodes) {
            for (String parent : node.parents) {
                if (lastNode == nodeMap.get(parent)) {
                    findNode = node;
                    break;
                }
            }
        }

        if (findNode != null) {
            if (findNode.isLeaf) {
                handleLeafNode(findNode, message);
            } else {
                handleBranchNode(findNode, message);
            }
            return;
        }

        if (breakNodeMap != null) {
            Node breakNode = breakNodeMap.get(nodeKey);
            if (breakNode != null) {
                handleBreakNode(breakNode, message);
                return;
            }
        }

        handleNodeGroup(nodes, message);
    }

    /**
     * A root always starts a new run. If a run is already active, the root is first logged against
     * the old run and that run may be reported and closed.
     */
    public final void handleRootNode(Node node, Message message) {
        // 获取上一次的结果
        if (isActive()) {
            // Read before createRecord, because logging the root as abnormal creates
            // abnormalRecords and would make this always true.
            boolean hasAbnormal = this.abnormalRecords != null;
            NodeRecord nodeRecord = createRecord(node, message, true);

            if (node.uploadMode == 0 || node.uploadMode == 1) {
                // Reaching the same root again as lastNode is reported with 2001; otherwise 1002
                // or 1003 depending on earlier abnormal steps.
                if (node.nodeId.equals(lastNode.nodeId)) {
                    reportResult(2001, nodeRecord);
                } else {
                    reportResult(hasAbnormal ? 1003 : 1002, nodeRecord);
                }
            }

            // Only modes 0 and 3 close the old run; with other modes the new root record below is
            // appended to the existing lists.
            if (node.uploadMode == 0 || node.uploadMode == 3) {
                reset();
            }
        }

        //执行新流程
        NodeRecord nodeRecord = createRecord(node, message, false);
        lastNode = node;
        executeFunctions(node, message, nodeRecord);

        // 上报根节点
        if (node.isUpload) {
            reportResult(2000, nodeRecord);
        }
    }

    /**
     * A root is handled even when idle; every other node needs an active run.
     */
    public final void handleNodeMessage(String nodeKey, Node node, Message message) {
        if (node.isRoot) {
            handleRootNode(node, message);
            return;
        }

        // 没有开始监控的根节点
        if (!isActive()) {
            return;
        }

        // 可以随机出现的节点
        if (node.allowRandom) {
            if (node.isLeaf) {
                handleLeafNode(node, message);
            } else {
                handleBranchNode(node, message);
            }
            return;
        }

        if (lastNode != null && lastNode.childNodes != null) {
            // 是否为上一个节点的子节点
            Node childNode = null;
            // Membership is checked by reference, so the node must be the same instance held in
            // childNodes.
            for (Node tmp : lastNode.childNodes) {
                if (tmp == node) {
                    childNode = tmp;
                    break;
                }
            }

            if (childNode != null) {
                if (childNode.isLeaf) {
                    handleLeafNode(childNode, message);
                } else {
                    handleBranchNode(childNode, message);
                }
                return;
            }
        }

        if (breakNodeMap != null) {
            Node breakNode = breakNodeMap.get(nodeKey);
            if (breakNode != null) {
                handleBreakNode(breakNode, message);
                return;
            }
        }

        // Reached when the node fits none of the ordered paths above.
        handleNode(node, message);
    }

    /**
     * Accepts an in-order, non-leaf node: it becomes lastNode and may report, but never ends the
     * run.
     */
    public final void handleBranchNode(Node node, Message message) {
        NodeRecord nodeRecord = createRecord(node, message, false);
        lastNode = node;
        executeFunctions(node, message, nodeRecord);

        if (node.isAbnormal) {
            reportResult(2003, nodeRecord);
        } else if (node.isUpload) {
            reportResult(2000, nodeRecord);
        }
    }

    /**
     * Depends only on activeRecords, so the run's state is set by createRecord and cleared by
     * reset.
     */
    public boolean isActive() {
        return activeRecords != null;
    }

    /**
     * Later maps win on shared keys: customData {a:"1"}, handlerData {a:2}, data {a:3} gives
     * {a:3}; null or empty maps are skipped.
     */
    public final Map<String, Object> mergeCustomData(Map<String, String> customData, Map<String, Object> handlerData, Map<String, Object> data) {
        Map<String, Object> functionData = new HashMap<>();
        if (customData != null && !customData.isEmpty()) {
            functionData.putAll(customData);
        }
        if (handlerData != null && !handlerData.isEmpty()) {
            functionData.putAll(handlerData);
        }
        if (data != null && !data.isEmpty()) {
            functionData.putAll(data);
        }
        return functionData;
    }

    public final void executeFunctions(Node node, Message message, final NodeRecord nodeRecord) {
        Function[] functions = node.functionList;
        if (functions == null || functions.length <= 0) {
            return;
        }

        for (final Function function : functions) {
            // Function types with no registered runnable are skipped silently.
            final FunctionRunnable functionRunnable = FlowFactory.getInstance().getFunction(function.functionType);
            if (functionRunnable != null) {
                final FunctionHandler functionHandler = new FunctionHandler();
                functionHandler.flow = flow;
                functionHandler.node = node;
                functionHandler.function = function;
                functionHandler.when = message.when;
                functionHandler.data = message.data;
                // Collections.unmodifiableList gives read-only views of the live lists, so
                // functions see later appends but cannot change them.
                functionHandler.activeRecord = Collections.unmodifiableList(this.activeRecords);
                if (this.abnormalRecords != null) {
                    functionHandler.abnormalNodeRecord = Collections.unmodifiableList(this.abnormalRecords);
                }
                // The callback methods feed into three paths: onStart or onComplete sends 1004 and
                // ends the run, onRecord, onResult or onReport sends 3000 when selected, and
                // onUpdate or onTimeout sends 3001.
                functionHandler.callback = new FunctionHandler.Callback() {
                    @Override
                    public void onStart(Map<String, Object> data) {
                        // The run may have been reset before the callback fires, so the result is
                        // sent only while it is active.
                        if (isActive()) {
                            functionHandler.data = mergeCustomData(function.customData, functionHandler.data, data);
                            sendResult(1004, nodeRecord, functionHandler);
                        }
                        // Runs even when no run is active.
                        reset();
                    }

                    @Override
                    public void onComplete() {
                        onStart(null);
                    }

                    @Override
                    public void onResult(boolean selected) {
                        onRecord(null, selected);
                    }

                    @Override
                    public void onRecord(Map<String, Object> data, boolean selected) {
                        // Writes into the same record already held in the lists, so the added data
                        // shows up in this and later results.
                        if (data != null && !data.isEmpty()) {
                            if (nodeRecord.data == null) {
                                nodeRecord.data = new HashMap<>();
                            }
                            nodeRecord.data.putAll(data);
                        }

                        if (selected && isActive()) {
                            // functionHandler.data keeps the merge from earlier callbacks, so
                            // values accumulate across calls with the newest data winning.
                            functionHandler.data = mergeCustomData(function.customData, functionHandler.data, data);
                            sendResult(3000, nodeRecord, functionHandler);
                        }
                    }

                    @Override
                    public void onReport() {
                        onResult(true);
                    }

                    @Override
                    public void onUpdate(Map<String, Object> data) {
                        if (data != null && !data.isEmpty()) {
                            if (nodeRecord.data == null) {
                                nodeRecord.data = new HashMap<>();
                            }
                            nodeRecord.data.putAll(data);
                        }

                        if (isActive()) {
                            functionHandler.data = mergeCustomData(function.customData, functionHandler.data, data);
                            sendResult(3001, nodeRecord, functionHandler);
                        }
                    }

                    @Override
                    public void onTimeout() {
                        onUpdate(null);
                    }
                };

                functionRunnable.execute(functionHandler);
            }
        }
    }

    /**
     * Sends a node-level result with no function fields.
     */
    public final void reportResult(int code, NodeRecord lastNodeRecord) {
        sendResult(code, lastNodeRecord, null);
    }

    /**
     * Assembles a Result from the flow, the first record of the run, the given record and an
     * optional function, then passes it to FlowCallback.
     */
    public final void sendResult(int code, NodeRecord lastNodeRecord, FunctionHandler functionHandler) {
        Result result = new Result();

        result.data = new HashMap<>();

        //flow
        result.flowId = flow.flowId;
        result.flowVersion = flow.flowVersion;
        result.flowDisplayName = flow.flowDisplayName;
        if (flow.customData != null && !flow.customData.isEmpty()) {
            result.data.put("flow", flow.customData);
        }

        //node
        result.firstNodeId = this.activeRecords.get(0).nodeId;
        result.firstNodeKey = this.activeRecords.get(0).key;
        result.lastNodeId = lastNodeRecord.nodeId;
        result.lastNodeKey = lastNodeRecord.key;
        if (lastNodeRecord.data != null && !lastNodeRecord.data.isEmpty()) {
            result.data.put("last_node", lastNodeRecord.data);
        }

        //function
        if (functionHandler != null) {
            result.functionId = functionHandler.function.functionId;
            result.functionType = functionHandler.function.functionType;
            result.functionName = functionHandler.function.functionName;
            if (functionHandler.data != null && !functionHandler.data.isEmpty()) {
                result.data.put("function", functionHandler.data);
            }
        }

        //history node record
        List<NodeRecord> activeRecord = new ArrayList<>(this.activeRecords.size());
        activeRecord.addAll(this.activeRecords);
        result.activeRecord = activeRecord;
        if (this.abnormalRecords != null) {
            List<NodeRecord> abnormalRecord = new ArrayList<>(this.abnormalRecords.size());
            abnormalRecord.addAll(this.abnormalRecords);
            result.abnormalRecord = abnormalRecord;
        }

        result.resultCode = code;

        // 返回最终结果
        FlowCallback.getInstance().dispatchResult(result);
    }

    // 重置，但不清除Function的缓存
    public final void reset() {
        // Ending the run makes isActive false, so later non-root messages are ignored until a root
        // arrives.
        this.activeRecords = null;
        this.lastNode = null;
        this.abnormalRecords = null;
    }
}
