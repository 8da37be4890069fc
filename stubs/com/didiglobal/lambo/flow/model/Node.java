/* Stand-in for the Lambo SDK flow model: a step of a flow. FlowFactory links the nodes (childNodes, isRoot, isLeaf). */
package com.didiglobal.lambo.flow.model;

import java.util.Map;

public class Node {
    public String nodeId;
    public String nodeKey;
    public String[] parents;
    public Map<String, Object> customData;
    public Function[] functionList;
    /** 0: report and reset, 1: report, 3: reset, else neither, when the node ends the run. */
    public int uploadMode;
    public boolean isUpload;
    public boolean isAbnormal;
    public boolean allowRepeat;
    public boolean allowRandom;

    public transient boolean isRoot;
    public transient boolean isLeaf = true;
    public transient Node[] childNodes;
}
