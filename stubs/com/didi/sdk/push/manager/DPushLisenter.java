// Stand-in for the maker's push SDK (com.didi.sdk.push.manager): receives the pushes of one topic.
package com.didi.sdk.push.manager;

public interface DPushLisenter {
    DPushType pushType();

    String topic();

    void pushBody(DPushBody body);
}
