// Stand-in for the maker's push SDK (com.didi.sdk.push.manager): the channel a push listener takes.
package com.didi.sdk.push.manager;

public enum DPushType {
    TENCENT_PUSH
}
