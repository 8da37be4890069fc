/* Stand-in for the Lambo SDK flow model: one node event of a run. */
package com.didiglobal.lambo.flow.model;

import java.util.Map;

public class NodeRecord {
    public String key;
    public String nodeId;
    public long when;
    public Map<String, Object> data;
}
