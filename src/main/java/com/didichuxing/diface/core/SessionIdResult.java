package com.didichuxing.diface.core;

/**
 * Result of the session request of a face check (DiFaceFacade.fetchSessionId).
 */
public class SessionIdResult {
    public String sessionId;
}
