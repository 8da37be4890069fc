package com.didichuxing.diface.appeal;

import java.io.Serializable;

/**
 * What an appeal against a failed face check carries: the session, the user's name and the
 * server's appeal info (the appeal page's address; empty when no appeal is offered).
 */
public class AppealParam implements Serializable {
    public String sessionId;
    public String name;
    public String appealInfo;

    public String getAppealInfo() {
        return appealInfo;
    }
}
