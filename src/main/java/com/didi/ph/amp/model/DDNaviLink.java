/*
 * One named road link inside a navigation step.
 */
package com.didi.ph.amp.model;

public class DDNaviLink {
    public String roadName;

    public DDNaviLink(String roadName) {
        this.roadName = roadName;
    }
}
