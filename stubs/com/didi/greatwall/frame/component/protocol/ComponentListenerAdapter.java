/* Stand-in for the verification SDK's com.didi.greatwall.frame.component.protocol.ComponentListenerAdapter:
 * a listener that takes the components' raw codes (100/101) rather than the caller's codes. */
package com.didi.greatwall.frame.component.protocol;

import com.didi.greatwall.protocol.ComponentListener;

import org.json.JSONObject;

public abstract class ComponentListenerAdapter implements ComponentListener {
    @Override
    public abstract void onResult(int code, JSONObject result);
}
