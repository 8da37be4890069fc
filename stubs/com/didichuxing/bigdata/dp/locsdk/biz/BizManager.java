// Stand-in for the location SDK: the driver/order state holder.
package com.didichuxing.bigdata.dp.locsdk.biz;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the driver/order state that the host app reports and tells the listeners.
 */
public class BizManager {
    public static final BizManager INSTANCE = new BizManager();

    public final CopyOnWriteArrayList<BizStateListener> listeners = new CopyOnWriteArrayList<>();
    public volatile BizState state = BizState.UNKNOWN;
    public volatile String driverId = "";
    public volatile String orderId = "";

    public static BizManager getInstance() {
        return INSTANCE;
    }

    public void addBizStateListener(BizStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeBizStateListener(BizStateListener listener) {
        listeners.remove(listener);
    }

    public void setBizState(BizState state, String driverId, String orderId) {
        this.state = state;
        this.driverId = driverId == null ? "" : driverId;
        this.orderId = orderId == null ? "" : orderId;
        for (BizStateListener listener : listeners) {
            listener.onBizStateChanged(state, this.driverId, this.orderId);
        }
    }

    public BizState getBizState() {
        return state;
    }
}
