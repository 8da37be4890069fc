/*
 * Holds a title and message pair, each stored exactly as passed to the constructor.
 */
package com.didiglobal.express.driver.event;

/**
 * 取消费变更通知
 */
public class CancelFeeChangeEvent {
    public String title;
    public String msg;

    public CancelFeeChangeEvent(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }
}
