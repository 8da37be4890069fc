// Stand-in for the maker's message-center SDK (com.didi.sdk.messagecenter.interfaces): handles
// the messages of one subscribed type.
package com.didi.sdk.messagecenter.interfaces;

public interface IHandler<T> {
    void handle(T message);
}
