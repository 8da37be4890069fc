/* Stand-in for the Lambo SDK flow model: one flow, as the downloaded JSON describes it. */
package com.didiglobal.lambo.flow.model;

import java.util.Map;

public class Flow {
    public String flowId;
    public String flowVersion;
    public String flowDisplayName;
    public Map<String, Object> customData;
    public Node[] nodeList;
    public Node[] breakNodeList;
}
