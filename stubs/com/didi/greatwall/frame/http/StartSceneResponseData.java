/* Stand-in for the verification SDK's com.didi.greatwall.frame.http.StartSceneResponseData: the
 * scene the server starts: its code, message and the components to run in order. */
package com.didi.greatwall.frame.http;

import java.util.ArrayList;
import java.util.List;

public class StartSceneResponseData extends BaseData {
    public List<ComponentData> components;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ComponentData> getComponents() {
        return components == null ? new ArrayList<>() : components;
    }
}
