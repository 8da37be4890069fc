/*
 * A fluent builder for one blame event. The static factories set the module, event name and order
 * id, putAttr and putAttrs fill the attribute map, and report hands everything to
 * BlameTracker.report.
 */
package com.didiglobal.express.driver.quark.blame;

import android.text.TextUtils;

import com.didiglobal.express.driver.manager.OrderManager;

import java.util.HashMap;
import java.util.Map;

public class BlameEvent {

    public String module;
    public String event;
    public String orderId;
    public Map<String, Object> attrs = new HashMap<>();

    /**
     * The order id is taken from the running order, or is "-1" when no order is running.
     * getRunningOrder is read twice, once for the null check and once for the id.
     */
    public static BlameEvent create(String module, String event) {
        return createForOrder(
                module,
                event,
                OrderManager.getInstance().getRunningOrder() != null ? OrderManager.getInstance().getRunningOrder().orderId : "-1"
        );
    }

    public static BlameEvent createForOrder(String module, String event, String orderId) {
        BlameEvent blameEvent = new BlameEvent();
        blameEvent.module = module;
        blameEvent.event = event;
        blameEvent.orderId = orderId;

        return blameEvent;
    }

    public BlameEvent putAttr(String key, Object value) {
        // Null or empty keys are dropped silently. A repeated key overwrites the earlier value,
        // and null values are stored.
        if (!TextUtils.isEmpty(key)) {
            attrs.put(key, value);
        }
        return this;
    }

    public BlameEvent putAttrs(Map<String, Object> attrs) {
        // A null map adds nothing. Entries are copied without putAttr's empty-key check.
        if (attrs != null) {
            this.attrs.putAll(attrs);
        }
        return this;
    }

    public void report() {
        BlameTracker.report(module, event, orderId, attrs);
    }
}
