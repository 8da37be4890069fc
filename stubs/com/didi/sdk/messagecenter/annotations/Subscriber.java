// Stand-in for the maker's message-center SDK (com.didi.sdk.messagecenter.annotations): the push
// topic a message class is received on.
package com.didi.sdk.messagecenter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Subscriber {
    int topicInt();
}
