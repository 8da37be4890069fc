/*
 * Change in the driver's order-taking state, handled by HeartApplication; all four ints default to
 * 0.
 */
package com.didiglobal.express.driver.event;

/**
 * 同步司机接单状态
 */
public class SyncStateEvent {

    public int originalState = 0;
    public int newState = 0;
    public int isBusy = 0;
    public int isOnline = 0;


    /**
     * Prints only the two state fields, not isBusy or isOnline.
     */
    @Override
    public String toString() {
        return "SyncStateEvent{" +
                "originalState=" + originalState +
                ", newState=" + newState +
                '}';
    }
}
