/*
 * A callback contract that receives one boolean each time network connectivity changes, telling
 * whether the device is connected.
 */
package com.didiglobal.express.driver.networkstate;

/**
 * 网络状态变化监听
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(boolean isConnected);
}
