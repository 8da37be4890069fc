package com.didiglobal.teemo;

/**
 * Network states passed to WeakNetChangeListener.
 */
public enum Type {
    UNKNOWN,
    OFFLINE,
    // weak network
    WEAK,
    //   normal network
    NORMAL
}
