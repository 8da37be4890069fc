// Stand-in for the maker's logging SDK (com.didi.sdk.logging): written from its callers in this tree.
package com.didi.sdk.logging;

/** Log levels, lowest first. */
public enum Level {
    TRACE, DEBUG, INFO, WARN, ERROR
}
