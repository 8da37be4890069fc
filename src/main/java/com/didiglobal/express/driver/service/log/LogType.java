/*
 * Categories for typed log lines; each constant holds the prefix text that
 * LogService.formatMessage puts before ']'.
 */
package com.didiglobal.express.driver.service.log;

public enum LogType {
    App("App"),
    Route("Route"),
    Order("Order"),
    Network("Network"),
    Call("Call"),
    TCP("TCP"),
    Event("Event"),
    /**
     * The embedded "][" makes formatted output read "Native][Page]...", splitting page types into
     * two bracketed parts.
     */
    NativePage("Native][Page"),
    HummerPage("Hummer][Page"),
    DRNPage("DRN][Page"),
    Heartbeat("Heartbeat"),
    Sound("Sound");
    private final String desc;

    LogType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
