/*
 * Event holding a url string that is fixed at construction and read through getUrl.
 */
package com.didiglobal.express.driver.event;

/**
 * 关闭 某个Service
 *
 */
public class StopServiceEvent {
    String url;

    public StopServiceEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
