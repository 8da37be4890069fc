/* Stand-in for the verification SDK's com.didi.greatwall.frame.component.protocol.ComponentAndListener:
 * a component paired with the listener its result goes to. */
package com.didi.greatwall.frame.component.protocol;

import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentListener;

public class ComponentAndListener {
    public final ComponentListener listener;
    public final Component component;

    private ComponentAndListener(ComponentListener listener, Component component) {
        this.listener = listener;
        this.component = component;
    }

    public static ComponentAndListener create(ComponentListener listener, Component component) {
        return new ComponentAndListener(listener, component);
    }
}
