/* Stand-in for the verification SDK's com.didi.greatwall.frame.http.ComponentData: one step of a
 * scene: the component alias (id) and its type (1: its result ends the chain). */
package com.didi.greatwall.frame.http;

public class ComponentData {
    public String id;
    public int type;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
