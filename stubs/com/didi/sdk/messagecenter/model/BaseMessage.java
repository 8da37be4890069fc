// Stand-in for the maker's message-center SDK (com.didi.sdk.messagecenter.model): a received
// message; raw holds its payload bytes.
package com.didi.sdk.messagecenter.model;

public class BaseMessage<T> {
    public byte[] raw;
}
