/*
 * Event that carries a Class value to be processed, in a public field.
 */
package com.didiglobal.express.driver.event;

/**
 * 接单节点处理通用 event
 *
 */
public class ApiOrderProcessEvent {
    public Class processClass;

    public ApiOrderProcessEvent(Class processClass) {
        this.processClass = processClass;
    }

}
