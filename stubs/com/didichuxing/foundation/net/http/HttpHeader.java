/* Stand-in for the foundation SDK: one HTTP header. */
package com.didichuxing.foundation.net.http;

public interface HttpHeader {
    String getName();

    String getValue();
}
