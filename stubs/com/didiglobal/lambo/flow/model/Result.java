/* Stand-in for the Lambo SDK flow model: what a flow run reports (resultCode tells the outcome). */
package com.didiglobal.lambo.flow.model;

import java.util.List;
import java.util.Map;

public class Result {
    public int resultCode;
    public String flowId;
    public String flowVersion;
    public String flowDisplayName;
    public String firstNodeId;
    public String firstNodeKey;
    public String lastNodeId;
    public String lastNodeKey;
    public String functionId;
    public String functionType;
    public String functionName;
    public Map<String, Object> data;
    public List<NodeRecord> activeRecord;
    public List<NodeRecord> abnormalRecord;
}
