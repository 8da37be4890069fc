// Stand-in for the maker's logging SDK (com.didi.sdk.logging): written from its callers in this tree.
package com.didi.sdk.logging;

/** The kind of header a logger writes; the tree only hands it through a logger's getter/setter. */
public enum HeaderType {
}
