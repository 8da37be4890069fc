// Stand-in for DRouter (com.didi.drouter): what a route leads to.
package com.didi.drouter.api;

public enum RouterType {
    ACTIVITY, FRAGMENT, VIEW, HANDLER, SERVICE, INTERCEPTOR, UNDEFINED
}
