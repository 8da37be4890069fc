/* Stand-in for the Lambo SDK flow model: a function a node runs (its type names a FunctionRunnable). */
package com.didiglobal.lambo.flow.model;

import java.util.Map;

public class Function {
    public String functionId;
    public String functionType;
    public String functionName;
    public Map<String, String> customData;
}
