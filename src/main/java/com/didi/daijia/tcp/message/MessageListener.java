/*
 * Receives each parsed message object pushed by MessageDispatcher.
 */
package com.didi.daijia.tcp.message;

public interface MessageListener {

    void push(Object message);
}
