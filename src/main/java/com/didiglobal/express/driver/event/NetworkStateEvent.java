/*
 * Event carrying only whether the network is connected.
 */
package com.didiglobal.express.driver.event;

/**
 * 网络连接状态事件
 */
public class NetworkStateEvent {
    public boolean isConnected;
}
