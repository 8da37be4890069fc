package com.didichuxing.tracklib;

/**
 * Risky driving behaviours the checkers report; the value is the risk type sent to the server.
 */
public enum RiskBehavior {
    NONE(0),
    TEST(-1),
    DECELERATION(1),
    ACCELERATION(2),
    SWERVE(3),
    LANE_CHANGING(4),
    NEW_ACCELERATION(5);

    private final int value;

    RiskBehavior(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
