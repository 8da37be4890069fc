/*
 * Event with an optional message; the no-argument constructor leaves msg null.
 */
package com.didiglobal.express.driver.event;

/**
 * 招聘系统退登
 */
public class RecruitLogoutEvent {
    public String msg;

    public RecruitLogoutEvent(String msg) {
        this.msg = msg;
    }

    public RecruitLogoutEvent() {
    }
}
