/*
 * Base UI action that holds an optional JSON payload. execute forwards the payload and the
 * callback to the component's handleAction and does nothing when the component is null.
 */
package com.didichuxing.ui.core.action;

import com.didichuxing.ui.core.UIComponent;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class ComponentAction implements UIAction {
    public final JSONObject payload;

    public ComponentAction(@Nullable final JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public void execute(@Nullable UIComponent component, @Nullable UIComponent.UIClickCallback clickCallback) {
        if (component != null) {
            component.handleAction(payload, clickCallback);
        }
    }
}
