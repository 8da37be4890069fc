/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter;

/** Light-navigation events; every callback is empty, so a subclass overrides the ones it needs. */
public class BNLightNaviListener {
    public void onMainRouteChanged() {
    }

    public void onRemainInfoUpdate(int remainDistance, int remainTime) {
    }

    public void onStartYawing() {
    }

    public void onArriveDest() {
    }
}
